/*
 * Subclasses give the item layout and the holder. The adapter inflates rows, binds them by index
 * into its list, and sends row clicks with the entity and position to an optional listener. The
 * list is kept as passed, not copied, so the caller's changes show after a notify call.
 */
package com.soldador.sigaoenglish.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * List adapter over a list of entities: each holder gets its position and the list size, runs
 * initView once and then setValues for each entity bound to it.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder<E>, E> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    /**
     * Never null: the constructor and reSetList both fall back to an empty list.
     */
    private ArrayList<E> mList = new ArrayList<>();
    private OnItemClickListener<E> mOnItemClickListener;
    /**
     * Holders that have already run initView; entries are only ever added.
     */
    private final Set<VH> mInitialized = new HashSet<>();

    public BaseRecyclerAdapter(Context context, ArrayList<E> list) {
        mContext = context;
        if (list != null) {
            mList = list;
        }
    }

    protected abstract int getItemLayout();

    protected abstract VH getViewHolder(View itemView);

    public ArrayList<E> getList() {
        return mList;
    }

    /**
     * The entity at pos, or null outside the list.
     */
    public E getItemEntity(int pos) {
        // With three entries, pos 3 or -1 gives null.
        return pos >= 0 && pos < mList.size() ? mList.get(pos) : null;
    }

    public void reSetList(ArrayList<E> list) {
        mList = list == null ? new ArrayList<E>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<E> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final VH holder = getViewHolder(LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && v.isEnabled()) {
                    // Uses the position from the holder's last bind, read at click time. A
                    // disabled view ignores clicks, and the entity is null if the list shrank
                    // since that bind.
                    mOnItemClickListener.onItemClick(v, getItemEntity(holder.pos), holder.pos);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Position and size are set first so that initView and setValues can use them.
        holder.setPos(position);
        holder.setSize(getItemCount());
        // add returns true only for a holder not seen before, so a recycled holder skips initView
        // and only gets new values.
        if (mInitialized.add(holder)) {
            holder.initView();
        }
        holder.setValues(getItemEntity(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}

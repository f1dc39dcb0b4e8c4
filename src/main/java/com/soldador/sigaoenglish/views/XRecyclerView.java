/*
 * Wraps whatever adapter is set inside an inner adapter that lists the header views first and the
 * set adapter's items after them. The set adapter is observed, and any change it reports makes the
 * wrapper refresh fully and the empty view update its visibility. Header positions map to view
 * types counted up from Integer.MIN_VALUE. Item positions are shifted down by the header count
 * before they reach the set adapter.
 */
package com.soldador.sigaoenglish.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header views above the items and a view shown while there are no items.
 * The adapter set here keeps its own positions; the headers come before them.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * Header types run from MIN_VALUE up to MIN_VALUE plus the header count minus one; the set
     * adapter must not use types in that range, or its views would be taken for headers.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private final List<View> mHeaders = new ArrayList<>();
    private View mEmptyView;
    private Adapter mInner;
    /**
     * The one adapter the RecyclerView itself holds; setAdapter passes it to super in place of the
     * caller's adapter.
     */
    private final WrapAdapter mWrapAdapter = new WrapAdapter();

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        // Full refresh, since every item position shifts by one when a header is added or removed.
        mWrapAdapter.notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        mHeaders.remove(view);
        mWrapAdapter.notifyDataSetChanged();
    }

    public boolean containHeaderView(View view) {
        return mHeaders.contains(view);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the observer from the previous adapter, so its later changes no longer refresh
        // this list.
        if (mInner != null) {
            mInner.unregisterAdapterDataObserver(mObserver);
        }
        mInner = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // Passed even when adapter is null; the wrapper then shows only the headers.
        super.setAdapter(mWrapAdapter);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView != null) {
            // Shown while the set adapter is absent or empty, whatever headers there are.
            mEmptyView.setVisibility(mInner == null || mInner.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    /**
     * Every event is routed to onChanged, so positions never need shifting by the header count and
     * the empty view is rechecked each time.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaders.size()) {
                // A distinct type per header gives each header its own holder and lets
                // onCreateViewHolder find the header again from the type alone; for example, the
                // third header is MIN_VALUE + 2.
                return HEADER_TYPE + position;
            }
            // Only reached with a non-null set adapter, because with none getItemCount counts the
            // headers alone.
            return mInner.getItemViewType(position - mHeaders.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Subtracting MIN_VALUE turns a header type back into its index; for example,
            // MIN_VALUE + 1 gives header 1.
            if (viewType < HEADER_TYPE + mHeaders.size()) {
                View header = mHeaders.get(viewType - HEADER_TYPE);
                // A view may have only one parent, so a header still attached elsewhere is
                // detached before it is wrapped.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new ViewHolder(header) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Headers need no binding, since their holder wraps the header view itself.
            if (position >= mHeaders.size()) {
                mInner.onBindViewHolder(holder, position - mHeaders.size());
            }
        }

        @Override
        public int getItemCount() {
            return mHeaders.size() + (mInner == null ? 0 : mInner.getItemCount());
        }
    }
}

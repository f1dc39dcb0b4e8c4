/*
 * Fragment showing one list of recorded logs, or a no-data text when the list is null or empty.
 * setData must be called before onActivityCreated, where the adapter is built around that same
 * list object; refresh later redraws it after the list changes in place.
 */
package com.dalnora.bi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnora.R;
import com.dalnora.log.GSLog;

import java.util.Collection;
import java.util.List;

public class BiLogFragment extends Fragment {
    private ListView lvItems;
    private TextView tvNoData;
    private BiLogAdapter mAdapter;
    private List<GSLog> mLogs;

    public void setData(List<GSLog> logs) {
        // Stores the reference only; no copy is taken.
        mLogs = logs;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gsbi_fragment_log, container, false);
        lvItems = (ListView) view.findViewById(R.id.lv_items);
        tvNoData= (TextView) view.findViewById(R.id.tv_no_data);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter shares the fragment's list reference, so later changes to it appear after a
        // notify.
        mAdapter = new BiLogAdapter(getActivity(), mLogs);
        lvItems.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Chosen once here; refresh does not switch between the list and the no-data text.
        if(isEmpty(mLogs)){
            tvNoData.setVisibility(View.VISIBLE);
            lvItems.setVisibility(View.GONE);
        }else{
            tvNoData.setVisibility(View.GONE);
            lvItems.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the list after its data changed; before the view is built there is nothing to redraw.
     */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null counts as empty despite the annotation.
     */
    public <E> boolean isEmpty(@NonNull Collection<E> list) {
        return (list == null || list.size() == 0);
    }
}

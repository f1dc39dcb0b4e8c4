/*
 * Base for fragments that keep the context they are attached to and build their view through
 * initView. onClick does nothing unless a subclass overrides it, and every subclass must supply
 * kickOut.
 */
package com.solvadex.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 交给 initView。
 */
public abstract class GSBaseFragment extends Fragment implements View.OnClickListener {
    /**
     * The host activity, set in onAttach.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onCreateView, so initView can use mContext; it is never cleared here.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    /**
     * Must return the fragment's root view; its result goes straight to the framework as
     * onCreateView's result.
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    /**
     * 被踢掉
     */
    public abstract void kickOut();

    @Override
    public void onClick(View v) {
    }
}

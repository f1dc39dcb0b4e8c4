/*
 * Passes an adapter item click on to onNoDoubleClick only when more than MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last click it accepted. Every click's interval is logged, and
 * each listener instance keeps its own timing.
 */
package com.solvadex.utils.customevent;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvadex.base.log.LogUtil;

import java.util.Calendar;

/**
 * 防止连点的itemClick
 */
public abstract class OnNoDoubleItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final static int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at zero, so the first click always passes.
     */
    private long lastClickTime = 0;

    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

        long currentTime = Calendar.getInstance().getTimeInMillis();
        LogUtil.i("OnNoDoubleItemClickListener interval_time:" + (currentTime - lastClickTime));

        // The test is strictly greater, so a click exactly 1000 ms later is dropped. Dropped
        // clicks leave the time unchanged, so the window counts from the last accepted click:
        // clicks at 0, 600 and 1100 ms deliver the first and third.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(baseQuickAdapter, view, position);
        }
    }

    protected abstract void onNoDoubleClick(BaseQuickAdapter baseQuickAdapter, View view, int position);
}

/*
 * Pager adapter that repeats a fixed list of views endlessly. With two or more views the page
 * count is Int.MAX_VALUE, and each position maps to a view by position modulo the list size, so
 * with three views position 7 shows index 1 and a click on it reports 1.
 */
package com.solvadex.base.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class AutoPagerAdapter(private val mViews: List<View>) : PagerAdapter() {
    private var itemClickListener: OnItemClickListener? = null


    override fun getCount(): Int {
        return if (mViews.size > 1) Integer.MAX_VALUE else mViews.size
    }

    fun getSize(): Int {
        return mViews.size
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = getViewAtPosition(position)
        // A reused view still attached to this container is removed first so addView can re-add
        // it; destroyItem leaves pages attached.
        if (view.parent != null) {
            if (view.parent == container) {
                container.removeView(view)
            }
        }
        container.addView(view)
        view.setOnClickListener {
            itemClickListener?.onItemClick(position % getSize())
        }

        return view
    }


    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        return arg0 == arg1
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }


    private fun getViewAtPosition(position: Int): View {
        return mViews[position % getSize()]
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }


    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}

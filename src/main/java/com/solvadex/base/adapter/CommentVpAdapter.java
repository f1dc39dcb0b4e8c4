/*
 * Feeds a ViewPager from a replaceable list of GSBaseFragment pages and remembers the page last
 * made primary. After updateLists, notifyDataSetChanged and getItemPosition work together so every
 * existing page is reported as gone once, which makes the pager rebuild its pages from the new
 * list. clearFragments detaches all listed fragments from the manager.
 */
package com.solvadex.base.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.solvadex.base.GSBaseFragment;

import java.util.ArrayList;

public class CommentVpAdapter extends FragmentPagerAdapter
{
    private ArrayList<GSBaseFragment> list;
    private GSBaseFragment mCurrentFragment;
    /**
     * Count of getItemPosition calls that must still answer POSITION_NONE after the last data
     * change.
     */
    private int               mChildCount;
    private final FragmentManager mFragmentManager;

    public CommentVpAdapter(FragmentManager fm, ArrayList<GSBaseFragment> lists)
    {
        super(fm);
        list = lists;
        mFragmentManager = fm;
    }

    public void updateLists(ArrayList<GSBaseFragment> lists)
    {
        list = lists;
        notifyDataSetChanged();
    }

    /**
     * Removes every listed fragment in one transaction and runs it at once, so the manager holds
     * none of them when this returns; a null list does nothing.
     */
    public void clearFragments()
    {
        if(list !=null)
        {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            for(GSBaseFragment f : list)
            {
                fragmentTransaction.remove(f);
            }
            fragmentTransaction.commit();
            mFragmentManager.executePendingTransactions();
        }
    }

    public ArrayList<GSBaseFragment> getList()
    {
        return list;
    }

    @Override
    public GSBaseFragment getItem(int position)
    {
        // The list must be non-null here and in getCount, or a NullPointerException is thrown.
        return list.get(position);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    public GSBaseFragment getCurrentFragment()
    {
        return mCurrentFragment;
    }

    /**
     * Records the fragment currently shown, for getCurrentFragment.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        mCurrentFragment = (GSBaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }
    @Override
    public void notifyDataSetChanged() {
        // Set before super so the position queries made during the refresh see it; with three
        // pages, the first three getItemPosition calls return POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Once the counter is used up, the default answer keeps later pages in place.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}

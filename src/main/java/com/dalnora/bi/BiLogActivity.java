/*
 * Debug viewer screen that shows recorded page logs and click logs in tabbed lists. onCreate
 * inflates the layout, sends every button's clicks to onClick, and shows the page tab first. Each
 * tab switch begins a new transaction in mTransaction, queues hides of the other fragments on it,
 * and lets showFragment add and commit, so showFragment and hideFragment work only after a
 * transaction has been begun. A fragment is created on its first display and gets the list object
 * GSLogUtil holds at that moment; the clear action empties those lists in place and asks every
 * fragment to redraw.
 */
package com.dalnora.bi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnora.R;
import com.dalnora.log.GSLogUtil;

public class BiLogActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnPage;
    private Button btnClick;
    private Button btnCustomer;
    private LinearLayout llTitleLeft;

    /**
     * Created on first display and kept for the activity's life; tab switches hide it rather than
     * remove it.
     */
    private Fragment pageFragment;
    private Fragment clickFragment;
    private Fragment customerFragment;
    private TextView ivTitleRight;
    /**
     * Transaction shared by the show and hide helpers during one tab switch; replaced at the start
     * of each switch.
     */
    private FragmentTransaction mTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gsbi_activity_log);
        init();
        showPageFragment();
    }

    private void init() {
        btnPage = (Button) findViewById(R.id.btn_page);
        btnClick = (Button) findViewById(R.id.btn_click);
        btnCustomer = (Button) findViewById(R.id.btn_customer);
        llTitleLeft = (LinearLayout) findViewById(R.id.llTitleLeft);
        ivTitleRight = (TextView) findViewById(R.id.ivTitleRight);
        btnPage.setOnClickListener(this);
        btnClick.setOnClickListener(this);
        btnCustomer.setOnClickListener(this);
        llTitleLeft.setOnClickListener(this);
        ivTitleRight.setOnClickListener(this);
        // The page tab starts selected, matching the fragment onCreate shows.
        btnPage.setSelected(true);
    }

    private void showPageFragment() {
        mTransaction = getSupportFragmentManager().beginTransaction();
        // If GSLogUtil has not yet created its debug lists, the fragment receives null and shows
        // its no-data view.
        if (pageFragment == null) {
            pageFragment = new BiLogFragment();
            ((BiLogFragment) pageFragment).setData(GSLogUtil.getPageLogs());
        }
        hideFragment(clickFragment);
        hideFragment(customerFragment);
        showFragment(pageFragment);
    }

    private void showClickFragment() {
        mTransaction = getSupportFragmentManager().beginTransaction();
        if (clickFragment == null) {
            clickFragment = new BiLogFragment();
            ((BiLogFragment) clickFragment).setData(GSLogUtil.getClickLogs());
        }
        hideFragment(pageFragment);
        hideFragment(customerFragment);
        showFragment(clickFragment);
    }

    @Override
    public void onClick(View v) {
        if (v == btnPage) {
            btnPage.setSelected(true);
            btnClick.setSelected(false);
            btnCustomer.setSelected(false);
            showPageFragment();
        } else if (v == btnClick) {
            btnPage.setSelected(false);
            btnClick.setSelected(true);
            btnCustomer.setSelected(false);
            showClickFragment();
        } else if (v.getId() == R.id.llTitleLeft) {
            finish();
        } else if (v.getId() == R.id.ivTitleRight) {
            // Empties the same list objects the fragments were given, then redraws their lists.
            GSLogUtil.clearLogs();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                ((BiLogFragment) fragment).refresh();
            }
            Toast.makeText(this, "清除成功", Toast.LENGTH_LONG).show();
        }
    }

    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            // A fragment is added to the container only once; later switches only show it.
            if (!fragment.isAdded()) {
                mTransaction.add(R.id.fl_container, fragment);
            }
            // The commit happens only here and carries the queued hides too; if the target is
            // already visible, for example when the current tab is tapped again, nothing is
            // committed.
            if (!fragment.isVisible()) {
                mTransaction.show(fragment).commitAllowingStateLoss();
            }
        }
    }

    private void hideFragment(Fragment fragment) {
        if (fragment != null && !fragment.isHidden()) {
            mTransaction.hide(fragment);
        }
    }

}

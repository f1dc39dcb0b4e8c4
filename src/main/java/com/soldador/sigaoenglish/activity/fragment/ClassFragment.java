/*
 * Hosts two child screens, today's lessons and the user's classes, in one container. Once added, a
 * child is never removed; it is only hidden or shown by transactions. A click on either tab label
 * goes through switchTab, which restyles both labels and then shows the chosen child. The
 * appointment manager is created lazily and shared by both dialog entry points. Its success
 * callback, like resume and unhide, goes through refreshListData, which forwards only to the child
 * that is currently visible.
 */
package com.soldador.sigaoenglish.activity.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.base.BaseFragment;
import com.soldador.sigaoenglish.manager.AppointmentManager;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;

public class ClassFragment extends BaseFragment {
    /**
     * The selected label is disabled, so a repeat click on the active tab does nothing; switchTab
     * swaps the enabled state between the two labels.
     */
    private FZLanTYJWTextView tabTodayClass, tabMyClasses;

    /**
     * Both children are kept here so tab switches reuse the same instances; each stays null until
     * first shown or found by its tag after recreation.
     */
    private TodayLessonsFragment lessonsFragment;
    private MyClassesFragment classesFragment;

    /**
     * Built on the first dialog request and reused for every later one.
     */
    private AppointmentManager appointmentManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_class, null);
        tabTodayClass = view.findViewById(R.id.tab_today_class);
        tabMyClasses = view.findViewById(R.id.tab_my_class);
        tabTodayClass.setOnClickListener(this);
        tabMyClasses.setOnClickListener(this);

        // The child manager restores both tabs when this fragment is recreated; they are taken up again.
        lessonsFragment = (TodayLessonsFragment) getChildFragmentManager().findFragmentByTag("lessons");
        classesFragment = (MyClassesFragment) getChildFragmentManager().findFragmentByTag("classes");
        // The lessons child is shown first, but the labels keep their layout styling until
        // switchTab runs on a click.
        showTodayLessonsFragment();
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tab_my_class:
                switchTab(1);
                break;
            case R.id.tab_today_class:
                switchTab(0);
                break;
        }
    }

    /**
     * Adds the lessons child under tag "lessons" only if it is not yet added, hides the classes
     * child if it is visible, then shows lessons in one transaction; the tag must match the lookup
     * in initView or a recreated fragment would add a second copy.
     */
    private void showTodayLessonsFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (lessonsFragment == null) {
            lessonsFragment = new TodayLessonsFragment();
        }

        if (!lessonsFragment.isAdded()) {
            transaction.add(R.id.container, lessonsFragment, "lessons");
        }

        hideFragment(classesFragment, transaction);
        // commitAllowingStateLoss lets the switch go through even after state is saved, but the
        // change is then not part of that saved state; the commit itself runs asynchronously.
        transaction.show(lessonsFragment).commitAllowingStateLoss();
    }

    /**
     * Mirrors showTodayLessonsFragment for the classes child, which uses the tag "classes".
     */
    private void showMyClassFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (classesFragment == null) {
            classesFragment = new MyClassesFragment();
        }

        if (!classesFragment.isAdded()) {
            transaction.add(R.id.container, classesFragment, "classes");
        }

        hideFragment(lessonsFragment, transaction);
        transaction.show(classesFragment).commitAllowingStateLoss();
    }

    /**
     * Null check covers the first switch, when the other child may not exist yet; a child that is
     * already hidden is skipped.
     */
    private void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        if (fragment != null && !fragment.isHidden()) {
            transaction.hide(fragment);
        }
    }

    /**
     * Index 0 selects today's lessons and 1 selects my classes; any other value does nothing. The
     * selected label gets the tab background and bold white text at the sp_18 dimension and is
     * disabled, while the other label is reset to regular text at sp_16 with no background and is
     * enabled again.
     */
    private void switchTab(int index) {
        switch (index) {
            case 0:
                tabTodayClass.setEnabled(false);
                tabTodayClass.setBackgroundResource(R.mipmap.bg_home_tab_selected);
                tabTodayClass.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sp_18));
                tabTodayClass.setTypeface(Typeface.DEFAULT_BOLD);
                tabTodayClass.setTextColor(Color.WHITE);

                tabMyClasses.setEnabled(true);
                tabMyClasses.setBackground(null);
                tabMyClasses.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sp_16));
                tabMyClasses.setTypeface(Typeface.DEFAULT);
                tabMyClasses.setTextColor(Color.parseColor("#FFF5CD"));

                showTodayLessonsFragment();
                break;
            case 1:
                tabMyClasses.setEnabled(false);
                tabMyClasses.setBackgroundResource(R.mipmap.bg_home_tab_selected);
                tabMyClasses.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sp_18));
                tabMyClasses.setTypeface(Typeface.DEFAULT_BOLD);
                tabMyClasses.setTextColor(Color.WHITE);

                tabTodayClass.setEnabled(true);
                tabTodayClass.setBackground(null);
                tabTodayClass.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sp_16));
                tabTodayClass.setTypeface(Typeface.DEFAULT);
                tabTodayClass.setTextColor(Color.parseColor("#FFF5CD"));

                showMyClassFragment();
                break;
        }
    }

    /**
     * Both dialog entry points build the shared manager lazily and register the listener once, so
     * a successful appointment made from either dialog refreshes the visible list.
     */
    public void showAppointmentDialog(String classId, String classType) {
        if(appointmentManager == null) {
            appointmentManager = new AppointmentManager(getContext());
            appointmentManager.setListener(appointListener);
        }
        appointmentManager.showAppointmentDialog(classId, classType);
    }

    public void showAdjustClassDialog(String classId, int lessonNum, String classType) {
        if(appointmentManager == null) {
            appointmentManager = new AppointmentManager(getContext());
            appointmentManager.setListener(appointListener);
        }
        appointmentManager.showAdjustClassDialog(classId, lessonNum, classType);
    }

    /**
     * Runs when the manager reports a successful appointment.
     */
    private AppointmentManager.IAppointListener appointListener = new AppointmentManager.IAppointListener() {
        @Override
        public void appointSucc() {
            refreshListData();
        }
    };

    /**
     * When the host shows this fragment again, the visible child is refreshed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            refreshListData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshListData();
    }

    /**
     * Only a child that is added and not hidden is refreshed; for example, while "my classes" is
     * showing, lessonsFragment is hidden and skipped. Right after creation the add transaction may
     * not have run yet, so isAdded is false and nothing is refreshed.
     */
    public void refreshListData() {
        if (lessonsFragment != null && lessonsFragment.isAdded() && !lessonsFragment.isHidden()) {
            lessonsFragment.refreshListData();
        }
        if (classesFragment != null && classesFragment.isAdded() && !classesFragment.isHidden()) {
            classesFragment.refreshListData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

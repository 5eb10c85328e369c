package com.nd.cosbox.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.cosbox.widget.MyTabWidget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一组Fragment在同一容器中按页签切换：当前页显示，其余隐藏，切换时不重建。
 */
public class FragmentUtil implements MyTabWidget.OnMyTabSelectionChanged {

    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    // Pages this helper has put in the container. The transactions run later, so isAdded() would
    // still be false for a page added by the previous switch.
    private final Set<Fragment> mAdded = new HashSet<Fragment>();
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private ChangeTabBack mChangeBack;

    /**
     * Told the new index after a tab of the tab bar was chosen.
     */
    public interface ChangeTabBack {
        void changeTab(int position);
    }

    /**
     * Appends a page; its index is the order of the calls. The bundle, when there is one, becomes
     * the fragment's arguments.
     */
    public void addFragment(Fragment fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        mFragments.add(fragment);
    }

    public void setChangeBack(ChangeTabBack changeBack) {
        mChangeBack = changeBack;
    }

    /**
     * Shows page index in containerId and follows the tab bar, when there is one, from then on.
     */
    public void showCurFragment(FragmentManager fm, MyTabWidget tab, int index, int containerId) {
        mFragmentManager = fm;
        mContainerId = containerId;
        if (tab != null) {
            tab.setSelectionChangedListener(this);
            tab.setCurrentTab(index);
        }
        changeTabView(index);
    }

    /**
     * For pages the caller has already added to its layout: only the showing and hiding is done
     * here.
     */
    public void showCurFragment(FragmentManager fm, MyTabWidget tab, int index) {
        showCurFragment(fm, tab, index, 0);
    }

    /**
     * Shows page index and hides the others; a page shown for the first time is added to the
     * container first. Without a container the caller has added all pages itself.
     */
    public void changeTabView(int index) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            // 懒加载的页面在第一次显示时才加载
            fragment.setUserVisibleHint(i == index);
            if (i == index) {
                if (mContainerId != 0 && !mAdded.contains(fragment)) {
                    ft.add(mContainerId, fragment);
                    mAdded.add(fragment);
                }
                ft.show(fragment);
            } else if (mContainerId == 0 || mAdded.contains(fragment)) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onTabSelectionChanged(int tabIndex, boolean clicked) {
        changeTabView(tabIndex);
        if (mChangeBack != null) {
            mChangeBack.changeTab(tabIndex);
        }
    }
}

/*
 * Pager adapter whose pages and titles come from a list of Items, each supplying a fragment and a
 * name. getItemPosition returns POSITION_NONE so that after notifyDataSetChanged the pager
 * discards every page and asks getItem again instead of keeping the old ones. setFragments swaps
 * the list in: when given a non-null list it first removes the current fragments from the
 * FragmentManager and runs that transaction at once, then replaces the list and notifies the
 * pager.
 */
package com.nd.cosbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.dragDropAdapter.Item;

import java.util.ArrayList;
import java.util.List;

public class TabPageIndicatorDongtaiAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;
    private static final int[] TITLE = new int[] { R.string.typeskill,
            R.string.zdcz, };
    private List<Item> orderItems = new ArrayList<Item>();

    public TabPageIndicatorDongtaiAdapter(FragmentManager fm,
            List<Item> orderItems) {
        super(fm);
        this.fm = fm;
        this.orderItems = orderItems;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = orderItems.get(position).getFragment();
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return orderItems.get(position).getName();
    }

    @Override
    public int getCount() {
        return orderItems.size();
    }

    public void setFragments(ArrayList<Item> fragments) {
        if (fragments != null) {
            // FragmentPagerAdapter reattaches a fragment it finds already added under a position's
            // tag, so the old fragments are removed first, letting new Items at the same positions
            // show their own fragments.
            FragmentTransaction ft = fm.beginTransaction();
            for (Item f : orderItems) {
                ft.remove(f.getFragment());
            }
            ft.commit();
            // Runs the removal right away so it is finished before notifyDataSetChanged makes the
            // pager instantiate pages again.
            fm.executePendingTransactions();
        }
        // A null argument becomes an empty list, so getCount returns 0 rather than failing.
        orderItems = fragments != null ? fragments : new ArrayList<Item>();
        notifyDataSetChanged();
    }

}

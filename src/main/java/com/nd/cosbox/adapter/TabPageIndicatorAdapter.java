/*
 * Backs a tabbed pager whose pages and titles come from a list of Item entries, each supplying a
 * Fragment and a name. setFragments swaps in a new list: it first removes the old fragments from
 * the FragmentManager and runs that transaction at once. Because getItemPosition returns
 * POSITION_NONE for every page, the following notifyDataSetChanged makes the pager rebuild all
 * pages.
 */
package com.nd.cosbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.nd.cosbox.adapter.dragDropAdapter.Item;

import java.util.ArrayList;
import java.util.List;

public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

	private List<Item> orderItems = new ArrayList<Item>();
	private FragmentManager fm;

	public TabPageIndicatorAdapter(FragmentManager fm, List<Item> fragments) {
		super(fm);
		this.fm = fm;
		this.orderItems = fragments;
	}

	@Override
	public Fragment getItem(int i) {

		Fragment fragment = orderItems.get(i).getFragment();

		return fragment;
	}

	@Override
	public int getCount() {
		return orderItems.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return orderItems.get(position).getName();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that no existing page keeps its place, so every page is
		// recreated after a data change.
		return POSITION_NONE;
	}

    /**
     * A null list clears the pager to zero pages and skips the removal transaction. Old fragments
     * are removed synchronously before the swap; otherwise FragmentPagerAdapter would reattach the
     * cached fragment it finds under the same position tag.
     */
    public void setFragments(ArrayList<Item> fragments) {
        if(fragments!=null){
            FragmentTransaction ft = fm.beginTransaction();
            for (Item f:orderItems){
                ft.remove(f.getFragment());
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        orderItems = fragments != null ? fragments : new ArrayList<Item>();
        notifyDataSetChanged();
    }
}

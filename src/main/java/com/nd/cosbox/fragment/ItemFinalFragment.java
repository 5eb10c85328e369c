/*
 * Shows a fixed selection of items split into four headed groups in a sticky-header grid, with a
 * link to the full item list. inflateView binds the views and calls initView. initView reads each
 * group's items from the local item table, tags them with their group code and appends them to
 * mItems in group order, while mGroupNumList records each group's size. ItemsAdapter receives the
 * three parallel lists, so mItemTypes, mGroupNumList and the runs of items in mItems must stay in
 * the same order. Tapping an item opens the detail screen with its row id; the allTv view opens
 * ItemFragment.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.ItemsAdapter;
import com.nd.cosbox.database.table.Item_Table;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.ItemModel;
import com.nd.cosbox.model.ItemTypeModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import stickygridheaders.StickyGridHeadersGridView;

public class ItemFinalFragment extends BaseNetFragment {

	public EditText mKeyWord;
	public ImageView mClear;

	public StickyGridHeadersGridView mLlTypeGv;

	public List<ItemModel> mItems = new ArrayList<ItemModel>();
	/**
	 * Item count per group, index-aligned with mItemTypes; the counts add up to mItems.size().
	 */
	public List<Integer> mGroupNumList = new ArrayList<Integer>();
	public List<ItemTypeModel> mItemTypes = new ArrayList<ItemTypeModel>();

	private ItemsAdapter mNewAdapter;

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_final_item, null);
		mKeyWord = (EditText) view.findViewById(R.id.key_word);
		mClear = (ImageView) view.findViewById(R.id.clear_input);
		mLlTypeGv = (StickyGridHeadersGridView) view.findViewById(R.id.itemlist);
		view.findViewById(R.id.allTv).setOnClickListener(this);
		initView();
		setData();
		// An analytics event is logged each time this view is inflated.
		MobclickAgent.onEvent(mActivity, "hero_item");
		return view;
	}

	private void initView(){
		Item_Table itemDao = new Item_Table(mActivity);
		
		// Group codes 0 to 3 match the setType values given to the items below and each group's
		// position in mItemTypes.
		ItemTypeModel type_wl = new ItemTypeModel();
		type_wl.setCode(0);
		type_wl.setName(getResources().getString(R.string.wl_final));
		ItemTypeModel type_fx = new ItemTypeModel();
		type_fx.setCode(1);
		type_fx.setName(getResources().getString(R.string.fx_final));
		ItemTypeModel type_tk = new ItemTypeModel();
		type_tk.setCode(2);
		type_tk.setName(getResources().getString(R.string.tank_final));
		ItemTypeModel type_fz = new ItemTypeModel();
		type_fz.setCode(3);
		type_fz.setName(getResources().getString(R.string.fz_final));

		mItemTypes.add(type_wl);
		mItemTypes.add(type_fx);
		mItemTypes.add(type_tk);
		mItemTypes.add(type_fz);

		
		// Each group comes from a raw condition string of OR-ed codes; if only three of these five
		// codes are found, this group holds 3 items and mGroupNumList gets 3 for it.
		List<ItemModel> wlItems = itemDao.getItemsByCondition(" code=10127 or code=10115 or code=10237 or code=10047 or code=10125");
		for (ItemModel wl : wlItems) {
			wl.setType(0);
		}
		List<ItemModel> fxItems = itemDao.getItemsByCondition(" code=10228 or code=10251 or code=10082 or code=12313 or code=10124");
		for (ItemModel fx : fxItems) {
			fx.setType(1);
		}
		List<ItemModel> tkItems = itemDao.getItemsByCondition(" code=10048 or code=10069 or code=10300 or code=10257 or code=10097");
		for (ItemModel tk : tkItems) {
			tk.setType(2);
		}
		List<ItemModel> fzItems = itemDao.getItemsByCondition(" code=10087 or code=10085");
		for (ItemModel fz : fzItems) {
			fz.setType(3);
		}
		// Appending in the same order as the types keeps each group's items contiguous, which the
		// counts below depend on.
		mItems.addAll(wlItems);
		mItems.addAll(fxItems);
		mItems.addAll(tkItems);
		mItems.addAll(fzItems);
		
		mGroupNumList.add(wlItems.size());
		mGroupNumList.add(fxItems.size());
		mGroupNumList.add(tkItems.size());
		mGroupNumList.add(fzItems.size());
		
		mNewAdapter = new ItemsAdapter(mItemTypes, mItems, mGroupNumList, getActivity());
		mLlTypeGv.setAdapter(mNewAdapter);
		mLlTypeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent toDetailIntent = new Intent(mActivity, ItemDetailFragment.class);
				// The row id from the grid is sent as a string extra under "id".
				toDetailIntent.putExtra("id", "" + id);
				startActivity(toDetailIntent);				
			}

		});
	}
	
	@Override
	public void setData() {
		super.setData();
	}

	@Override
	public void onClick(View v) {
		// allTv is the only view registered with this listener here, so any click opens the full
		// item list.
		Intent toDetailIntent = new Intent(mActivity, ItemFragment.class);
		startActivity(toDetailIntent);				
	}
}

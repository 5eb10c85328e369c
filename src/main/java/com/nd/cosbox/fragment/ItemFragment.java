/*
 * Activity listing every item grouped by item type, with a keyword box that narrows the list to
 * one group of matches. setData walks the type tree from root parent code 0 down one level,
 * appending each child type, its items and their count to three parallel lists. searchByCondition
 * clears those lists and refills them either from setData or from a name search. After every
 * refill, initView builds a new ItemsAdapter over the lists and re-attaches the click listener.
 * Tapping an item opens the detail screen with its id and, when present, its type code.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.ItemsAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.database.table.Item_Table;
import com.nd.cosbox.database.table.Item_Type_Table;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.model.ItemModel;
import com.nd.cosbox.model.ItemTypeModel;

import java.util.ArrayList;
import java.util.List;

import stickygridheaders.StickyGridHeadersGridView;

public class ItemFragment extends BaseNetFragmentActivity implements View.OnClickListener {

	private EditText mKeyWord;
	public ImageView mClear;

	public StickyGridHeadersGridView mLlTypeGv;

	public List<ItemModel> mItems = new ArrayList<ItemModel>();
	public List<Integer> mGroupNumList = new ArrayList<Integer>();
	public List<ItemTypeModel> mItemTypes = new ArrayList<ItemTypeModel>();

	/**
	 * Assigned in setData, which onCreate runs, so searches typed afterwards can use it.
	 */
	private Item_Table itemDao;

	private ItemsAdapter mNewAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_item);
		mClear = (ImageView) findViewById(R.id.clear_input);
		mClear.setOnClickListener(this);
		mLlTypeGv = (StickyGridHeadersGridView) findViewById(R.id.itemlist);
		ImageButton ib = (ImageButton) findViewById(R.id.btnBack);

		TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText(R.string.all_item);
		CommonUI.setTextShadowBg(tv);

		ib.setOnClickListener(this);
		ib.setVisibility(View.VISIBLE);
		findViewById(R.id.btnLl).setVisibility(View.GONE);

		mKeyWord = (EditText) findViewById(R.id.key_word);
		mKeyWord.setHint(R.string.put_item_name);

		mKeyWord.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					mClear.setVisibility(View.VISIBLE);
				} else {
					mClear.setVisibility(View.GONE);
				}
				// Runs on every edit, including the reset made by the clear button, so emptying
				// the box restores the full grouped list.
				searchByCondition();
			}
			
		});
		
		initView();
		setData();

	}
	
	private void searchByCondition() {
		String condition = mKeyWord.getText().toString().trim();
		// All three lists are cleared together so group counts never describe items left from a
		// previous result.
		mItems.clear();
		mItemTypes.clear();
		mGroupNumList.clear();
		if(condition.equals("")){
			setData();
		}else{
			// escape quotes so the keyword stays inside the SQL string literal
			String escaped = condition.replace("'", "''");
			// Quotes are doubled so the keyword stays one literal: ab'c becomes ab''c and is
			// matched anywhere in the name.
			mItems.addAll(itemDao.getItemsByCondition(" name like '%" + escaped + "%' "));
			ItemTypeModel model = new ItemTypeModel();
			// A search result is shown as a single group with code -1 whose count is the whole
			// result size.
			model.setCode(-1);
			mItemTypes.add(model);
		    mGroupNumList.add(mItems.size());
		}
	    initView();
	}
	
	private void initView(){
		mNewAdapter = new ItemsAdapter(mItemTypes, mItems, mGroupNumList, this);
		mLlTypeGv.setAdapter(mNewAdapter);
		mLlTypeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent toDetailIntent = new Intent(mActivity, ItemDetailFragment.class);
				toDetailIntent.putExtra("id", "" + id);
				// type_code is sent only when the tapped item has one, widened to long.
				if(mItems.get(position).getTypeCode() !=null){
				     toDetailIntent.putExtra("type_code", (long) mItems.get(position).getTypeCode().intValue());
				}
				startActivity(toDetailIntent);				
			}

		});
	}
	
	@Override
	public void setData() {
		super.setData();
		itemDao = new Item_Table(mActivity);
		Item_Type_Table typeDao = new Item_Type_Table(mActivity);
		// Example: one root parent with child types A holding 3 items and B holding 5 gives
		// mItemTypes [A, B], mGroupNumList [3, 5] and 8 items in mItems.
		List<ItemTypeModel> itemTypeParentList = typeDao.getTypeFromParent(0);
		for(ItemTypeModel model : itemTypeParentList){
			List<ItemTypeModel> typeList = typeDao.getTypeFromParent(model.code);
			for(ItemTypeModel typeModel : typeList){
				mItemTypes.add(typeModel);
				List<ItemModel> itemModels = itemDao.getItemByType(typeModel.code);
				mItems.addAll(itemModels);
				mGroupNumList.add(itemModels.size());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.clear_input) {
			// Setting empty text fires the watcher, which also hides this button and reloads the
			// full list.
			mKeyWord.setText("");
			mClear.setVisibility(View.GONE);
		}
	}

}

/*
 * Shows a pull-to-refresh list of gift records and titles it by whether a sender id was passed in.
 * onCreate reads the sender id, sender name, owner id and team flag from the launching intent.
 * initView then gives those values, the inherited request queue and the list view itself to a
 * GiftDetailAdapter backed by mGiftList. One second after setup, the list is switched into its
 * refreshing state.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.GiftDetailAdapter;
import com.nd.cosbox.business.model.MySendGiftList;
import com.nd.cosbox.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftDetailActivity extends BaseNetActivity {

	private PullToRefreshListView mGiftLV ;
	/**
	 * This is the backing list for the adapter, and this activity never adds rows to it itself.
	 */
	private List<MySendGiftList.SendGift> mGiftList = new ArrayList<MySendGiftList.SendGift>() ;
	private GiftDetailAdapter mAdapter ;
	/**
	 * These are the intent extra keys read in onCreate, so callers must put their values under
	 * these exact names.
	 */
	public static final String SEND_UID = "sendUid" ;
	public static final String OWNUID = "ownuid" ;
	public static final String SEND_NAME = "sendUname" ;
	public static final String ZHANDUI = "zhandui" ;
	private String mSendUid ,mSendUname , mOwnUid ;
	private boolean isTeam ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_detail) ;
		mSendUid = getIntent().getStringExtra(SEND_UID) ;
		mSendUname = getIntent().getStringExtra(SEND_NAME) ;
		mOwnUid = getIntent().getStringExtra(OWNUID) ;
		// The team flag is false when the extra is missing.
		isTeam = getIntent().getBooleanExtra(ZHANDUI, false) ;
		setLeftButtonVisibility(View.VISIBLE) ;
		initView() ;
	}
	
	private void initView(){
		setTitle() ;
		mGiftLV = (PullToRefreshListView) findViewById(R.id.gift_detail_lv) ;
		// BOTH allows pulling from both the top and the bottom of the list.
		mGiftLV.setMode(PullToRefreshBase.Mode.BOTH) ;
		mAdapter = new GiftDetailAdapter(this, mGiftList, R.layout.item_friend_gift, mGiftLV) ;
		mAdapter.setmOwnUid(mOwnUid);
		mAdapter.setmSendUname(mSendUname);
		mAdapter.setmSendUid(mSendUid);
		mAdapter.setmQueue(mRequestQuee);
		mAdapter.setmZhandui(isTeam) ;
		mGiftLV.setAdapter(mAdapter) ;
		
		//延迟触发首次刷新
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mGiftLV.setRefreshing(true) ;
			}
		}, 1000) ;
	}
	
	void setTitle(){
		// A non-empty sender id gives a title formatted with mSendUname, while a null or empty id
		// uses the fixed own-detail title.
		if(!StringUtils.isNullEmpty(mSendUid)){
			setTitle(getString(R.string.who_charm_send_detail, mSendUname)) ;
		}else{
			setTitle(R.string.my_charm_send_detail) ;
		}
		
	}

}

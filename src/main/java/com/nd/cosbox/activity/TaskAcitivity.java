/*
 * Runs a task screen with a banner strip fed by a network request and two task fragments stacked
 * in one container under a tab widget. onCreate binds the views, queues the banner request on
 * mRequestQuee, then builds the fragments and creates mTopAdapter. BannerReqHandler copies each
 * successful reply into mTopicList and gives it, with mTopAdapter, to the banner. The back button
 * closes the activity.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.BannerAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.BannerRequest;
import com.nd.cosbox.business.graph.model.BannerList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.TaskOfDayFragment;
import com.nd.cosbox.fragment.TaskOfNormalFragment;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.widget.MyTabWidget;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;

public class TaskAcitivity extends BaseNetFragmentActivity implements View.OnClickListener{

	private TextView mTvTitle;
	private ImageButton btnBack;
	private BGABanner banner;
	private MyTabWidget tab;
	private BannerAdapter mTopAdapter;
	/**
	 * Reused across replies: it is cleared and refilled on each successful response, so the banner
	 * shows only the latest entries.
	 */
	private ArrayList<BannerList.BannerEntry> mTopicList = new ArrayList<BannerList.BannerEntry>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		btnBack = (ImageButton) super.findViewById(R.id.btnBack);
		banner = (BGABanner)super.findViewById(R.id.banner);
		mTvTitle.setText(R.string.task_title);
		CommonUI.setTextShadowBg(mTvTitle);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		tab = (MyTabWidget) findViewById(R.id.tab);
		getBanner();
		initTab();
	}

	/**
	 * Adds both fragments to the same container, with the daily one shown and the other hidden,
	 * registers them with FragmentUtil and selects tab index 0. It also creates mTopAdapter, which
	 * the banner reply handler passes to the banner.
	 */
	private void initTab() {
		mTopAdapter = new BannerAdapter(this);
		FragmentUtil fragmentUtil = new FragmentUtil();
		TaskOfDayFragment messageFragment = new TaskOfDayFragment();
		TaskOfNormalFragment contactFragment = new TaskOfNormalFragment();
		fragmentUtil.addFragment(messageFragment, null);
		fragmentUtil.addFragment(contactFragment, null);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.chat_content, messageFragment);
		ft.add(R.id.chat_content, contactFragment);
		ft.show(messageFragment);
		ft.hide(contactFragment);
		ft.commit();
		fragmentUtil.showCurFragment(getSupportFragmentManager(), tab, 0);
	}

	
	private void getBanner(){
		// Asks for banners with argument 1, and the reply goes to BannerReqHandler.
		BannerRequest request = new BannerRequest(new BannerReqHandler(),BannerRequest.getBanner(1));
		mRequestQuee.add(request);
	}
	private class BannerReqHandler implements RequestHandler<BannerList> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mActivity, error.getMessage());
		}

		@Override
		public void onResponse(BannerList response) {
			// A null reply or a null item list leaves the banner as it was.
			if(response != null && response.getAppMenuItems() !=null){
				mTopicList.clear();
				mTopicList.addAll(response.getAppMenuItems());
				// Autoplay is on only with more than one entry, so a single banner stays still.
				if (mTopicList.size()>1) {
					banner.setAutoPlayAble(true);
				}else {
					banner.setAutoPlayAble(false);
				}
				banner.setAdapter(mTopAdapter);
				banner.setData(mTopicList, null);
				// An empty list hides the banner with GONE, so it takes no layout space.
				if(mTopicList.size()>0){
					banner.setVisibility(View.VISIBLE);
				}else{
					banner.setVisibility(View.GONE);
				}
			}
		}  
	}
	@Override
	public void onClick(View v) {
		if(v==btnBack){
			finish();
		}
	}
}

/*
 * Shows matches either as a list or on a map and lets the user filter them by type and status
 * through two popups. inflateView logs an analytics event, binds the views, and then calls initTab
 * and initPop. initTab registers the list and map child fragments with FragmentUtil and shows the
 * list. Tapping the map button switches between them. Each popup's callback updates its label, and
 * when the choice changes it posts NotifyMatch with the mapped type and the status index minus
 * one. curType and curStatus are shared by both callbacks, so every event carries both filters.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.widget.PopupWindowMatch;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class NewMatchMainFragment extends BaseNetFragment {
	private FragmentUtil fragmentUtil;
	// 模式切换 0 列表， 1，地图
	private int curMode = 0, curType, curStatus;
	private RelativeLayout lyTop;
	private TextView mTvType, mTvStatus;
	private LinearLayout mLyMap;
	private View vLine;
	private ImageView mIvMap;
	/**
	 * Popup 1 offers types and popup 2 offers statuses; each one reports the chosen text and index
	 * to its callback.
	 */
	private PopupWindowMatch popupType, popupStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		MobclickAgent.onEvent(mActivity, "saishi_quanming");
		View view = inflater.inflate(R.layout.fragment_new_match_main, null);
		mTvType = (TextView) view.findViewById(R.id.tv_match_type);
		mTvStatus = (TextView) view.findViewById(R.id.tv_match_status);
		mLyMap = (LinearLayout) view.findViewById(R.id.ly_map);
		mIvMap = (ImageView) view.findViewById(R.id.iv_map);
		vLine = (View) view.findViewById(R.id.view);
		lyTop = (RelativeLayout) view.findViewById(R.id.ly_top);
		mIvMap.setImageResource(R.drawable.icon_map);
		mLyMap.setOnClickListener(this);
		mTvType.setOnClickListener(this);
		mTvStatus.setOnClickListener(this);
		initTab();
		initPop();
		return view;
	}

	private void initTab() {
		SaishiListFragment mSaishiListFragment = new SaishiListFragment();
		MapTypeFragment mMapTypeFragment = new MapTypeFragment();
		fragmentUtil = new FragmentUtil();
		fragmentUtil.addFragment(mSaishiListFragment, null);
		fragmentUtil.addFragment(mMapTypeFragment, null);
		// Index 0 is the list fragment added first, which matches the default curMode of 0.
		fragmentUtil.showCurFragment(getChildFragmentManager(), null, 0, R.id.match_content);
	}

	
	/**
	 * Both popups are built with the current indices, which are still 0 at this point, so each
	 * starts on its first entry.
	 */
	public void initPop(){
		popupType = new PopupWindowMatch(mActivity, 1, curType,new PopupWindowMatch.OperatCallBack() {
			
			@Override
			public void onClick(String str, int curIndex) {
				// Index 0 is the "all" choice, so the label goes back to the default resource text
				// instead of the chosen text.
				if(curIndex!=0){
					mTvType.setText(str);
				}else{
					mTvType.setText(mActivity.getResources().getString(R.string.main_match_type));
				}
				mTvType.setSelected(false);
				// An event is posted only when the index changes. For example, type index 1 with
				// status index 2 posts type 3 and state 1.
				if(curType!=curIndex){
					EventBusManager.NotifyMatch resume = new EventBusManager.NotifyMatch();resume.type = transformeType(curIndex);
					resume.state = curStatus - 1;EventBus.getDefault().post(resume);
				}
				// Updated after the comparison, so the check above compares against the previous
				// choice.
				curType = curIndex;
			}
		});
		popupStatus = new PopupWindowMatch(mActivity, 2,  curStatus, new PopupWindowMatch.OperatCallBack() {
			
			@Override
			public void onClick(String str, int curIndex) {
				if(curIndex!=0){
					mTvStatus.setText(str);
				}else{
					mTvStatus.setText(mActivity.getResources().getString(R.string.main_match_status));
				}
				mTvStatus.setSelected(false);
				if(curStatus!=curIndex){
					EventBusManager.NotifyMatch resume = new EventBusManager.NotifyMatch();resume.type = transformeType(curType);
					// Status index 0 becomes state -1, and status index n becomes n-1.
					resume.state = curIndex - 1;EventBus.getDefault().post(resume);
				}
				curStatus = curIndex;
				
				
			}
		});
		// Any touch that reaches the popup clears the label's highlight. Returning false lets the
		// popup handle the touch as usual, including closing.
		popupStatus.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupStatus!=null){
					mTvStatus.setSelected(false);
				}
				return false;
			}
		});
		popupType.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupType!=null){
					mTvType.setSelected(false);
				}
				return false;
			}
		});
	}
	/**
	 * Maps the popup index to the type code sent to subscribers: 0 becomes -1, 1 becomes 3, 2
	 * becomes 2, and any other value becomes -1.
	 */
	public int transformeType(int curType){
		int type = -1;
		if (curType == 0) {
			type = -1;
		} else if (curType == 1) {
			type = 3;
		} else if (curType == 2) {
			type = 2;
		}
		return type;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mLyMap) {
			// Switches between list (0) and map (1). The icon shows the mode that a tap will
			// switch to.
			if (curMode == 0) {
				MobclickAgent.onEvent(mActivity, "map_change");
				curMode = 1;
				mIvMap.setImageResource(R.drawable.icon_list);
			} else {
				curMode = 0;
				mIvMap.setImageResource(R.drawable.icon_map);
			}
			// curMode is used as the index into FragmentUtil's list, so the order of the
			// addFragment calls in initTab must stay list first, then map.
			fragmentUtil.changeTabView(curMode);
		}else if(v == mTvType){
			if(popupType!=null){
				mTvType.setSelected(true);
				MobclickAgent.onEvent(mActivity, "saishi_quanming_type");
				// The popup is anchored to the top bar and given the current index so the current
				// choice is marked.
				popupType.showAtLocation(lyTop,curType);
			}
		}else if(v == mTvStatus){
			if(popupStatus!=null){
				mTvStatus.setSelected(true);
				MobclickAgent.onEvent(mActivity, "saishi_quanming_statue");
				popupStatus.showAtLocation(lyTop,curStatus);
			}
		}
	}

}

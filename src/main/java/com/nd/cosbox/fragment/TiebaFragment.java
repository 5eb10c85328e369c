/*
 * Builds the screen for one forum type. It has a gold-gradient title bar, two tabs of
 * TiebaListFragment children (newest and digest), and a right-hand button that opens a popup for
 * starting a common or a vote thread. The "type" argument read in onCreate is shared by all parts:
 * the title, the analytics event, each child's arguments and every posting intent. inflateView
 * first finds all views, then builds the tabs, then the popup, then wires listeners in setData. A
 * double tap on the title bar is broadcast over EventBus so the subscribed list fragments scroll
 * back to the top.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.TiebaPostActivity;
import com.nd.cosbox.activity.VotePostActivity;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.widget.NinameDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TiebaFragment extends BaseNetFragment {
		
	/**
	 * Intent extra keys read by the posting activities.
	 */
	public static final String IS_ANS = "is_ans";

	public static final String FORUM_ID = "forumId";

	public static String TOP_TITLE = "title";

	public static final String TOP_TYPE = "type";

	PullToRefreshListView mListView;

	TextView mTvTitle;

	CommonAdapter mAdapter;

	/**
	 * Times in milliseconds of the two latest taps on the title bar, compared to detect a double
	 * tap.
	 */
	long mLastTime, mCurTime;

	TextView mTvNoData;
	
	/**
	 * One entry per tab, in the same order as TITLE.
	 */
	private List<Item> mOrderItems = new ArrayList<>();
	private TabPageIndicatorAdapter mFdapter;
	/**
	 * Tab title resources: index 0 is the newest tab, index 1 the digest tab.
	 */
	private final static int[] TITLE = new int[]{R.string.newest,R.string.jinghua};
	ImageButton mIbBack;
	
	private ImageView mMengban;
	
	private ImageButton mRightButton;
	
	TiebaTypeFragment.TiebaType type;
	
	PagerSlidingTabStrip indicator;
	
	ViewPager pager;
	/**右上角弹出菜单*/
	private PopupWindow mPopupWindow;
	/**右上角菜单的跟布局*/
	private View root;

	View mTopView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present and hold a TiebaType under "type"; inflateView and both
		// posting paths dereference it.
		type = (TiebaTypeFragment.TiebaType) getArguments().getSerializable("type");
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		CosApp.getInstance().init();
		View view = inflater.inflate(R.layout.tieba_list, null);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.tieba_list);
		mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
		mTvTitle.setText(type.getName());
		// Sends an analytics event tagged with the forum type's name.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("name", type.getName());
		MobclickAgent.onEvent(mActivity, "tieba_type",hashMap);
		mTopView = view.findViewById(R.id.tieba_list_title);
		mIbBack = (ImageButton) view.findViewById(R.id.btnBack);
		mIbBack.setVisibility(View.VISIBLE);
		mIbBack.setOnClickListener(this);
		// Vertical gradient from y 0 to 40 pixels; CLAMP keeps the edge colors beyond that band,
		// so taller text stays the darker bottom color.
		Shader shader = new LinearGradient(0, 0, 0, 40, 0xFFF9E65E, 0xFFDCA216,
                Shader.TileMode.CLAMP);
		mTvTitle.getPaint().setShader(shader);
		mRightButton = (ImageButton) view.findViewById(R.id.btnRight);
		indicator = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		pager = (ViewPager) view.findViewById(R.id.pager);
		// The views above must already be found: initView needs pager and indicator, and setData
		// needs mRightButton and mTopView.
		initView();
		initPopupWindow();
		setData();
		return view;
	}
	
	private void initView() {
		// typeid 1 requests newest threads and typeid 2 digest threads; the child sends it as the
		// list type.
		TiebaListFragment prepareGoFromNewest = newAndPutData(1);
		mOrderItems.add(new Item(0, getActivity().getString(TITLE[0]), prepareGoFromNewest));
		TiebaListFragment foundJinghua = newAndPutData(2);
		mOrderItems.add(new Item(0, getActivity().getString(TITLE[1]),foundJinghua));
		
		
		// Child fragment manager ties the tab fragments' lifecycle to this fragment.
		mFdapter = new TabPageIndicatorAdapter(getChildFragmentManager(), mOrderItems);
		pager.setAdapter(mFdapter);
		indicator.setViewPager(pager);
	}

	
	/**
	 * Gives each child the shared TiebaType and its list type under the keys TiebaListFragment
	 * reads.
	 */
	TiebaListFragment newAndPutData(int typeid){
		TiebaListFragment fragment = new TiebaListFragment();
		Bundle args = new Bundle();
		args.putSerializable("type", type);
		args.putInt("typeid", typeid);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(mIbBack)) {
			// Back closes the whole hosting activity, not just this fragment.
			mActivity.finish();
		}
	}

	@Override
	public void setData() {
		super.setData();
		mTopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shifts the previous tap time before recording the new one. Taps at 1000 ms and
				// 1300 ms differ by 300, under 500, so the event is posted. A third tap at 2000 ms
				// differs by 700 and is not. The first tap compares against 0, so it never counts.
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				// 双击事件
				if (mCurTime - mLastTime < 500) {
					EventBusManager.NotifyMoveToTop event = new EventBusManager.NotifyMoveToTop();

					EventBus.getDefault().post(event);
				}
			}
		});
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the nickname check returns true, a nickname dialog comes first and the
				// popup opens only if the dialog reports it was dismissed.
				if (CommonUI.checkNiNameAlterOrNot(mActivity)) {
					final NinameDialog dialog = new NinameDialog(mActivity,
							new NinameDialog.CallBack() {

								@Override
								public void isDismiss(boolean isDis) {
									if (isDis && mPopupWindow != null) {
										// Drops the popup just below the button, 2 pixels down
										// with no horizontal shift.
										mPopupWindow.showAsDropDown(
												mRightButton, 0, 2);
									}
								}
							});
					dialog.show();
				} else {
					if (mPopupWindow != null) {
						mPopupWindow.showAsDropDown(mRightButton, 0, 2);
					}
				}

			}
		});
	}

	/**
	 * Opens the common posting screen without the "show_at" extra that the popup's common option
	 * sends.
	 */
	public void toTieBaPostActivity(){
		Intent intent = new Intent(mActivity, TiebaPostActivity.class);
		intent.putExtra(FORUM_ID, type.fid);
		intent.putExtra(IS_ANS, type.isAnsThread);
		mActivity.startActivity(intent);
	}
	
	/**
	 * 初始化右上角弹出的菜单
	 */
	private void initPopupWindow() {
		// The popup is sized to its content.
		root= LayoutInflater.from(mActivity).inflate(R.layout.popup_tieba_type, null);
		mPopupWindow=new PopupWindow(root,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView mTvCommonTieba = (TextView) root
				.findViewById(R.id.tv_common_tieba);
		TextView mTvVoteTieba = (TextView) root.findViewById(R.id.tv_vote_tieba);
		mTvCommonTieba.setOnClickListener(new CheckChangeListener(mPopupWindow));
		mTvVoteTieba.setOnClickListener(new CheckChangeListener(mPopupWindow));
		root.setFocusable(true);
		root.setFocusableInTouchMode(true);
		// A background drawable together with setFocusable lets a touch outside or the back key
		// close the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
	}
	
	/**
	 * Shared by both popup entries: it dismisses the popup first, then routes by the clicked
	 * view's id.
	 */
	private class CheckChangeListener implements View.OnClickListener{
		PopupWindow popupWindow;
		public CheckChangeListener(PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(popupWindow != null){
				popupWindow.dismiss();
			}
			if(id == R.id.tv_common_tieba){
				Intent intent = new Intent(mActivity,
						TiebaPostActivity.class);
				intent.putExtra(FORUM_ID, type.fid);
				// Only this common-thread path passes "show_at" as true.
				intent.putExtra("show_at", true);
				intent.putExtra(IS_ANS, type.isAnsThread);
				mActivity.startActivity(intent);
			}else if(id == R.id.tv_vote_tieba){
				Intent intent = new Intent(mActivity, VotePostActivity.class);
				intent.putExtra(FORUM_ID, type.fid);
				intent.putExtra(IS_ANS, type.isAnsThread);
				mActivity.startActivity(intent);
			}
		}
		
	}
	
	
}

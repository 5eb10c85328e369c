package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.fragment.base.FragmentsContainerFragment;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

//消息主页
public class MessageFragment extends BaseNetFragment {

	public void onEventMainThread(EventBusManager.NotifyMsgCount event) {
		refreshCount();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshCount();
	}

	TextView mTvDongtai;
	TextView mTvTieba;
	TextView mTvSys;
	TextView mTvhunbiLog;
	TextView mTvGift;
	View mVdongtai;
	View mVtieba;
	View mVsys;
	View mVhunbiLog;
	View mVgift;

	@Override
	protected View inflateView(LayoutInflater inflater) {

		MobclickAgent.onEvent(mActivity, "message_center");

		View view = inflater.inflate(R.layout.view_message_top, null);
		initView(view);
		EventBus.getDefault().register(this);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	void initView(View view) {
		mVdongtai = view.findViewById(R.id.dongtai);
		mVtieba = view.findViewById(R.id.tieba);
		mVgift = view.findViewById(R.id.gift);
		mVsys = view.findViewById(R.id.sys_notice);
		mVhunbiLog = view.findViewById(R.id.hunbi_log_notice);

		mTvDongtai = (TextView) view.findViewById(R.id.dongtai_num);
		mTvTieba = (TextView) view.findViewById(R.id.tieba_num);
		mTvGift = (TextView) view.findViewById(R.id.gift_num);
		mTvSys = (TextView) view.findViewById(R.id.sys_notice_num);
		mTvhunbiLog = (TextView) view.findViewById(R.id.hunbi_log_notice_num);

		mVdongtai.setOnClickListener(this);
		mVtieba.setOnClickListener(this);
		mVgift.setOnClickListener(this);
		mVsys.setOnClickListener(this);
		mVhunbiLog.setOnClickListener(this);
	}

	public static final int REQUEST_DONGTAI = 0x1001;
	public static final int REQUEST_TIEBA = 0x1002;
	public static final int REQUEST_SYS = 0x1003;
	public static final int REQUEST_GIFT = 0x1004;
	public static final int REQUEST_INVITE = 0x1005;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.dongtai) {
			FragmentsContainerFragment.fragmentSetting = new FragmentsContainerFragment.FragmentSetting() {
				@Override
				public void SettingAfterInstance() {
					String[] tabName = { getResources().getString(R.string.post_comment),
							             getResources().getString(R.string.post_like) };
					BaseNetFragment[] fragments = { new PostCommentMsgFrag(), new PostLikeMsgFrag() };
					FragmentsContainerFragment.setDatas(tabName, fragments, 0);
				}
			};
			BodyActivity.startActivityForResult(mActivity,getResources().getString(R.string.dongtai) , FragmentsContainerFragment.class, false, REQUEST_DONGTAI);
		} else if (viewId == R.id.tieba) {
			BodyActivity.startActivityForResult(mActivity,getResources().getString(R.string.community_title),CommunityFragment.class,false,REQUEST_TIEBA);
			CommunityFragment.curIndex = 0;
		} else if (viewId == R.id.gift) {
			BodyActivity.startActivityForResult(mActivity,getResources().getString(R.string.gift), GiftMsgFragment.class, false, REQUEST_GIFT);
		} else if (viewId == R.id.sys_notice) {
			BodyActivity.startActivityForResult(mActivity,getResources().getString(R.string.sys_msg), SysMsgFragment.class, false, REQUEST_SYS);
		} else if (viewId == R.id.hunbi_log_notice) {
			BodyActivity.startActivityForResult(mActivity,getResources().getString(R.string.hunbi_log_msg), HunBiBillFragment.class, false, REQUEST_SYS);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		CosApp.getInstance().refreshMsgCount();
	}

	private void refreshCount() {
		CosApp.getInstance();
		int giftCount = CosApp.dongtaiCount;
		setViewMsgNumber(mTvDongtai, giftCount);

		int tiebaCount = CosApp.tiebaCount + CosApp.tiebaAtCount;
		setViewMsgNumber(mTvTieba, tiebaCount);

		int sysCount = CosApp.sysCount;
		setViewMsgNumber(mTvSys, sysCount);

		int giftNum = CosApp.giftCount;
		setViewMsgNumber(mTvGift, giftNum);

	}

	void setViewMsgNumber(TextView tv, int num) {
		tv.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
		tv.setText(num > 99 ? " 99+ " : " " + num + " ");

	}
}

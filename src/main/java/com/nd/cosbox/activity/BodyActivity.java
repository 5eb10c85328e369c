package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.fragment.CommentBetListFragment;
import com.nd.cosbox.fragment.CommunityFragment;
import com.nd.cosbox.fragment.FansFragment;
import com.nd.cosbox.fragment.GiftMsgFragment;
import com.nd.cosbox.fragment.PostCommentMsgFrag;
import com.nd.cosbox.fragment.PostLikeMsgFrag;
import com.nd.cosbox.fragment.SysMsgFragment;
import com.nd.cosbox.fragment.ZhanDuiApplyListFragment;
import com.nd.cosbox.fragment.ZhanDuiInviteListFragment;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.fragment.base.BaseNetLazyLoadFragment;
import com.nd.cosbox.fragment.base.FragmentsContainerFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

 public class BodyActivity extends BaseNetActivity{
	/**
	 * Class-type codes are compared as strings in setClazzType; setFragment also reads "0" and "1"
	 * to choose the CommunityFragment tab.
	 */
	public static final String TIEBA_AT = "0";
	public static final String TIEBA_REPLY = "1";
	public static final String DONGTAI_COMMENT = "2";
	public static final String DONGTAI_LIKE = "3";
	public static final String DONTAI_GIFT = "4";
	public static final String SYSTEM_MSG = "5";
	public static final String FANS = "6";
	public static final String INVATE = "7";
	public static final String CLAN_APPLY = "8";
	public static final String COMMENT = "9";
	/**
	 * The extra keys are non-final statics and are used both to write the Intent and to read it
	 * back, so reassigning one changes both sides.
	 */
	public static String BODY_PARAM_TITLE = "body_title";
	
	public static String BODY_PARAM_CLASS = "body_class";
	public static String BODY_PARAM_BTN_VISIBILITY = "body_rightbtn";
	public static String BODY_PARAM_BTN_TEXT = "rightBtn_text";
	public static String BODY_PARAM_TITLE_VISIBILITY = "body_framelayout_title";
	public static String BODY_PARAM_CLASSTYPE = "class_type";
	public static String BODY_PARAM_UID = "uid";
	/** 分享时的文件名 */
	String mFileName;
	/**
	 * Starts as "0", but getParams_2 overwrites it with the extra, which is null when the activity
	 * is launched through getIntent.
	 */
	String classType = "0";
	/**
	 * 右侧按钮点击回调
	 */
	public interface RightClickListener {
		void onClick(View view);
	}
	
	/**
	 * 启动一个activity
	 * @param activity 
	 * @param title 标题
	 * @param clazz 内嵌的fragment活动
	 * @param rightBtnVisible 右侧按钮是否可用
	 * @param bundle 传参
	 */
	public static void StartActivity(Context activity,String title, Class<? extends BaseNetFragment> clazz, boolean rightBtnVisible, Bundle...bundle ){
		// Uses the overload that keeps the title bar visible.
		Intent intent = getIntent(activity, title, clazz, rightBtnVisible, bundle);
		activity.startActivity(intent);
	}

	/**
	 * 获取一个Intent，标题栏可见
	 * @param activity
	 * @param clazz
	 * @param rightBtnVisible
	 * @param bundle
	 * @return
	 */
	public static Intent getIntent(Context activity,String title, Class<? extends BaseNetFragment> clazz, boolean rightBtnVisible, Bundle...bundle ){
		return getIntent(activity, title, clazz, rightBtnVisible, true, bundle);
	}
	
	/** 获取router的url */
	public static String getRouterUrl(String title, boolean rightBtnVisible, boolean titleVisible, String actStr, String uid){
		return "app://com.nd.cosbox/bodybox?" + BODY_PARAM_TITLE + "=" + title + "&" + BODY_PARAM_CLASSTYPE + "=" + actStr  + "&" +BODY_PARAM_BTN_VISIBILITY +"="+rightBtnVisible  +"&" +BODY_PARAM_TITLE_VISIBILITY +"="+titleVisible +"&" + BODY_PARAM_UID + "=" + uid ;
	}
	
	public static String getRouterUrl(String title, boolean rightBtnVisible, boolean titleVisible, String actStr){
		return "app://com.nd.cosbox/bodybox?" + BODY_PARAM_TITLE + "=" + title + "&" + BODY_PARAM_CLASSTYPE + "=" + actStr  + "&" +BODY_PARAM_BTN_VISIBILITY +"="+rightBtnVisible    +"&" +BODY_PARAM_TITLE_VISIBILITY +"="+titleVisible ;
	}
	
	/**
	 * 获取一个Intent
	 * @param context
	 * @param title
	 * @param clazz
	 * @param rightBtnVisible
	 * @param titleVisible
	 * @param bundle
	 * @return
	 */
	public static Intent getIntent(Context context,String title, Class<? extends BaseNetFragment> clazz, boolean rightBtnVisible, boolean titleVisible, Bundle...bundle ){
		Intent intent = new Intent(context, BodyActivity.class);	
		intent.putExtra(BODY_PARAM_TITLE, title);
		intent.putExtra(BODY_PARAM_CLASS, clazz);
		intent.putExtra(BODY_PARAM_BTN_VISIBILITY, rightBtnVisible);
		intent.putExtra(BODY_PARAM_TITLE_VISIBILITY, titleVisible);
		// Only the first bundle is merged. Because setFragment passes all Intent extras on as
		// fragment arguments, its keys reach the fragment too.
		if(bundle!=null && bundle.length!=0 ){
			intent.putExtras(bundle[0]);
		}
		
		return intent;
	}
	
	/**
	 * The parameter named resultCode is passed as the request code.
	 */
	public static void startActivityForResult(Activity activity,String title, Class<? extends BaseNetFragment> clazz, 
			boolean rightBtnVisible, int resultCode, Bundle... values) {
		Intent intent = getIntent(activity, title, clazz, rightBtnVisible, values);
		activity.startActivityForResult(intent, resultCode);
	}
	
	/** 返回时设置结果为RESULT_OK */
	@Override
	public void finish() {
		// Every call to finish reports RESULT_OK, so a caller cannot tell a normal close from a
		// cancel by the result code.
		setResult(RESULT_OK);
		super.finish();
	}
	
	/** 启动一个activity*/
	public static void StartActivity(Context activity,  Class<? extends BaseNetFragment> clazz, Bundle...bundle ){
		// Empty title, no right button and a hidden title bar.
		Intent intent = getIntent(activity, "", clazz, false, false, bundle);
		activity.startActivity(intent);
	}
	
	Class<? extends BaseNetFragment> clazz ;
	BaseNetFragment fragment;
	FrameLayout mFlTitle;
	
	String title;
	boolean titleVisible;
	String rightBtnText ;
	boolean rightBtnVisible;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		// The window resizes when the soft keyboard opens, so the fragment content is not covered
		// by it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The order matters: setClazzType may change clazz and titleVisible (the COMMENT code
		// hides the title) before setTitleBar and setFragment read them.
		getParams_2();
		setClazzType();
		setTitleBar();
		setFragment();
	}
	
	/**
	 * 获取参数
	 */
	void getParams_2() {
		Intent intent = getIntent();
		title = intent.getStringExtra(BODY_PARAM_TITLE);
		// This is null when the launch carries only a class-type code.
		clazz = (Class<? extends BaseNetFragment>) intent.getSerializableExtra(BODY_PARAM_CLASS);
		classType = intent.getStringExtra(BODY_PARAM_CLASSTYPE);
		rightBtnVisible = intent.getBooleanExtra(BODY_PARAM_BTN_VISIBILITY, false);
		rightBtnText = intent.getStringExtra(BODY_PARAM_BTN_TEXT);
		// If the extras are missing, the title bar defaults to visible and the right button to
		// hidden.
		titleVisible = intent.getBooleanExtra(BODY_PARAM_TITLE_VISIBILITY, true);
	}

	void setClazzType(){
		// An explicit class extra always wins, and an unknown code leaves clazz null, so no
		// fragment is added.
		if ( clazz == null && !StringUtils.isEmpty(classType)) {
			if (classType.equals(TIEBA_AT)) {
				//消息中心 -- 贴吧at
				clazz = CommunityFragment.class;
			} else if (classType.equals(TIEBA_REPLY)) {
				//消息中心 -- 贴吧回复 
				clazz = CommunityFragment.class;
			} else if (classType.equals(DONGTAI_COMMENT)) {
				// 消息中心---- 动态评论
				FragmentsContainerFragment.fragmentSetting = new FragmentsContainerFragment.FragmentSetting() {
					
					@Override
					public void SettingAfterInstance() {
						//页面元素
						String[] titles = new String[] { getResources().getString(R.string.post_comment), getResources().getString(R.string.post_like) };
						BaseNetFragment[] fs = new BaseNetFragment[]{new PostCommentMsgFrag(), new PostLikeMsgFrag()};
						FragmentsContainerFragment.setDatas(titles, fs, 0);
					}
				};
				clazz = FragmentsContainerFragment.class;
			} else if (classType.equals(DONGTAI_LIKE)) {
				//消息中心----动态赞
				FragmentsContainerFragment.fragmentSetting = new FragmentsContainerFragment.FragmentSetting() {
					@Override
					public void SettingAfterInstance() {
						//页面元素
						String[] titles = new String[] { getResources().getString(R.string.post_comment), getResources().getString(R.string.post_like) };
						BaseNetFragment[] fs = new BaseNetFragment[]{new PostCommentMsgFrag(), new PostLikeMsgFrag()};
						FragmentsContainerFragment.setDatas(titles, fs, 1);
					}
				};
				clazz = FragmentsContainerFragment.class;
			} else if(classType.equals(DONTAI_GIFT)){
				//消息中心---- 动态礼物
				clazz = GiftMsgFragment.class;
			} else if(classType.equals(SYSTEM_MSG)){
				//消息中心 ---- 系统消息 
				clazz = SysMsgFragment.class;
			} else if(classType.equals(FANS)) {
				//个人主页---粉丝
				clazz = FansFragment.class;
			} else if(classType.equals(INVATE)) {
				//消息中心  ---战队邀请
				clazz = ZhanDuiInviteListFragment.class;
			} else if(classType.equals(CLAN_APPLY)) {
				//消息中心  ---战队审核申请
				clazz = ZhanDuiApplyListFragment.class;
			} else if(classType.equals(COMMENT)) {
				//消息等 ---评价列表
				titleVisible = false;
				clazz = CommentBetListFragment.class;
			}
		}
	}
	
	void setTitleBar() {
		mFlTitle = (FrameLayout) findViewById(R.id.title);
		setLeftButtonVisibility(View.VISIBLE);
		// With the title hidden, no right button is set up, so shareDialog stays null.
		if(!titleVisible){
			mFlTitle.setVisibility(View.GONE);
		} else {
			setTitle(title);
			if (rightBtnVisible) {
				// No button text means share mode. With text, a click is forwarded to the fragment
				// through onClick.
				if (StringUtils.isNullEmpty(rightBtnText)) {
					setShareSettings();
				} else {
					setRightButtonText(rightBtnText);
					btnRightTv.setOnClickListener(this);
				}
			} else {
				// INVISIBLE keeps the button's layout space, unlike GONE.
				setRightButtonVisibility(View.INVISIBLE);
			}
		}
	}
	
	void setFragment() {
		//动态生成一个 Fragment
		try {
			if (clazz != null) {
				// After the activity is recreated, the FragmentManager brings back the fragment
				// tagged "fragment". Reusing it avoids adding a second copy, and curIndex and the
				// arguments are not applied again.
				Fragment restored = getSupportFragmentManager().findFragmentByTag("fragment");
				if (restored instanceof BaseNetFragment) {
					fragment = (BaseNetFragment) restored;
					return;
				}
				// newInstance needs a public no-argument constructor. If it fails, the catches
				// below leave fragment null and the screen stays empty.
				fragment = clazz.newInstance();
				if(fragment instanceof CommunityFragment && classType != null){
					// Codes "0" and "1" both map to CommunityFragment, and the static curIndex
					// chooses its tab. For example, TIEBA_REPLY ("1") sets curIndex to 1.
					if((classType.equals("1"))){
						CommunityFragment.curIndex = 1;
					}else if(classType.equals("0")){
						CommunityFragment.curIndex = 0;
					}
				}
				// Every extra, including the title and the class, becomes an argument of the
				// fragment.
				fragment.setArguments(getIntent().getExtras());
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				//把生成的 Fragment 添加到 Activity 中
				transaction.add(R.id.fragment, fragment, "fragment");
				transaction.commit();
				// No pager sets the visibility hint here, so lazy-load fragments are flagged as
				// visible to the user directly.
				if (BaseNetLazyLoadFragment.class.isAssignableFrom(clazz))
					fragment.setUserVisibleHint(true);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	ShareDialogFragment shareDialog;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnRightTv:
			// Uses the same test as setTitleBar, so a click either shares or is forwarded,
			// matching how the button was set up.
			if (StringUtils.isNullEmpty(rightBtnText))
				onClickShare();
			else if (fragment != null )
				fragment.onClick(v);
			break;
		}
	}
	
	void onClickShare() {
		// The name is created once for each activity and then reused, so later shares overwrite
		// the same screenshot file.
		if (TextUtils.isEmpty(mFileName)){
			mFileName = System.currentTimeMillis() + ".png";
		}
		if(CommonUtils.getandSaveCurrentImage(this, mFileName)){
			// This path must match the one built in setShareSettings and saveCurrentImage.
			// shareDialog was created in setShareSettings when the button was put into share mode.
			shareDialog.sharePic(this, CommonUtils.getSDCardPath() + "/cosbox" + "/screenImage/" + mFileName, 3, "my record");
		}
	}

	private void setShareSettings() {

		shareDialog = new ShareDialogFragment(1024, false);
		
		shareDialog.overaddListener(R.string.share_tieba, new ShareDialogFragment.MediaListener() {
			@Override
			public void onChoose(int name) {
				Intent intent = new Intent(BodyActivity.this, TiebaPostActivity.class);
				ArrayList<String> filePath = new ArrayList<String>();
				filePath.add(CommonUtils.getSDCardPath() + "/cosbox" + "/screenImage/" + mFileName);
				// The screenshot path reaches TiebaPostActivity through a static field, not
				// through the Intent.
				AbsPostActivity.mUploadImgPaths=filePath;
				startActivity(intent);
			}
		});
		
		shareDialog.overaddListener(R.string.share_local, new ShareDialogFragment.MediaListener() {
			@Override
			public void onChoose(int name) {
				saveCurrentImage();
			}
		});
		
		setRightButtonVisibility(View.VISIBLE);
		setRightButtonText(R.string.share);
		
	}
	
	/** 保存当前截图*/
	private void saveCurrentImage(){
		// Saves to the same file name as the share screenshot and reports the full path in a
		// toast.
		if(CommonUtils.getandSaveCurrentImage(this, mFileName)){
			CommonUI.toastMessage(this, getString(
					R.string.share_local_url,
					CommonUtils.getSDCardPath() + "/cosbox"
							+ "/screenImage/" + mFileName));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the UMeng share API so share flows that open other apps can
		// finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	

}

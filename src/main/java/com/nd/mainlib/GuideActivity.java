/*
 * Entry activity that starts push services and local state, then leaves at once, either for the QQ
 * login flow or for AdvertPagesActivity. onCreate registers with PushManager and the Umeng
 * PushAgent, initialises the UUID and database, and picks its exit from the CosApp share flag and
 * the launching intent's extras. initView and initEvent build a three-page ViewPager of image
 * views. initEvent reads mListView and mViewPager, so initView must run first.
 */
package com.nd.mainlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.activity.AdvertPagesActivity;
import com.nd.cosbox.adapter.GuideAdapter;
import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

//引导页界面
public class GuideActivity extends Activity
{
	private ViewPager mViewPager;
	private ArrayList<View> mListView = new ArrayList<View>();
	private ImageView[] mImgViews;
	private GuideAdapter mAdapter;
	private int mCurrentIndex;
	private final int PAGE_COUNT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable(new IUmengRegisterCallback()
				{
					@Override
					public void onRegistered(final String registrationId) {
						// new Handler() binds to the Looper of the thread delivering the callback,
						// so the token is logged through that thread's message queue.
						Handler handler = new Handler();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								LogUtils.d("device_token", registrationId);
								LogUtils.d("device_token", "registrationId end------------------------");
							}
						});
					}
		});
		
		PushAgent.getInstance(this).onAppStart();
		
		CosApp.initUUId(); 
		// 初始化数据库
		CosBoxDatabase.getInstance(this);

		// When CosApp.isFromShareWX is set, the activity closes right after initialisation without
		// showing a layout.
		if (CosApp.isFromShareWX) {
			finish();
			return;
		}
		Intent intentParam = getIntent();

		// Extras are kept in CosApp.tempIntent before beginLoginQQ is called, and this activity
		// then finishes. With no extras it goes straight to AdvertPagesActivity.
		if (intentParam != null && intentParam.getExtras()!=null) {
			CosApp.tempIntent = intentParam.getExtras();
			CosApp.getInstance();
			CosApp.beginLoginQQInterface.beginLoginQQ(this);
			finish();
		}else{
			setContentView(R.layout.activity_guide);
				Intent intent = new Intent(GuideActivity.this, AdvertPagesActivity.class);
				startActivity(intent);
				finish();
		}
	}

	private void initView()
	{
		mViewPager = (ViewPager) findViewById(R.id.vp_guide);
		mImgViews = new ImageView[PAGE_COUNT];

		for (int i = 0; i < PAGE_COUNT; i++)
		{
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			mListView.add(iv);
		}
		mCurrentIndex = 0;

	}

	private void initEvent()
	{
		// Needs at least two pages in mListView. Tapping the second page records that the welcome
		// was shown and moves on to AdvertPagesActivity.
		mListView.get(1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommonUtils.setHasShowWelcome(GuideActivity.this,true);
				Intent intent = new Intent(GuideActivity.this, AdvertPagesActivity.class);
				startActivity(intent);
				finish();
			}
		});
		mAdapter = new GuideAdapter(mListView);
		mViewPager.setAdapter(mAdapter);
	  	mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// With PAGE_COUNT 3, selecting position 2, the last page, marks the welcome as
				// shown and opens AdvertPagesActivity.
				if (position == (PAGE_COUNT - 1))
				{
					CommonUtils.setHasShowWelcome(GuideActivity.this,true);
					Intent intent = new Intent(GuideActivity.this, AdvertPagesActivity.class);
					startActivity(intent);
					finish();
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}
			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
	}
}

/*
 * Settings screen that shows the logged-in tieba user's name, uid and avatar and the app version,
 * and routes taps on its rows to personal info, QR code, feedback, cache clearing, update check,
 * about, tweet settings and logout. It creates its own Volley queue in onCreate, passes it to the
 * update check, and cancels and stops it in onDestroy. onResume reloads the avatar and name each
 * time the screen comes back into view, so edits made on the personal info screen show up.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseActivity;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.FileHelp;
import com.nd.cosbox.common.UpdateAgent;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	ImageButton mBtnBack;
	public TextView mVersion;
	public LinearLayout mMydetail;
	public LinearLayout mMydetail1;
	private LinearLayout lyTweetSetting;
	TextView mLogoouttv;
	TextView name;
	TextView uid;
	ImageLoader imageLoader;
	DisplayImageOptions mDpOption;
    /**
     * The activity owns this queue, and its lifetime ends in onDestroy.
     */
    protected RequestQueue mRequestQuee;
    View qrcode;
    ImageView avatar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = this;
		mRequestQuee = Volley.newRequestQueue(this);
		setContentView(R.layout.activity_setting);
		mMydetail = (LinearLayout) findViewById(R.id.my_detail);
		mMydetail1 = (LinearLayout) findViewById(R.id.my_detail1);
		lyTweetSetting = (LinearLayout) findViewById(R.id.tweet_setting);

		name = (TextView) findViewById(R.id.name);
		uid = (TextView) findViewById(R.id.uid);
        // Name and uid are filled in here only when a tieba user exists.
        if (CosApp.getInstance().getmTiebaUser() != null) {
            name.setText(CosApp.getInstance().getmTiebaUser().getUserName());
			uid.setText(CosApp.getInstance().getmTiebaUser().getUid());
        }
        qrcode = findViewById(R.id.qrcode);
		avatar = (ImageView) findViewById(R.id.avatar);
		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mVersion = (TextView) findViewById(R.id.version);
		mLogoouttv = (TextView) findViewById(R.id.loginoutTv);
		TextView mTitle = (TextView) findViewById(R.id.tvTitle);
		mTitle.setText(R.string.setting);

		mMydetail.setOnClickListener(this);
		mMydetail1.setOnClickListener(this);
        qrcode.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mLogoouttv.setOnClickListener(this);
		lyTweetSetting.setOnClickListener(this);
		findViewById(R.id.check_updatell).setOnClickListener(this);
		findViewById(R.id.advise_info).setOnClickListener(this);
		findViewById(R.id.storell).setOnClickListener(this);
		findViewById(R.id.about_us).setOnClickListener(this);
		// Reads versionName from the installed package. If the lookup fails, the stack trace is
		// printed and the version text keeps its layout value.
		try {
			mVersion.setText(getPackageManager().getPackageInfo(getPackageName(),
					0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mBtnBack.setVisibility(View.VISIBLE);
		imageLoader = ImageLoader.getInstance();
		// Image options come from CosApp's no-cache helper, built with the default_icon drawable.
		mDpOption = CosApp.getDefaultImageOptionsNoCache(R.drawable.default_icon);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String url = CosApp.getInstance().getmTiebaUser().getPhotoUrl();
		// The stored photo URL goes through TiebaUser.getnewAvatar before it is shown.
		url = TiebaUser.getnewAvatar(url);
		imageLoader.displayImage(url, avatar, mDpOption);
		name.setText(CosApp.getInstance().getmTiebaUser().getUserName());
    }

	/**
	 * Opens QRCodeActivity, the same target as the qrcode branch in onClick.
	 */
	public void doQrcode(View v){
        Intent intent = new Intent(SettingActivity.this, QRCodeActivity.class);
        startActivity(intent);
    }
	private void initView() {
		mBtnBack.setVisibility(View.VISIBLE);
	}

	public void clickToGoBack() {
		finish();
	}

	public void clickToPersonalInfo() {
		Intent intent = new Intent(SettingActivity.this, UpdatePersonalInfoFragment.class);
		startActivity(intent);
	}

	/**
	 * Clears stored login data and the game user before closing. After that, the logout callback
	 * runs, if one is registered, with this activity passed in.
	 */
	public void clickForLoginout() {
		CommonUtils.logOutDataClear(this);
		CosApp.setGameUser(null);
		finish();
		if(CosApp.logOutInterface != null){
			CosApp.logOutInterface.doLogout(this);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelAllRequest();
		mRequestQuee.stop();
	}

	/**
	 * The filter accepts every request, so all pending requests on this queue are cancelled.
	 */
	protected void cancelAllRequest() {
		mRequestQuee.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}

		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.advise_info) {
			// Feedback is handed to CosApp's static tofeedBackInterface hook, together with the
			// tapped view.
			CosApp.tofeedBackInterface.toFeedBack(v);
		} else if (v.getId() == R.id.storell) {

			// Clears the image loader's disk and memory caches, then deletes the files inside the
			// video and audio cache folders and the folders themselves, and finally confirms with
			// a toast.
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();

			String dir = FileHelp.getCacheDir(this).getAbsolutePath() + "/video";
			File file = new File(dir);
			if (file != null && file.exists()) {
				for (File f : file.listFiles()) {
					f.delete();
				}
				file.delete();
			}
			dir = FileHelp.getCacheDir(this).getAbsolutePath() + "/audio";
			file = new File(dir);
			if (file != null && file.exists()) {
				for (File f : file.listFiles()) {
					f.delete();
				}
				file.delete();
			}
			CommonUI.toastMessage(this,
					getResources().getString(R.string.setting_edit_clear));
		} else if (v.getId() == R.id.btnBack) {
			clickToGoBack();
		} else if (v.getId() == R.id.my_detail) {
			clickToPersonalInfo();
		} else if (v.getId() == R.id.my_detail1) {
			clickToPersonalInfo();
		} else if (v.getId() == R.id.qrcode) {
			Intent intent = new Intent(SettingActivity.this, QRCodeActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.loginoutTv) {
			clickForLoginout();
		} else if (v.getId() == R.id.check_updatell) {
			// The callback is stored in UpdateAgent's static field before update is started, so
			// the agent can show the newest-version toast.
			UpdateAgent.afterUpdate = new UpdateAgent.AfterUpdate() {
				@Override
				public void doAfter() {
					CommonUI.toastMessage(SettingActivity.this, R.string.newest_version);
				}
			};
			UpdateAgent.update(this, mRequestQuee);
		} else if (v.getId() == R.id.about_us) {
			Intent intent = new Intent(SettingActivity.this, AboutUsAcitivity.class);
			startActivity(intent);
		}else  if (v.getId() == R.id.tweet_setting) {
			// Records the "tweet_set" analytics event before opening the tweet settings screen.
			MobclickAgent.onEvent(this,"tweet_set");
			Intent it = new Intent(this, TweetSettingAcitivity.class);
			startActivity(it);
		}

	}

}

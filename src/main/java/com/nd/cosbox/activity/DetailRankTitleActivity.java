/*
 * Shows the signed-in user's avatar, medals, name, rank title, level and experience progress above
 * a WebView that loads a bundled rank-title HTML page. onCreate must call initView before
 * initData, because initData uses the image loader and the views that initView looks up.
 * JavaScript and DOM storage are enabled for that page.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.widget.CustomProgress;
import com.nd.cosbox.widget.PendantView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DetailRankTitleActivity extends BaseNetActivity {
	private final static String PRE_FIX = "file:///android_asset";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranktitledescribe);
		initView();
		initData();
	}

	private PendantView mUserLogo;
	private TextView mQQName;
	private TextView mLevelCount;
	private TextView mLevelName;
	private CustomProgress mPb;
	private TextView mPgScore;
	private WebView mwebView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDpOption;
	ImageView mVIv;
	LinearLayout mMedalLL;

	private void initView() {
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions();
		mUserLogo = (PendantView) findViewById(R.id.userlogo);
		mQQName = (TextView) findViewById(R.id.qqName);
		mLevelCount = (TextView) findViewById(R.id.level_count);
		mLevelName = (TextView) findViewById(R.id.level_name);
		mPb = (CustomProgress) findViewById(R.id.me_pb);
		mPgScore = (TextView) findViewById(R.id.pg_score);
		mwebView = (WebView) findViewById(R.id.rank_webview);
		mwebView.getSettings().setJavaScriptEnabled(true);
		mwebView.getSettings().setDomStorageEnabled(true);
		setLeftButtonVisibility(View.VISIBLE);
		mVIv = (ImageView) findViewById(R.id.v);
		mMedalLL = (LinearLayout) findViewById(R.id.medals);
	}

	private void initData() {
		setTitle(getString(R.string.rank_title));
		// All user-dependent setup is inside this null check.
		if(CosApp.getmTiebaUser()!=null){
		mImageLoader.displayImage(CosApp.getmTiebaUser().getPhotoUrl(),
				mUserLogo.getIvHead(), mDpOption);
		CommonUI.setMetals(CosApp.getmTiebaUser().getMedal(),
				mCtx, mVIv, mQQName, mMedalLL, mUserLogo);
		mQQName.setText(CosApp.getmTiebaUser().getUserName());
		mLevelName.setText(CosApp.getmTiebaUser().getRankName());
		mLevelCount.setText("" + CosApp.getmTiebaUser().getRank());
		mLevelCount.setBackgroundResource(Constants.getLevelBgIconValue(CosApp
				.getmTiebaUser().getRank()));
		// A zero next-level value would divide by zero, so the bar is shown full instead.
		// Otherwise 350 of 500 gives 350*100/500 = 70 percent.
		if (CosApp.getmTiebaUser().getNextExp() != 0) {
			mPb.setPercent(CosApp.getmTiebaUser().getCurrentExperience() * 100
					/ CosApp.getmTiebaUser().getNextExp(), 100);
			mPgScore.setText(CosApp.getmTiebaUser().getCurrentExperience()
					+ "/" + CosApp.getmTiebaUser().getNextExp());
		} else
			mPb.setPercent(100, 100);
		// 满级时不显示经验值
		if (CosApp.getmTiebaUser().getRank() == 18)
			mPgScore.setText("");
		}

		mwebView.loadUrl(PRE_FIX + "/rank/ranktitle.html");
	}
}

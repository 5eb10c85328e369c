/*
 * Shows one game record in full: its stats gauges, the items or heroes used, its rating icons and
 * a table of labelled figures. The record comes from a network query when the user, match and area
 * ids all arrive as extras; otherwise it comes from a HistoryModel passed in the "zj" bundle; with
 * neither, a no-data panel is shown. Both sources store the record in mHistory and then call
 * setData, which picks one of two mode-specific fillers before building the label/value rows. For
 * the viewer's own record, a share button screenshots the scroll view to a file whose name is
 * shared with the dialog's Tieba and save-locally options.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.MatchDetail;
import com.nd.cosbox.business.QueryMatchDetailRequest;
import com.nd.cosbox.business.model.HistoryModel;
import com.nd.cosbox.business.model.MatchDetailParams;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.database.table.Item_Table;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.ItemModel;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.widget.FlowLayout;
import com.nd.cosbox.widget.ShareRewardDialog;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers this activity with the MagicWindow mLink router under the key "zjDetail".
 */
@MLinkRouter(keys = { "zjDetail" })
public class ZjDetailActivity extends BaseNetActivity implements
		View.OnClickListener {

	LinearLayout mHdpj;
	TextView mExp;// 经验
	TextView mGold;// 金币
	TextView mTime;// 时间
	ImageButton mBtnBack;
	ImageView mResult;// 结果图标
	ImageView mIcon;// 头像
	TextView mTitle;

	// The record every filler reads; it must be non-null before setData runs, and it is replaced
	// by the first element of a successful network response.
	HistoryModel mHistory;

	LinearLayout mItemll;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDpOption;

	TextView mDeath,mZgTv,mZgls,mZgds,mScsh,mCssh,mHdjq,mChfyt,mChby,mJsxb,mJszlsw;

	private ScrollView mTotal;

	ShareDialogFragment shareDialog;
	ShareRewardDialog rewardDialog;

	// Screenshot file name, null until the first share click sets it; the Tieba option, local save
	// and share all build the same SD card path from it.
	private String mFileName;

	// The four ring gauges; setHDYJData relabels three of their captions, while the other mode
	// keeps the layout's captions.
	private DonutProgress mJy;
	private DonutProgress mJb;
	private DonutProgress mCxsj;
	private DonutProgress mDjf;

	private ImageView mIv1;
	private ImageView mIv2;
	private ImageView mIv3;
	private ImageView mIv4;
	private ImageView mIv5;
	private ImageView mIv6;
	private ImageView mIv7;
	private ImageView mIv8;
	private ImageView mIv9;

	// Screen width in pixels, used only to size hero icons in setHDYJData.
	private int mScreenWidth;
	TextView mLevel;
	private LinearLayout mLlPJ;
    TextView mJsyx;//击杀
	TextView mMapName;//模式
	public static final String PARAM_ID = "id";
	public static final String PARAM_ZJ = "zj";
	public static final String PARAM_USERID = "userId";
	public static final String PARAM_MATCHID = "matchId";
	public static final String PARAM_AREAID = "areaId";
	private String userId;
	private String matchId;
	private String areaId;

	private LinearLayout mLlNoData;
	private TextView mTvNoDataText;
    // True only when the bundle carries ISME as true; it controls the share button and which
    // analytics event is sent.
    private boolean isMe;
	public static final String ISME = "isme";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zj_detail);

		mImageLoader = ImageLoader.getInstance();

		mDpOption = CosApp.getDefaultImageOptions();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		
		Intent intent = getIntent();
		// The three id extras and the bundled record are read independently, so an intent may
		// carry either form or both.
		if (intent != null) {
			userId = intent.getStringExtra(PARAM_USERID);
			matchId = intent.getStringExtra(PARAM_MATCHID);
			areaId = intent.getStringExtra(PARAM_AREAID);
			Bundle bundle = intent.getBundleExtra(PARAM_ZJ);
			if (bundle != null) {
				mHistory = (HistoryModel) bundle.get(PARAM_ID);
				isMe = bundle.getBoolean(ISME);
			}
		}
		mTotal = (ScrollView) findViewById(R.id.total);

		mIcon = (ImageView) findViewById(R.id.hero_icon);
		mMapName = (TextView) findViewById(R.id.mapname);
		mExp = (TextView) findViewById(R.id.exp);
		mGold = (TextView) findViewById(R.id.gold);
		mTime = (TextView) findViewById(R.id.time);
		mLevel = (TextView) findViewById(R.id.level);
		mResult = (ImageView) findViewById(R.id.resultIv);
		mHdpj = (LinearLayout) findViewById(R.id.hdpjLl);
		mItemll = (LinearLayout) findViewById(R.id.itemll);
		mJsyx = (TextView) findViewById(R.id.jsyx);
		mDeath = (TextView) findViewById(R.id.deathTv);
		mZgTv = (TextView) findViewById(R.id.zgTv);
		mZgls = (TextView) findViewById(R.id.zglsTv);
		mZgds = (TextView) findViewById(R.id.zgdsTv);
		mScsh = (TextView) findViewById(R.id.scshTv);
		mCssh = (TextView) findViewById(R.id.csshTv);
		mHdjq = (TextView) findViewById(R.id.hdjqTv);
		mChfyt = (TextView) findViewById(R.id.chfytTv);
		mChby = (TextView) findViewById(R.id.chbyTv);
		mJsxb = (TextView) findViewById(R.id.jsxbTv);
		mJszlsw = (TextView) findViewById(R.id.jszlswTv);
		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		
		mDjf = (DonutProgress) findViewById(R.id.djfProgress);
		mJy = (DonutProgress) findViewById(R.id.jyprogress);
		mJb = (DonutProgress) findViewById(R.id.jbprogress);
		mCxsj = (DonutProgress) findViewById(R.id.cxsjprogress);

		mLlPJ = (LinearLayout) findViewById(R.id.ll_pj);

		mIv1 = (ImageView) findViewById(R.id.zb1);
		mIv2 = (ImageView) findViewById(R.id.zb2);
		mIv3 = (ImageView) findViewById(R.id.zb3);
		mIv4 = (ImageView) findViewById(R.id.zb4);
		mIv5 = (ImageView) findViewById(R.id.zb5);
		mIv6 = (ImageView) findViewById(R.id.zb6);
		mIv7 = (ImageView) findViewById(R.id.zb7);
		mIv8 = (ImageView) findViewById(R.id.zb8);
		mIv9 = (ImageView) findViewById(R.id.zb9);
		
		mLlNoData = (LinearLayout)findViewById(R.id.ly_content);
		mTvNoDataText = (TextView)findViewById(R.id.nodata_text);


		mBtnBack.setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mTitle.setText(getString(R.string.zjxq));
		mBtnBack.setOnClickListener(this);
		// Only the viewer's own record gets the share button, whose clicks arrive in onClick as
		// btnRightTv.
		if(isMe){
			setRightButtonText(getString(R.string.share));
			MobclickAgent.onEvent(this, "my_gamedetial");
		}else{
			MobclickAgent.onEvent(this, "other_gamedetial");
		}
		rewardDialog = new ShareRewardDialog(this);
		shareDialog = new ShareDialogFragment(1024, false);
		shareDialog.overaddListener(R.string.share_tieba, new ShareDialogFragment.MediaListener() {
			
			@Override
			public void onChoose(int mediaStringId) {
				// The image path reaches TiebaPostActivity through the static
				// AbsPostActivity.mUploadImgPaths rather than intent extras, so it must be set
				// before startActivity.
				Intent intent = new Intent(ZjDetailActivity.this, TiebaPostActivity.class);
				ArrayList<String>temList = new ArrayList<String>();
				temList.add(CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
				AbsPostActivity.mUploadImgPaths = temList;
				startActivity(intent);
			}
		});

		shareDialog.overaddListener(R.string.share_local, new ShareDialogFragment.MediaListener() {

			@Override
			public void onChoose(int mediaStringId) {
				// Writes the screenshot again under the current mFileName.
				saveCurrentImage();
			}
		});
		// A network query takes priority: with all three ids present, any bundled record is
		// ignored until the response replaces it.
		if (!TextUtils.isEmpty(matchId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(areaId)) {
			getNetMatchDetail();
		} else if (mHistory != null) {
			mTotal.setVisibility(View.VISIBLE);
			setData();
		} else {
			mTotal.setVisibility(View.GONE);
			mLlNoData.setVisibility(View.VISIBLE);
			mTvNoDataText.setText("暂无战绩");
		}
	}

	private void getNetMatchDetail() {
		noNet();

		CommonUI.LoadingDialog(mCtx);
		MatchDetailParams detailParams = new MatchDetailParams();
		String urlHost = null;
		// An empty areaId falls back to area 0; a non-numeric one makes parseInt throw.
		int mAreaid = 0;
		if(!TextUtils.isEmpty(areaId)){
			mAreaid = Integer.parseInt(areaId);
		}
		urlHost = Constants.getAreaUrl(Integer.valueOf(mAreaid));
		Log.i("sgl","======"  + areaId);

		// Both ids must be numeric strings, or parseLong throws before any request is sent.
		detailParams.userId = Long.parseLong(userId);
		detailParams.matchId = Long.parseLong(matchId);

		QueryMatchDetailRequest matchDetailRequest = new QueryMatchDetailRequest(new Response.Listener<MatchDetail>() {
			@Override
			public void onResponse(MatchDetail response) {
				CommonUI.MissLoadingDialog();

				// Only the first element of the response is shown; a null or empty list switches
				// to the no-data panel.
				if(response.data != null && response.data.size() > 0 ){
					mLlNoData.setVisibility(View.GONE);
					mTotal.setVisibility(View.VISIBLE);

					mHistory = response.data.get(0);
					setData();
				}else{
					mTotal.setVisibility(View.GONE);
					mLlNoData.setVisibility(View.VISIBLE);
					mTvNoDataText.setText("暂无战绩");
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the loading dialog is dismissed; view visibility stays as
				// onCreate left it.
				CommonUI.MissLoadingDialog();
			}
		}, urlHost, detailParams);

		mRequestQuee.add(matchDetailRequest);

	}


	// Everything here depends on the hero being found in the local Hero_Table; if getHeroById
	// returns null, no view is filled at all.
	public void setData() {
		Hero_Table table = new Hero_Table(this);
		HeroModel model = table.getHeroById(mHistory.getHeroType());
		if (model != null) {
			CosApp.getInstance().initImageLoader();
			mImageLoader.displayImage(model.getIcon(), mIcon, mDpOption);
			// Game mode 1116 gets honour-style gauges and a hero row; every other mode gets
			// exp/gold gauges and item icons.
			if(mHistory.getGameMode() == 1116){
				setHDYJData();
			}else{
				setFZSTAndJZZGData();
			}
			ImageGridUtils.setImageviewZjPj(mCtx, CommonUtils.getPjIcon(mHistory.getEvaluateState()), mLlPJ);
			mMapName.setText(Constants.getGameModeValue(this, mHistory.getGameMode()));
			mResult.setImageResource(Constants.getGameResultIconValue(this, mHistory.getResult()));
			FlowLayout detailFlowLayout = (FlowLayout)findViewById(R.id.detailfl);
			String[] keys;
			// The key set is chosen by isHDYJ(), separately from the mode test above: 8 keys for
			// one case, 12 for the other, each a key into getDetailMap and a string resource name.
			if(mHistory.isHDYJ()){
				keys = new String[]{"KHA", "SD", "DA", "OPD", "SAA", "ZLZYD", "SK", "SM" };
			}else{
				keys = new String[]{"KHA", "SD", "DA", "HDJQ", "SAA","KEA","SK","KBA","SM","KSA","OPD","KNA"};
			}

			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				LinearLayout itemLinearLayout = new LinearLayout(this);
				itemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Rows are only ever appended to the FlowLayout, so every setData call adds
				// another full set.
				detailFlowLayout.addView(itemLinearLayout, params);

				TextView itemDescTextView = new TextView(this);
				itemDescTextView.setTextSize(12);
				// label text is looked up from a string resource named like the key
				itemDescTextView
						.setText(getResources().getString(
								getResources().getIdentifier(key, "string",
										getPackageName())));

				TextView itemValueTextView = new TextView(this);
				// The map value is cast to CharSequence, so a non-text value throws
				// ClassCastException.
				itemValueTextView.setText((CharSequence) mHistory.getDetailMap().get(key));

				itemValueTextView.setTextSize(12);
				itemValueTextView.setGravity(Gravity.RIGHT);

				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.WRAP_CONTENT);
				// A single LayoutParams is shared by both children: weight 1 each with width 0
				// splits the row into equal halves, with 5dp side margins converted to pixels.
				int width = DisplayUtil.dip2px(this, 5);
				itemParams.setMargins(width, 0, width, 0);
				itemParams.weight = 1;

				itemLinearLayout.addView(itemDescTextView, itemParams);
				itemLinearLayout.addView(itemValueTextView, itemParams);
			}

		}
	}

	// Fills the gauges from honour points, rank experience, minutes played and personal honour,
	// then shows the hero row and hides both item rows.
	private void setHDYJData(){
		((TextView)findViewById(R.id.progress1)).setText(getResources().getString(R.string.rongyudian));
		((TextView)findViewById(R.id.progress2)).setText(getResources().getString(R.string.junxianjingyan));
		((TextView)findViewById(R.id.progress4)).setText(getResources().getString(R.string.gerenrongyu));
		mJy.setProgress(mHistory.getRongYuDian());
		mJy.setText("+" + mHistory.getRongYuDian());
		mJb.setProgress(mHistory.getJunXianJingYan());
		mJb.setText("+" + mHistory.getJunXianJingYan());
		// Building a string from the int and parsing it back just yields getDurationMins() itself.
		mCxsj.setProgress(Integer.parseInt(""+ getDurationMins()));
		mCxsj.setText(getDurationMins()+"");
		mDjf.setProgress((int) mHistory.getGeRenRongYu());
		// Zero and positive scores get an explicit "+"; negative ones already carry "-", so 5
		// shows as "+5" and -3 as "-3".
		if(mHistory.getGeRenRongYu() >= 0){
			mDjf.setText("+" + mHistory.getGeRenRongYu());
		}else{
			mDjf.setText(mHistory.getGeRenRongYu()+"");
		}
		findViewById(R.id.heroll).setVisibility(View.VISIBLE);//英雄组合行
		findViewById(R.id.itemll).setVisibility(View.GONE);//装备列表
		findViewById(R.id.itemll_2).setVisibility(View.GONE);//装备列表

		((TextView)findViewById(R.id.gameusetitle)).setText(getResources().getString(R.string.game_hero));
		// An empty array skips the query, which also keeps substring from running on an empty
		// string.
		if(mHistory.getHeros().length > 0){
			Hero_Table heroTable = new Hero_Table(this);
			String wc = "";
			// Joins codes with commas and trims the last one, so {101, 205} becomes "101,205" and
			// the query reads "code in (101,205)".
			for(int i=0;i <mHistory.getHeros().length;i++){
				wc += mHistory.getHeros()[i] + ",";
			}
			wc = wc.substring(0, wc.length()-1);
			List<HeroModel> heros = heroTable.getHeroByCondition("code in (" + wc + ")");

			LinearLayout heroLinearLayout = (LinearLayout)findViewById(R.id.heroll);
			// Three icons per screen width after 30dp of padding; a 1080px screen at density 3
			// gives (1080 - 90) / 3 = 330px squares.
			int width = (mScreenWidth - DisplayUtil.dip2px(this, 30)) / 3;
			for(int i=0;i < heros.size();i++){
				ImageView heroImageView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
				params.weight  = 1;
				mImageLoader.displayImage(heros.get(i).getIcon(), heroImageView, mDpOption);
				heroLinearLayout.addView(heroImageView, params);
			}
		}
	}

	// Fills the gauges from exp, platform gold, minutes played and score, and shows up to six item
	// icons, or nine in mode 1109.
	private void setFZSTAndJZZGData(){
		Item_Table itemtable = new Item_Table(this);
		mJy.setProgress(mHistory.getExp());
		mJy.setText("+" + mHistory.getExp());
		mJb.setProgress(mHistory.getPlatGold());
		mJb.setText("+" + mHistory.getPlatGold());
		mCxsj.setProgress(Integer.parseInt(""+ getDurationMins()));
		mCxsj.setText(getDurationMins()+"");
		// Score uses the same sign prefix as personal honour in setHDYJData.
		mDjf.setProgress(mHistory.getScore());
		if(mHistory.getScore() >= 0){
			mDjf.setText("+" + mHistory.getScore());
		}else{
			mDjf.setText(mHistory.getScore()+"");
		}
		findViewById(R.id.heroll).setVisibility(View.GONE);
		findViewById(R.id.itemll).setVisibility(View.VISIBLE);
		// An item id of 0 means an empty slot, and an id missing from Item_Table leaves its icon
		// untouched.
		if (mHistory.getEQ1() != 0) {
			ItemModel item1 = itemtable.getItemById(mHistory.getEQ1());
			if (item1 != null)
				mImageLoader.displayImage(item1.getIcon(), mIv1, mDpOption);
		}
		if (mHistory.getEQ2() != 0) {
			ItemModel item2 = itemtable.getItemById(mHistory.getEQ2());
			if (item2 != null)
				mImageLoader.displayImage(item2.getIcon(), mIv2, mDpOption);
		}
		if (mHistory.getEQ3() != 0) {
			ItemModel item3 = itemtable.getItemById(mHistory.getEQ3());
			if (item3 != null)
				mImageLoader.displayImage(item3.getIcon(), mIv3, mDpOption);
		}
		if (mHistory.getEQ4() != 0) {
			ItemModel item4 = itemtable.getItemById(mHistory.getEQ4());
			if (item4 != null)
				mImageLoader.displayImage(item4.getIcon(), mIv4, mDpOption);
		}
		if (mHistory.getEQ5() != 0) {
			ItemModel item5 = itemtable.getItemById(mHistory.getEQ5());
			if (item5 != null)
				mImageLoader.displayImage(item5.getIcon(), mIv5, mDpOption);
		}
		if (mHistory.getEQ6() != 0) {
			ItemModel item6 = itemtable.getItemById(mHistory.getEQ6());
			if (item6 != null)
				mImageLoader.displayImage(item6.getIcon(), mIv6, mDpOption);
		}

		// Only mode 1109 shows the second item row with slots 7 to 9.
		if(mHistory.getGameMode() == 1109){
			findViewById(R.id.itemll_2).setVisibility(View.VISIBLE);
			if (mHistory.getEQ7() != 0) {
				ItemModel item7 = itemtable.getItemById(mHistory.getEQ7());
				if (item7 != null)
					mImageLoader.displayImage(item7.getIcon(), mIv7, mDpOption);
			}
			if (mHistory.getEQ8() != 0) {
				ItemModel item8 = itemtable.getItemById(mHistory.getEQ8());
				if (item8 != null)
					mImageLoader.displayImage(item8.getIcon(), mIv8, mDpOption);
			}
			if (mHistory.getEQ9() != 0) {
				ItemModel item9 = itemtable.getItemById(mHistory.getEQ9());
				if (item9 != null)
					mImageLoader.displayImage(item9.getIcon(), mIv9, mDpOption);
			}
		}else{
			findViewById(R.id.itemll_2).setVisibility(View.GONE);
		}
	}


	// Both times are stored as numbers in yyMMddHHmm form and are parsed as such; values differing
	// only in trailing 1200 and 1235 give 35 minutes.
	private int getDurationMins() {
		int durationmins = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmm");
		try {
			Date gameTimeDate = simpleDateFormat
					.parse(Long.toString(mHistory.getGameTime()));

			Date endTimeDate = simpleDateFormat.parse(Long.toString(mHistory
					.getEndTime()));
			long duration = endTimeDate.getTime() - gameTimeDate.getTime();
			// The cast binds before the division, so the millisecond difference must fit in an
			// int, about 24.8 days.
			durationmins = (int) duration / 60000;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return durationmins;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the right-hand share button is handled here; other clicks go to the base class
		// first.
		switch (v.getId()) {

			case R.id.btnRightTv: {
				MobclickAgent.onEvent(this, "share_zj");
				// The name is fixed on the first click, so later shares and local saves overwrite
				// the same file.
				if (TextUtils.isEmpty(mFileName)) {
					mFileName = System.currentTimeMillis() + ".png";
				}
				// The share dialog opens only if the scroll view screenshot was saved; the record
				// id and end time are passed along with the reward dialog.
				if(CommonUtils.getandSaveCurrentImage(this, mFileName, mTotal)) {
					shareDialog.sharePic(this, CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName,2,true, mHistory.getId(), String.valueOf(mHistory.getEndTime()*1000L),rewardDialog);
				}
			}
		}
	}

	private void saveCurrentImage(){
		// Shows the saved location only when writing the screenshot succeeds.
		if(CommonUtils.getandSaveCurrentImage(this, mFileName, mTotal)){
			CommonUI.toastMessage(this, getString(R.string.save_at, CommonUtils.getSDCardPath() +"/cosbox/screenImage/"+mFileName));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the Umeng share API so that shares made through other apps can
		// finish.
		UMShareAPI.get(mCtx).onActivityResult(requestCode, resultCode, data);
	}
}

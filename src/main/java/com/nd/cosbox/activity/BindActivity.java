/*
 * Shows the account to bind and returns its identity to the caller. onCreate reads an optional sid
 * extra, and onResume refreshes the screen each time through initData. A saved login user is shown
 * directly; a sid without a user is exchanged for a TiebaUser through AgainLoginTiebaRequest; with
 * neither, only a login button is offered. The bind button's current text decides what a tap does:
 * the confirm label returns uid, sid and, if present, openid with result code 10, while the login
 * label, like the change-user link, starts a login through CosApp.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.AgainLoginTiebaRequest;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class BindActivity extends Activity implements View.OnClickListener{
	
	private TextView mTvModifUser;
	
	private ImageButton mIbBindBack;
	private TextView mTvBindTitle;
	
	private RelativeLayout mRlUserContainer;
	private CircleImageView mCILogo;
	private TextView mTvName;
	private ImageView mIvsex;
	
	private TextView mTvBindNoLogin;
	
	private Button mbtnBind;
	
	/**
	 * Created in onCreate and stopped in onDestroy; it carries the sid lookup request.
	 */
	protected RequestQueue mRequestQuee;
	private TiebaUser user;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDpOption;
	
	public static final String PARAM_SID = "sid";
	private Intent intent;
	
	/**
	 * Sid passed in by the caller under PARAM_SID; null or empty means no lookup is tried.
	 */
	private String mSid = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		
		mRequestQuee = Volley.newRequestQueue(this);
		intent = getIntent();
		mSid = intent.getStringExtra(PARAM_SID);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just once, so returning from a login screen reloads the saved
		// user.
		initData();
	}

	@Override
	protected void onDestroy() {
		if (mRequestQuee != null) {
			mRequestQuee.stop();
		}
		super.onDestroy();
	}

	private void initView(){
		mCILogo = (CircleImageView) findViewById(R.id.ci_bind_logo);
		mTvName = (TextView) findViewById(R.id.tv_bind_name);
		mIvsex = (ImageView) findViewById(R.id.iv_bind_sex);
		mTvModifUser = (TextView) findViewById(R.id.tv_bind_modif);
		mbtnBind = (Button) findViewById(R.id.bind_btn);
		mIbBindBack = (ImageButton) findViewById(R.id.btnBack);
		mTvBindTitle = (TextView) findViewById(R.id.tvTitle);
		
		
		mTvBindNoLogin = (TextView) findViewById(R.id.tv_bind_nologin);
		mRlUserContainer = (RelativeLayout) findViewById(R.id.ll_bind_userinfo_container);
		
		mTvModifUser.setOnClickListener(this);
		mbtnBind.setOnClickListener(this);
		mIbBindBack.setOnClickListener(this);
	}
	
	private void initData(){
		// The image loader and options are set here, before showBindView uses them.
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions();
		
		mTvBindTitle.setText(R.string.bind_title);
		CommonUI.setTextShadowBg(mTvBindTitle);
		
		user = CommonUtils.getLoginUser(this);
		// Without a saved user, the details and bind button stay hidden until a sid lookup
		// succeeds.
		if(user == null){
			mTvBindNoLogin.setVisibility(View.VISIBLE);
			mRlUserContainer.setVisibility(View.GONE);
			mbtnBind.setVisibility(View.GONE);
			if (mSid !=null && !"".equals(mSid)) {
				AgainLoginTiebaRequest.PostParam postParam = new AgainLoginTiebaRequest.PostParam();
				postParam.params.sid = mSid;
				AgainLoginTiebaRequest request = new AgainLoginTiebaRequest(new Response.Listener<TiebaUser>() {
					@Override
					public void onResponse(TiebaUser response) {
						// Keeps the fetched user so a later confirm tap can read its uid and sid.
						user = response;
						showBindView(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only a toast is shown, and the screen stays in its
						// not-logged-in state.
						CommonUI.toastVolleyError(CosApp.mCtx, error);
					}
				}, postParam);
				mRequestQuee.add(request);
			} else {
				//开始登录
				mbtnBind.setVisibility(View.VISIBLE);
				mbtnBind.setText(R.string.bind_btn_login);
			}
			
		} else {
			showBindView(user);
		}
	}
	
	/**
	 * 显示详细信息
	 * @param model
	 */
	private void showBindView(TiebaUser model) {
		//显示已登录详细信息
		mbtnBind.setVisibility(View.VISIBLE);
		mbtnBind.setText(R.string.bind_comfirm_btn);
		mRlUserContainer.setVisibility(View.VISIBLE);
		mTvBindNoLogin.setVisibility(View.GONE);
		
		String url = model.getPhotoUrl();
		// The photo URL passes through TiebaUser.getnewAvatar before it is loaded into the round
		// avatar view.
		url = TiebaUser.getnewAvatar(url);
		mImageLoader.displayImage(url, mCILogo, mDpOption);
		mTvName.setText(model.getUserName());
		// Gender 1 shows the male icon, 2 shows the female icon, and any other value hides the
		// icon.
		if (model.getGender() == 1) {
			mIvsex.setImageResource(R.drawable.male);
			mIvsex.setVisibility(View.VISIBLE);
		} else if (model.getGender() == 2) {
			mIvsex.setImageResource(R.drawable.female);
			mIvsex.setVisibility(View.VISIBLE);
		} else {
			mIvsex.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_bind_modif){
			//修改用户
			CosApp.isFromCosHero = true;
			//---注销cos 账号------------------
			CommonUtils.logOutDataClear(BindActivity.this);
			// After local login data is cleared, logout goes through logOutInterface when it is
			// set; otherwise a QQ login begins.
			if(CosApp.logOutInterface != null) {
				CosApp.logOutInterface.doLogout(BindActivity.this);
			} else {
				CosApp.getInstance();
				CosApp.beginLoginQQInterface.beginLoginQQ(BindActivity.this);
			}
		}else if(v.getId() == R.id.bind_btn){
			//绑定或者登陆
			String mStr = mbtnBind.getText().toString().trim();
			// The button's current label chooses the action, so the text set in initData and
			// showBindView must match these string resources.
			if(getString(R.string.bind_comfirm_btn).equals(mStr)){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				// With no user, a toast is shown and the screen finishes without setting a result.
				if(user == null){
					Toast.makeText(this,getString( R.string.bind_toast_pelease_login), Toast.LENGTH_SHORT).show();
					finish();
					return;
				}			
				bundle.putString("uid", user.getUid());
				bundle.putString("sid", user.getSid());
				String openid=CommonUtils.getQQLoginMsg(this);
				// openid is added only when CommonUtils.getQQLoginMsg returns a non-null value.
				if(null!=openid){
					bundle.putString("openid", openid);
				}
				
				intent.putExtras(bundle);
				// Result code 10 is what the caller receives along with the uid, sid and openid
				// bundle.
				setResult(10, intent);
				finish();
			}else{
				//开始登录
				CosApp.isFromCosHero = true;
				if(CosApp.logOutInterface != null) {
					CosApp.logOutInterface.doLogout(BindActivity.this);
				} else {
					CosApp.getInstance();
					CosApp.beginLoginQQInterface.beginLoginQQ(BindActivity.this);
				}
			}	
		}else if(v.getId() == R.id.btnBack){
			//back 按钮
			finish();
		}
	}
}

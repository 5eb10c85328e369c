/*
 * Builds a profile card for the current CosApp tieba user, including a QR code PNG that encodes a
 * per-uid page address. The card is filled first from the cached user and then again once
 * GetUserInfoRequest responds. The right button draws the card view into a PNG and opens the share
 * dialog. The dialog's two options go through ShareClick, either to TiebaPostActivity with that
 * image or to a fresh local save. Results are forwarded to UMShareAPI.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.GetUserInfoRequest;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.QRCodeUtil;
import com.nd.cosbox.widget.PendantView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * @Description:帖吧二维码Activity
 */
public class QRCodeActivity extends BaseNetActivity {
	View pic;
	ImageView qrcode;
	ImageView icon;
	PendantView avatar;
	TextView name;
	ImageView gender;
	TextView age;
	ShareDialogFragment shareDialog;
	String mFileName;
	ImageView mVIv;
	/**
	 * Taken from CosApp in onCreate and must not be null there, since its uid and sid are read
	 * immediately.
	 */
	TiebaUser mTiebaUser;
	LinearLayout mMedalLL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		setTitle(R.string.qrcode_title);
		initView();
		ShareClick click = new ShareClick(this);
		shareDialog = new ShareDialogFragment(1024,false);
		// Both options share one ShareClick, which branches on the string id it receives.
		shareDialog.overaddListener(R.string.share_tieba, click);
		shareDialog.overaddListener(R.string.share_local, click);
		CosApp.getInstance();
		mTiebaUser = CosApp.getmTiebaUser();
		String file = getFilesDir().getPath()+mTiebaUser.getUid()+".png";
		// Writes a 200 by 200 pixel image to the given file; the qrcode view is only filled when
		// this returns true.
		boolean createQRImage = QRCodeUtil.createQRImage("http://home.app-host.example/home/"+mTiebaUser.getUid()+".html", 200, 200, null, file);
		if(createQRImage){
			mImageLoader.displayImage("file://"+file, qrcode, mDpOption);
		}
		setView(mTiebaUser);
		getInitData();
	}
	private void initView() {
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setImageResource(R.drawable.icon_share);
		btnRight.setVisibility(View.VISIBLE);
		pic = findViewById(R.id.pic);
		qrcode = (ImageView) findViewById(R.id.qrcode);
		icon = (ImageView) findViewById(R.id.icon);
		avatar = (PendantView) findViewById(R.id.avatar);
		name = (TextView) findViewById(R.id.name);
		gender = (ImageView) findViewById(R.id.gender);
		age = (TextView) findViewById(R.id.age);
		mVIv = (ImageView)findViewById(R.id.v);
		mMedalLL = (LinearLayout)findViewById(R.id.medals);
	}
	/**
	 * Gender 1 shows the male icon and any other value shows the female one. Medals are drawn only
	 * when present, and the avatar's frame and pendant only when a game user exists.
	 */
	private void setView(TiebaUser response) {
		mImageLoader.displayImage(response.getPhotourl(), icon,CosApp.getDefaultImageOptions(R.drawable.default_icon));
		mImageLoader.displayImage(response.getPhotourl(),(ImageView) avatar.getIvHead(),CosApp.getDefaultImageOptions(R.drawable.default_icon));
		name.setText(response.getUsername());
		if(response.getGender()==1){
			gender.setImageResource(R.drawable.male);
		}else{
			gender.setImageResource(R.drawable.female);
		}
		age.setText(response.getBirthday());
		if(response.getMedal() != null){        //奖牌
        	CommonUI.setMetals(response.getMedal(), mCtx, mVIv, mImageLoader, mDpOption, name, mMedalLL);
        }
		if(CosApp.getGameUser() != null){
			 avatar.showHonorHead(mCtx,CosApp.getGameUser().getAvatarBox(), CosApp.getGameUser().getAvatarPendant());
		}
		
	}
	/**
	 * Fetches the user by session id; DealGetUser passes the response to setView.
	 */
	void getInitData() {
		GetUserInfoRequest.PostParam param = new GetUserInfoRequest.PostParam();
		param.params.sid = mTiebaUser.getSid();
		DealGetUser initData = new DealGetUser(this);
		GetUserInfoRequest getPostRequest = new GetUserInfoRequest(initData, initData, param);
		mRequestQuee.add(getPostRequest);
	}
	/**
	 * A static class with an explicit reference, cleared after the first response so the activity
	 * is not held any longer.
	 */
	private static class DealGetUser extends BaseRequestHandler<TiebaUser> {
		QRCodeActivity qrCodeActivity;
		DealGetUser(QRCodeActivity activity) {
			qrCodeActivity = activity;
		}
		@Override
		public void onResponse(TiebaUser response) {
			qrCodeActivity.setView(response);
			qrCodeActivity = null;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnRight:
			// The timestamp name is kept in mFileName, and toTiebaPostActivity later reuses it for
			// the same file.
			mFileName = System.currentTimeMillis() + ".png";
			if(CommonUtils.getandSaveCurrentImage(QRCodeActivity.this, mFileName,getBitmap())){
				shareDialog.sharePic(this,CommonUtils.getSDCardPath() + "/cosbox/screenImage/" +mFileName,3, "my record");
			}
			break;
		}
	}

	
	/**
	 * Renders pic at its current size into an RGB_565 bitmap; the view must already be laid out,
	 * because createBitmap rejects a width or height of 0.
	 */
	private Bitmap getBitmap(){
		//得到Bitmap
		Bitmap bitmap = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		pic.draw(c);
		return bitmap;
	}
	private static class ShareClick implements ShareDialogFragment.MediaListener{
		QRCodeActivity activity;
		ShareClick(QRCodeActivity activity){
			this.activity = activity;
		}
		@Override
		public void onChoose(int nameid) {
			if(nameid == R.string.share_tieba){
				activity.toTiebaPostActivity();
			}else if(nameid == R.string.share_local){
				activity.doSave();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(mCtx).onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The image path is handed over through the static AbsPostActivity.mUploadImgPaths rather than
	 * the intent. Without an earlier snapshot, the post activity opens with no image.
	 */
	private void toTiebaPostActivity() {
		Intent intent = new Intent(this,TiebaPostActivity.class);
		if(mFileName !=null){
			ArrayList<String> filePath = new ArrayList<String>();
			filePath.add(CommonUtils.getSDCardPath() + "/cosbox/screenImage/" +mFileName);
			AbsPostActivity.mUploadImgPaths = filePath;
		}
		startActivity(intent);
	}
	/**
	 * Takes a new snapshot under a new timestamp name and shows its full path in a toast only if
	 * the save succeeded.
	 */
	private void doSave() {
		mFileName = System.currentTimeMillis() + ".png";
		if(CommonUtils.getandSaveCurrentImage(mCtx, mFileName,getBitmap())){	
			CommonUI.toastMessage(mCtx, getString(R.string.share_local_url,CommonUtils.getSDCardPath() + "/cosbox/screenImage/" +mFileName));
		}
		
	}
}

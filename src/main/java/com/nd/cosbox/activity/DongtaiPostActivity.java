/*
 * Composes and sends a status post with text, location, visibility and attachment URLs. detailInit
 * caps the typed text at 700 characters, updates a counter and blocks the smiley button near that
 * cap. doBeforePost checks the content and filters it before calling doPost. postTieba builds the
 * request parameters from the shared fields and the visibility value last received from a
 * NotifyDontaiVisible event. DealPostListener then either restores the post controls on error or
 * refreshes the user's feed and closes the screen on success.
 */
package com.nd.cosbox.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.PostDongtaiRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.smiley.Smileyhelper;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 发布动态Activity
 */
public class DongtaiPostActivity extends AbsPostActivity{
	/**
	 * Hard cap on characters in the edit box; the smiley button is disabled from WORDS_MAX-6 (694)
	 * upward.
	 */
	static int WORDS_MAX = 700;
	/**
	 * Visibility sent with the post; stays 0 until a NotifyDontaiVisible event replaces it.
	 */
	int visiable = 0;
	/**
	 * One-shot flag so the "no more emoji" toast appears once each time the text crosses 694; it
	 * is re-armed when the length drops back to 694 or less.
	 */
	boolean emoj;
	public void onEventMainThread(EventBusManager.NotifyDontaiVisible param) {
		visiable = param.visible;
	}
	@Override
	void hideOtherButtom(){
		// Images win over voice and voice over video, so only the first non-empty attachment kind
		// picks the showAllBtn flags; with none, the no-argument form is used.
		if(mUploadImgPaths!=null&&mUploadImgPaths.size()!=0){
			showAllBtn(true,false,false);
		}else if(!StringUtils.isNullEmpty(voicePath)){
			showAllBtn(false,false,true);
		}else if(!StringUtils.isNullEmpty(videoPath)){
			showAllBtn(false, true, false);
		}else{
			showAllBtn();
		}

	}

	/**
	 * 界面初始化
	 */
	@Override
	protected void detailInit() {        //设置动态界面
		setTitle(getResources().getString(R.string.dongtai_post_title));
		tvWordCounts.setVisibility(View.VISIBLE);
		mTitleEdittext.setVisibility(View.GONE);
		mMainll.setVisibility(View.VISIBLE);
		mEdtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText re-enters this callback, but the second pass sees exactly 700
				// characters, so it does not loop. For example, pasting to 705 characters cuts the
				// text to 700 and shows the toast.
				if(mEdtContent.getText().length()>WORDS_MAX){
					mEdtContent.setText(mEdtContent.getText().subSequence(0, WORDS_MAX));
					CommonUI.toastMessage(DongtaiPostActivity.this,R.string.dongtai_post_no_more_text);
				}
				// For example, at 695 characters the smiley panel closes and its button stops
				// responding.
				if(mEdtContent.getText().length()>WORDS_MAX-6){
					mSmileyView.setShow(false);
					if(emoj){
						CommonUI.toastMessage(DongtaiPostActivity.this,R.string.dongtai_post_no_more_emoj);
						emoj=false;
					}
					findViewById(R.id.smiley).setClickable(false);
				}else{
					findViewById(R.id.smiley).setClickable(true);
					emoj = true;
				}
				// Shows, for example, "695/700".
				tvWordCounts.setText(mEdtContent.getText().length()+"/"+WORDS_MAX);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	};
	@Override
	protected void  doBeforePost(){
		// Emoji are converted to their sending form before the length is measured, so the 2000
		// limit applies to what is actually sent.
		mContent = Smileyhelper.getInstance().getWeiboEmojiToSend(mContent);
		float[] strLength = TiebaUtils.getWordCount(
					mContent.toString(),false);
		// Non-blank text must stay within 2000 by getWordCount's first value. Blank text is
		// accepted only if at least one image, voice or video is attached.
		if(!TextUtils.isEmpty(mContent)&&!TextUtils.isEmpty(mContent.trim())){


			if(strLength[0]>2000){
				setCancelPostView(R.string.over_more_word);
				return;
			}
		}else{
			if((mUploadImgPaths==null||mUploadImgPaths.size()<=0)&&
					StringUtils.isNullEmpty(voicePath)&&StringUtils.isNullEmpty(videoPath)){
				mEdtContent.requestFocus();
				setCancelPostView(R.string.not_content_empty);
				return;
			}
		}
		// The analytics event is recorded only after validation passes.
		MobclickAgent.onEvent(this, "dontai_post");
		// Filtering runs last, on the already converted text, so the string passed to doPost is
		// the filtered one.
		mContent = SensitivewordFilter.getInstance().replaceSensitiveWord
				(mContent, 1, "*");
		doPost();
	}
	/**
	 * 发表贴子
	 */
	@Override
	public void postTieba() {
			// Without a logged-in user, nothing is sent and the screen stays as it is.
			if (CosApp.getmTiebaUser() != null) {
				PostDongtaiRequest.PostParam param = new PostDongtaiRequest.PostParam();

				param.params.sid = CosApp.getmTiebaUser().getSid();
				param.params.content = mContent;
				// Address and "longitude,latitude" are sent only for a non-empty location string;
				// otherwise location becomes "" further down.
				if(mLocationStr!=null&&!"".equals(mLocationStr)){
					param.params.address=mLocationStr;
					param.params.location=mLongitude+","+mLatitude;
				}
				param.params.keys = "";

				if (mRemotePicsUrl != null) {
					// Orders picture URLs by the number they end with: for each i, it takes the
					// first URL ending in i. For example, ["x1","y0"] gives "y0|i ,x1|i ,"; the
					// trim below then drops only the last comma.
					for(int i=0;i<mRemotePicsUrl.size();i++){
						for(int j=0;j<mRemotePicsUrl.size();j++){
							if(mRemotePicsUrl.get(j).endsWith(Integer.toString(i))){
								param.params.keys += mRemotePicsUrl.get(j) + "|i ,";
								break;
							}
						}
					}
					if(param.params.keys.endsWith(" ,")){
						param.params.keys = param.params.keys.substring(0,param.params.keys.length()-1);
					}
				}
				if(mRemoteVoiceUrl!=null && mRemoteVoiceUrl.size()!=0){
					// A comma separator is added only when keys already holds more than 10
					// characters. Only the first voice URL ("|a") and the first video URL ("|v")
					// are appended.
					if( param.params.keys.length()>10)
						param.params.keys +=",";
					param.params.keys +=mRemoteVoiceUrl.get(0) + "|a";
				}
				if(mRemoteVideoUrl!=null&&mRemoteVideoUrl.size()!=0){
					if(param.params.keys.length()>10)
						param.params.keys+=",";
					param.params.keys += mRemoteVideoUrl.get(0) + "|v";
				}
				param.params.visibility = visiable;


				param.params.ids = "";
				if (param.params.location == null) param.params.location = "";

				// Hiding the send button blocks a second submit until onErrorResponse makes it
				// visible again.
				setRightTvVisibility(View.GONE);
				dealPostListener = new DealPostListener(param);


				PostDongtaiRequest postRequest = new PostDongtaiRequest(dealPostListener, param);
				mRequestQuee.add(postRequest);
			}
	}
	DealPostListener dealPostListener;
	
	/**
	 * Carries the request parameters. Error restores the post controls. A non-null response
	 * broadcasts NotifyFleshMeBody, shows any level-up and finishes; a null response changes
	 * nothing.
	 */
	class DealPostListener implements RequestHandler<TiebaServerStatus> {
		PostDongtaiRequest.PostParam mParam;
		
		DealPostListener(PostDongtaiRequest.PostParam param) {
			mParam = param;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastVolleyError(DongtaiPostActivity.this, error);
			mProgressBar.setVisibility(View.GONE);
			setRightTvVisibility(View.VISIBLE);
			mMainll.setVisibility(View.VISIBLE);
			findViewById(R.id.btnRightTv).setClickable(true);
		}
		
		@Override
		public void onResponse(TiebaServerStatus response) {
			if(response!=null){

				//刷新我的最新动态
				EventBusManager.NotifyFleshMeBody event = new EventBusManager.NotifyFleshMeBody();
				EventBus.getDefault().post(event);

				CommonUI.showLevelUp(mCtx, response);
				mProgressBar.setVisibility(View.GONE);
				finish();
			}
		}
	}
}

/*
 * Validates and publishes a new forum thread built from the title, text and attachments held by
 * PostActivity. doBeforePost checks each rule in order. On the first failure it shows a toast,
 * restores the form and stops. When the checks pass, it applies the one-per-minute throttle,
 * filters sensitive words and calls doPost. doPost either starts the attachment uploads or calls
 * postTieba directly. postTieba sends the title and an ordered content list, and on a ReLoginError
 * it logs in once and resends.
 */
package com.nd.cosbox.activity;

import android.text.TextUtils;
import android.view.View;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.GetQnMsgRequest;
import com.nd.cosbox.business.LoginTiebaRequest;
import com.nd.cosbox.business.PostTiebaRequest;
import com.nd.cosbox.business.model.TiebaResponse;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.exception.ReLoginError;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.smiley.Smileyhelper;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class TiebaPostActivity2 extends PostActivity {

	protected void doBeforePost() {
		// Emoji are converted to their sent form before any length check, so the limits apply to
		// the text the server receives.
		mContent = Smileyhelper.getInstance().getWeiboEmojiToSend(mContent);
		
		float[] strLength = TiebaUtils.getWordCount(mContent.toString(), false);
	
		// Title limits use two measures: at least 5 characters, and at most 70 UTF-8 bytes. For
		// example, 24 three-byte characters make 72 bytes and are rejected.
		int titlebytelength = 0;
		try {
			titlebytelength = mTitle.getBytes("utf-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mTitle.trim())) {
			CommonUI.toastMessage(this, R.string.not_title_empty);
			mTitleEdittext.requestFocus();
			// Each failed check hides the progress bar and shows the form again so the user can
			// edit and resubmit.
			mProgressBar.setVisibility(View.GONE);
			mMainll.setVisibility(View.VISIBLE);
			return;
		}

		if (mTitle.length() < 5) {
			CommonUI.toastMessage(this, R.string.less_title);
			mProgressBar.setVisibility(View.GONE);
			mMainll.setVisibility(View.VISIBLE);
			return;
		}
		
		if (titlebytelength > 70) {
			CommonUI.toastMessage(this, R.string.over_more_title);
			mProgressBar.setVisibility(View.GONE);
			mMainll.setVisibility(View.VISIBLE);
			return;
		}

		if (TextUtils.isEmpty(mContent) || TextUtils.isEmpty(mContent.trim())) {
			CommonUI.toastMessage(this,
					getResources().getString(R.string.not_content_empty));
			mEdtContent.requestFocus();
			mProgressBar.setVisibility(View.GONE);
			mMainll.setVisibility(View.VISIBLE);
			return;
		}
		
		if (mContent.length() < 20) {
			CommonUI.toastMessage(this, R.string.less_content);
			mProgressBar.setVisibility(View.GONE);
			mMainll.setVisibility(View.VISIBLE);
			return;
		}
		// Only the first value from getWordCount is checked, against a 2000 limit.
		if (strLength[0] > 2000) {
				CommonUI.toastMessage(this, R.string.over_more_word);
				mProgressBar.setVisibility(View.GONE);
				mMainll.setVisibility(View.VISIBLE);
				return;
		}
		// throttle: at most one post per minute
		String time = CommonUtils.getLastPost(this);
		// The stored value is an epoch-millisecond string. Example: a last post at t and now at
		// t+45000 gives 45000 ≤ 60000, so the post is refused.
		if (time != null && !time.equals("")) {
			long tl = Long.parseLong(time);
			long now = new Date().getTime();
			if ((now - tl) <= 1 * 60 * 1000) {
				CommonUI.toastMessage(this, "发帖太快啦，歇一会再发");
				mProgressBar.setVisibility(View.GONE);
				mMainll.setVisibility(View.VISIBLE);
				return;
			}
		}		
		// Filtering runs after validation, so the length limits apply to the unfiltered text.
		mContent = SensitivewordFilter.getInstance().replaceSensitiveWord(mContent, 1, "*");
		mTitle = SensitivewordFilter.getInstance().replaceSensitiveWord(mTitle, 1, "*");
		
		MobclickAgent.onEvent(this, "tieba_post");
		
	    doPost();				

	}

	protected void doPost() {
		
		CosApp.getOpenid();
		
		// A fresh queue replaces mRequestQuee; the requests added in postTieba use this queue.
		mRequestQuee = Volley
				.newRequestQueue(this);
		GetQnMsgRequest.PostParam param = new GetQnMsgRequest.PostParam();
		// A logged-in forum user is required here for its sid.
		param.params.sid = CosApp.getmTiebaUser().getSid();
		

		// If any attachment exists, the upload methods run instead of postTieba. allPostComplete
		// is raised once for each kind with nothing to upload; for example, images alone add 2,
		// for video and voice.
		if (((mUploadImgPaths != null && !mUploadImgPaths.isEmpty())
				|| voicePath != null || videoPath != null)) {
			if (mUploadImgPaths == null || mUploadImgPaths.isEmpty()) {
				allPostComplete += 1;
			}
			if (videoPath == null || videoPath.isEmpty()) {
				allPostComplete += 1;
			}
			if (voicePath == null || voicePath.isEmpty()) {
				allPostComplete += 1;
			}

			postImage(param);
			postVideo(param);
			postVoice(param);
		} else {
			postTieba();
		}
	}

	
	 //发帖请求（带附件）
	 public void postTieba()
	 {
		 PostTiebaRequest.PostParam param = new PostTiebaRequest.PostParam();
		 param.params.sid = CosApp.getmTiebaUser().getSid();
		 param.params.articleTitle = mTitle;
		 // Content order is the text first, then images, then voice, then video, each attachment
		 // tagged with a |i, |a or |v suffix.
		 param.params.content.add(mContent);
		 if(mRemoteUrl != null) {
	        	// Images are ordered by the index each URL ends with. For each i, the first URL
	        	// ending in that number is added. Example: ["p_1", "p_0"] adds p_0 and then p_1.
	        	for (int i = 0; i < mRemoteUrl.size(); i++) {            		
	            	for (int j = 0; j < mRemoteUrl.size(); j++) {
	            		if (mRemoteUrl.get(j).endsWith(Integer.toString(i))) {
	            			param.params.content.add(mRemoteUrl.get(j) + "|i");
	            			break;
	            		}            			
	            	}            		
	            }
		 }
		 if (mRemoteVoiceUrl != null) {
			 param.params.content.add(mRemoteVoiceUrl + "|a");	 
		 }
		 if (mRemoteVideoUrl != null) {
			 param.params.content.add(mRemoteVideoUrl + "|v");
		 }
		 
		 // The submit button stays hidden while the request is pending; the error paths show it
		 // again.
		 setRightTvVisibility(View.GONE);
		 PostTiebaRequest postRequest = new PostTiebaRequest(
				 new Response.Listener<TiebaResponse>() {
					 @Override
					 public void onResponse(TiebaResponse response) {
						   if (null == response) {
							   return;
						   }
	
						   if (null == response) {
							   return;
						   }	
							CommonUI.toastMessage(TiebaPostActivity2.this, response.getExtraMessage());
							mProgressBar.setVisibility(View.GONE);					
							EventBusManager.NotifyFlesh event = new EventBusManager.NotifyFlesh();								
							EventBus.getDefault().post(event);
							CommonUI.showLevelUp(TiebaPostActivity2.this, response.getRank(), response.getNextExp(), 
									response.getCurrentExperience(), response.getRankName());
							
							// Only this success path records the post time that the throttle in
							// doBeforePost reads.
							String lastString = new Date().getTime() + "";
							CommonUtils.setLastPost(TiebaPostActivity2.this, lastString);
							finish();					 
					 }
				 },
				 
				 new Response.ErrorListener() {
					 @Override
					 public void onErrorResponse(VolleyError error) {
						 // A ReLoginError triggers at most one login, guarded by mReloginAble, and
						 // then resends the same param with the sid from the new login.
						 if(error instanceof ReLoginError) {
							 if(mReloginAble) {
							 	mReloginAble = false;
								 LoginTiebaRequest loginRequest = new LoginTiebaRequest (new Response.Listener<TiebaUser>(){
	
									@Override
									public void onResponse(TiebaUser response) {
										if (response != null) {
											CosApp.setmTiebaUser(response);
											// Only the sid changes on the captured param, so the
											// resend carries the same title and content.
											param.params.sid = response.getSid();
											PostTiebaRequest postRequest = new PostTiebaRequest(
													 new Response.Listener<TiebaResponse>() {
														 @Override
														 public void onResponse(TiebaResponse response) {
															   if (null == response) {
																   return;
															   }
											
															   if (null == response) {
																   return;
															   }
												
																CommonUI.toastMessage(TiebaPostActivity2.this, response.getExtraMessage());
																mProgressBar.setVisibility(View.GONE);	
																CommonUI.showLevelUp(TiebaPostActivity2.this, response.getRank(), response.getNextExp(), 
																		response.getCurrentExperience(), response.getRankName());
																EventBusManager.NotifyFlesh event = new EventBusManager.NotifyFlesh();								
																	EventBus.getDefault().post(event);							
																finish();							 
														 }
													 },
													 
													 new Response.ErrorListener() {
														 @Override
														 public void onErrorResponse(VolleyError error) {
															// A failed resend only shows a toast; the form is
															// not restored here.
															CommonUI.toastVolleyError(TiebaPostActivity2.this, error);											 
														 }						 
													 },
													 param);
											 mRequestQuee.add(postRequest);
										}
									}},
									new Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError loginError) {
											// A failed login restores the form so the user can try
											// again.
											CommonUI.toastVolleyError(TiebaPostActivity2.this, loginError);
											mProgressBar.setVisibility(View.GONE);
											setRightTvVisibility(View.VISIBLE);
											mMainll.setVisibility(View.VISIBLE);
			
										}
								   },new LoginTiebaRequest.PostParam());
								 mRequestQuee.add(loginRequest);
							 }						 
						 }
						 // This runs for every error, including a ReLoginError whose login is
						 // still pending, so the toast and form restore happen before any resend
						 // finishes.
						 CommonUI.toastVolleyError(TiebaPostActivity2.this, error);
						 mProgressBar.setVisibility(View.GONE);
						 setRightTvVisibility(View.VISIBLE);
						 mMainll.setVisibility(View.VISIBLE);
		
					 }
				 },
				 param);
		 mRequestQuee.add(postRequest);
	}	 

}

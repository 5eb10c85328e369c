/*
 * Posts a new forum thread on top of AbsPostActivity. detailInit sets the title and reads the
 * forum id. doBeforePost checks the title and content, refuses posts less than a minute apart,
 * masks sensitive words, logs an analytics event and calls doPost. postTieba builds the request:
 * text first, then pictures, voice, video and location. DealPost handles the reply and stores the
 * post time that the next doBeforePost checks.
 */
package com.nd.cosbox.activity;

import android.text.TextUtils;
import android.view.View;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.PostTiebaRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.TiebaResponse;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.utils.wbAtUtils.WbAtView;
import com.nd.cosbox.widget.smiley.Smileyhelper;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class TiebaPostActivity extends AbsPostActivity {
	int fid;
	int isAns;
	@Override
	protected void detailInit() {

		setTitle(getString(R.string.fatie_title));
		// Forum id from the "forumId" extra, falling back to 2 when it is missing.
		fid = getIntent().getIntExtra("forumId", 2);
	}

	@Override
	void hideOtherButtom() {
	}

	@Override
	protected void doBeforePost() {
		// Converts emoji in mContent to their sendable form before any checks run.
		mContent = Smileyhelper.getInstance().getWeiboEmojiToSend(mContent);
		TiebaUtils.getWordCount(mContent.toString(),false);
		
		String title = mTitle;
		getBytes(title);
		// Checks run in order, and the first one that fails shows its message and stops the post.
		// A title of only spaces counts as empty.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
			mTitleEdittext.requestFocus();
			setCancelPostView(R.string.not_title_empty);
		} else if (title.length() < 5) {
			setCancelPostView(R.string.less_title);
		} else if (TextUtils.isEmpty(mTempContent) || TextUtils.isEmpty(mTempContent.trim())) {
            mEdtContent.requestFocus();
            setCancelPostView(R.string.not_content_empty);
		} else if (mTempContent.length() < 10) {
			setCancelPostView(R.string.less_content);
		} else {

			// refuse a new post within one minute of the last one
			String oldPost = CommonUtils.getLastPost(this);
			if (oldPost != null && !oldPost.equals("")) {
				// The stored value is the millisecond time written by DealPost after a successful
				// post. For example, a last post at 1,000,000 and now 1,050,000 gives 50,000,
				// which is not over 60000, so the post is refused.
				long lastPostTime = Long.parseLong(oldPost);  
				long curTime = new Date().getTime();
				if (curTime - lastPostTime <= 60000) {
					setCancelPostView(getString(R.string.send_tieba_quickly_tip));
					return;
				}
			}

			// Masking happens after the length checks, so those checks see the unmasked text.
			mContent = SensitivewordFilter.getInstance().replaceSensitiveWord(mContent, 1, "*");
			mTitle=SensitivewordFilter.getInstance().replaceSensitiveWord(mTitle,1,"*");
			MobclickAgent.onEvent(this, "tieba_post");
            doPost();
		}

	}

	@Override
	public void postTieba() {
		PostTiebaRequest.PostParam param = new PostTiebaRequest.PostParam();
		// Type 0 and the current user's sid go with every thread.
		param.params.sid = CosApp.getmTiebaUser().getSid();
		param.params.forumId = fid;
		param.params.type = 0;
		param.params.articleTitle = mTitle;
		// The text is the first content item. Media urls follow, tagged with "|i", "|a" or "|v".
		param.params.content.add(mContent);
		// Duplicate uids are removed before they are added to the request.
		uids = WbAtView.removeRepeat(uids);
		param.params.uids.addAll(uids);

		// Location is sent only with a non-empty mLocationStr, formatted as "longitude,latitude".
		if (mLocationStr != null && !"".equals(mLocationStr)) {
			param.params.address = mLocationStr;
			param.params.location = mLongitude + "," + mLatitude;
		}

		// add pictures in the order given by the index at the end of each url
		if (mRemotePicsUrl != null) {
			// For each index i, the first url ending with i is added. With ".../a_1" and
			// ".../b_0", b_0 goes first and then a_1. A url whose ending matches no index from 0
			// to size-1 is left out.
			for (int i = 0; i < mRemotePicsUrl.size(); i++) {
				for (int j = 0; j < mRemotePicsUrl.size(); j++) {
					if (mRemotePicsUrl.get(j).endsWith(Integer.toString(i))) {
						param.params.content.add(mRemotePicsUrl.get(j) + "|i");
						break;
					}
				}
			}
		}
		// Only the first voice url and the first video url are sent.
		if (mRemoteVoiceUrl != null && mRemoteVoiceUrl.size() != 0) {
			param.params.content.add(mRemoteVoiceUrl.get(0) + "|a");
		}
		if (mRemoteVideoUrl != null && mRemoteVideoUrl.size() != 0) {
			param.params.content.add(mRemoteVideoUrl.get(0) + "|v");
		}
		// The right text view stays hidden while the request is pending, and DealPost shows it
		// again on both error and reply.
		this.setRightTvVisibility(View.GONE);
		 DealPost req = new DealPost(param);
         PostTiebaRequest postRequest = new PostTiebaRequest(req,req,param);
         mRequestQuee.add(postRequest);
	}

	
	  class DealPost implements RequestHandler<TiebaResponse>{

		  PostTiebaRequest.PostParam mParam;
		  public DealPost(PostTiebaRequest.PostParam param) {
			  mParam = param;
		  }
		  
		  @Override
		public void onErrorResponse(VolleyError error) {
			  TiebaPostActivity.this.setRightTvVisibility(View.VISIBLE);
			  TiebaPostActivity.this.setCancelPostView(error.getMessage());
		  }

		@Override
		public void onResponse(TiebaResponse response) {
			TiebaPostActivity.this.setRightTvVisibility(View.VISIBLE);
			// On code "0" it shows the level-up, stores the post time for the one-minute check and
			// closes the activity. A non-zero code shows the server message, and a null reply
			// shows nothing.
			if(response != null && "0".equals(response.getCode())){
				CommonUI.showLevelUp(TiebaPostActivity.this, response);
				CommonUtils.setLastPost(TiebaPostActivity.this, "" + new Date().getTime());
				TiebaPostActivity.this.finish();
			}else if(response != null){
				TiebaPostActivity.this.setCancelPostView(response.getMsg());
			}
		}
	  }
     
}

/*
 * Lists replies that other users left on the current user's posts and comments, and lets the user
 * answer any of them from an inline reply box. The base class pages through results with
 * genRequest and binds rows with the adapter from getAdapter. Tapping a row's reply area stores
 * that row's message on the send button as its tag, then shows the box. The send button calls back
 * into onClick, which validates the text in doBeforeSend and posts it in sendComment using the
 * tagged message. The reply box is shared by every row, so only the most recently tapped row is
 * answered.
 */
package com.nd.cosbox.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetCommunityReplyMsgRequest;
import com.nd.cosbox.business.RepeatTiebaRequest;
import com.nd.cosbox.business.model.CommunityReplyMsgList;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.business.model.TiebaResponse;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;
import com.nd.cosbox.widget.ReplyView;
import com.nd.cosbox.widget.smiley.Smileyhelper;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 我的评论fragment
 */
public class CommunityReplyMsgFrag extends PullToRefreshNetListFragment implements View.OnClickListener{
	
	/**
	 * Single reply input shared by all rows; its send button's tag holds the message being
	 * answered.
	 */
	private ReplyView replyview;
	@Override
	protected void initProperties() {
		super.initProperties();
		// The cache key includes the last chat uid, so each account gets its own cached reply
		// list.
		mCacheKey = "CommunityReplyMsg_" + CommonUtils.getLastUidForChat(mActivity);
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_tieba_replymsg, null);
		replyview = (ReplyView) view.findViewById(R.id.re_reply);
		// The box starts hidden and only appears after a row's reply area is tapped.
		replyview.hideReplyView();
		mNoDataView = CommonUI.getCommonNoDataView(mActivity,mActivity.getResources().getString(R.string.community_reply_nodata));
		//清空通知栏信息
		((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7);
		// Send clicks go to this fragment's onClick, which starts the send path in doBeforeSend.
		replyview.setSendClickListener(this);
		return view;
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.listview);
	}

	@Override
	protected ArrayList getCacheList() {
		// No preloaded list is supplied from here.
		return null;
	}

	@Override
	protected Request<?> genRequest(String... params) {
		//清空圈子通知通知
		CosApp.getInstance();
		// Each fetch counts as reading the replies, so the unread count is zeroed and listeners
		// are told to refresh the badge.
		CosApp.tiebaCount = 0;
		 //清空tab上红点通知
        EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());
		GetCommunityReplyMsgRequest.PostParam param = new GetCommunityReplyMsgRequest.PostParam();
		// The forum user's sid is preferred, with the stored sid used when no forum user is set.
		if(CosApp.getmTiebaUser()!=null){
			param.params.sid = CosApp.getmTiebaUser().getSid();
		}else{
			param.params.sid = CommonUtils.getSId(mActivity);
		}
		param.params.limit=""+mPageCount;
		// Offset paging: with mPageCount 20 and mCurrentPage 2, start is 40 and limit is 20.
		param.params.start=""+mCurrentPage*mPageCount;
		GetCommunityReplyMsgRequest request = new GetCommunityReplyMsgRequest(this, this, param);
		return request;
	}
	
	@SuppressWarnings("hiding")
	@Override
	protected BaseListAdapter getAdapter() {
		BaseListAdapter adapter = new BaseListAdapter() {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				ViewHolder holder = ViewHolder.get(getActivity(), view, parent,
						R.layout.item_myreply, position);
				final CommunityReplyMsgList.CommunityReplyMsg msg = (com.nd.cosbox.business.model.CommunityReplyMsgList.CommunityReplyMsg) getItem(position);
				PendantView icon = (PendantView) holder.getView(R.id.myreply_icon);
				final ProTextView contentTextView = (ProTextView) holder.getView(R.id.myreply_content);
				mImageLoader.displayImage(msg.avatar, icon.getIvHead(),CosApp.getDefaultImageOptions(R.drawable.default_icon));
				//勋章处理
				ImageView mVIv=(ImageView) holder.getView(R.id.v);
				LinearLayout mMedalLL=(LinearLayout) holder.getView(R.id.medals);
				//家族长标志取消
				mVIv.setVisibility(View.GONE);
				// Rows are recycled, so medal views from a previous item are cleared before
				// setMetals adds this item's medals.
				mMedalLL.removeAllViews();
				TextView author=(TextView) holder.getView(R.id.myreply_nickname);
				author.setText(msg.nickname);
				author.setTextColor(getResources().getColor(R.color.tieba_content_white));
				CommonUI.setMetals(msg.medal, mActivity, mVIv, author, mMedalLL, icon);
				TextView time=(TextView) holder.getView(R.id.myreply_time);
				time.setText(msg.getDateLineStr(mActivity));
				SpannableString  ss = TiebaUtils.resolveSmiley(mActivity, msg.getText(),32);
				// The image grid is hidden by default and shown only for a reply that has no text
				// but has pictures.
				holder.getView(R.id.img_grid_view).setVisibility(View.GONE);
				if(ss!=null&&!ss.toString().equals("")){
					contentTextView.setText(CommonUtils.resolveUrl(mActivity,ss.toString() , ss));
					contentTextView.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
				}else {
					// Cleared first so a recycled row never keeps old text when the item has
					// neither text nor pictures.
					contentTextView.setText("");
					if(msg.getPictures()!=null&&msg.getPictures().size()>0){
						contentTextView.setText(R.string.reply_with_photo);
						GridView gvImg = (GridView) holder.getView(R.id.img_grid_view);
						ImageGridUtils.setImgToGrid(gvImg, msg.getPictures(),mActivity);
						gvImg.setVisibility(View.VISIBLE);
					}
				}
				
				final ProTextView orgpostORogrthread=(ProTextView) holder.getView(R.id.myreply_orgpost);
				String content;
				// Type 1 means the reply was to the user's comment, and any other value means it
				// was to the user's subject; either way the subject is inserted into the matching
				// string.
				content = getString(msg.reply_type== 1 ? R.string.reply_my_comment : R.string.reply_my_subject, msg.subject);
				ss=TiebaUtils.resolveSmiley(mActivity, content,32);
				orgpostORogrthread.setText(CommonUtils.resolveUrl(mActivity,ss.toString() ,ss));
				orgpostORogrthread.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
				ViewTreeObserver observer = contentTextView.getViewTreeObserver();
				// After layout the quoted text is cut to three lines; the listener removes itself
				// so it runs once per bind.
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						ViewTreeObserver obs = orgpostORogrthread.getViewTreeObserver();
						obs.removeGlobalOnLayoutListener(this); 
						if(orgpostORogrthread.getLineCount()>=3){
							// Example: if the third line ends at offset 90, the first 87
							// characters are kept and "..." is appended, making room for the
							// ellipsis.
							int offset = orgpostORogrthread.getLayout().getLineEnd(2);
							String text =orgpostORogrthread.getText().subSequence(0, offset - 3)+ "...";
							orgpostORogrthread.setText(text);
						}
					}
				}); 
				holder.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touching any row while the reply box is open closes it and hides the
						// keyboard; returning false lets the row still handle the touch.
						if(replyview!=null&&replyview.isShowing()){
							replyview.hideReplyView();
							InputMethodUtils.hideSoftInput(mActivity, replyview.mEtInput);
						}
						return false;
					}
				}, holder.getConvertView());
				holder.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int id = v.getId();
						if(id==R.id.ly_content_reply){
							if(replyview!=null){
								// The hint names the user being answered, and the tag tells
								// sendComment which message to reply to.
								replyview.showReplyView();
								
								replyview.mEtInput.setHint(String.format(getResources().getString(R.string.reapeat_sb), msg.nickname));
								replyview.mBtnSend.setTag(msg);
							}
						}else if(id==R.id.myreply_icon){
			    			Intent intent = new Intent(mActivity, OtherPersonActivity.class);
			    			// The uid is passed as a string.
			    			intent.putExtra("uid", ""+msg.uid);
			    			intent.putExtra("title", msg.nickname);
			    			startActivity(intent);
			    		}else if(id==R.id.rl_content_other){
			    			Intent intent = new Intent(mActivity, TiebaDetailActivity.class);
							// Only the thread id is filled in; the detail screen is given just
							// this id to open the thread.
							Tieba tieba = new Tieba();
							tieba.setTid(""+msg.tid);
							intent.putExtra("tieba", tieba);
							mActivity.startActivity(intent);
			    		}
					}
				}, R.id.ly_content_reply,R.id.myreply_icon,R.id.rl_content_other);
				
				return holder.getConvertView();
			}
		};
		return adapter;
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		// Every click routed here is treated as a send attempt.
		doBeforeSend();
	}
	private void doBeforeSend() {
		// Without a forum user there is no sid to send with, so nothing happens.
		if (CosApp.getmTiebaUser() == null) {
			return;
		}
		// Disabled to block repeat taps while sending; each later early return turns it back on,
		// and the request callbacks do so too.
		replyview.mBtnSend.setClickable(false);
		if (replyview.mEtInput == null) {
			return;
		}
		String mCommendValue = replyview.mEtInput.getEditableText().toString();
		// Sensitive words are masked with "*" before any length or emptiness check.
		mCommendValue = SensitivewordFilter.getInstance().replaceSensitiveWord(mCommendValue, 1, "*");
		InputMethodUtils.hideSoftInput(mActivity, replyview.mEtInput);
		if(!checkNetWork()){
			replyview.mBtnSend.setClickable(true);
			return;
		}
		//表情
		mCommendValue = Smileyhelper.getInstance().getWeiboEmojiToSend(mCommendValue);
		float[] strLength = TiebaUtils.getWordCount(mCommendValue, false);
		if(strLength[0] > 2000) {
			CommonUI.toastMessage(mActivity, R.string.over_more_word);
			replyview.mBtnSend.setClickable(true);
			return ;
		}
		// Rejects input that is empty or only whitespace.
		if (TextUtils.isEmpty(mCommendValue) || TextUtils.isEmpty(mCommendValue.trim())) {
			CommonUI.toastMessage(mActivity, R.string.not_empty);
			replyview.mBtnSend.setClickable(true);
			return;
		}

		InputMethodUtils.collapseSoftInputMethod(mActivity, replyview.mEtInput.getWindowToken());
		replyview.hideReplyView();
		replyview.mSmileyView.setVisibility(View.GONE);
		// The loading dialog opened here is closed in both request callbacks.
		CommonUI.LoadingDialog(mActivity);
		sendComment(mCommendValue);
	}
	//发表评论
	private void sendComment(final String mCommendValue) {
		 // The message was stored as the tag when a row's reply area was tapped.
		 final CommunityReplyMsgList.CommunityReplyMsg msg=(CommunityReplyMsgList.CommunityReplyMsg) replyview.mBtnSend.getTag();
		RepeatTiebaRequest.PostParam param = new RepeatTiebaRequest.PostParam();
		param.params = new RepeatTiebaRequest.PostParam.Params();
		param.params.tid = String.valueOf(msg.tid);
		param.params.fid = String.valueOf(msg.fid);
		int isSendRepeatComment=msg.reply_type;
		// Type 0 replies under the post itself; type 1 replies inside the parent post and names
		// the comment in replypostid. Any other type leaves pid unset.
		if (isSendRepeatComment == 0) {
			param.params.pid = String.valueOf(msg.pid);
		} else if (isSendRepeatComment == 1) {
			param.params.pid = String.valueOf(msg.parentpid);
			param.params.replypostid = String.valueOf(msg.pid);
		} 
		param.params.content = new ArrayList<String>();
		param.params.content.add(mCommendValue);
		// doBeforeSend has already returned when there is no forum user, so this call has a user
		// to read.
		param.params.sid = CosApp.getmTiebaUser().getSid();
		RepeatTiebaRequest repeatTiebaRequest = new RepeatTiebaRequest(new Response.Listener<TiebaResponse>() {
			@Override
			public void onResponse(TiebaResponse response) {
				CommonUI.MissLoadingDialog();
				// The box is cleared and hidden, and the button is enabled for the next reply.
				replyview.hideViewAfterSendSuccess();
				replyview.mBtnSend.setClickable(true);
				CommonUI.toastMessage(mActivity,mActivity.getResources().getString(R.string.reply_success));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.MissLoadingDialog();
				CommonUI.toastVolleyError(mActivity, error);
				replyview.mBtnSend.setClickable(true);
			}
		}, param);
		mRequestQuee.add(repeatTiebaRequest);
	}	

}

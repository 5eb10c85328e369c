/*
 * Binds BetComment items to item_bet_reply rows that show the author's avatar with pendant, the
 * name, medals, a relative time, the content with an optional highlighted "//@name:" reply marker,
 * and a like checkbox. Tapping the avatar or the name opens OtherPersonActivity for that author.
 * Tapping the like box sends an add-like request through the shared RequestQueue. A successful
 * like is stored locally for that comment id, the comment's like count is raised in place, an
 * EventBus event chosen by replyType is posted, and the list is redrawn so getView binds the new
 * state.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.cosbox.widget.PendantView;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class CommontBetAdapter extends BaseListAdapter<BetComment> {

	private final ImageLoader mImageLoader;
	private final DisplayImageOptions mDpOption;
	Activity mContext;
	RequestQueue mQueue;
	private final LayoutInflater mInflater;
	/**
	 * Decides which EventBus event a successful like posts: 0, 1, 4 and 5 each have their own
	 * event class, and any other value posts nothing but still refreshes the list.
	 */
	private int replyType;  // 0 表示下注；1 表示非职业赛事；4表赛场对战；5表示资讯详情

	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}
	
	public CommontBetAdapter(Activity context, RequestQueue mQueue, int replyType) {
		super();

		mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
		mImageLoader = ImageLoader.getInstance();
		this.mContext = context;
		this.mQueue = mQueue;
		this.replyType = replyType;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated once and its ViewHolder is cached in the view tag, so recycled rows
		// skip the findViewById lookups.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bet_reply, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BetComment betCommont = (BetComment) getItem(position);
		if (betCommont != null) {
			if(betCommont.getUser()!=null){
				mImageLoader.displayImage(betCommont.getUser().getAvatar(), holder.mCIUserLogo.getIvHead(), mDpOption);
				holder.mTvCommentName.setText(betCommont.getUser().getName());
				holder.mTvCommentName.setTextColor(mContext.getResources().getColor(R.color.tiebalist_name_white));
				// Fresh listeners are created on each bind, so a recycled row opens the author it
				// now shows and not the one it showed before.
				holder.mCIUserLogo.setOnClickListener(new JumpPerson(betCommont.getUid(), betCommont.getUser().getName()));
				holder.mTvCommentName.setOnClickListener(new JumpPerson(betCommont.getUid(), betCommont.getUser().getName()));
				holder.mCIUserLogo.showHonorHead(mContext, betCommont.getUser().getAvatarBox(), betCommont.getUser().getAvatarPendant());
			}else{
				// With no author, any pending avatar load for this recycled ImageView is cancelled
				// so it cannot replace the default icon, and the old click listeners are cleared
				// so a tap opens no profile.
				mImageLoader.cancelDisplayTask(holder.mCIUserLogo.getIvHead());
				holder.mCIUserLogo.getIvHead().setImageResource(R.drawable.default_icon);
				holder.mTvCommentName.setText("");
				holder.mCIUserLogo.setOnClickListener(null);
				holder.mTvCommentName.setOnClickListener(null);
			}
            // The verified icon is hidden and the medal views are removed before setMetals fills
            // them again; otherwise a recycled row would keep the previous comment's medals.
            holder.mVIv.setVisibility(View.GONE);
            holder.mMedalLL.removeAllViews() ;
            CommonUI.setMetals(betCommont.getMedal(),mContext, holder.mVIv, mImageLoader, mDpOption, holder.mTvCommentName, holder.mMedalLL);

			holder.mTvTime.setText(TimeUtil.format2HumanTime(betCommont.getCreateTime()));
			
			String mContent = betCommont.getContent();

			// setText replaces the old content, and the reply marker and the replied comment's
			// text are then appended, giving for example "nice//@abc:good".
			holder.mTvContent.setText(mContent);
			if (betCommont.getReplyToUser()!=null) {
				final SpannableString spanText=new SpannableString("//@"+betCommont.getReplyToUser().getName()+":");
				ForegroundColorSpan Span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_blue_c4b));    //设定要设置的颜色
				// The span covers everything except the trailing colon: for "//@abc:" (length 7),
				// indices 0 to 6 colour "//@abc" and leave ":" in the default colour.
				spanText.setSpan(Span, 0, spanText.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //设置颜色
				holder.mTvContent.append(spanText);
			}
			if (betCommont.getReplyToComment() != null) {
				holder.mTvContent.append(betCommont.getReplyToComment().content);
			}

			// A non-empty stored value means this device has already liked the comment;
			// DealAddLike.onResponse writes it with the user's uid.
			String isAddLike=CommonUtils.getReplyBetAddLike(mContext, betCommont.getId());
			if("".equals(isAddLike)|| isAddLike.isEmpty()){
				holder.mCkPraiseNum.setChecked(false);
			}else{
				holder.mCkPraiseNum.setChecked(true);
			}
			holder.mCkPraiseNum.setText(betCommont.getLikes());
			// The like listener is attached only when ViewUtils.isOverTime returns true for this
			// checkbox.
			if(ViewUtils.isOverTime(holder.mCkPraiseNum)) {
				holder.mCkPraiseNum.setOnClickListener(new AddLikeListener(betCommont,isAddLike,holder.mCkPraiseNum));
			}
		}

		return convertView;
	}
	/**
	 * Opens OtherPersonActivity with the uid and, under the extra "title", the second constructor
	 * argument, which getView fills with the author's name.
	 */
	private class JumpPerson implements View.OnClickListener {
		private String mUid,mAvatar;
		
		
		public JumpPerson(String mUid, String mAvatar) {
			this.mUid = mUid;
			this.mAvatar = mAvatar;
		}


		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,OtherPersonActivity.class);
			intent.putExtra("uid", mUid);
			intent.putExtra("title", mAvatar);
			mContext.startActivity(intent);
		}
	}
	
	
	/**
	 * isChecked is the stored like flag captured at bind time. A CheckBox toggles itself before
	 * onClick runs, so each branch sets the checked state explicitly.
	 */
	private class AddLikeListener implements View.OnClickListener {

		private BetComment betComment;
		private String isChecked;
		private CheckBox checkBox;

		public AddLikeListener(BetComment betCommont,String isChecked,CheckBox checkBox) {
			this.betComment = betCommont;
			this.isChecked = isChecked;
			this.checkBox=checkBox;
		}


		@Override
		public void onClick(View v) {
			// The comment is already liked: the box is forced back to checked and no request is
			// sent.
			if (isChecked != null && !"".equals(isChecked)) {
				checkBox.setChecked(true);
			} else {
				// When showVisitorTip returns true, the like is refused and the box that just
				// toggled is unchecked again.
				if (CommonUtils.showVisitorTip(mContext)){
					checkBox.setChecked(false);
					return;
				}
				// Clicks are turned off while the request is in flight, so repeated taps cannot
				// send duplicate likes; the error path turns them back on.
				checkBox.setClickable(false);
				ReplyRequest replyPostRequest = new ReplyRequest(new DealAddLike(betComment.getId()), ReplyRequest.addLikes(CosApp.getToken(), betComment.getId()));
				mQueue.add(replyPostRequest);
			}

		}

		private class DealAddLike implements RequestHandler<BetCommentList> {

			/**
			 * The comment id, copied into whichever event onResponse posts.
			 */
			private String id;

			public DealAddLike(String id) {
				this.id = id;
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastMessage(mContext, error.getMessage());
				checkBox.setClickable(true);
			}

			@Override
			public void onResponse(BetCommentList response) {
				CommonUI.toastMessage(mContext, response.addLikes.getMsg());
				// The like is stored only when a tieba user is present; the count is still
				// incremented either way.
				if (CosApp.getmTiebaUser() != null){
					CommonUtils.setReplyBetAddLike(mContext,betComment.getId(),CosApp.getmTiebaUser().getUid());
				}
				// The like count is kept as a string, so it is parsed, incremented and written
				// back: "12" becomes "13", and 13 is sent as addLikeCount.
				int i=Integer.parseInt(betComment.getLikes());
				i++;
				betComment.setLikes(""+i);
				if (replyType==0){
					EventBusManager.NotifyBetDianZan notifyBetDianZan=new EventBusManager.NotifyBetDianZan();
					notifyBetDianZan.id = id;
					notifyBetDianZan.addLikeCount=i;
					EventBus.getDefault().post(notifyBetDianZan);
				}else if (replyType ==1){
					EventBusManager.NotifyUnproGameDianZan notifyBetDianZan=new EventBusManager.NotifyUnproGameDianZan();
					notifyBetDianZan.id = id;
					notifyBetDianZan.addLikeCount=i;
					EventBus.getDefault().post(notifyBetDianZan);
				}else if (replyType ==4){
					EventBusManager.NotifyDuelDianZan notifyBetDianZan= new EventBusManager.NotifyDuelDianZan();
					notifyBetDianZan.id = id;
					notifyBetDianZan.addLikeCount=i;
					EventBus.getDefault().post(notifyBetDianZan);
				}else if (replyType ==5){
					EventBusManager.NotifyArticleDianZan notifyBetDianZan= new EventBusManager.NotifyArticleDianZan();
					notifyBetDianZan.id = id;
					notifyBetDianZan.addLikeCount=i;
					EventBus.getDefault().post(notifyBetDianZan);
				}
				// Redraws the rows so the new count and the stored like flag are bound.
				CommontBetAdapter.this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Holds the views of one item_bet_reply row; the avatar image itself sits inside PendantView
	 * and is reached through getIvHead.
	 */
	public static class ViewHolder {
		PendantView mCIUserLogo;
	    TextView mTvCommentName;
	    TextView mTvTime;
	    TextView mTvContent;
	    CheckBox mCkPraiseNum;
		ImageView mVIv;
		LinearLayout  mMedalLL;

	    ViewHolder(View view) {
	        mCIUserLogo = (PendantView) view.findViewById(R.id.userlogo);
	        mTvCommentName = (TextView) view.findViewById(R.id.tv_item_replybet_author);
	        mTvTime = (TextView) view.findViewById(R.id.tv_bet_replybet_time);
	        mTvContent = (TextView) view.findViewById(R.id.tv_item_replybet_content);
	        mCkPraiseNum = (CheckBox) view.findViewById(R.id.tv_item_replybet_addlike_num);
			mVIv = (ImageView)view.findViewById(R.id.v);
			mMedalLL = (LinearLayout) view.findViewById(R.id.medals) ;
	    }
	}

}

/*
 * Shows the comments of one TweetModel in recycled rows and handles every tap on them. Each row
 * has two count views, a "liked" one and an "unlike" one. getIsRecommon() == 1 decides which of
 * them is visible, and both hold the praise count. A single OnItemClick per bind switches on the
 * tapped view's id. Like and unlike taps add a request to the shared RequestQueue. On success, the
 * request's handler flips the model's flag, moves the count by one and swaps the visible view on
 * the UI thread. Other taps open a bottom menu, another user's profile, or post a reply event on
 * EventBus.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.PostDongtaiCommentLikeRequest;
import com.nd.cosbox.business.PostDongtaiCommentUnlikeRequest;
import com.nd.cosbox.business.RequestHandler;
import com.nd.cosbox.business.graph.model.TweetModel;
import com.nd.cosbox.business.model.DongtaiCommentModel;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.MeFragment;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.BottomPopWindowDongtaiMore;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter extends BaseListAdapter<DongtaiCommentModel> {
	/**
	 * Must be an Activity: it is needed for runOnUiThread in the request handlers, for the popup's
	 * decor view, and for starting activities.
	 */
	Activity mContext;
	private final DisplayImageOptions mDpOption = CosApp
			.getDefaultImageOptions();
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	RequestQueue mQueue;
	/**
	 * A uid passed in by the caller; comments from this uid do not open a profile when tapped.
	 */
	String mUid;
	TweetModel mDongtai;
	private final LayoutInflater mInflater;
	public CommentAdapter(Activity context, RequestQueue queue,
			TweetModel dongtai, String uid) {
		super();
		mContext = context;
		mUid = uid;
		mDongtai = dongtai;
		mQueue = queue;
		// Assigns the inherited mNoDataView a common empty-state view carrying a "no comments yet"
		// message.
		this.mNoDataView = CommonUI.getCommonNoDataView1(context, "暂时还未有人评论，莫灰心~");
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when no recycled view is offered; otherwise the holder kept in
		// the tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_zhandui_comment,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DongtaiCommentModel getItem = (DongtaiCommentModel) getItem(position);
		if (getItem != null) {
			mImageLoader.displayImage(getItem.getPhotourl(),
					holder.mCIUserLogo, mDpOption);
			// 处理被关注用户的勋章
			holder.mVIv.setVisibility(View.GONE);
			holder.mMedalLL.removeAllViews();
			holder.mTvCommentName.setTextColor(Color.parseColor("#333333"));
			// The badge starts yellow, and each medal id adds an icon view whose image and link
			// come from the matching CosApp.mMedals entry. Unlike the post adapter, this one has
			// no canClose() gate.
			if (getItem.getMedal() != null && !getItem.getMedal().isEmpty()) {
				holder.mVIv.setVisibility(View.VISIBLE);
				holder.mVIv.setImageResource(R.drawable.ic_v_yellow);
				holder.mTvCommentName.setTextColor(Color.parseColor("#faba40"));
				LayoutInflater inflater = LayoutInflater.from(mContext);
				for (final int i : getItem.getMedal()) {
					View v = inflater.inflate(R.layout.item_medal, null);
					ImageView ic = (ImageView) v.findViewById(R.id.ic);
					if (CosApp.mMedals != null) {
						for (final MedalList.MedalEntity entity : CosApp.mMedals) {
							if (entity.id == i) {
								mImageLoader.displayImage(entity.image, ic,
										mDpOption);
								ic.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										String url = entity.url;
										if (!TextUtils.isEmpty(url))
											OpenRouter.openVideoActivity(mContext,
													url, entity.name, OpenRouter.DEFAULT_SIZE);
									}
								});
							}
						}
					}
					// Medal id 1 anywhere in the list switches the badge and name to blue.
					if (i == 1) {
						holder.mVIv.setImageResource(R.drawable.ic_v_blue);
						holder.mTvCommentName.setTextColor(Color.parseColor("#36a6fa"));
					}
					holder.mMedalLL.addView(v);
				}
			}
			holder.mTvCommentName.setText(getItem.getUsername());
			holder.mTvTime.setText(TimeUtil.format2HumanTime(CosApp.mCtx,
					getItem.getAdd_time()));
			if(getItem.getMsg().startsWith("回复")){
				int trimIndex = getItem.getMsg().indexOf(" : ");
			}
			// Smiley codes in the message are resolved into spans at size 32 using the application
			// context.
			holder.mTvContent.setText(TiebaUtils.resolveSmiley(CosApp.mCtx,
					getItem.getMsg(), 32 ));
			// The model is stored on the "more" view so that the popup case in OnItemClick reads
			// it back from the tag.
			holder.mIvMore.setTag(R.id.tag_dongtai, getItem);
			holder.mTvPraiseNum.setText(getItem.getPraise_num()+"");
			
			// Only one of the two count views is visible: the "liked" view when getIsRecommon() is
			// 1, otherwise the "unlike" view.
			if(getItem.getIsRecommon()==1){//赞
				holder.mTvPraiseNum.setText(getItem.getPraise_num() + "");
				holder.mTvPraiseNum.setVisibility(View.VISIBLE);
				holder.mTvPraiseNumUnlike.setVisibility(View.GONE);					
			}else{
				holder.mTvPraiseNumUnlike.setText(getItem.getPraise_num() + "");
				holder.mTvPraiseNum.setVisibility(View.GONE);
				holder.mTvPraiseNumUnlike.setVisibility(View.VISIBLE);						
			}
			// A new listener is built on every bind, so a recycled row's views act on the comment
			// currently shown rather than an earlier one.
			OnItemClick onItemClick = new OnItemClick(
					holder.mTvPraiseNum,holder.mTvPraiseNumUnlike,getItem);
			holder.mllCommentLayout.setOnClickListener(onItemClick);
			holder.mIvMore.setOnClickListener(onItemClick);
			holder.mTvPraiseNum.setOnClickListener(onItemClick);
			holder.mTvPraiseNumUnlike.setOnClickListener(onItemClick);
			holder.mCIUserLogo.setOnClickListener(onItemClick);
			holder.mTvCommentName.setOnClickListener(onItemClick);
		}

		return convertView;
	}

	/**
	 * Result handler for an unlike request. It changes the model and views only on success; an
	 * error leaves them as they were.
	 */
	class DealDongtaiCommentUnLikeListener implements
			RequestHandler<ServerStatus> {
		DongtaiCommentModel mComment;
		TextView mLikeTV;
		TextView mUnlikeTV;
		DealDongtaiCommentUnLikeListener(DongtaiCommentModel model,
				TextView like,TextView tvUnlike) {
			mComment = model;
			mLikeTV = like;
			mUnlikeTV = tvUnlike;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ServerStatus response) {
			// The flag is cleared at once, while the count change and view swap run on the UI
			// thread. With 5 praises, the "unlike" view then shows 4.
			mComment.setIsRecommon(0);
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mLikeTV.setVisibility(View.GONE);
					mUnlikeTV.setVisibility(View.VISIBLE);
					mComment.setPraise_num(mComment.getPraise_num() - 1);
					mUnlikeTV.setText(mComment.getPraise_num()+"");					
				}
			});

		}

	}
	/**
	 * Result handler for a like request. It sets the flag to 1, adds one to the count and shows it
	 * on the "liked" view; an error changes nothing.
	 */
	class DealDongtaiCommentLikeRequest implements RequestHandler<ServerStatus> {
		DongtaiCommentModel mComment;
		TextView mLikeTV;
		TextView mUnlikeTV;

		DealDongtaiCommentLikeRequest(DongtaiCommentModel model,
				TextView like,TextView tvUnlike) {
			mComment = model;
			mLikeTV = like;
			mUnlikeTV = tvUnlike;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ServerStatus response) {
			mComment.setIsRecommon(1);
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mLikeTV.setVisibility(View.VISIBLE);
					mUnlikeTV.setVisibility(View.GONE);					
					mComment.setPraise_num(mComment.getPraise_num() + 1);
					mLikeTV.setText(mComment.getPraise_num()+"");
				}
			});

		}

	}

	/**
	 * Handles every clickable view of one row. It holds the row's comment and both count views, so
	 * request handlers can update the row directly.
	 */
	class OnItemClick implements View.OnClickListener {
		DongtaiCommentModel mComment;
		TextView mLikeTV;
		TextView mUnlikeTV;

		OnItemClick(TextView like,TextView tvUnlike, DongtaiCommentModel model) {
			mComment = model;
			mLikeTV = like;
			mUnlikeTV = tvUnlike;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Opens the bottom "more" menu for the tagged comment and its parent post, anchored at
			// the bottom centre of the activity window.
			case R.id.more:
				DongtaiCommentModel comment = (DongtaiCommentModel) v
						.getTag(R.id.tag_dongtai);
				BottomPopWindowDongtaiMore more = new BottomPopWindowDongtaiMore(
						mContext, comment, mDongtai);
				more.showAtLocation(mContext.getWindow().getDecorView(),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			// Tapping the visible "liked" view sends an unlike request, and the handler swaps to
			// the "unlike" view on success. The comment id must parse as an int, and the signed-in
			// user must exist to supply the sid.
			case R.id.like: {
				PostDongtaiCommentUnlikeRequest.PostParam deleteParam = new PostDongtaiCommentUnlikeRequest.PostParam();
				deleteParam.params.sid = CosApp.getmTiebaUser().getSid();
				deleteParam.params.pid = Integer.parseInt(mComment.getId());
				RequestHandler<ServerStatus> dealDelete = new DealDongtaiCommentUnLikeListener(
						mComment, mLikeTV,mUnlikeTV);
				PostDongtaiCommentUnlikeRequest deleteRequest = new PostDongtaiCommentUnlikeRequest(
                        dealDelete, deleteParam);
				mQueue.add(deleteRequest);
			}
				break;
			// Tapping the "unlike" view sends a like request, and the handler swaps to the "liked"
			// view on success.
			case R.id.unlike: {
				PostDongtaiCommentLikeRequest.PostParam deleteParam = new PostDongtaiCommentLikeRequest.PostParam();
				deleteParam.params.sid = CosApp.getmTiebaUser().getSid();
				deleteParam.params.pid = Integer.parseInt(mComment.getId());
				RequestHandler<ServerStatus> dealDelete = new DealDongtaiCommentLikeRequest(
						mComment, mLikeTV,mUnlikeTV);
				PostDongtaiCommentLikeRequest deleteRequest = new PostDongtaiCommentLikeRequest(
                        dealDelete, deleteParam);

				mQueue.add(deleteRequest);
			}
				break;
			case R.id.comment_icon:
			case R.id.comment_name: {
				String cuid = "" + mComment.getFrom_uid();
				// A profile opens only when the commenter is neither the adapter's mUid nor the
				// signed-in user; tapping either of those does nothing.
				if (!cuid.equals(mUid)
						&& !cuid.equals(CosApp.getmTiebaUser().getUid())) {
					Intent otherpersonIntent = new Intent(mContext,
							OtherPersonActivity.class);
					otherpersonIntent.putExtra(MeFragment.UID, ""
							+ mComment.getFrom_uid());
					otherpersonIntent.putExtra(MeFragment.TITLE,
							mComment.getUsername());
					mContext.startActivity(otherpersonIntent);

				}

			}
				break;
			case R.id.comment_layout:
				// Tapping the comment body posts a reply event carrying this comment on the
				// default EventBus.
				EventBusManager.NotifyDongtaiCommentReply notify = new EventBusManager.NotifyDongtaiCommentReply();
				notify.model = mComment;
				EventBus.getDefault().post(notify);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caches one row's child views. The avatar is the head image inside the row's PendantView.
	 */
	public static class ViewHolder {
		CircleImageView mCIUserLogo;
		ProTextView mTvContent;
		TextView mTvCommentName;
		TextView mTvTime;
		TextView mTvPraiseNum;
		TextView mTvPraiseNumUnlike;
		ImageView mIvMore;
		LinearLayout mllCommentLayout;

		ImageView mVIv;
		LinearLayout mMedalLL;

		ViewHolder(View view) {
			mCIUserLogo = ((PendantView) view.findViewById(R.id.comment_icon)).getIvHead();
			mTvContent = (ProTextView) view.findViewById(R.id.comment_content);
			mTvCommentName = (TextView) view.findViewById(R.id.comment_name);
			mTvTime = (TextView) view.findViewById(R.id.time);
			mTvPraiseNum = (TextView) view.findViewById(R.id.like);
			mTvPraiseNumUnlike = (TextView) view.findViewById(R.id.unlike);
			// Both count views start hidden, and getView makes exactly one of them visible for
			// each comment.
			mTvPraiseNum.setVisibility(View.GONE);
			mTvPraiseNumUnlike.setVisibility(View.GONE);
			mIvMore = (ImageView) view.findViewById(R.id.more);
			mllCommentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);

			mVIv = (ImageView) view.findViewById(R.id.v);
			mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
		}
	}
}

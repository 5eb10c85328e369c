/*
 * Binds each post (Tieba) in a feed list to its row view. convert wraps the generic ViewHolder in
 * a TiebaViewHolder, then fills in the author's medals and avatar, the counters, the location and
 * any poll. It then either collapses the row to a title-only layout for pinned posts or shows full
 * content (pictures, text, voice, video), and finally sets the badge tips and subject. The two
 * listener fields are shared by every row, and clicks find their post through the
 * R.string.tag_model view tag. onPause and onStop forward to VoiceViewHolder's static playback
 * state, so the host screen should call them from its own lifecycle.
 */
package com.nd.cosbox.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.activity.VideoPlayActivity;
import com.nd.cosbox.business.model.PollInfo;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.viewholder.VoiceViewHolder;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表适配器
 */
public class TiebaListAdapter extends CommonAdapter<Tieba> {
	DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();
	/**
	 * Loads avatars; mIconOption shows default_icon while an avatar is loading or missing.
	 */
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Single callback shared by every row's voice view; it only posts an event, so it keeps no
	 * per-row state.
	 */
	Refresh mRefresh = new Refresh();
	/**
	 * One listener for every avatar and name click; it reads the post from the clicked view's tag
	 * rather than holding a reference to it.
	 */
	ClickOtherPersen clickOtherPersen = new ClickOtherPersen();
	/**
	 * When true, rows whose medals call for it may play the animated pop, once per post.
	 */
	private boolean showAnimPop;
	DisplayImageOptions mIconOption = CosApp.getDefaultImageOptions(R.drawable.default_icon) ;

	FragmentActivity mActivity;

	/**
	 * The context is kept as a FragmentActivity because later code calls startActivity and
	 * getString on it; resultId is passed unchanged to CommonAdapter.
	 */
	public TiebaListAdapter(FragmentActivity context, List datas, int resultId, boolean showAnimPop) {
		super(context, datas, resultId);
		this.mActivity = context;
		this.showAnimPop = showAnimPop;
	}

	@Override
	public void convert(ViewHolder holder1, final Tieba item) {
		// A new wrapper is built on every bind, so each call looks its views up again through the
		// shared ViewHolder.
		final TiebaViewHolder holder = new TiebaViewHolder(holder1);
		// Rows are recycled, so medal views and the name colour are reset before setMetals, which
		// may change them again; without this a previous post's medals would stay visible.
		holder.mVIv.setVisibility(View.GONE);
		holder.mMedalLL.removeAllViews() ;
		holder.authorTextView.setTextColor(mContext.getResources().getColor(R.color.tiebalist_name_white));
		boolean animPop = CommonUI.setMetals(item.getMedal() ,mContext, holder.mVIv, holder.authorTextView,holder.mMedalLL ,holder.icon);
		// The flag is stored on the item itself, so scrolling a post out of view and back does not
		// replay its pop.
		if(showAnimPop && animPop && !item.isHaveAnimPop()){
			CommonUI.showAnimPop(mContext ,holder.tvAnimPop, R.array.tieba_list_pop);
			item.setHaveAnimPop(true);
		}else {
			holder.tvAnimPop.setVisibility(View.GONE);
		}

		CosApp.getInstance();
		// The logged-in uid is compared as a string, e.g. authorid 123 becomes "123"; only the
		// user's own posts have their avatar URL passed through getnewAvatar.
		if(CosApp.getmTiebaUser().getUid().equals(""+item.getAuthorid()))
		{
			String url = item.getPhotoUrl();
			url = TiebaUser.getnewAvatar(url);

			mImageLoader.displayImage(url, holder.icon.getIvHead(), mIconOption);
		}
		else {
			mImageLoader.displayImage(item.getPhotoUrl(), holder.icon.getIvHead(), mIconOption);
		}

		//点击头像 跳转个人
		holder.icon.setTag(R.string.tag_model, item);
		holder.authorTextView.setTag(R.string.tag_model, item);
		holder.namell.setTag(R.string.tag_model, item);


		holder.icon.setOnClickListener(clickOtherPersen);
		holder.authorTextView.setOnClickListener(clickOtherPersen);
		holder.namell .setOnClickListener(clickOtherPersen);
		holder.authorTextView.setText(item.getAuthor());
		holder.timeTextView.setText(item.getDateLineStr(mActivity));
		holder.likeTextView.setText(String.valueOf(item.getRecommend_add()));
		holder.commentTextView.setText(String.valueOf(item.getReplies()));
		//地址显示
		if (!StringUtils.isNullEmpty(item.getAddress())) {
			holder.loaction.setText(item.getAddress());
			holder.loaction.setVisibility(View.VISIBLE);
		} else {
			holder.loaction.setVisibility(View.GONE);
		}

		// 设置投票是否处理事件
		holder.mLvVoteText.setIsDisPatch(true);
		holder.mLvVoteImg.setIsDisPatch(true);
		holder.mLvVoteImg.setNumColumns(3);

		PollInfo pollInfo = item.getPollInfo();
		if (pollInfo != null) {
			holder.mTvNumTip.setVisibility(View.VISIBLE);
			holder.mVoteline.setVisibility(View.VISIBLE);
			// The tip shows the option count and a status: an expiration of -1 selects the ended
			// text, any other value the ongoing text.
			holder.mTvNumTip.setText(mContext.getString(R.string.vote_num_tip, pollInfo.getPollOption().size(), mActivity.getString
					(pollInfo.getExpiration() == -1 ? R.string.vote_end : R.string.vote_going) ));

			// isimage 1 shows a three-column image grid and 0 a text list; any other value leaves
			// both lists as the recycled row had them.
			if (pollInfo.getIsimage() == 1) {
				holder.mLvVoteText.setVisibility(View.GONE);
				holder.mLvVoteImg.setVisibility(View.VISIBLE);
				// A fresh vote adapter is created on every bind.
				VoteImgAdapter voteImgAdapter = new VoteImgAdapter(mContext, pollInfo, true);
				holder.mLvVoteImg.setAdapter(voteImgAdapter);
			} else if (pollInfo.getIsimage() == 0) {
				VoteTextAdapter voteTextAdapter = new VoteTextAdapter(mContext, pollInfo, true);
				holder.mLvVoteText.setAdapter(voteTextAdapter);
				holder.mLvVoteText.setVisibility(View.VISIBLE);
				holder.mLvVoteImg.setVisibility(View.GONE);
			}
		} else {
			holder.mTvNumTip.setVisibility(View.GONE);
			holder.mVoteline.setVisibility(View.GONE);
			holder.mLvVoteText.setVisibility(View.GONE);
			holder.mLvVoteImg.setVisibility(View.GONE);
		}

		//置顶帖只显示标题内容
		if (!StringUtils.isNullEmpty(item.getDisplayorder()) && Integer.valueOf(item.getDisplayorder()) > 0) {

			// This also hides the poll views made visible above, leaving only the title and tip
			// badges.
			holder.topRl.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			holder.commentLl.setVisibility(View.GONE);
			holder.likeLl.setVisibility(View.GONE);
			holder.authorTextView.setVisibility(View.GONE);
			holder.timeTextView.setVisibility(View.GONE);
			holder.simpleVideoPlayer.setVisibility(View.GONE);
			holder.contentTextView.setVisibility(View.GONE);
			holder.btn_audio.setVisibility(View.GONE);
			holder.pictureGridView.setVisibility(View.GONE);
			holder.mLvVoteImg.setVisibility(View.GONE);
			holder.mLvVoteText.setVisibility(View.GONE);
			holder.mVoteline.setVisibility(View.GONE);
			holder.mTvNumTip.setVisibility(View.GONE);

		} else {
			// pictures must not be null, since size() is called on it.
			ArrayList<String> pictures = item.getPictures();
			// Restores the views a pinned layout hid, in case this row was last used for a pinned
			// post.
			holder.topRl.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.VISIBLE);
			holder.commentLl.setVisibility(View.VISIBLE);
			holder.likeLl.setVisibility(View.VISIBLE);
			holder.authorTextView.setVisibility(View.VISIBLE);
			holder.timeTextView.setVisibility(View.VISIBLE);

			if (pictures.size() > 0) {

				// The tid is stored on the grid so the touch listener can recover it from the
				// view.
				holder.pictureGridView.setTag(item.getTid());
				ImageGridUtils.setImgToGrid(holder.pictureGridView, pictures,mActivity);
				//为了满足九宫格下方条目区域的点击事件
				holder.pictureGridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent, View v) {

						String tid = (String) v.getTag();
						// Only the tid is set on this Tieba; the detail screen receives it under
						// the "tieba" extra.
						Tieba tieba = new Tieba();
						tieba.setTid(tid);
						Intent intent = new Intent(mActivity, TiebaDetailActivity.class);
						intent.putExtra("tieba", tieba);
						mActivity.startActivity(intent);

						return true;
					}

				});

			} else {
				holder.pictureGridView.setVisibility(View.GONE);
			}

			//表情解析
			SpannableString ss = TiebaUtils.resolveSmiley(mContext, item.getText(), 32);

			// A null or empty result hides the text view; otherwise links are resolved on top of
			// the smiley spans.
			if (ss != null && !ss.toString().equals("")) {
				holder.contentTextView.setVisibility(View.VISIBLE);
				holder.contentTextView.setText(CommonUtils.resolveUrl(mContext,ss.toString(), ss));
			} else {
				holder.contentTextView.setVisibility(View.GONE);
			}


			//语音

			VoiceViewHolder.setListVoiceView(holder.btn_audio, mRefresh, item.getAudioUrl());

			if (!StringUtils.isNullEmpty(item.getVideoUrl())) {
				holder.simpleVideoPlayer.setVisibility(View.VISIBLE);

				// The listener captures the final item and passes its video URL with isNet as the
				// string "true".
				holder.simpleVideoPlayer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, VideoPlayActivity.class);
						intent.putExtra("uri", item.getVideoUrl());
						intent.putExtra("isNet", "true");
						mContext.startActivity(intent);
					}
				});

			} else {
				// mIvVideo is looked up by the same id as simpleVideoPlayer, so this hides the
				// video button.
				holder.mIvVideo.setVisibility(View.GONE);

			}
		}
		// Runs for pinned and normal rows alike, after the layout choice.
		setTip(holder, item);

		holder.titleview.setText(item.getSubject());

	}


	/**
	 * Special type 3 shows the reward block. A positive price shows the ongoing text and a
	 * negative one the ended text with its absolute value (e.g. -50 shows 50). Zero, or an empty
	 * type name, leaves the earlier text unchanged.
	 */
	void setXuanShang(TiebaViewHolder holder, Tieba tieba) {
		if (tieba.getSpecial() == 3) {
			holder.reward.setVisibility(View.VISIBLE);

			int price = tieba.getPrice();
			if (price > 0) {
				holder.mTxMoney.setText(mActivity.getString(R.string.reward_going, price));
			} else if (price < 0) {
				holder.mTxMoney.setText(mActivity.getString(R.string.reward_end, Math.abs(price)));
			}

			if (!StringUtils.isEmpty(tieba.getTypeTClassName())) {
				holder.mTxType.setText(mActivity.getString(R.string.reward, tieba.getTypeTClassName()));
			}

		} else {
			holder.reward.setVisibility(View.GONE);
		}

	}

	void setTip(TiebaViewHolder holder, Tieba item) {
		// getDigest must not be null; "0" hides the digest badge and any other value shows it.
		if (item.getDigest().equals("0")) {
			holder.digest.setVisibility(View.GONE);
		} else {
			holder.digest.setVisibility(View.VISIBLE);
		}
		if (item.getPollInfo() != null) {
			holder.mTvVoteTip.setVisibility(View.VISIBLE);
		} else {
			holder.mTvVoteTip.setVisibility(View.GONE);
		}
		// Checked after the digest, so a pinned post shows the order badge and always hides the
		// digest badge.
		if (!StringUtils.isNullEmpty(item.getDisplayorder()) && Integer.valueOf(item.getDisplayorder()) > 0) {
			holder.order.setVisibility(View.VISIBLE);
			holder.digest.setVisibility(View.GONE);
		} else {
			holder.order.setVisibility(View.GONE);
		}
		// Any positive heat value shows the hot badge.
		if (item.getHeatThread() > 0) {
			holder.huo.setVisibility(View.VISIBLE);
		} else {
			holder.huo.setVisibility(View.GONE);
		}
	}

	/**
	 * Plain field bundle filled once per bind from the generic ViewHolder; it holds no state
	 * between binds.
	 */
	class TiebaViewHolder {

		RelativeLayout topRl;
		LinearLayout btn_audio;
		PendantView icon;
		ImageView mVIv;
		LinearLayout mMedalLL ;
		TextView tvAnimPop ;
		LinearLayout commentLl;
		LinearLayout likeLl;
		ImageButton simpleVideoPlayer;
		TextView authorTextView;
		LinearLayout namell;
		TextView timeTextView;
		TextView likeTextView;
		TextView commentTextView;
		ProTextView contentTextView;
		TextView loaction;
		NoScrollGridView pictureGridView;
		NoScrollListView mLvVoteText;
		NoScrollGridView mLvVoteImg;
		View mVoteline;
		TextView mTvNumTip;
		TextView digest;
		TextView order;
		View huo;
		TextView mTvVoteTip;
		LinearLayout reward;

		TextView titleview;

		TextView mTxMoney;
		TextView mTxType;
		ImageView mIvVideo;

		private TiebaViewHolder(ViewHolder parent) {
			topRl = parent.getView(R.id.toprl);
			reward = parent.getView(R.id.ll_reward_container);
			mTxMoney = parent.getView(R.id.tv_reward_momey);
			mTxType = parent.getView(R.id.tv_reward_question_type);
			btn_audio = parent.getView(R.id.voice_layout);
			contentTextView = parent.getView(R.id.tieba_content);
			icon = parent.getView(R.id.userlogo);
			tvAnimPop = parent.getView(R.id.tv_anim) ;
			mVIv = parent.getView(R.id.v) ;
			mMedalLL = parent.getView(R.id.medals) ;
			commentLl = parent.getView(R.id.tieba_comments);
			likeLl = parent.getView(R.id.tieba_likes);
			simpleVideoPlayer = parent.getView(R.id.tieba_video);
			authorTextView = parent.getView(R.id.tieba_author);
			namell = parent.getView(R.id.namell);

			timeTextView = parent.getView(R.id.tieba_time);
			likeTextView = parent.getView(R.id.tieba_likes_count);
			commentTextView = parent.getView(R.id.tieba_comments_count);
			titleview = parent.getView(R.id.title_content);
			loaction = parent.getView(R.id.tieba_location);
			pictureGridView = parent.getView(R.id.tieba_pictures);
			mLvVoteText = parent.getView(R.id.nlv_vote_text);
			mLvVoteImg = parent.getView(R.id.ngv_vote_img);
			mVoteline = parent.getView(R.id.v_vote_line);
			mTvNumTip = parent.getView(R.id.tv_vote_num_tip);
			mTvVoteTip = parent.getView(R.id.tv_vote_tip);
			digest = parent.getView(R.id.digest);
			order = parent.getView(R.id.order);
			huo = parent.getView(R.id.huo);
			// Same id as simpleVideoPlayer, so both fields refer to one view.
			mIvVideo = parent.getView(R.id.tieba_video);

		}
	}


	/**
	 * Forwards to VoiceViewHolder's static state, which affects every list sharing it.
	 */
	public void onPause() {
		VoiceViewHolder.onPause();
	}

	public void onStop() {
		VoiceViewHolder.onStop();
	}

	/**
	 * Lets another component refresh the list when a row's voice playback state changes.
	 */
	class Refresh implements VoiceViewHolder.RefreshViewCallback

	{
		@Override
		public void onRefresh() {
			EventBusManager.NotifyVoiceViewChange event = new EventBusManager.NotifyVoiceViewChange();

			// Posted on the default EventBus, so only registered subscribers react.
			EventBus.getDefault().post(event);
		}
	}



	class ClickOtherPersen implements View.OnClickListener{
		@Override
		public void onClick(View v) {

			// Views without a tagged post are ignored; otherwise the author's id and name go to
			// OtherPersonActivity as uid and title.
			Tieba tieba= (Tieba) v.getTag(R.string.tag_model);

			if(null !=tieba){

				Intent intent = new Intent(mContext, OtherPersonActivity.class);
				intent.putExtra("uid", tieba.getAuthorid());
				intent.putExtra("title", tieba.getAuthor());
				mActivity.startActivity(intent);
			}
		}
	}
}

/*
 * Builds comment rows for a thread: avatar with medals, name, floor number with time, text with
 * smileys and links, an optional image grid, and nested replies. Each ReplyComment is inflated
 * into the row's follow layout; when a comment has five or more, every reply is flagged as an end
 * and a "more" line opens TiebaReplyDetailActivity. Reply and delete clicks go to listeners passed
 * in, which read the view tags set here: the comment, the reply layout, the end flag and the
 * target row.
 */
package com.nd.cosbox.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.TiebaReplyDetailActivity;
import com.nd.cosbox.business.model.Comment;
import com.nd.cosbox.business.model.ReplyComment;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 回复或回复列表adapter
 */
public class TiebaCommentAdapter extends BaseAdapter {
	protected Context mContext;
	private Activity mAct;
	protected List<Comment> mList;
	private final LayoutInflater mInflater;
	private View.OnClickListener mMoreListener;
	private RequestQueue mQueue;
	/**
	 * Supplies the thread id and forum id sent to the full reply screen.
	 */
	Tieba mTieba;
	ImageLoader mImageLoader;
	DisplayImageOptions mDpOption;
	/**
	 * Set on every reply view; the listener gets the reply through the view's plain tag and its
	 * layout and end flag through keyed tags.
	 */
	private View.OnClickListener mReplyListerner;

	public TiebaCommentAdapter(Context ctx, List<Comment> list,
			View.OnClickListener reListener, View.OnClickListener moreListener,
			RequestQueue queue, Tieba tieba, Activity act) {
		this.mContext = ctx;
		this.mAct = act;
		this.mInflater = LayoutInflater.from(ctx);
		this.mList = list;
		this.mReplyListerner = reListener;
		this.mMoreListener = moreListener;
		this.mQueue = queue;
		this.mTieba = tieba;
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions();
	}

	/**
	 * Only swaps the reference; the list does not redraw until the adapter is notified of the
	 * change.
	 */
	public void setList(List<Comment> items) {
		mList = items;
	}

	@Override
	public int getCount() {
		if (mList != null) {
			return mList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the count return null rather than throwing.
		if (mList != null && position < getCount()) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so rows have no stable ids.
		return 0;
	}

	@SuppressLint("StringFormatMatches")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// always a fresh view, since reply views are appended to the layout
		convertView = mInflater.inflate(R.layout.item_comment, null);
		holder = new ViewHolder(convertView);
		// The list must be non-null here and hold Comment objects, or this throws.
		final Comment comment = (Comment) mList.get(position);
		convertView.setTag(R.id.tag_obj, comment);
		mImageLoader.displayImage(comment.getPhotoUrl(),
				holder.follow_icon.getIvHead(),
				CosApp.getDefaultImageOptions(R.drawable.default_icon));
		// The verified icon, medal row and name color are reset before CommonUI.setMetals, so each
		// comment starts from the same defaults.
		holder.mVIv.setVisibility(View.GONE);
		holder.mMedalLL.removeAllViews();
		holder.nickTv.setTextColor(mContext.getResources().getColor(
				R.color.tiebalist_name_white));		
		CommonUI.setMetals(comment.getMedal(), mContext, holder.mVIv, holder.nickTv, holder.mMedalLL, holder.follow_icon);	
		// The avatar and the name both open OtherPersonActivity with the author name as "title"
		// and the author id as "uid".
		holder.follow_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						OtherPersonActivity.class);
				intent.putExtra("title", comment.getAuthor());
				intent.putExtra("uid", comment.getAuthorid());
				mContext.startActivity(intent);
			}
		});
		holder.nickTv.setText(comment.getAuthor());
		holder.nickTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						OtherPersonActivity.class);
				intent.putExtra("title", comment.getAuthor());
				intent.putExtra("uid", comment.getAuthorid());
				mContext.startActivity(intent);
			}
		});
		
		// The floor label from R.string.floor is followed directly by the creation time, with no
		// separator added here.
		holder.timeTv.setText(mContext.getString(R.string.floor, comment.getFloorNum()) + comment.getCreateTimeStr(mContext));
		ArrayList<String> picturesList = comment.getPictures();
		// getPictures() must return a non-null list; an empty list hides the grid.
		if(picturesList.size()> 0){
			holder.commentImg.setVisibility(View.VISIBLE);
			// The grid gets the screen width minus 50dp; on a 1080px screen where dip2px gives
			// 150, that is 930px.
			ImageGridUtils.setImgToGrid(holder.commentImg, picturesList, mAct, mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(mContext, 50));
		}else{
			holder.commentImg.setVisibility(View.GONE);
		}

		// 32 is the size passed for smiley images; an empty or null result clears the text
		// instead.
		SpannableString ss = TiebaUtils.resolveSmiley(mContext, comment.getText(), (int) (32));
		if(ss !=null && !ss.toString().equals("")){
			// Links are marked in the smiley-resolved text, and the movement method lets them
			// receive taps.
			holder.spet.setText(CommonUtils.resolveUrl(mContext,ss.toString(),ss));
			holder.spet.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
		}else {
			holder.spet.setText("");
		}
		
		if (comment.getReply() != null && !comment.getReply().isEmpty()) {
			
			holder.commentll.setVisibility(View.VISIBLE);
			for (ReplyComment reply : comment.getReply()) {
				// The same true flag is given to every reply when there are five or more, and
				// false to all of them otherwise.
				inflateReplyView(holder.commentll, reply,(comment.getReply().size() >= 5));
			}
			if(comment.getReply().size() >= 5)
				addMoreReplyView(holder.commentll, comment);
			
			// The row records whether its replies ended in a "more" line, so the listeners can
			// tell if new replies should be shown inline.
			convertView.setTag(R.id.tag_isend, comment.getReply().size()>=5);
			
		} else {
			convertView.setTag(R.id.tag_isend, false);
		}

		ImageView iv = (ImageView) convertView.findViewById(R.id.delete_btn);
		iv.setVisibility(View.VISIBLE);
		// The delete button holds the comment as its plain tag and the whole row under
		// tag_targetview, so mMoreListener can act on both.
		iv.setTag(getItem(position));
		iv.setTag(R.id.tag_targetview, convertView);
		iv.setOnClickListener(mMoreListener);
		convertView.setTag(R.id.tag_view, holder.commentll);
		return convertView;
	}
	
	public static class ViewHolder {
		TextView nickTv;
		TextView timeTv;
		ProTextView spet;
		LinearLayout mLlContent;
		PendantView follow_icon;	
		LinearLayout commentll;
		NoScrollGridView commentImg;  //评论回复中的的图片显示
		ImageView mVIv;
		LinearLayout mMedalLL;

		public ViewHolder(View convertView) {
			nickTv = (TextView) convertView.findViewById(R.id.nickname);
			timeTv = (TextView) convertView.findViewById(R.id.time);
			spet = (ProTextView) convertView.findViewById(R.id.content);
			mLlContent = (LinearLayout)convertView.findViewById(R.id.c_ll);
			follow_icon = (PendantView) convertView.findViewById(R.id.follow_icon);
			commentll = (LinearLayout) convertView.findViewById(R.id.follow_ll);
			commentImg = (NoScrollGridView) convertView.findViewById(R.id.img_grid_view);
			mVIv = (ImageView) convertView.findViewById(R.id.v);
			mMedalLL = (LinearLayout) convertView.findViewById(R.id.medals);
		}

	}

	/**
	 * Adds a reply inline only when the row has no "more" line; otherwise the reply is left to the
	 * full reply screen.
	 */
	public void addReplyToView(LinearLayout commentll, ReplyComment reply, boolean hasEnd) {
		if(!hasEnd)
			inflateReplyView(commentll, reply, hasEnd);
	}

	/**
	 * Each reply view is new and is added at the end of commentll, after any replies and "more"
	 * line already there.
	 */
	public void inflateReplyView(LinearLayout commentll, ReplyComment reply, boolean isEnd) {
		View v = mInflater.inflate(R.layout.item_comment_follow, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		TextView nameTv = (TextView) v.findViewById(R.id.follow_content);
		
		String content = reply.getText();
		// setCommentContent fills the text view first, and the smiley-resolved content is then
		// appended after it.
		TiebaUtils.setCommentContent(reply, mContext, nameTv, content);
		// The leading space separates the appended content from what setCommentContent wrote.
		SpannableString sss = TiebaUtils.resolveSmiley(mContext, " " + content ,
				(int) (32));
		nameTv.append(sss);
		nameTv.setVisibility(View.VISIBLE);
		v.setTag(reply);
		v.setTag(R.id.tag_view, commentll);
		v.setTag(R.id.tag_isend, isEnd);
		v.setOnClickListener(mReplyListerner);
		commentll.addView(v);
	}

	/**
	 * Builds a centered "click for more" text line with a link color, placed last in the reply
	 * layout.
	 */
	private void addMoreReplyView(LinearLayout commentll, final Comment comment) {
		TextView loadTv = new TextView(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The right margin of 10 is in pixels, as setMargins takes pixel values.
		layoutParams.setMargins(0, 0, 10, 0);
		loadTv.setLayoutParams(layoutParams);
		loadTv.setGravity(Gravity.CENTER);
		loadTv.setText(mContext.getString(R.string.click_for_more));
		loadTv.setTextColor(mContext.getResources().getColor(
				R.color.wblst_url_blue_color));
		commentll.addView(loadTv);
		loadTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TiebaReplyDetailActivity.class);
				// The full reply screen gets the thread id, forum id and the whole Comment, so
				// Comment must be serializable or parcelable for the intent.
				intent.putExtra("tieziid", mTieba.getTid());
				intent.putExtra("fid", mTieba.getFid());
				intent.putExtra("reply", comment);
				mContext.startActivity(intent);
			}
		});
	}
}

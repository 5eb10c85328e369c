/*
 * Binds the comment rows under one tweet and handles taps on them. getView fills each recycled row
 * from a BetComment and picks the liked or the unliked counter from a locally stored flag for that
 * comment. It then attaches one OnItemClick to six views in the row. Tapping a counter queues a
 * ReplyRequest on the shared RequestQueue; on status 0 its handler updates the stored flag, moves
 * the comment's like count by one and swaps which counter is shown. Other taps open a more-actions
 * popup or another user's profile, or post a reply event on the default EventBus.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.graphics.Color;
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
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.business.graph.model.TweetModel;
import com.nd.cosbox.business.model.DongtaiCommentModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.SharedPreferencesUtils;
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

public class DongtaiCommentAdapter extends BaseListAdapter<DongtaiCommentModel> {
    /**
     * The tweet the comments belong to; it is handed to the more-actions popup together with the
     * tapped comment.
     */
    TweetModel tweetModel;
    private final LayoutInflater mInflater;
    Activity mContext;
    /**
     * Uid compared with each commenter's uid: tapping the avatar or name of a comment by this uid
     * opens no profile.
     */
    String mUid;
    private final DisplayImageOptions mDpOption;
    private final ImageLoader mImageLoader;
    /**
     * Shared Volley-style queue that the like and unlike requests from OnItemClick are added to.
     */
    RequestQueue mQueue;

    public DongtaiCommentAdapter(Activity context, RequestQueue mRequestQueue, TweetModel tweetModel, String uid) {
        mDpOption = CosApp.getDefaultImageOptions();
        mImageLoader = ImageLoader.getInstance();
        mContext = context;
        mUid = uid;
        this.tweetModel = tweetModel;
        this.mQueue = mRequestQueue;
        // The base class shows this view, with the no_comment text, when the list has no items.
        mNoDataView = CommonUI.getCommonNoDataView1(context, CosApp.mCtx.getString(R.string.no_comment));
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated only when none is offered, and its ViewHolder
        // rides on the view's tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zhandui_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items are read back as BetComment, so whatever fills the list must hold BetComment
        // instances or this cast throws.
        final BetComment item = (BetComment) getItem(position);
        if (item != null) {
            if (item.getUser() != null) {
                mImageLoader.displayImage(item.getUser().getAvatar(), holder.mCIUserLogo.getIvHead(), mDpOption);
                holder.mTvCommentName.setText(item.getUser().getName());
                holder.mTvCommentName.setTextColor(Color.parseColor("#333333"));
                holder.mCIUserLogo.showHonorHead(mContext,
                        item.getUser().getAvatarBox(), item.getUser().getAvatarPendant());
            }

            // The verified badge is hidden on every bind, including on recycled rows.
            holder.mVIv.setVisibility(View.GONE);
            holder.mTvTime.setText(TimeUtil.format2HumanTime(item.getCreateTime()));
            String replyContent = mContext.getString(R.string.reply);
            if (item.getContent().startsWith(replyContent)) {
                int startIndex = item.getContent().indexOf(" : ");
            }
            // Smiley codes in the text are resolved through TiebaUtils before display.
            holder.mTvContent.setText(TiebaUtils.resolveSmiley(CosApp.mCtx, item.getContent(), 32));
            // The more button carries its comment as a keyed tag, and the popup reads the comment
            // from that tag.
            holder.mIvMore.setTag(R.id.tag_dongtai, item);
            holder.mTvPraiseNum.setText(item.getLikes());

            // A non-empty stored value for this comment id means it counts as liked here. The like
            // handler writes that value on success, and the like counter is then shown in place of
            // the unlike one.
            String isAddLike = CommonUtils.getReplyBetAddLike(mContext, item.getId());
            if (!"".equals(isAddLike) && !isAddLike.isEmpty()) {
                holder.mTvPraiseNum.setText(item.getLikes());
                holder.mTvPraiseNum.setVisibility(View.VISIBLE);
                holder.mTvPraiseNumUnlike.setVisibility(View.GONE);
            } else {
                holder.mTvPraiseNumUnlike.setText(item.getLikes());
                holder.mTvPraiseNum.setVisibility(View.GONE);
                holder.mTvPraiseNumUnlike.setVisibility(View.VISIBLE);
            }
            // A new listener is made on each bind, so it always holds the comment and counter
            // views of the row's current item.
            final OnItemClick onItemClick = new OnItemClick(holder.mTvPraiseNum
                    , holder.mTvPraiseNumUnlike, item);
            holder.mllCommentLayout.setOnClickListener(onItemClick);
            holder.mIvMore.setOnClickListener(onItemClick);
            holder.mTvPraiseNum.setOnClickListener(onItemClick);
            holder.mTvPraiseNumUnlike.setOnClickListener(onItemClick);
            holder.mCIUserLogo.setOnClickListener(onItemClick);
            holder.mTvCommentName.setOnClickListener(onItemClick);
        }
        return convertView;
    }

    public static class ViewHolder {
        PendantView mCIUserLogo;
        LinearLayout mllCommentLayout;
        ProTextView mTvContent;
        TextView mTvCommentName;
        TextView mTvTime;
        TextView mTvPraiseNum;
        TextView mTvPraiseNumUnlike;
        ImageView mIvMore;
        ImageView mVIv;
        LinearLayout mMedalLL;

        ViewHolder(View view) {
            mCIUserLogo = (PendantView) view.findViewById(R.id.comment_icon);
            mTvContent = (ProTextView) view.findViewById(R.id.comment_content);
            mTvCommentName = (TextView) view.findViewById(R.id.comment_name);
            mTvTime = (TextView) view.findViewById(R.id.time);
            mTvPraiseNum = (TextView) view.findViewById(R.id.like);
            mTvPraiseNumUnlike = (TextView) view.findViewById(R.id.unlike);
            mTvPraiseNum.setVisibility(View.GONE);
            mTvPraiseNumUnlike.setVisibility(View.GONE);
            mIvMore = (ImageView) view.findViewById(R.id.more);
            mllCommentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            mVIv = (ImageView) view.findViewById(R.id.v);
            mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
        }

    }


    /**
     * Dispatches a tap by the id of the tapped view; one instance serves every clickable view of a
     * row.
     */
    class OnItemClick implements View.OnClickListener {
        TextView mLikeTV;
        TextView mUnlikeTV;
        BetComment mComment;

        OnItemClick(TextView likeTV, TextView unLikeTV, BetComment comment) {
            mComment = comment;
            mLikeTV = likeTV;
            mUnlikeTV = unLikeTV;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.more:
                    // The comment comes from the view's tag, not from mComment; both are set from
                    // the same item in getView.
                    BottomPopWindowDongtaiMore mShareDia =
                            new BottomPopWindowDongtaiMore(mContext, (BetComment) view.getTag(R.id.tag_dongtai), tweetModel);
                    mShareDia.showAtLocation(mContext,
                            mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // The like view is visible only while the comment counts as liked, so tapping it
                // sends the request handled by the unlike listener.
                case R.id.like:
                    ReplyRequest unLikeRequest = new ReplyRequest(new DealDongtaiCommentUnLikeListener(mComment,
                            mLikeTV, mUnlikeTV), ReplyRequest.tweetAddLike(mComment.getId(), 1, 2));
                    mQueue.add(unLikeRequest);
                    break;
                // The unlike view shows while the comment is not liked; tapping it sends the
                // request handled by the like listener.
                case R.id.unlike:
                    ReplyRequest likeRequest = new ReplyRequest(new DealDongtaiCommentLikeRequest(mComment
                            , mLikeTV, mUnlikeTV), ReplyRequest.tweetAddLike(mComment.getId(), 1, 1));
                    mQueue.add(likeRequest);
                    break;

                case R.id.comment_icon:
                case R.id.comment_name:
                    String cuid = mComment.getUid();
                    // A profile opens only if the commenter is neither mUid nor the logged-in user
                    // and the comment carries a user object.
                    if (!cuid.equals(mUid) && !cuid.equals(CosApp.getmTiebaUser().getUid()) && mComment.getUser() != null) {
                        OtherPersonActivity.startActivity(mContext, mComment.getUid(), mComment.getUser().getName());
                    }
                    break;
                case R.id.comment_layout:
                    // A tap on the comment body opens no reply UI here; it posts the comment on
                    // the default EventBus, and a subscriber handles the reply.
                    EventBusManager.NotifyDongtaiCommentReply notifyDongtaiCommentReply
                            = new EventBusManager.NotifyDongtaiCommentReply();
                    notifyDongtaiCommentReply.model = mComment;
                    EventBus.getDefault().post(notifyDongtaiCommentReply);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the response to removing a like; it keeps the row's two counter views so it can swap
     * them on success.
     */
    class DealDongtaiCommentUnLikeListener implements RequestHandler<BetCommentList> {
        TextView mLikeTV;
        TextView mUnlikeTV;
        BetComment mComment;

        DealDongtaiCommentUnLikeListener(BetComment comment, TextView likeTV, TextView unLikeTV) {
            mComment = comment;
            mLikeTV = likeTV;
            mUnlikeTV = unLikeTV;
        }

        /**
         * Errors are ignored: the flag, the count and the counters stay as they were.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(BetCommentList objectList) {
            // A response without an addLikes part changes nothing and shows no message.
            if (objectList.getAddLikes() != null) {
                if (objectList.getAddLikes().getStatus() == 0) {
                    // Removes the comment id's key from the Cos_config preferences before the UI
                    // is touched.
                    SharedPreferencesUtils.removeKey(mContext, "Cos_config", mComment.getId());
                    // View changes are posted with runOnUiThread so they run on the UI thread
                    // whichever thread delivers the response.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLikeTV.setVisibility(View.GONE);
                            mUnlikeTV.setVisibility(View.VISIBLE);
                            // The count is kept as a string: "5" becomes "4", and it is written
                            // back to the model so later rebinds show the new value.
                            int like = Integer.parseInt(mComment.getLikes());
                            mComment.setLikes(like - 1 + "");
                            mUnlikeTV.setText(mComment.getLikes());
                        }
                    });
                } else {
                    // Any status other than 0 shows the server's message as a toast and leaves the
                    // counters as they are.
                    CommonUI.toastMessage(mContext, objectList.getAddLikes().getMsg());
                }
            }
        }
    }

    /**
     * Handles the response to adding a like; it mirrors the unlike handler but sets the flag and
     * raises the count.
     */
    class DealDongtaiCommentLikeRequest implements RequestHandler<BetCommentList> {
        TextView mLikeTV;
        TextView mUnlikeTV;
        BetComment mComment;

        DealDongtaiCommentLikeRequest(BetComment comment, TextView likeTV, TextView unLikeTV) {
            mComment = comment;
            mLikeTV = likeTV;
            mUnlikeTV = unLikeTV;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(BetCommentList objectList) {
            if (objectList.getAddLikes() != null) {
                if (objectList.getAddLikes().getStatus() == 0) {
                    // Stores the current user's uid under the comment id, which makes the lookup
                    // in getView non-empty on later binds.
                    CommonUtils.setReplyBetAddLike(mContext, mComment.getId(), CosApp.getmTiebaUser().getUid());
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLikeTV.setVisibility(View.VISIBLE);
                            mUnlikeTV.setVisibility(View.GONE);
                            // Example: a count of "5" becomes "6", is saved into the comment, and
                            // is shown on the now-visible like counter.
                            int like = Integer.parseInt(mComment.getLikes());
                            mComment.setLikes(like + 1 + "");
                            mLikeTV.setText(mComment.getLikes());
                        }
                    });
                } else {
                    CommonUI.toastMessage(mContext, objectList.getAddLikes().getMsg());
                }
            }
        }
    }

}

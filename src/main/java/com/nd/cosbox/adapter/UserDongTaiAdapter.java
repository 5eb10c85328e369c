/*
 * Binds a list of DongtaiModel posts to recycled item_dongtai_tieba rows, caching each row's child
 * views in a ViewHolder stored as the row's tag. For each post, getView fills the text, address,
 * avatar, source link, medals, time, like and comment counts, image grid, video button, voice view
 * and top label, and resets or hides each part so a recycled row keeps nothing from the post it
 * showed before. The video button is wired to this adapter's onClick, which starts
 * VideoPlayActivity with the URL kept in the button's tag. The source link gets its own ClikLink.
 * The host should forward its onPause and onStop to this adapter so the voice playback in
 * VoiceViewHolder is paused or stopped.
 */
package com.nd.cosbox.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.VideoPlayActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.DongtaiModel;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.viewholder.VoiceViewHolder;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserDongTaiAdapter extends BaseListAdapter<DongtaiModel> implements
        View.OnClickListener {

    protected final Activity mContext;
    private final LayoutInflater mInflater;
    /**
     * One callback instance is shared by the voice view of every row built in getView.
     */
    Refresh mRefresh = new Refresh();

    /**
     * Answers voice view refresh requests by posting a NotifyVoiceViewChange event instead of
     * updating rows itself, so whoever subscribes to that event decides what to redraw.
     */
    class Refresh implements VoiceViewHolder.RefreshViewCallback{
        @Override
        public void onRefresh() {
            EventBusManager.NotifyVoiceViewChange notifyVoiceViewChange = new EventBusManager.NotifyVoiceViewChange();
            de.greenrobot.event.EventBus.getDefault().post(notifyVoiceViewChange);
        }
    }

    public UserDongTaiAdapter(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    @TargetApi(16)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row already carries its
        // ViewHolder as its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dongtai_tieba, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DongtaiModel mTiebaItem = (DongtaiModel) getItem(position);

        if (mTiebaItem != null) {
            setContentTextView(holder.mTvContent, mTiebaItem.getContent());
            setAddressView(holder.mTvLocation, mTiebaItem.getAddress());
            // 头像
            if (CosApp.getmTiebaUser() != null
                    && CosApp.getmTiebaUser().getUid() != null ) {
            	CosApp.getInstance();
				// The post's uid is turned into a string to match the logged-in user's uid. Only
				// for the user's own posts is the avatar URL run through TiebaUser.getnewAvatar
				// first; any other case, including no user logged in, loads the stored URL as is.
				if(CosApp.getmTiebaUser().getUid().equals("" + mTiebaItem.getUid())){
		    		String url = mTiebaItem.getAvatar();
		        	url = TiebaUser.getnewAvatar(url);
		        	mImageLoader.displayImage(url, holder.mCIUserLogo.getIvHead(), mDpOptionHeadIcon);
		    	}else{
		    		mImageLoader.displayImage(mTiebaItem.getAvatar(), holder.mCIUserLogo.getIvHead(), mDpOptionHeadIcon);
		    	}
            } else {
                mImageLoader.displayImage(mTiebaItem.getAvatar(), holder.mCIUserLogo.getIvHead(), mDpOptionHeadIcon);
            }
            //link_content
            isShowLinkContent(holder.mLlLinkContainer,mTiebaItem);
            // The text and click handler are set even when isShowLinkContent has just hidden the
            // container, so each row's listener always points at its current post's link.
            holder.mTvSrcLink.setText(mTiebaItem.getSrc_name());
            holder.mTvSrcLink.setOnClickListener(new ClikLink(mTiebaItem.getSrc_link()));

            // 勋章
            holder.mVIv.setVisibility(View.GONE);
            // Medal state is reset before CommonUI.setMetals runs, because a recycled row may
            // still carry the V badge, medal icons or author color of another post.
            holder.mMedalLL.removeAllViews();
            holder.mTvAuthor.setTextColor(mContext.getResources().getColor(R.color.tiebalist_name_white));
            CommonUI.setMetals(mTiebaItem.getMedal(), mContext,
                    holder.mVIv, holder.mTvAuthor,holder.mMedalLL,holder.mCIUserLogo);
            holder.mTvAuthor.setText(mTiebaItem.getNickname());

            holder.mTvTime.setText(mTiebaItem.getDateLineStr(mContext));
            holder.mTvLikeNum.setText(String.valueOf(mTiebaItem.getPraise_num()));

            // 设置评论数量
            holder.mTvCommontNum.setText((String.valueOf(mTiebaItem.getComment_num())));

            ArrayList<String> pictures = mTiebaItem.getImages();
            // A null or empty image list hides the grid; otherwise the grid is shown, filled and
            // tagged with the post id.
            if (pictures != null && pictures.size() > 0) {

                holder.mNgPic.setVisibility(View.VISIBLE);
                ImageGridUtils.setImgToGrid(holder.mNgPic, pictures, mContext);
                holder.mNgPic.setTag(mTiebaItem.getId());

            } else {// 如果为空则隐藏
                holder.mNgPic.setVisibility(View.GONE);
            }
              
            // Clearing the tag when there is no video keeps a recycled button from holding a
            // previous post's URL; onClick also ignores an empty tag.
            if (StringUtils.isNullEmpty(mTiebaItem.getVideo())) {
                holder.mIbVideo.setVisibility(View.GONE);
                holder.mIbVideo.setTag(R.string.tag_video_url, null);
            } else {
                holder.mIbVideo.setTag(R.string.tag_video_url, mTiebaItem.getVideo());
                holder.mIbVideo.setVisibility(View.VISIBLE);
            }
            holder.mIbVideo.setOnClickListener(this);

            // The voice view gets the shared mRefresh callback together with this post's voice
            // data.
            VoiceViewHolder.setListVoiceView(holder.mllVoice,mRefresh,mTiebaItem.getVoice());

            // Only the value 1 shows the top label; any other value hides it.
            if (mTiebaItem.getIs_top() == 1){
                holder.mTvTop.setVisibility(View.VISIBLE);
            }else {
                holder.mTvTop.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 设置正文
     *
     */
    void setContentTextView(TextView tv, String content) {
        // Null or empty content hides the text view. Otherwise smileys are resolved into a
        // spannable first, then URLs are found in its text and marked on that same spannable, and
        // the link movement method makes them tappable.
        if (StringUtils.isNullEmpty(content)) {
            tv.setVisibility(View.GONE);
        } else {
            SpannableString ss = TiebaUtils.resolveSmiley(mContext, content, 32);
            tv.setVisibility(View.VISIBLE);
            tv.setText(CommonUtils.resolveUrl(mContext, ss.toString(), ss));
            tv.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
        }
    }
    /**
     * 设置地址
     *
     */
    void setAddressView(TextView tv, String address) {
        // A null or empty address hides the location view.
        if (StringUtils.isNullEmpty(address)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(address);
        }
    }
    /**
     * Click handler bound to one post's source link, created for each row in getView.
     */
    class ClikLink implements View.OnClickListener {

        private String mLinkUrl;

        public ClikLink(String LinkUrl) {
            this.mLinkUrl = LinkUrl;
        }

        @Override
        public void onClick(View v) {
        	if(mLinkUrl != null && (mLinkUrl.startsWith("http://") || mLinkUrl.startsWith("https://"))){
        		CommonUtils.startWebViewForVideo(mLinkUrl,mContext);
        	}else{
        		Router.sharedRouter().open(mLinkUrl, null, mContext);
        	}
        }

    }
    
    /**
     * Shows the link container only when both the source name and the source link are non-null and
     * non-empty; for example, a name with an empty link hides it.
     */
    void isShowLinkContent(LinearLayout llLayout,DongtaiModel mTiebaItem){
        if(mTiebaItem.getSrc_name() == null || "".equals(mTiebaItem.getSrc_name())
                || mTiebaItem.getSrc_link() == null|| "".equals(mTiebaItem.getSrc_link())){
            llLayout.setVisibility(View.GONE);
        }else{
            llLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Child views of one row, looked up once when the row is inflated and reused each time the row
     * is recycled.
     */
    public static class ViewHolder {

        ProTextView mTvContent;
        TextView mTvLocation;
        PendantView mCIUserLogo;
        TextView mTvAuthor;
        TextView mTvTime;
        TextView mTvLikeNum;
        TextView mTvTop;
        TextView mTvCommontNum;
        NoScrollGridView mNgPic;
        ImageButton mIbVideo;
        View mViewLine;
        ImageView mVIv;
        LinearLayout mMedalLL;
        LinearLayout mLlLinkContainer;
        TextView mTvSrcLink;
        LinearLayout mllVoice;

        ViewHolder(View view) {
            mViewLine = view.findViewById(R.id.item_tieba_lines);
            mIbVideo = (ImageButton) view.findViewById(R.id.tieba_video);
            mllVoice = (LinearLayout) view.findViewById(R.id.voice_layout);
            mTvContent = (ProTextView) view.findViewById(R.id.tieba_content);
            mCIUserLogo = (PendantView) view.findViewById(R.id.userlogo);
            mTvAuthor = (TextView) view.findViewById(R.id.tieba_author);
            mTvTime = (TextView) view.findViewById(R.id.tieba_time);
            mTvLikeNum = (TextView) view.findViewById(R.id.tieba_likes_count);
            mTvTop = (TextView) view.findViewById(R.id.tv_top);
            mTvCommontNum = (TextView) view
                    .findViewById(R.id.tieba_comments_count);
            mNgPic = (NoScrollGridView) view.findViewById(R.id.tieba_pictures);
            mVIv = (ImageView) view.findViewById(R.id.v);
            mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
            mTvLocation = (TextView) view.findViewById(R.id.dongtai_tieba_location);
            mLlLinkContainer = (LinearLayout) view.findViewById(R.id.ll_link_container);
            mTvSrcLink = (TextView) view.findViewById(R.id.tv_src_link);

        }
    }
    
    /**
     * Handles clicks on the video button. The URL comes from the tag set in getView, and an empty
     * or missing tag does nothing; a URL is passed to VideoPlayActivity with isNet sent as the
     * string "true".
     */
    @Override
    public void onClick(View v) {

        String url = (String) v.getTag(R.string.tag_video_url);
        if (!StringUtils.isNullEmpty(url)) {
            Intent intent = new Intent(mContext, VideoPlayActivity.class);
            intent.putExtra("uri", url);
            intent.putExtra("isNet", "true");
            mContext.startActivity(intent);
        }
    }
    
    /**
     * Passes the host's lifecycle on to VoiceViewHolder's static methods, not to any single row.
     */
    public void onPause() {
        VoiceViewHolder.onPause();
    }

    public void onStop() {
        VoiceViewHolder.onStop();
    }
}

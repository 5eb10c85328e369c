/*
 * Binds one MyStoreModel entry to the views of a list row. The constructor looks up the row's
 * child views once from the container, and setStore later fills them from the model's message,
 * avatar, address, medals, author, time, counts and pictures. Images load through the inherited
 * mImageLoader with mDpOption. The content and location views are shown or hidden on each bind, so
 * a reused row does not keep the previous entry's state for them.
 */
package com.nd.cosbox.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.model.MyStoreModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DensityUtil;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.ProTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ViewDongtaiHolder extends ViewBaseHolder<Bet>{

	View mViewLine;
	Context mContext;
	ProTextView mTvContent;
	CircleImageView mCIUserLogo;
	TextView mTvAuthor;
	TextView mTvTime;
	TextView mTvCommontNum;
	TextView mTvLikeNum;
	NoScrollGridView mNgPic;
	ImageButton mIbVideo;
	View mllVoice;
	ImageView mVIv;
	LinearLayout mMedalLL;
	TextView mTvLocation;
	public ViewDongtaiHolder(ViewGroup container) {
		super(container);
		mContext = container.getContext();
		mViewLine = container.findViewById(R.id.item_tieba_lines);
		mIbVideo = (ImageButton) container.findViewById(R.id.tieba_video);
		mllVoice = container.findViewById(R.id.voice_layout);
		mTvContent = (ProTextView) container.findViewById(R.id.tieba_content);
		mCIUserLogo = (CircleImageView) container.findViewById(R.id.userlogo);
		mTvAuthor = (TextView) container.findViewById(R.id.tieba_author);
		mTvTime = (TextView) container.findViewById(R.id.tieba_time);
		mTvLikeNum = (TextView) container.findViewById(R.id.tieba_likes_count);
		mTvCommontNum = (TextView) container.findViewById(R.id.tieba_comments_count);
		mNgPic = (NoScrollGridView) container.findViewById(R.id.tieba_pictures);
		mVIv = (ImageView) container.findViewById(R.id.v);
		mMedalLL = (LinearLayout) container.findViewById(R.id.medals);
		mTvLocation = (TextView) container.findViewById(R.id.dongtai_tieba_location);
	}
	
	/**
	 * A null item leaves the views as they were. Otherwise the separator, text, counts and
	 * pictures are rewritten for this entry.
	 */
	void setStore(MyStoreModel item2){
		
		if(item2!=null){
			// The separator becomes an 8 dp grey band, converted to pixels for the screen density
			// and applied through its layout params.
			mViewLine.setBackgroundResource(R.color.me_area_pop_grey);
			ViewGroup.LayoutParams param = mViewLine.getLayoutParams();
			param.height = DensityUtil.dip2px(mContext,8);
			mViewLine.setLayoutParams(param);
			SpannableString ss = TiebaUtils.resolveSmiley(mContext, item2.getMsg(), 32);//跟贴内容
			// Content is hidden when smiley parsing yields null or an empty string. Otherwise URLs
			// in it are made clickable and it is capped at three lines.
			if (ss == null || ss.toString().equals("")) {
				mTvContent.setVisibility(View.GONE);
			} else {
				mTvContent.setVisibility(View.VISIBLE);
				mTvContent.setText(CommonUtils.resolveUrl(mContext, ss.toString(), ss));
				mTvContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
				mTvContent.setMaxLines(3);
			}
			mImageLoader.displayImage(item2.getPhotourl(), mCIUserLogo, mDpOption);
			if(item2.getAddress()!=null&&!"".equals(item2.getAddress())){
				mTvLocation.setText(item2.getAddress());
				mTvLocation.setVisibility(View.VISIBLE);
			}else{
				mTvLocation.setVisibility(View.GONE);
			}
			mVIv.setVisibility(View.GONE);
			// The medal views are cleared, the icon hidden and the author colour reset before
			// CommonUI.setMetals receives these views, so an earlier entry's medals are not left
			// in the row.
			mMedalLL.removeAllViews();
			mTvAuthor.setTextColor(mContext.getResources().getColor(R.color.tiebalist_name_white));
			CommonUI.setMetals(item2.getMedal(), mContext,
					mVIv, 
					mImageLoader, mDpOption,
					mTvAuthor,mMedalLL);
			mTvAuthor.setText(item2.getUsername());
			mTvTime.setText(item2.getDateLineStr(mContext));
			// Concatenating with an empty string hands setText a string, so a numeric count is
			// shown as digits rather than read as a resource id.
			mTvLikeNum.setText("" + item2.getRecommend_add());
			mTvCommontNum.setText("" + item2.getReplies());
			ArrayList<String> pictures = item2.getDongTaiPictures();
			// Expects getDongTaiPictures to return a non-null list. The grid is tagged with the
			// item id before filling, and the Activity cast requires the row's context to be an
			// Activity.
			if (pictures.size() > 0) {
				mNgPic.setTag(item2.getId());
				ImageGridUtils.setImgToGrid(mNgPic, pictures,(Activity)mContext);
			} else {
				mNgPic.setVisibility(View.GONE);
			}
			
			
			
		}
	}
	

}

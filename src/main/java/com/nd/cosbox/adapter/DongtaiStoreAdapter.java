/*
 * Binds MyStoreModel entries into feed rows. getView inflates item_dongtai_tieba once per new row,
 * caches its views in a ViewHolder stored as the row's tag, and on every call resets each view for
 * the current item, because rows are recycled. Message text gets smiley and link resolution and is
 * cut to three lines with an ellipsis after layout. Voice clips go through VoiceViewHolder, whose
 * refresh posts an EventBus event, and clicks open a user profile, a video player or a Router
 * link.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.VideoPlayActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.MyStoreModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DensityUtil;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.viewholder.VoiceViewHolder;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DongtaiStoreAdapter extends BaseListAdapter<MyStoreModel> {

	/**
	 * One callback instance is handed to every row's voice view; it only posts an event, so
	 * sharing it keeps no per-row state.
	 */
	Refresh mRefresh = new Refresh();
	protected final Activity mContext;
	private final LayoutInflater mInflater;

	public DongtaiStoreAdapter(Activity context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dongtai_tieba, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyStoreModel item = (MyStoreModel) getItem(position);
		// A null item leaves the row unbound and returns it as it is.
		if (item == null) {
			return convertView;
		}
		
		// The divider is styled on every bind: a grey background and a height of 8 passed through
		// DensityUtil.dip2px.
		holder.mViewLine.setBackgroundResource(R.color.me_area_pop_grey);
		ViewGroup.LayoutParams param=holder.mViewLine.getLayoutParams();
		param.height=DensityUtil.dip2px(mContext, 8);
		holder.mViewLine.setLayoutParams(param);
		
		SpannableString ss = TiebaUtils.resolveSmiley(mContext, item.getMsg(),
				32);
		// resolveSmiley may return null; null and empty text both hide the content view.
		if (ss != null && !ss.toString().equals("")) {
			holder.mTvContent.setVisibility(View.VISIBLE);

			CharSequence csString = CommonUtils.resolveUrl(mContext,
					ss.toString(), ss);
			holder.mTvContent.setText(csString);

			// 加上规范的链接标签,才能使其点选生效
			holder.mTvContent
					.setMovementMethod(ProTextView.LocalLinkMovementMethod
							.getInstance());

			holder.mTvContent.setMaxLines(3);

			ViewTreeObserver vto = holder.mTvContent.getViewTreeObserver();
			// Final copy so the anonymous layout listener can capture the holder.
			final ViewHolder finalHolder = holder;

			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					ViewTreeObserver obs = finalHolder.mTvContent
							.getViewTreeObserver();
					// The listener removes itself first, so it runs once per bind; the setText
					// below causes another layout that would otherwise run it again.
					obs.removeGlobalOnLayoutListener(this);
					// Only text that reaches three lines is cut. It keeps text up to three
					// characters before the end of the third line (index 2) and adds "...". If
					// that line ends at 120, characters 0..116 are kept, so 117 characters plus
					// "..." give 120 again. TextUtils.concat keeps the spans of the kept part.
					if (finalHolder.mTvContent.getLineCount() >= 3) {
						int lineEndIndex = finalHolder.mTvContent.getLayout()
								.getLineEnd(2);
						CharSequence text = TextUtils.concat(finalHolder.mTvContent.getText()
								.subSequence(0, lineEndIndex - 3), "...");
						finalHolder.mTvContent.setText(text);

					}
				}
			});

		} else {
			holder.mTvContent.setVisibility(View.GONE);
		}

		mImageLoader.displayImage(item.getPhotourl(), holder.mCIUserLogo,
				mDpOptionHeadIcon);

		if (item.getAddress() != null && !"".equals(item.getAddress())) {
			holder.mTvLocation.setText(item.getAddress());
			holder.mTvLocation.setVisibility(View.VISIBLE);
		} else {
			holder.mTvLocation.setVisibility(View.GONE);
		}
		
		//异业关联
		isShowLinkContent(holder.mLlLinkContainer, item);
		// The link text and ClikLink are set even when isShowLinkContent hid the container. Each
		// bind makes a new ClikLink, so a recycled row opens the current item's link.
		holder.mTvSrcLink.setText(item.getSrc_name());
		holder.mTvSrcLink.setOnClickListener(new ClikLink(item.getSrc_link()));
		
		// The verified icon, the medal row and the author colour are reset before
		// CommonUI.setMetals, which gets these same views, so nothing from a recycled item is
		// left.
		holder.mVIv.setVisibility(View.GONE);
		holder.mMedalLL.removeAllViews();

		holder.mTvAuthor.setTextColor(mContext.getResources().getColor(
				R.color.tiebalist_name_white));
		CommonUI.setMetals(item.getMedal(), mContext, holder.mVIv, mImageLoader, mDpOption,
				holder.mTvAuthor, holder.mMedalLL);

		holder.mTvAuthor.setText(item.getUsername());
		// Tapping the name area opens OtherPersonActivity with the item's id as "uid" and its
		// username as "title".
		holder.mNamell.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(mContext, OtherPersonActivity.class);
				intent.putExtra("uid", item.getId());
				intent.putExtra("title", item.getUsername());
				mContext.startActivity(intent);

			}
		});
		holder.mTvTime.setText(item.getDateLineStr(mContext));
		// Concatenating with "" yields a String, so setText(int) never takes the count as a
		// resource id.
		holder.mTvLikeNum.setText("" + item.getRecommend_add());
		holder.mTvCommontNum.setText("" + item.getReplies());

		ArrayList<String> pictures = item.getDongTaiPictures();
		// getDongTaiPictures must not return null here. The grid is tagged with the item id before
		// ImageGridUtils fills it.
		if (pictures.size() > 0) {
			holder.mNgPic.setTag(item.getId());
			ImageGridUtils.setImgToGrid(holder.mNgPic, pictures, mContext);
		} else {
			holder.mNgPic.setVisibility(View.GONE);
		}

		VoiceViewHolder.setListVoiceView(holder.mllVoice, mRefresh,
				item.getVoice());
		
		// The video URL lives in a keyed tag and is set to null when absent, so a recycled button
		// holds no old URL. The listener reads the tag at click time and does nothing when it is
		// empty.
		if (!StringUtils.isNullEmpty(item.getVideo())) {
			holder.mIbVideo.setTag(R.string.tag_video_url, item.getVideo());
			holder.mIbVideo.setVisibility(View.VISIBLE);
		} else {
			holder.mIbVideo.setTag(R.string.tag_video_url, null);
			holder.mIbVideo.setVisibility(View.GONE);
		}
		holder.mIbVideo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String url = (String)v.getTag(R.string.tag_video_url);
				if (!StringUtils.isNullEmpty(url)) {
					Intent intent = new Intent(mContext, VideoPlayActivity.class);
					intent.putExtra("uri", url);
					intent.putExtra("isNet", "true");
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Shows the link container only when the source name and the source link are both non-null and
	 * non-empty; if either is missing, it is hidden.
	 */
	void isShowLinkContent(LinearLayout llLinkContainer, MyStoreModel model) {
		if (model.getSrc_name() != null && !"".equals(model.getSrc_name())
				&& model.getSrc_link() != null
				&& !"".equals(model.getSrc_link())) {
			llLinkContainer.setVisibility(View.VISIBLE);
		} else {
			llLinkContainer.setVisibility(View.GONE);
		}
	}

	public static class ViewHolder {
		View mViewLine;
		ProTextView mTvContent;
		TextView mTvAuthor, mTvTime, mTvLikeNum, mTvCommontNum,
				mTvLocation, mTvSrcLink;
		LinearLayout mMedalLL, mNamell, mllVoice, mLlLinkContainer;
		CircleImageView mCIUserLogo;
		ImageView mVIv;
		NoScrollGridView mNgPic;
		ImageButton mIbVideo;

		ViewHolder(View view) {
			mViewLine = view.findViewById(R.id.item_tieba_lines);
			mTvContent = (ProTextView) view.findViewById(R.id.tieba_content);
			// The avatar slot is a PendantView; only its inner circular head image is kept.
			mCIUserLogo = ((PendantView) view.findViewById(R.id.userlogo)).getIvHead();
			mTvAuthor = (TextView) view.findViewById(R.id.tieba_author);
			mNamell = (LinearLayout) view.findViewById(R.id.namell);
			mTvTime = (TextView) view.findViewById(R.id.tieba_time);
			mIbVideo = (ImageButton) view.findViewById(R.id.tieba_video);
			mllVoice = (LinearLayout) view.findViewById(R.id.voice_layout);
			mTvLikeNum = (TextView) view.findViewById(R.id.tieba_likes_count);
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
	 * Forwards the host's pause to VoiceViewHolder as a static call, so it does not depend on any
	 * row.
	 */
	public void onPause() {

		VoiceViewHolder.onPause();
	}

	public void onStop() {

		VoiceViewHolder.onStop();
	}

	/**
	 * Voice view callback: each refresh posts a new NotifyVoiceViewChange on the default EventBus.
	 */
	class Refresh implements VoiceViewHolder.RefreshViewCallback {

		@Override
		public void onRefresh() {
			EventBusManager.NotifyVoiceViewChange event = new EventBusManager.NotifyVoiceViewChange();
			EventBus.getDefault().post(event);
		}

	}
	
	
	/**
	 * Click handler bound to one item's source link. A click hands the link to Router with a null
	 * second argument and the adapter's activity.
	 */
	class ClikLink implements View.OnClickListener {

		private String mLinkUrl;

		public ClikLink(String mLinkUrl) {
			this.mLinkUrl = mLinkUrl;
		}

		@Override
		public void onClick(View v) {

			Router.sharedRouter().open(mLinkUrl, null, mContext);
		}

	}
}

/*
 * Feeds a looping picture banner from a list of news entries. When there is more than one entry,
 * getCount reports Integer.MAX_VALUE, and getView folds each raw position back into the list with
 * a modulo, so the pager can keep scrolling. Each page sizes its image to a 16:9 box across the
 * screen width and loads it through the shared ImageLoader. When loading completes, it asks the
 * optional hero adapter to refresh. A tap reports an analytics event, then either opens the
 * entry's video URL or starts WebCenterActivity with the entry's title, URL and image.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.business.model.NewsTitleEntry;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FlowImageAdapter extends BaseAdapter {

	/**
	 * Used for inflating, reading the display and starting activities; getView swaps in
	 * CosApp.mCtx when it is null.
	 */
	private Context mContext;
	private ArrayList<NewsTitleEntry> mTopicList = new ArrayList<NewsTitleEntry>();
	private final ImageLoader mImageLoader;
	private boolean mIsToVipWebView = false;
	/**
	 * Optional adapter refreshed after each banner image finishes loading; null skips the refresh.
	 */
	private BaseAdapter mHeroAdapter ;

	public FlowImageAdapter(Context con, ArrayList<NewsTitleEntry> topicList, boolean isToVipWebView, BaseAdapter listAdapter) {
		this.mContext = con;
		this.mTopicList = topicList;
		mImageLoader = ImageLoader.getInstance();
		mIsToVipWebView = isToVipWebView;
		mHeroAdapter = listAdapter;
	}

	@Override
	public int getCount() {
		// endless scrolling when there is more than one item
		return mTopicList.size() > 1 ? Integer.MAX_VALUE : mTopicList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int originPosition, View convertView, ViewGroup parent) { 
		if (convertView == null) { 
			if (mContext == null) {
				mContext = CosApp.mCtx;
			}
			convertView = View.inflate(mContext, R.layout.item_picture_folw, null); 
		} 
		// Maps the virtual position into the list, e.g. with 3 entries position 7 becomes 7 % 3 =
		// 1; the list must not be empty here.
		final  int position = originPosition % mTopicList.size();
		ImageView img = (ImageView) convertView.findViewById(R.id.imgView);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();

		// 16:9 image height based on screen width
		ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
		// Divides before multiplying, so the result is truncated: a 1080-pixel width gives
		// (1080/16)*9 = 67*9 = 603.
		layoutParams.height = (width/16)*9;
		
		mImageLoader.displayImage(mTopicList.get(position).getImage(), img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
				if (mHeroAdapter != null) {
					mHeroAdapter.notifyDataSetChanged();
				}
				// The white background is set only after a successful load; failed or cancelled
				// loads leave the view as it was.
				view.setBackgroundResource(R.color.white);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "135358");
				// Entries whose secondtitle equals the localized video string open through the
				// video web view, and only when they have a non-empty URL; all other entries go to
				// WebCenterActivity.
				if(mTopicList.get(position).secondtitle != null
						&& mTopicList.get(position).secondtitle.equals(mContext.getString(R.string.video))){
					if(!StringUtils.isEmpty(mTopicList.get(position).getUrl())){
						CommonUtils.startWebViewForVideo(mTopicList.get(position).getUrl(), mContext);
					}
				}else{
					Intent intent = new Intent(mContext, WebCenterActivity.class);
					// NEW_TASK lets the start succeed when mContext is not an Activity, as with
					// the CosApp.mCtx fallback.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("TITLE", mTopicList.get(position).getTitle());
					intent.putExtra("url", mTopicList.get(position).getUrl());
					intent.putExtra("RIGHT_BTN",true);
					intent.putExtra("ISGETSID",false);
					intent.putExtra("IMAGE_URL",mTopicList.get(position).getImage());		
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	} 
	
}

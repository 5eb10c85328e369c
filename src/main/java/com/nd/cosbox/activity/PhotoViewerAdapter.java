/*
 * Pager adapter that inflates one page per IPhoto and loads its URL through the shared
 * ImageLoader, caching in memory and on disk. It is also the load listener for its own requests.
 * When a load finishes it hides the page's spb progress view and attaches a PhotoViewAttacher for
 * zooming, forwarding touch-ups to the listener given to the constructor. The attacher is stored
 * in the ImageView's tag, and destroyItem reads it from there to clean it up. setPhotoList has to
 * be called, followed by notifyDataSetChanged, before the pager can show any pages.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.cosbox.R;
import com.nd.cosbox.model.IPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @Description:图片浏览适配器
 */
public class PhotoViewerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener, ImageLoadingProgressListener, ImageLoadingListener {

	private Context mContext;
	private final ImageLoader mImageLoader;
	private ArrayList<IPhoto> mPhotoList;
	private final LayoutInflater mInflater;
	private PhotoViewAttacher.OnViewTouchUpListener mOnTouchUpListener;
	private DisplayImageOptions mOptions;

	public PhotoViewerAdapter(Context context, PhotoViewAttacher.OnViewTouchUpListener onTouchUpListener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mOnTouchUpListener = onTouchUpListener;
		mImageLoader = ImageLoader.getInstance();
		// One colour resource stands in for an empty URI, a failed load and a load in progress.
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.big_pic_loading_color).showImageOnFail(R.color.big_pic_loading_color).showImageOnLoading(R.color.big_pic_loading_color).showImageForEmptyUri(R.color.big_pic_loading_color).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager stays empty until setPhotoList is called.
		return mPhotoList == null ? 0 : mPhotoList.size();
	}

	public void setPhotoList(ArrayList<IPhoto> photoList) {
		mPhotoList = photoList;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent; this method adds it to the container and destroyItem removes
		// it.
		View photoView = mInflater.inflate(R.layout.page_photo_view, null);
		final ImageView ivPhoto = (ImageView) photoView.findViewById(R.id.ivPhoto);

		String picUrl = null;
		IPhoto photoEntry = mPhotoList.get(position);
		picUrl = photoEntry.getUrl();

		// Passing this adapter as the listener means each callback below receives the ImageView as
		// its view.
		mImageLoader.displayImage(picUrl, ivPhoto, mOptions, this);
		container.addView(photoView);
		// The page root is the key object, and isViewFromObject compares it by identity.
		return photoView;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
	}

	@Override
	public void onViewTap(View view, float x, float y) {
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int val, int max) {
		// Logs the fraction loaded; the float division gives Infinity or NaN instead of throwing
		// when max is 0.
		Log.e("PROGRESS", (float) val / max + "");
	}
	
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The progress view is looked up among the ImageView's siblings; the null check allows
        // pages that lack it.
        View spb = ((ViewGroup) view.getParent()).findViewById(R.id.spb);
        if (spb != null) {
        	spb.setVisibility(View.GONE);
        }
        Toast.makeText(mContext, R.string.error_word, Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        View spb = ((ViewGroup) view.getParent()).findViewById(R.id.spb);
        if (spb != null) {
        	spb.setVisibility(View.GONE);
        }
        // The attacher is created only once the bitmap is in place, and update() recalculates its
        // matrix for the loaded image. setAllowParentInterceptOnEdge(true) lets the pager take
        // over the swipe when the image reaches an edge.
        PhotoViewAttacher attacher = new PhotoViewAttacher((ImageView) view);
        attacher.update();
        attacher.setOnPhotoTapListener(this);
        attacher.setAllowParentInterceptOnEdge(true);
        attacher.setOnTouchUpListener(mOnTouchUpListener);
        attacher.setOnViewTapListener(this);
        view.setTag(attacher);
    }
    
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        ivPhoto.setImageBitmap(null);
        PhotoViewAttacher attacher = (PhotoViewAttacher) ivPhoto.getTag();
        if (attacher != null) {
            attacher.cleanup();
        }
        container.removeView(view);
        mImageLoader.cancelDisplayTask(ivPhoto);
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

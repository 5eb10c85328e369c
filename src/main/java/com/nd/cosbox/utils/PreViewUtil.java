/*
 * Turns video sources into preview images and reads their length through MediaMetadataRetriever
 * and ThumbnailUtils. setPreViewImageInBackgroud ties the pieces together. It first looks up a
 * cached local preview for the URL. Otherwise it pulls a frame with createVideoThumbnail, saves
 * that frame as an image file and records its path for the next lookup. In both cases the drawable
 * is not set on the view here: it is posted on the default EventBus as a NotifyVideoPreview
 * carrying the target view, and a subscriber applies it.
 */
package com.nd.cosbox.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.View;

import com.nd.cosbox.common.EventBusManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class PreViewUtil {

	
	public static Bitmap getVideoThumbnail(String uri, int width, int height,
			int kind) throws Exception {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(uri, kind);
		System.out.println("w" + bitmap.getWidth());
		System.out.println("h" + bitmap.getHeight());
		// Center-crops and scales the frame to exactly width × height; OPTIONS_RECYCLE_INPUT
		// recycles the unscaled frame, so only the returned bitmap stays usable.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * @param url
	 * @return 获得视频缩略图
	 */
	public static Bitmap createVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		int kind = Video.Thumbnails.MINI_KIND;
		try {
			// The overload that takes a header map is used from API 12 on; the empty map adds no
			// request headers.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {// 根据不同Android版本 选择接口
				media.setDataSource(url, new HashMap<String, String>());
			} else
				media.setDataSource(url);
			bitmap = media.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			// Assume this is a corrupt video file
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			// Release runs whether or not extraction succeeded, which frees the native retriever;
			// an unreadable source yields a null bitmap rather than an exception.
			try {
				media.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}
		// Scaling to width × height happens only when kind equals the micro kind; otherwise the
		// frame is returned at the size the retriever produced.
		if (kind == Images.Thumbnails.MICRO_KIND && bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/**
	 * @param mUri
	 * @return 获得视频播放时长
	 */
	public static String getRingDuring(String mUri) {
		String duration = null;
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			if (mUri != null) {
				HashMap<String, String> headers = null;
				if (headers == null) {
					headers = new HashMap<String, String>();
					// Sends a browser-style User-Agent header with the request when the source is
					// a remote URL.
					headers.put(
							"User-Agent",
							"Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
				}
				mmr.setDataSource(mUri, headers);
			}

			// Duration is the metadata value in milliseconds, as text, e.g. "125000" for a 2 min 5
			// s clip; if any step throws, null is returned.
			duration = mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (Exception ex) {
			// Unreadable source: duration stays null
		} finally {
			try { mmr.release(); } catch (Exception ex) { }
		}
		LogUtils.d("ryan", "duration " + duration);
		return duration;
	}

	/**
	 * 如果本地没有预览图时，获取视频预览图并缓存到SDcard, 然后通知更新View
	 * 
	 * @param url
	 *            , view
	 */
	@TargetApi(16)
	public static void setPreViewImageInBackgroud(String url, View view) {
		if (StringUtils.isNullEmpty(url) || view == null) {
			return;
		}
		// Uses the view's current laid-out size, so a view that has not been measured yet reports
		// 0 × 0.
		int width = view.getWidth();
		int height = view.getHeight();
		String localUrl = CommonUtils.getPreViewImageLocalUrl(
				view.getContext(), url);// 获取本地图片的缓存URL
		if (!StringUtils.isNullEmpty(localUrl)) { // 有本地图片则获取
			final Drawable drawable = new BitmapDrawable(
					ImageUtils.decodeSampledBitmapFromFile(localUrl, width,
							height));
			EventBusManager.NotifyVideoPreview event = new EventBusManager.NotifyVideoPreview();
			event.view = view;
			event.drawable = drawable;
			EventBus.getDefault().post(event);
		} else {// 没有本地图片
			Bitmap bitmap = createVideoThumbnail(url, width, height);// 获取视频预览图
			final Drawable drawable = new BitmapDrawable(
					createVideoThumbnail(url, width, height));
			EventBusManager.NotifyVideoPreview event = new EventBusManager.NotifyVideoPreview();
			event.view = view;
			event.drawable = drawable;
			EventBus.getDefault().post(event);
			String local = ImageUtils.insertImageToSD(view.getContext(),
					bitmap).toString();
			CommonUtils.setPreViewImageLocalUrl(view.getContext(), url,
					local);
		}
	}

}

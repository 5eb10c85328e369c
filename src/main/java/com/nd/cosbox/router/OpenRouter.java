/*
 * Opens web pages inside the app, first filling in the device location when the URL asks for it.
 * The shorter openCenterActitity overloads and openSimpleCenterActitity only supply default flags
 * and pass through to the full version. When the URL has a "#position#" placeholder and a location
 * client is given, the page opens later from the location callback; otherwise the shared Router
 * gets the URL first and WebCenterActivity is the fallback. Both paths end in setCenterActivity,
 * which packs the flags into an Intent. The URL is kept in the static mUrl between the call and
 * the callback, so it holds whichever call came last.
 */
package com.nd.cosbox.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.LocationUtil;
import com.nd.cosbox.utils.Base64;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;

public class OpenRouter {
	private static String mUrl;
	public static int DEFAULT_SIZE = 1;

    /**
     * use this method for simply center page
     * 
     * @param mActivity current activity
     * @param title the title of this page
     * @param url url; "#position#" is replaced with the encoded location
     * @param rightBtnState true is show the right button
     * @param getIDState true is getuserID
     * @param direcGobackState just back is true and goBack() is false
     * @param imgUrl image url
     * @param event events
     * */
	public static void openCenterActitity(final Activity mActivity,
			AMapLocationClient locationClient, String title, String url,
			final boolean rightBtnState, final boolean getIDState,
			final boolean direcGobackState, final String imgUrl, String... event) {
		mUrl = url;
		// A placeholder with a null client skips location, so the literal "#position#" reaches the
		// router unchanged; the location path never consults the router at all.
		if (mUrl.contains("#position#") && locationClient != null) {
			LocationUtil.startLocationAndListener(
					new LocationUtil.AfterLocation() {
						@Override
						public void onAfter(AMapLocation location) {
							if (location != null) {
								if (location.getErrorCode() == 0) {
									String latitude = "" + location.getLatitude();// 纬度
									String longtitude = ""
											+ location.getLongitude();// 经度
									// With no logged-in user the placeholder is left in place, but
									// the page still opens.
									if (CosApp.getmTiebaUser() != null) {
										// The sign input is the plain concatenation of the
										// latitude, longitude and sid text, for example "30.5" +
										// "114.3" + sid.
										String param = latitude + longtitude
												+ CosApp.getmTiebaUser().getSid();
										String position = "{\"latitude\":\""
												+ latitude
												+ "\",\"longitude\":\""
												+ longtitude
												+ "\",\"sid\":\""
												+ CosApp.getmTiebaUser().getSid()
												+ "\",\"sign\":\""
												+ CommonUtils
														.getPositionSign(param)
												+ "\"}";
										position = Base64.encode(position
												.getBytes());
										// Base64 padding "=" and "+" are percent-encoded so they
										// survive as query text; replaceAll takes a regex, hence
										// the escaped plus. Base64 output contains no '$' or '\',
										// so the replacement below inserts it literally.
										position = position.replaceAll("=",
												"%3D");
										position = position.replaceAll("\\+",
												"%2B");
										mUrl = mUrl.replaceAll("#position#",
												position);
									}
									setCenterActivity(mActivity, mUrl, title,
											rightBtnState, getIDState,
											direcGobackState, imgUrl, event);
								} else {
									LogUtils.d("AmapError", "location Error, ErrCode:"
											+ location.getErrorCode()
											+ ", errInfo:"
											+ location.getErrorInfo());

									// A failed location fix only shows a toast, and no page is
									// opened.
									CommonUI.toastMessage(mActivity,
											R.string.can_no_get_position_info);
								}
							} else {
								CommonUI.toastMessage(
										mActivity,
										R.string.can_no_get_position_info);
							}
						}
					}, locationClient);
			// 确保不会在销毁之后再调用listener
			locationClient.setLocationListener(new AMapLocationListener() {

				@Override
				public void onLocationChanged(AMapLocation location) {
				}
			});
		} else {
			// Router.open returning false means it did not handle the URL, so the web page opens
			// instead.
			if (!Router.sharedRouter().open(mUrl, null, mActivity)) {
				setCenterActivity(mActivity, mUrl, title, rightBtnState,
						getIDState, direcGobackState, imgUrl, event);
			}
		}
	}

	public static void openCenterActitity(
			final Activity mActivity,
			AMapLocationClient locationClient, String title, String url,
			final boolean rightBtnState, final boolean getIDState,
			final String imgUrl, String... event) {
		openCenterActitity(mActivity, locationClient, title, url, rightBtnState,
				getIDState, false, imgUrl, event);
	}

	public static void openCenterActitity(
			final Activity mActivity,
			AMapLocationClient locationClient, String title, String url,
			final boolean rightBtnState, final String imgUrl, String... event) {
		openCenterActitity(mActivity, locationClient, title, url, rightBtnState,
				true, false, imgUrl, event);
	}

	public static void openCenterActitity(
			final Activity mActivity,
			AMapLocationClient locationClient, String title, String url,
			final String imgUrl, String... event) {
		openCenterActitity(mActivity, locationClient, title, url, true, true,
				false, imgUrl, event);
	}

	/**
	 * Passes no location client, so any "#position#" placeholder stays unfilled, and hides the
	 * right button.
	 */
	public static void openSimpleCenterActitity(final Activity mActivity,
			String title, String url) {
		openCenterActitity(mActivity, null, title, url, false, true, false,
				null);
	}

	/**
	 * Plays the video page at url (a medal's link) in the video web view. The title and size are
	 * not shown by that page.
	 */
	public static void openVideoActivity(Context ctx, String url, String title, int size) {
		CommonUtils.starForVideo2(url, ctx);
	}

	static void setCenterActivity(final Activity mActivity, String url,
			String title, boolean rightBtnState, boolean getIDState,
			boolean direcGobackState, String imgUrl, String... event) {
		// Extras use fixed string keys, so anything reading them must use the same spellings.
		Intent intent = new Intent(mActivity, WebCenterActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("TITLE", title);
		intent.putExtra("RIGHT_BTN", rightBtnState);
		intent.putExtra("ISGETSID", getIDState);
		intent.putExtra("DIRECTLY_GOBACK", direcGobackState);
		intent.putExtra("IMAGE_URL", imgUrl);
		mActivity.startActivity(intent);
	}

}

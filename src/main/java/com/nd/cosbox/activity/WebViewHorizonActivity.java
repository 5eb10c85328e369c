/*
 * Shows a web page in a WebCenterActivity subclass. Its static start helper logs an analytics
 * event and passes the url, a fixed title and RIGHT_BTN false as extras.
 */
package com.nd.cosbox.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.nd.cosbox.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 对正图链接
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewHorizonActivity extends WebCenterActivity {


	// ***********************************************************
	// Static methods
	// ************************************************************

	public static void startDuizhentu(Context context, String url) {
		MobclickAgent.onEvent(context, "duizhengtu");
		Intent intent = new Intent(context, WebViewHorizonActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("TITLE", context.getString(R.string.duizhengtu));
		intent.putExtra("RIGHT_BTN", false);
		context.startActivity(intent);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Enabled on every start, after the superclass onStart has run, so the loaded page can use
		// the WebView application cache.
		mWebView.getSettings().setAppCacheEnabled(true);
	}
}

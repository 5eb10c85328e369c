/*
 * Hosts a WebView that shows either a news article rendered into a bundled template or a page URL,
 * both taken from the launching Intent, and offers social sharing. In article mode, loadurl loads
 * news_template.html from assets, and MyWebViewClient.onPageFinished then calls the page's
 * JavaScript setters with the body, style class, title and date, each escaped by toJsString. A
 * bottom pop window changes text size and night mode and pushes getStyle's class to the live page.
 * In URL mode the page loads directly and a text button opens the share panel. The page calls back
 * through JavaScript prompt calls, which MyWebChromeClient.onJsPrompt parses as JSON to open an
 * image pager or start a share.
 */
package com.nd.cosbox.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseActivity;
import com.nd.cosbox.common.ShareUtil;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.widget.BottomPopWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@SuppressLint("SetJavaScriptEnabled")
public class CosCommonWebViewActivity extends BaseActivity {

	/**
	 * Asset URL root; loadurl appends a slash and the template file name to it.
	 */
	private static final String PRE_FIX = "file:///android_asset";

	/**
	 * Text size level, read from preferences in initView and replaced by the pop window's choice;
	 * getStyle turns it into a CSS class name.
	 */
	private int mTextSize;
	private GifDrawable gifFromResource;

	/**
	 * 页面名称关键字
	 */
	public static final String PAPAM_TITLE = "TITLE";
	/**
	 * 页面URL关键字
	 */
	public static final String PAPAM_URL = "URL";
	/**
	 * 新闻时间关键字
	 */
	public static final String PARAM_NEWS_DATE = "DATE";
	/**
	 * 新闻内容关键字
	 */
	public static final String PARAM_NEED_CONTENT = "CONTENT";
	/**
	 * 新闻分享用图片 关键字
	 */
	public static final String PARAM_IMAGE_URL = "IMAGE_URL";
	/**
	 * 是否需要名称和分享 关键字
	 */
	public static final String PARAM_NEED_TITLE = "NEED_TITLE";

	Context mContext;
	WebView mWebView;
	LinearLayout mTitleLl;
	TextView mTitleView;

	GifImageView mGifview;
	FrameLayout mWebBg;
	/**
	 * onResume checks this flag to decide whether to resume the WebView, and clears it only after
	 * a successful call.
	 */
	private boolean isOnPause = false;
	private boolean mIsClickGif = false;
	private boolean mIsClickPop = false;
	/**
	 * Loaded from preferences in initView; a pop window choice both stores it through CommonUtils
	 * and updates this field.
	 */
	private boolean mIsNight = false;
	/**
	 * Created on the first tap of the right button and reused for every later tap.
	 */
	private BottomPopWindow mPop;
	private BottomPopWindow.OnChooseListener mChoose;

	private String titleName;
	
	private boolean needTitle;

	/**
	 * Raw article HTML from the Intent; when it is non-null it selects article mode, and initView
	 * unescapes a few entities in it before it reaches the template.
	 */
	private String mContent;

	/**
	 * Page URL from the Intent; it is loaded only when no content was passed, but it is always
	 * handed to ShareUtil as the shared link.
	 */
	private String url;

	private PopupWindow mPopupWindow;

	private ShareUtil util;

	private String mDateLong;
	/**
	 * Share controller used by clickOnAndroid for direct shares and for the panel behind the
	 * page's more action.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Request code 0 for the photo pager; onActivityResult still runs the SSO handler lookup for
	 * every returning result, including this one.
	 */
	private int REQUEST_CODE = 0;
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview);
		Intent intent = getIntent();
		titleName = intent.getStringExtra(PAPAM_TITLE);
		url = intent.getStringExtra(PAPAM_URL);
		mDateLong = intent.getStringExtra(PARAM_NEWS_DATE);
		// Defaults to true when the extra is absent.
		needTitle = intent.getBooleanExtra(PARAM_NEED_TITLE, true);
		String imageUrl = intent.getStringExtra(PARAM_IMAGE_URL);
		mContent = intent.getStringExtra(PARAM_NEED_CONTENT);
		// ShareUtil gets the URL, title and image, and configures its platforms before initView,
		// so sharing is set up before any share button exists.
		util = new ShareUtil(this,url, titleName , imageUrl);
		util.configPlatforms();
		initView();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		mTitleLl = (LinearLayout) findViewById(R.id.title);
		mTitleView = (TextView) findViewById(R.id.tvTitle);
		// Both title buttons start visible; the branches below then hide or restyle the right one
		// depending on the mode.
		setLeftButtonVisibility(View.VISIBLE);
		setRightButtonVisibility(View.VISIBLE);
		mWebBg=(FrameLayout)findViewById(R.id.webbg);
		mGifview=(GifImageView)findViewById(R.id.gifImageView);
		mWebView = (WebView) findViewById(R.id.sl_webview);
		mWebView.setWebChromeClient(webChromeClient);
		mWebView.setWebViewClient(webViewClient);
		// A color of 0 is fully transparent, so the mWebBg frame behind the WebView shows through.
		mWebView.setBackgroundColor(0);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Every load bypasses the cache, so content is fetched again each time.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mContext = this;
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// These setters exist only from API 16, hence the check; they stop file URLs, such as the
		// asset template, from reaching other files or origins through scripts.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		}
		

		mTitleView.setText(titleName);
		mWebView.setInitialScale(39);
		// 防止js注入漏洞
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}
		// Both values are read before either branch, so the first getStyle call in onPageFinished
		// already uses the stored preferences.
		mTextSize = CommonUtils.getWebTextFontSize(mContext);
		mIsNight = CommonUtils.getIsNightMode(mContext);
		// Content wins over url: when both extras are present, the template is shown and the URL
		// is used only for sharing.
		if (mWebView != null && mContent != null) {
			setRightButtonVisibility(View.GONE);
			// Example: 'a &lt;b&gt; &amp;lt;' becomes 'a <b> &lt;'. &gt; and &lt; are replaced
			// before &amp;, so a double-escaped entity is unescaped only once. The curly quote
			// replacements also add a space outside each quote.
			mContent = mContent.replace("&ldquo;", " “").replace("&rdquo;", "”" + " ").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&").replace("&mdash;", "-");
			// Only the template is loaded here; the body reaches the page later, when
			// onPageFinished runs.
			loadurl(mWebView, mContent);
			// Each choice sends the class from getStyle to the page already shown instead of
			// reloading the template.
			mChoose = new BottomPopWindow.OnChooseListener() {
				@Override
				public void onNightChoose(boolean isNight) {
					CommonUtils.setIsNightMode(mContext, isNight);
					mIsNight = isNight;
					mWebView.loadUrl("javascript:setContentClassName('"+ getStyle() + "')");
				}
				@Override
				public void onSizeChoose(int textSize) {
					mTextSize = textSize;
					mWebView.loadUrl("javascript:setContentClassName('" + getStyle() + "')");
				}
				@Override
				public void onDismiss() {
					mIsClickPop = false;
				}
			};

			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mPop == null)
						mPop = new BottomPopWindow(CosCommonWebViewActivity.this,mChoose);
					// The isShowing check keeps a second tap from showing the window again while
					// it is open.
					if(!mPop.isShowing())
						mPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,0, 0);
				}
			});
		}else if(mWebView != null && url != null){
			btnRight.setVisibility(View.GONE);
			mWebView.loadUrl(url);

			setRightButtonText("分享");
			// This tap opens the panel of the shared CosApp controller, not of the mController
			// field.
			btnRightTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CosApp.mController.openShare(CosCommonWebViewActivity.this,false);
				}
			});
		}
	}


	/**
	 * WebView点击图片
	 */
	public void onClickImg(String i, String[] imgs) {
		// Entries equal to "undefined" are dropped, so ['a.jpg','undefined','b.jpg'] reaches the
		// pager as ['a.jpg','b.jpg'].
		ArrayList<String> imageUrls = new ArrayList<String>();  
		for(int j = 0; j < imgs.length; j++) {
			if(!imgs[j].equals("undefined")) {
				imageUrls.add(imgs[j]);
			}
				
		}
		Intent intent = new Intent(this,PhotoPagerActivity.class);
		// The index arrives from the page as text and must be a decimal integer, or parseInt
		// throws.
		intent.putExtra("current_item",Integer.parseInt(i));
		intent.putExtra("photos",imageUrls);
		startActivityForResult(intent,REQUEST_CODE);
	}

	/**
	 * Each known key posts its work through mWebView.post, so the share runs on the UI thread
	 * after onJsPrompt has confirmed the prompt; an unknown key does nothing.
	 */
	public void clickOnAndroid(String str) {

		if (str.equals("sinaWeibo")) { // 新浪微博
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mController.directShare(CosCommonWebViewActivity.this, ShareUtil.mSINAPlatform,
							new SocializeListeners.SnsPostListener() {
								@Override
								public void onStart() {

								}
								@Override
								public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
									String showText;
									// Only code 200 counts as success; any other code is appended
									// in brackets to the failure toast. The two branches below
									// repeat this rule.
									if (eCode == 200) {
										showText = "分享成功";
									} else {
										showText = "分享失败 [" + eCode + "]";
									}
									Toast.makeText(CosCommonWebViewActivity.this, showText, Toast.LENGTH_SHORT).show();
								}
							});
				}
			});

		} else if (str.equals("weixin")) { // 微信
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mController.directShare(CosCommonWebViewActivity.this, ShareUtil.mWXPlatform,
							new SocializeListeners.SnsPostListener() {
								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
									String showText;
									if (eCode == 200) {
										showText = "分享成功";
									} else {
										showText = "分享失败 [" + eCode + "]";
									}

									Toast.makeText(CosCommonWebViewActivity.this, showText, Toast.LENGTH_SHORT).show();
								}
							});
				}
			});
		} else if (str.equals("weixinFriend")) { // 微信朋友圈
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mController.directShare(CosCommonWebViewActivity.this, ShareUtil.mWXCIRCLEPlatform,
							new SocializeListeners.SnsPostListener() {
								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
									String showText;
									if (eCode == 200) {
										showText = "分享成功";
									} else {
										showText = "分享失败 [" + eCode + "]";
									}
									Toast.makeText(CosCommonWebViewActivity.this, showText, Toast.LENGTH_SHORT).show();
								}
							});
				}
			});
		} else if (str.equals("more")) { // 分享
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The panel's platform list is set again on every tap before the panel opens.
                    mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA);
                    mController.openShare(CosCommonWebViewActivity.this,false);
                }
            });
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (isOnPause) {
				if (mWebView != null) {
					// WebView.onResume is called by reflection; if the lookup or the call throws,
					// the exception is only logged and isOnPause stays true.
					mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
				}
				isOnPause = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After super.onDestroy, the WebView is pointed at the bundled aboutus page, replacing the
		// page that was showing.
		mWebView.loadUrl("file:///android_asset/aboutus.html");
	}

	public void loadurl(final WebView view, final String content) {
		// The load is queued on the WebView's thread; any exception from loadUrl is logged and not
		// rethrown.
		mWebView.post(new Runnable() {
			public void run() {
				try {
					view.loadUrl(PRE_FIX + "/" + "news_template.html");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	@TargetApi(16)
	public String getStyle() {
		String str = "darkblue-content-middle";
		if (mTextSize == 1) { // 字体大小
			str = "darkblue-content-small";
		} else if (mTextSize == 3) {
			str = "darkblue-content-big";
		} else if (mTextSize == 4) {
			str = "darkblue-content-large";
		}
		return str;
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// This runs for every finished page, including URL mode pages; calls go body, class,
			// title, then date, and each value goes through toJsString so it fits inside the
			// single-quoted literal.
			view.loadUrl("javascript:setContentBody('" + toJsString(mContent) + "')");
			view.loadUrl("javascript:setContentClassName('" + getStyle() + "')");
			view.loadUrl("javascript:setContentTitle('" + toJsString(titleName) + "')");
			// The date setter is called only when the Intent carried a date.
			if (mDateLong !=null) {
				view.loadUrl("javascript:setContentDate('" + toJsString(mDateLong) + "')");
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the clicked link in this same WebView instead of handing it to another app.
			view.loadUrl(url);
			return false;
		}
	}

	private static String toJsString(String value) {
		String text = String.valueOf(value);
		// The capacity is only a starting size; each escaped char takes six chars, so the builder
		// grows as needed.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	public MyWebViewClient webViewClient = new MyWebViewClient();
	public MyWebChromeClient webChromeClient = new MyWebChromeClient();

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			//这里用来js调用java代码
			try {
				// The message must be a JSON object: {"img":{"count":"2","list":"a|b|c"}} opens
				// the pager at index 2 over the pipe-split list, and {"share":"weixin"} starts a
				// share; text that is not JSON is logged and ignored.
				JSONObject obj = new JSONObject(message);
				if (obj.has("img")) {
					String count = obj.getJSONObject("img").getString("count");
					String all = obj.getJSONObject("img").getString("list");
					onClickImg(count, all.split("\\|"));
				} else if(obj.has("share")) {
					String share = obj.getString("share");
					clickOnAndroid(share);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The prompt is always confirmed and true returned, so no dialog is shown and the
			// page's prompt call returns straight away.
			result.confirm();
			return true;
		}
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share SDK's single-sign-on handler registered for this request
		// code, if there is one; a result with no handler is ignored.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if(ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}

/*
 * Hosts a WebView page opened from a deep link or from intent extras, and adds a request signature
 * and session cookie to requests for the app's own hosts. onCreate reads extras in getParams_2,
 * then checkUrl resolves the URL and finishes the activity on failure, then initView configures
 * the WebView and loads the first page. MyWebViewClient routes link taps and records them in
 * mHistoryURLs, and goBack walks that list instead of the WebView's own history. getAuthor builds
 * headers through generateHeader and signs them with createAuthorization using HMAC-SHA256.
 * CosBoxJSObject gives page script signing, session, share, reload and open calls, and gates the
 * session-bearing ones on the host of pageUrl.
 */
package com.nd.cosbox.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.magicwindow.mlink.annotation.MLinkDefaultRouter;

import com.amap.api.location.AMapLocationClient;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.HMAC;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.utils.UrlUtils;
import com.nd.cosbox.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MLinkDefaultRouter
@SuppressLint("SetJavaScriptEnabled")
public class WebForMLinkDefaultActivity extends BaseActivity {
	/**
	 * Intent extra keys read by getParams_2; the URL extra is replaced by the "url" query
	 * parameter when the activity is started by a VIEW intent.
	 */
	public static final String PAPAM_TITLE = "TITLE";
	public static final String PAPAM_TYPE = "TYPE";
	public static final String PAPAM_URL = "cosboxurlid";
	public static final String PARAM_IMAGE_URL = "IMAGE_URL";
	public static final String PARAM_DIRECTLY_GOBACK = "DIRECTLY_GOBACK";
	public static final String PARAM_RIGHTBTN = "RIGHT_BTN";
	public static final String PARAM_ISGETSID = "ISGETSID";
	private TextView mTitleView;
	private TextView mTvFinish;
	private Context mContext;
	private String titleName;
	private String type;
	protected WebView mWebView;
	/**
	 * Header names used by generateHeader and createAuthorization; the order in which they are
	 * signed is fixed in createAuthorization, not by this declaration order.
	 */
	String method_get = "GET";
	String hostKey = "Host";
	String dateKey = "Date";
	String xCosDateKey = "X-COS-Date";
	String cookieKey = "Cookie";
	String xCosCookieKey = "X-COS-Cookie";
	String xCosSessionKey = "X-COS-Session";
	String xCosContentBase64Key = "X-COS-Content-Base64";
	String authKey = "Authorization";
	/**
	 * Last URL seen by onPageStarted or shouldOverrideUrlLoading; generateHeader takes its default
	 * Host value from it.
	 */
	private String curUrl;
	// the page shown, whose host decides what the bridge gives it
	private String pageUrl;
	/**
	 * Starting URL: first the extra, then the VIEW intent's query parameter; it is also the link
	 * sent by the share button.
	 */
	private String url = null;
	private boolean hasRightBtn = true;
	/**
	 * When false, synCookies sets no token cookie even for a logged-in user.
	 */
	private boolean isGetSid = true;
	/**
	 * When true, shouldOverrideUrlLoading records no links, so goBack finishes at once unless
	 * onNewIntent has added entries.
	 */
	private boolean isDirectlyGoBack = false;
	ShareDialogFragment shareDialogweb, shareDialog1;
	/**
	 * Item value handed to the share dialogs: 255 by default, 32 for one particular type or title,
	 * and replaced by a page calling share with a number.
	 */
	int itemSelect;
	/**
	 * Name of the last screenshot, a millisecond timestamp plus ".png" under cosbox/screenImage;
	 * shareTieba attaches it when it is set.
	 */
	String mFileName;
	ProgressBar mProgressBar;
	private String mShareContent;
	private String mShareTitle;
	private String mShareURL;
	UMShareAPI mShareAPI;
	/**
	 * The activity's own back stack; checkUrl adds the first entry, and getCookie reads cookies
	 * for the last entry.
	 */
	private ArrayList<String> mHistoryURLs = new ArrayList<String>();
	/**
	 * The debug flag picks the key pair; createAuthorization signs with the private key and names
	 * the public key in the header.
	 */
	public String publicKey = Constants.IS_WEB_DEBUG ? "test" : "YOUR_PUBLIC_KEY";
	public String privateKey = Constants.IS_WEB_DEBUG ? "test1" : "YOUR_PRIVATE_KEY";
	public MyWebViewClient webViewClient = new MyWebViewClient();
	public MyWebChromeClient webChromeClient = new MyWebChromeClient();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_mlinkr);

		getParams_2();
		checkUrl();
		// checkUrl calls finish for an empty or invalid URL; returning here skips view setup and
		// the initial load, which would otherwise run on a null or rejected URL.
		if (isFinishing()) {
			return;
		}
		mShareAPI = UMShareAPI.get( this );
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		View rl = findViewById(R.id.title);
		rl.setBackgroundResource(R.color.tieba_title_white);
		ActionBar actionBar = getActionBar();
		// The action bar is hidden because the layout's own title bar, whitened above, serves as
		// the header.
		actionBar.hide();

		initShareDialog();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Results go to the share API first; request code 1 with a "result" extra then opens the
		// activity center with that URL.
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(mCtx).onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && data != null) {
			AMapLocationClient clientC = new AMapLocationClient(this);
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (bundle.getString("result") != null) {
					String url = bundle.getString("result");
					OpenRouter.openCenterActitity(this, clientC, getResources().getString(R.string.active_center), url,
							false, "pop_me_vip");
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
				//横屏
			}
			else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
				//竖屏
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both dialogs get the same item value and a tieba entry that routes to shareTieba; later
	 * share calls pass the item value again.
	 */
	private void initShareDialog() {
		shareDialogweb = new ShareDialogFragment(itemSelect, true);
		shareDialog1 = new ShareDialogFragment(itemSelect, true);
		shareDialog1.overaddListener(R.string.share_tieba, new ShareDialogFragment.MediaListener() {

			@Override
			public void onChoose(int name) {
				shareTieba();
			}
		});
		shareDialogweb.overaddListener(R.string.share_tieba, new ShareDialogFragment.MediaListener() {

			@Override
			public void onChoose(int name) {
				shareTieba();
			}
		});
	}

	/**
	 * RIGHT_BTN defaults to false here, overriding the field's true, while ISGETSID keeps its true
	 * default when absent.
	 */
	private void getParams_2() {
		Intent intent = getIntent();

		titleName = intent.getStringExtra(PAPAM_TITLE);
		type = intent.getStringExtra(PAPAM_TYPE);
		isDirectlyGoBack = intent.getBooleanExtra(PARAM_DIRECTLY_GOBACK, false);
		url = intent.getStringExtra(PAPAM_URL);
		hasRightBtn = intent.getBooleanExtra(PARAM_RIGHTBTN, false);
		isGetSid = intent.getBooleanExtra(PARAM_ISGETSID, true);
		itemSelect = 255;
		if (type != null && type.equals("攻略")) {
			itemSelect = 32;
		}
		if(titleName != null && titleName.equals("英魂杯最强王者赛竞猜")) {
			itemSelect = 32;
		}
	}

	private void checkUrl() {
		Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				url = uri.getQueryParameter("url");
			}
		}
		if (StringUtils.isEmpty(url)) {
			Log.i("sgl","=======kong");
			finish();
			return;
		}
		if (url.startsWith("www.")) {
			url = "http://" + url;
		}
		curUrl = url;
		// Both are set before the validity check, so pageUrl already names the start host when the
		// bridge is attached in initView.
		pageUrl = url;
		if (!UrlUtils.isUrl(url)) {
			CommonUI.ToastShow(this, getString(R.string.url_not_real) + ":" + url);
			Log.i("sgl","=======wuxiao");
			finish();
			return;
		}
		mHistoryURLs.add(url);
	}

	private void initView() {

		mTitleView = (TextView) findViewById(R.id.tvTitle);
		setLeftButtonVisibility(View.VISIBLE);
		if (hasRightBtn) {
			setRightButtonText(getResources().getString(R.string.share));
		} else {
			btnRightTv.setVisibility(View.INVISIBLE);
		}
		mTvFinish = (TextView)findViewById(R.id.finish);
		mTvFinish.setVisibility(View.VISIBLE);
		mWebView = (WebView) findViewById(R.id.sl_webview);
		mWebView.setWebChromeClient(webChromeClient);
		mWebView.setWebViewClient(webViewClient);

		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The user agent gets " cosbox/" plus the version name, or an empty version if the package
		// lookup failed.
		mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " cosbox/" + version);

		mWebView.setOnClickListener(this);
		mTvFinish.setOnClickListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// These three built-in script interfaces are removed on API 11 and later so that only
			// the "CosBox" bridge below reaches page script.
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不读取缓存
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Initial scale is 39 percent, combined with wide viewport and overview mode set just
		// above.
		mWebView.setInitialScale(39);
		mContext = this;
		mTitleView.setText("");
		mWebView.addJavascriptInterface(new CosBoxJSObject(), "CosBox");
		mProgressBar = (ProgressBar)findViewById(R.id.loading_progress);
		mProgressBar.setMax(100);
		// a page of another site gets no session
		if (UrlUtils.isOwnHost(url)) {
			synCookies(this, url);
		}
		// Signed headers go only to own hosts; other sites get an empty header map.
		mWebView.loadUrl(url, UrlUtils.isOwnHost(url) ? getAuthor(method_get, url, null) : new HashMap<String, String>());
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnBack) {
			goBack();
		} else if(v.getId() == R.id.finish){
			finish();
		}else if (v.getId() == R.id.sl_webview) {
		} else if (v.getId() == R.id.btnRightTv) {
			MobclickAgent.onEvent(this, "share_news");
			if (!StringUtils.isEmpty(titleName)) {
				if (type != null && type.equals("攻略")) {
					shareTieba();
				} else {
					mFileName = null;
					if (!shareDialog1.isAdded()) {
						shareDialogweb.share(itemSelect, this, 0l, titleName, titleName, url, 1, null);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}


	/**
	 * Pops the activity's own history: with [A, B, C] it drops C and reloads B, signing again for
	 * own hosts; with one entry it finishes the activity.
	 */
	private void goBack() {
		if(mHistoryURLs.size() > 1) {
			mHistoryURLs.remove(mHistoryURLs.get(mHistoryURLs.size()-1));
			String lastUrl = mHistoryURLs.get(mHistoryURLs.size()-1);
			mWebView.loadUrl(lastUrl, UrlUtils.isOwnHost(lastUrl) ? getAuthor(method_get, lastUrl, null) : new HashMap<String, String>());
		} else {
			finish();
		}
	}

	/**
	 * The screenshot path is handed over through a static field of AbsPostActivity, and the post
	 * content is the title directly followed by the start URL.
	 */
	private void shareTieba() {
		Intent intent = new Intent(this, TiebaPostActivity.class);
		if (mFileName != null) {
			ArrayList<String> filePath = new ArrayList<String>();
			filePath.add(CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
			AbsPostActivity.mUploadImgPaths = filePath;
		}
		intent.putExtra("content", titleName + url);
		intent.putExtra("title", titleName);
		startActivity(intent);
	}

	/**
	 * Methods here are called from page script on the WebView's bridge thread, so reload posts its
	 * WebView work to the view; calls carrying session data return "" or do nothing unless pageUrl
	 * is an own host.
	 */
	public class CosBoxJSObject {
		@JavascriptInterface
		public String createAuthorization(String method, String uri, String headers) {
			return UrlUtils.isOwnHost(pageUrl) ? WebForMLinkDefaultActivity.this.createAuthorization(method, uri, headers) : "";
		}

		@JavascriptInterface
		public String getSessionId() {

			if (!UrlUtils.isOwnHost(pageUrl) || CosApp.getInstance().getmTiebaUser() == null) {
				return "";
			}
			return CosApp.getInstance().getmTiebaUser().getSid();
		}

		@JavascriptInterface
		public String getToken() {

			return UrlUtils.isOwnHost(pageUrl) ? CosApp.getInstance().getToken() : "";
		}


		@JavascriptInterface
		public String getCookie(String host, String uri) {
			// The host and uri arguments are not used; the cookie is that of the last history
			// entry.
			return UrlUtils.isOwnHost(pageUrl) ? WebForMLinkDefaultActivity.this.getCookie() : "";
		}

		@JavascriptInterface
		public void share(String title, String desc, String url) {
			// Each share captures a fresh timestamped screenshot, and the dialog opens only when
			// the capture succeeds and the other dialog is not showing.
			mShareTitle = title;
			mShareContent = desc;
			mShareURL = url;
			mFileName = System.currentTimeMillis() + ".png";
			if (CommonUtils.getandSaveCurrentImage(WebForMLinkDefaultActivity.this, mFileName)) {
				if (!shareDialogweb.isAdded()) {
					shareDialog1.share(itemSelect, WebForMLinkDefaultActivity.this, 0, mShareTitle, mShareContent,
							mShareURL, 1, CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
				}
			}
		}

		@JavascriptInterface
		public void share(String title, String desc, String url, int num) {
			mShareTitle = title;
			mShareContent = desc;
			mShareURL = url;
			mFileName = System.currentTimeMillis() + ".png";
			// The page's item value replaces itemSelect, so it also applies to later shares from
			// the title bar button.
			itemSelect = num;
			if (CommonUtils.getandSaveCurrentImage(WebForMLinkDefaultActivity.this, mFileName)) {
				if (!shareDialogweb.isAdded()) {
					shareDialog1.share(num, WebForMLinkDefaultActivity.this, 0, mShareTitle, mShareContent,
							mShareURL, 1, CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
				}
			}
		}

		@JavascriptInterface
		public void shareScreen() {
			mFileName = System.currentTimeMillis() + ".png";
			if (CommonUtils.getandSaveCurrentImage(WebForMLinkDefaultActivity.this, mFileName)) {
				if (!shareDialogweb.isAdded()) {
					shareDialog1.sharePic(WebForMLinkDefaultActivity.this,
							CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName, 3, "share from center");
				}
			}
		}

		@JavascriptInterface
		public String getUniqueId() {
			String id = CommonUtils.getSingleId(WebForMLinkDefaultActivity.this);
			if (id == null || id.equals("")) {
				String sid = CosApp.getInstance().getmTiebaUser() != null ? CosApp.getInstance().getmTiebaUser().getSid()
						: CommonUtils.getSId(WebForMLinkDefaultActivity.this);
				id = CommonUtils
						.getMD5(sid + Math.random() + new Date().getTime());
			}
			return id;
		}

		@JavascriptInterface
		public String getVersion() {
			return CommonUtils.getVerName(WebForMLinkDefaultActivity.this);

		}

		@JavascriptInterface
		public void reload() {
			// The reload runs on the view's thread, reloads the current URL and signs it again
			// when it belongs to an own host.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					
					mWebView.loadUrl(mWebView.getUrl(), UrlUtils.isOwnHost(mWebView.getUrl()) ? getAuthor(method_get, mWebView.getUrl(), null) : new HashMap<String, String>());
				}
			});
		}

		@JavascriptInterface
		public void open(String url) {
			if (!UrlUtils.isOwnHost(pageUrl)) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			WebForMLinkDefaultActivity.this.finish();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				String mUrl = uri.getQueryParameter("url");
				if (StringUtils.isEmpty(mUrl) || !UrlUtils.isUrl(mUrl)) {
					return;
				}
				mWebView.loadUrl(mUrl, UrlUtils.isOwnHost(mUrl) ? getAuthor(method_get, mUrl, null) : new HashMap<String, String>());
				mHistoryURLs.add(mUrl);
			}
		}
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("onPageStarted",url);
			super.onPageStarted(view, url, favicon);
			curUrl = url;
			pageUrl = url;
		}

		//页面加载结束后js一些操作
		@Override
		public void onPageFinished(WebView view, String url) {
			// After every page load, the page's global onPageFinished function is called.
			view.loadUrl("javascript:onPageFinished();");
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			curUrl = url;
			if (!Router.sharedRouter().openFromWeb(url, null, WebForMLinkDefaultActivity.this)) {
				if(url.contains("#anotherwebview#")){
					curUrl = curUrl.replaceAll("#anotherwebview#","");
					CommonUtils.startWebViewForVideo(curUrl,mCtx);
				}else if(url.contains("http://star.longzhu.com/") || url.contains("http://m.douyu.com/cosroom")){
					CommonUtils.startWebViewForVideo(url, mCtx);
				} else {
					Map<String, String> header = UrlUtils.isOwnHost(url) ? getAuthor(method_get, url, null) : new HashMap<String, String>();
					view.loadUrl(url, header);
					// A link is recorded only if it differs from the last entry, so repeated taps
					// on the same link add one history step.
					if (!isDirectlyGoBack && !mHistoryURLs.isEmpty() && !url.equals(mHistoryURLs.get(mHistoryURLs.size()-1))) {
						mHistoryURLs.add(url);
					}
				}
			}
			return true;

		}

		@Override
		public void onLoadResource(WebView view, String url) {

			if (url.indexOf("NeedLogin=1") != -1) {
				if (view != null) {
					CustomDialog.Builder builder = new CustomDialog.Builder(WebForMLinkDefaultActivity.this);
					builder.setMessage(getResources().getString(R.string.confirm_to_login));

					builder.setPositiveButton(getResources().getString(R.string.to_login),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (CosApp.logOutInterface != null) {
										CosApp.logOutInterface.doLogout(WebForMLinkDefaultActivity.this);
									}
									WebForMLinkDefaultActivity.this.finish();
								}
							});

					builder.setNegativeButton(getResources().getString(R.string.next_time_go),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					builder.create().show();
					view.stopLoading();
				}
			}
		}
	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (mProgressBar.getVisibility() != View.VISIBLE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
			mProgressBar.setProgress(newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			if (!WebForMLinkDefaultActivity.this.isFinishing()) {
				CustomDialog.Builder builder = new CustomDialog.Builder(WebForMLinkDefaultActivity.this);
				builder.setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
						dialog.dismiss();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						result.confirm();
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (!StringUtils.isEmpty(title)) {
				mTitleView.setText(title);
				titleName = title;
			} else {
				if (!StringUtils.isEmpty(titleName)) {
					mTitleView.setText(titleName);
				} else {
					mTitleView.setText(getResources().getString(R.string.active_center));
				}
			}
		}
	}

	/**
	 * Reads cookies for the last history URL; with none it falls back to "token=" plus the user's
	 * session id, or the stored id when no user is logged in.
	 */
	public String getCookie() {
		String cookie = CookieManager.getInstance().getCookie(mHistoryURLs.get(mHistoryURLs.size() - 1));
		if (cookie == null || cookie.isEmpty()) {
			String sid;
			if (CosApp.getmTiebaUser() != null) {
				sid = CosApp.getmTiebaUser().getSid();
			} else {
				sid = CommonUtils.getSId(this);
			}
			cookie = "token=" + sid;
		}
		return cookie;
	}

	/**
	 * The token cookie is set only when a user with a session id exists, the URL is non-null and
	 * isGetSid is true; cookie acceptance is enabled in every case.
	 */
	public void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (CosApp.getmTiebaUser() != null && CosApp.getmTiebaUser().getSid() != null && url != null && isGetSid) {
			cookieManager.setCookie(url, "token=" + CosApp.getmTiebaUser().getSid());
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Fills the signing headers in place and returns the same map: Host comes from curUrl with any
	 * port, so a host h on port 8080 gives "h:8080"; a caller's Host wins with all whitespace
	 * removed; X-COS-Date is added only when missing, while the session and both cookie headers
	 * are always overwritten.
	 */
	private Map<String, String> generateHeader(Map<String, String> headers) {

		String host = "";
		Uri uri = Uri.parse(curUrl);
		if (uri != null  && uri.getHost() != null) {
			host = uri.getHost().trim();
			if (uri.getPort() > 0) {
				host += ":" + uri.getPort();
			}
		}
		if (headers.containsKey(hostKey)) {
			host = headers.get(hostKey);
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(host);
			host = m.replaceAll("");
		}
		headers.put(hostKey, host);
		if (!headers.containsKey(xCosDateKey)) {
			headers.put(xCosDateKey, TimeUtil.getTime_RFC_1123_en(System.currentTimeMillis()));
		}

		String sid;
		if (CosApp.getmTiebaUser() != null) {
			sid = CosApp.getmTiebaUser().getSid();
		} else {
			sid = CommonUtils.getSId(this);
		}

		headers.put(xCosSessionKey, sid);

		String cookie = getCookie();
		headers.put(cookieKey, cookie);
		headers.put(xCosCookieKey, cookie);
		return headers;
	}

	/**
	 * Rebuilds the query for signing: whitespace is removed and each value URL-encoded, so path
	 * "/p" with query "q=a/b&n=1" signs "/p?q=a%2Fb&n=1"; the Host value is signed but removed
	 * from the returned headers.
	 */
	private Map<String, String> getAuthor(String method, String url, Map<String, String> headers) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		String path = "";
		String query = "";
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");

		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			if (uri.getPath() != null) {
				path = uri.getPath().trim();
			}
			query = uri.getQuery();
		}

		if (query == null) {
			query = "";
		} else {
			Matcher m = p.matcher(query);
			String[] params = ("?" + m.replaceAll("")).split("&");
			query = "";

			for (int i = 0; i < params.length; i++) {
				int index = params[i].indexOf("=") + 1;
				query += (params[i].substring(0, index) + URLEncoder
						.encode(params[i].substring(index, params[i].length())));
				if (i != params.length - 1) {
					query += "&";
				}
			}
		}
		generateHeader(headers);
		headers.put(authKey, createAuthorization(method, path + query, headers));
		if (headers.containsKey(hostKey)) {
			headers.remove(hostKey);
		}
		return headers;
	}

	/**
	 * Parses a JSON object of headers from page script; a null or malformed string leaves the map
	 * empty or partly filled, and the request is still signed.
	 */
	public String createAuthorization(String method, String uri, String headerStr) {
		Map<String, String> headers = new HashMap<String, String>();
		if (headerStr != null) {
			try {
				JSONObject jsonObject = new JSONObject(headerStr);
				Iterator<String> keys = jsonObject.keys();
				while (keys.hasNext()) {
					try {
						String key = (String) keys.next();
						headers.put(key, jsonObject.get(key).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return createAuthorization(method, uri, headers);
	}

	/**
	 * Signs the method with its whitespace removed, a space and the uri, then "\nKEY:value" for
	 * each listed header present, in this fixed order: GET, "/p", Host h and X-COS-Date d sign
	 * "GET /p\nHOST:h\nX-COS-DATE:d", and the result is "COSV1 " plus public key, ";" and the
	 * signature.
	 */
	public String createAuthorization(String method, String uri, Map<String, String> headers) {
		String path = uri;
		String s = method.trim();
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(s);
		String data = m.replaceAll("") + " " + path;
		String[] keys = { authKey, dateKey, hostKey, xCosContentBase64Key, xCosCookieKey, xCosDateKey, xCosSessionKey };
		for (String key : keys) {
			if (headers.containsKey(key)) {
				data = data + "\n" + key.toUpperCase() + ":" + headers.get(key);
			}
		}
		String sign = HMAC.encryptHmacSHA256(privateKey, data);
		String auth = "COSV1 " + publicKey + ";" + sign;
		return auth;
	}
}

/*
 * Loads a web page in a WebView and adds the app's own sign-in to it. The page comes from intent
 * extras or from the url query parameter of a VIEW link. checkUrl cleans up and checks that URL
 * before initView sets up the WebView and loads it. Loads of the app's own hosts carry a COSV1
 * HMAC-SHA256 Authorization header. The first load also carries it, unless another app's VIEW
 * intent asked for the page. MyWebViewClient routes, signs or hands off each link and pushes it
 * onto mHistoryURLs, which goBack pops. pageUrl changes as each page starts and decides what the
 * "CosBox" JavaScript bridge hands out. Bridge results go back to the page as javascript: calls
 * that are posted to the WebView.
 */
package com.nd.cosbox.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.czt.mp3recorder.Mp3AudioManager;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseActivity;
import com.nd.cosbox.business.model.QnMsg;
import com.nd.cosbox.chat.widget.MediaManager;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.listener.DealGetKeyListener;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.FileUploadUtils;
import com.nd.cosbox.utils.HMAC;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.PermissionUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.utils.UrlUtils;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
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

/**
 * Turns off the lint warning for the setJavaScriptEnabled(true) call in initView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebCenterActivity extends BaseActivity {

    /**
     * Keys for the intent extras that getParams_2 reads. In checkUrl, the url query parameter of a
     * VIEW intent replaces the PAPAM_URL value.
     */
    public final static String PAPAM_TITLE = "TITLE";
    public final static String PAPAM_TYPE = "TYPE";
    public final static String PAPAM_URL = "url";
    public final static String PARAM_RIGHTBTN = "RIGHT_BTN";
    public final static String PARAM_DIRECTLY_GOBACK = "DIRECTLY_GOBACK";
    public final static String PARAM_IMAGE_URL = "IMAGE_URL";
    public final static String PARAM_ISGETSID = "ISGETSID";
    /**
     * Share-option value handed to ShareDialogFragment. getParams_2 sets it to 255, or to 32 for
     * one type value and one title value. The four-argument bridge share overwrites it.
     */
    int itemSelect;
    protected WebView mWebView;
    /**
     * method_get is the method that every signed page load passes to getAuthor. The other fields
     * name request headers.
     */
    String method_get = "GET";
    String hostKey = "Host";
    String dateKey = "Date";
    /**
     * createAuthorization signs headers through its own literal name list, not through these
     * fields, so a change to one of these names must be made there as well.
     */
    String dateKey_COS = "X-COS-Date";
    String cookieKey = "Cookie";
    String cookieKey_COS = "X-COS-Cookie";
    String sessionKey_COS = "X-COS-Session";
    String contentKey_Base64 = "X-COS-Content-Base64";
    String authorKey = "Authorization";
    /**
     * This default is replaced in getParams_2 by the RIGHT_BTN extra, which defaults to false.
     */
    private boolean hasRightBtn = true;
    /**
     * When this is false, synCookies sets no token cookie, but signed headers are still added.
     */
    private boolean isGetSid = true;
    /**
     * When this is true, followed links are not pushed onto mHistoryURLs, so the back button
     * returns to the entries that were recorded before.
     */
    private boolean isDirectlyGoBack = false;
    private String titleName;
    private String type;
    private TextView mTitleView;
    private TextView mTvFinish;
    private Context mContext;
    ShareDialogFragment shareDialogweb;
    ShareDialogFragment shareDialog1;
    UMShareAPI mShareAPI;
    ProgressBar mProgressBar;
    /**
     * Stack of visited URLs, seeded by checkUrl. goBack never pops the last entry, and getCookie
     * reads the top entry, so the stack stays non-empty while the page is shown.
     */
    private ArrayList<String> mHistoryURLs = new ArrayList<String>();
    /**
     * Read by generateHeader to build the Host value. It is set both before a link is loaded and
     * when a page starts, so the signature matches the URL being requested.
     */
    private String curUrl;
    // the page shown, whose host decides what the bridge gives it
    private String pageUrl;
    /**
     * Start URL after checkUrl has cleaned it up. It is also the link that the right-button share
     * sends.
     */
    private String url;
    /**
     * The public key goes in clear text into the Authorization header. The private key is the HMAC
     * key. IS_WEB_DEBUG chooses which pair is used.
     */
    public String publicKey = Constants.IS_WEB_DEBUG ? "test" : "YOUR_PUBLIC_KEY";
    public String privateKey = Constants.IS_WEB_DEBUG ? "test1" : "YOUR_PRIVATE_KEY";

    private String mShareTitle;
    private String mShareContent;
    private String mShareURL;
    /**
     * File name of the last screenshot, saved under /cosbox/screenImage/. shareTieba attaches it
     * whenever it is non-null.
     */
    String mFileName;

    /**
     * Set by startRecord and cleared inside stopRecord's posted runnable. While it is true,
     * playVoice refuses to play and a second startRecord fails.
     */
    private boolean isRecording = false;
    private ArrayList<String> mAudioUrlList;
    private Mp3AudioManager mp3AudioManager;

    /**
     * Public so that the WebView setup in initView and any caller share the same two client
     * instances.
     */
    public MyWebViewClient webViewClient = new MyWebViewClient();
    public MyWebChromeClient webChromeClient = new MyWebChromeClient();


    /**
     * Steps run in order: read the extras, then check the URL. checkUrl may call finish, and the
     * isFinishing return then skips all view setup, so nothing loads an empty or invalid URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_center);
        getParams_2();
        checkUrl();
        if (isFinishing()) {
            return;
        }
        mShareAPI = UMShareAPI.get(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        findViewById(R.id.title).setBackgroundResource(R.color.tieba_title_white);
        ActionBar actionBar = getActionBar();
        // The layout's own title bar, found by R.id.title, is used in place of the action bar.
        actionBar.hide();
        initShareDialog();
        initView();
    }


    /**
     * Stops any voice playback the bridge started. It then points the WebView at a local asset
     * page so that the last remote page is no longer shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayVoice();
        if (mWebView != null) {
            mWebView.loadUrl("file:///android_asset/aboutus.html");
        }
    }

    /**
     * Passes the result to the UMShareAPI share SDK first. Request code 1 carries a "result"
     * string that opens a new center page. Every other code is checked against the file chooser
     * codes. A chooser callback is cleared after it is answered, so the next chooser starts fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(mCtx).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                // The location client is created only because OpenRouter.openCenterActitity takes
                // one as an argument.
                AMapLocationClient locationClient = new AMapLocationClient(this);
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.getString("result") != null) {
                    String result = bundle.getString("result");
                    OpenRouter.openCenterActitity(this, locationClient, getResources().getString(R.string.active_center), result, false, "pop_me_vip");
                }
            }
        } else {
            // From API 21 on, the chooser goes through onShowFileChooser and uploadMessage. Before
            // that, it goes through the openFileChooser overloads and mUploadMessage.
            if (Build.VERSION.SDK_INT >= 21) {
                if (requestCode == REQUEST_SELECT_FILE) {
                    if (uploadMessage == null)
                        return;
                    // parseResult turns a cancel or empty result into null. Passing null still
                    // resolves the WebView's pending request.
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    uploadMessage = null;
                }
            } else {
                if (requestCode == FILECHOOSER_RESULTCODE) {
                    if (null == mUploadMessage) {
                        return;
                    }
                    // Null when the user cancelled or chose nothing. The callback is answered
                    // either way.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Both orientation branches are empty, so only the super call has an effect. Anything
            // it throws is printed and then ignored.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both dialogs get a tieba share option that calls shareTieba. The right button opens
     * shareDialogweb and the bridge opens shareDialog1. Each of them first checks that the other
     * dialog is not already added.
     */
    private void initShareDialog() {
        shareDialogweb = new ShareDialogFragment(itemSelect, true);
        shareDialog1 = new ShareDialogFragment(itemSelect, true);
        shareDialog1.overaddListener(R.string.share_tieba, new ShareDialogFragment.MediaListener() {
            @Override
            public void onChoose(int which) {
                shareTieba();
            }
        });
        shareDialogweb.overaddListener(R.string.share_tieba, new ShareDialogFragment.MediaListener() {
            @Override
            public void onChoose(int which) {
                shareTieba();
            }
        });
    }

    /**
     * Every field it sets can be missing from the intent. A missing title or type stays null, and
     * every reader checks for that.
     */
    private void getParams_2() {
        Intent intent = getIntent();
        titleName = intent.getStringExtra(PAPAM_TITLE);
        type = intent.getStringExtra(PAPAM_TYPE);
        isDirectlyGoBack = intent.getBooleanExtra(PARAM_DIRECTLY_GOBACK, false);
        url = intent.getStringExtra(PAPAM_URL);
        hasRightBtn = intent.getBooleanExtra(PARAM_RIGHTBTN, false);
        isGetSid = intent.getBooleanExtra(PARAM_ISGETSID, true);
        // Default share-option value, reduced to 32 for one type value and one title value.
        itemSelect = 255;
        if (type != null && type.equals("攻略")) {
            itemSelect = 32;
        }
        if (titleName != null && titleName.equals("英魂杯最强王者赛竞猜")) {
            itemSelect = 32;
        }
    }

    private void checkUrl() {
        Intent intent = getIntent();

        // A VIEW deep link replaces the url extra with its url query parameter. That value is null
        // when the parameter is absent.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                url = uri.getQueryParameter("url");
            }
        }
        if (url == null) {
            url = "";
        }
        if (url.startsWith("www.")) {
            url = "http://" + url;
        }
        curUrl = url;
        pageUrl = url;
        // Empty URL: a toast is shown and the activity finishes. curUrl and pageUrl have already
        // been set, but nothing loads them.
        if (StringUtils.isEmpty(curUrl)) {// 如果url为null 直接关闭当前页面
            CommonUI.toastMessage(this, getString(R.string.url_not_null));
            finish();
            return;
        }

        // A value that UrlUtils.isUrl rejects is shown in the toast, and then the activity
        // finishes.
        if (!UrlUtils.isUrl(url)) {
            CommonUI.ToastShow(this, getString(R.string.url_not_real) + ":" + url);
            finish();
            return;
        }

        // First history entry. goBack and getCookie depend on it.
        mHistoryURLs.add(url);

    }

    /**
     * Sets up the title, buttons and WebView, then makes the first load. It must run after
     * checkUrl has left a valid url.
     */
    private void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        setLeftButtonVisibility(View.VISIBLE);
        if (hasRightBtn) {
            setRightButtonText(getResources().getString(R.string.share));
        } else {
            btnRightTv.setVisibility(View.INVISIBLE);
        }
        mTvFinish = (TextView) findViewById(R.id.finish);
        mTvFinish.setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.sl_webview);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        // Stays empty if the package lookup fails, and the user agent then ends in "cosbox/".
        String Version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            Version = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Appends " cosbox/" and the app's versionName to the default user agent, so servers can
        // tell requests from this app.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " cosbox/" + Version);
        mWebView.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        // Removes the JavaScript interfaces that the platform adds by itself on these versions, so
        // "CosBox" is the only bridge the page can reach.
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets an https page load http content in the WebView's compatibility mode.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE sends every load to the network, so each request carries fresh signed
        // headers.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Sets the initial zoom to 39 percent.
        mWebView.setInitialScale(39);
        mContext = this;
        mTitleView.setText("");
        // The bridge is registered before the first loadUrl, so scripts on the first page can see
        // window.CosBox.
        mWebView.addJavascriptInterface(new CosBoxJSObject(), "CosBox");

        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        mProgressBar.setMax(100);
        // a page that another app asks for gets no session
        boolean anotherAppsPage = Intent.ACTION_VIEW.equals(getIntent().getAction()) && !UrlUtils.isOwnHost(url);
        // The token cookie is written only for pages that were not opened by another app, or for
        // the app's own hosts.
        if (!anotherAppsPage) {
            synCookies(this, url);
        }
        // A foreign deep-linked page gets an empty header map. Every other first load gets the
        // signed headers from getAuthor.
        mWebView.loadUrl(url, anotherAppsPage ? new HashMap<String, String>() : getAuthor(method_get, url, null));
    }

    /**
     * The back button steps through mHistoryURLs and the finish view closes the activity. The
     * right button shares, but only when a title is known. The special type value goes straight to
     * shareTieba; anything else clears mFileName so that no old screenshot is attached.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            goBack();
        } else if (v.getId() == R.id.finish) {
            finish();
        } else if (v.getId() == R.id.sl_webview) {
        } else if (v.getId() == R.id.btnRightTv) {
            MobclickAgent.onEvent(this, "share_news");
            if (!StringUtils.isEmpty(titleName)) {
                if (type != null && type.equals("攻略")) {
                    shareTieba();
                } else {
                    mFileName = null;
                    // The web dialog opens only when the bridge's dialog is not already showing.
                    if (!shareDialog1.isAdded())
                        shareDialogweb.share(itemSelect, this, 0, titleName, titleName, url, 1, null);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听后退键
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // Only handled when the WebView has its own history. Even then, the app's URL stack
            // decides the page, not WebView.goBack.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With [A, B, C], it drops C and loads B, signed when B is on an own host. With one entry
     * left, it finishes instead of popping.
     */
    private void goBack() {
        if (mHistoryURLs.size() > 1) {
            mHistoryURLs.remove(mHistoryURLs.get(mHistoryURLs.size() - 1));
            String lastUrl = mHistoryURLs.get(mHistoryURLs.size() - 1);
            mWebView.loadUrl(lastUrl, UrlUtils.isOwnHost(lastUrl) ? getAuthor(method_get, lastUrl, null) : new HashMap<String, String>());
        } else {
            finish();
        }
    }

    private void shareTieba() {
        Intent intent = new Intent(WebCenterActivity.this, TiebaPostActivity.class);

        // A screenshot from a bridge share is passed to the post screen through the static
        // AbsPostActivity.mUploadImgPaths.
        if (mFileName != null) {
            ArrayList<String> filePath = new ArrayList<String>();
            filePath.add(CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
            AbsPostActivity.mUploadImgPaths = filePath;
        }

        // The post body is the title joined directly to the start URL, with no separator.
        intent.putExtra("content", titleName + url);
        intent.putExtra("title", titleName);
        startActivity(intent);
    }

    /**
     * A new deep link to this running instance loads its url parameter and pushes it onto the
     * history stack. pageUrl only follows once that page starts.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String mUrl = uri.getQueryParameter("url");
                mWebView.loadUrl(mUrl, UrlUtils.isOwnHost(mUrl) ? getAuthor(method_get, mUrl, null) : new HashMap<String, String>());
                mHistoryURLs.add(mUrl);
            }
        }
    }


    public String getCookie() {
        // Cookie for the top history URL. If there is none, it builds "token=" plus the session
        // id, taken from the logged-in user or else from CommonUtils.getSId.
        String cookie = CookieManager.getInstance().getCookie(mHistoryURLs.get(mHistoryURLs.size() - 1));
        if (cookie == null || cookie.isEmpty()) {
            String sid = "";
            if (CosApp.getmTiebaUser() != null) {
                sid = CosApp.getmTiebaUser().getSid();
            } else {
                sid = CommonUtils.getSId(this);
            }
            cookie = "token" + "=" + sid;
        }
        return cookie;
    }

    /**
     * 同步一下cookie
     */
    public void synCookies(Context context, String url) {
        // Sets "token=<sid>" for this URL only when a user with a sid is present, the URL is not
        // null and isGetSid is true. sync then saves the cookie store.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (CosApp.getmTiebaUser() != null &&
                CosApp.getmTiebaUser().getSid() != null &&
                url != null && isGetSid) {

            cookieManager.setCookie(url, "token=" + CosApp.getmTiebaUser().getSid());
            CookieSyncManager.getInstance().sync();
        }
    }

    private Map<String, String> generateHeader(Map<String, String> headers) {
        String host = "";
        Uri uri = Uri.parse(curUrl);
        if (uri != null && uri.getHost() != null) {
            host = uri.getHost().trim();
            if (uri.getPort() > 0) {
                host = host + ":" + uri.getPort();
            }
        }
        if (headers.containsKey(hostKey)) {
            host = headers.get(hostKey);
            // The pattern also matches empty strings, so replaceAll("") removes every whitespace
            // character.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            host = p.matcher(host).replaceAll("");
        }
        headers.put(hostKey, host);

        // A date the caller gave is kept. Otherwise the current time is added in RFC 1123 form.
        if (!headers.containsKey(dateKey_COS)) {
            headers.put(dateKey_COS, TimeUtil.getTime_RFC_1123_en(System.currentTimeMillis()));
        }
        String sid = "";
        if (CosApp.getmTiebaUser() != null) {
            sid = CosApp.getmTiebaUser().getSid();
        } else {
            sid = CommonUtils.getSId(this);
        }
        headers.put(sessionKey_COS, sid);

        // Cookie and X-COS-Cookie carry the same value, so only the X-COS copy is part of the
        // signature.
        String cookie = getCookie();
        headers.put(cookieKey, cookie);

        headers.put(cookieKey_COS, cookie);
        return headers;
    }


    /**
     * 构造auth header
     */
    private Map<String, String> getAuthor(String method, String url, Map<String, String> headers) {

        // Signs a request from the path plus a re-encoded query, together with the headers that
        // generateHeader fills in. The Authorization value is added to the returned map.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        String path = "";
        String queryStr = "";
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        // An empty URL leaves both the path and the query empty, so only the method and the
        // headers are signed.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            path = uri.getPath().trim();
            queryStr = uri.getQuery();
        }


        if (queryStr == null) {
            queryStr = "";
        } else {
            Matcher m = p.matcher(queryStr);
            queryStr = "?" + m.replaceAll("");
            // The query is split on "&". The "?" stays glued to the first piece, so it ends up at
            // the start of the result.
            String[] temps = queryStr.split("&");
            queryStr = "";
            int index;
            for (int i = 0; i < temps.length; i++) {
                // Each value after the first "=" is URL-encoded. For example, "a=1&b=x/y" becomes
                // "?a=1&b=x%2Fy". A piece with no "=" gives index 0, so the whole piece is
                // encoded.
                index = temps[i].indexOf("=") + 1;
                queryStr += temps[i].substring(0, index) + URLEncoder.encode(temps[i].substring(index, temps[i].length()));
                if (i == temps.length - 1) continue;
                queryStr += "&";
            }
        }
        // The headers must be filled before signing because the signature covers them.
        generateHeader(headers);
        String authStr = createAuthorization(method, path + queryStr, headers);
        headers.put(authorKey, authStr);

        // Host is part of the signature but is taken out of the map that loadUrl sends.
        if (headers.containsKey(hostKey)) {
            headers.remove(hostKey);
        }
        return headers;
    }

    /**
     * 构造auth头
     */
    public String createAuthorization(String method, String uri, String header) {
        // Turns a JSON object string from the page into a header map, using each value's toString.
        // A null or unparsable string leaves whatever was collected so far, and can be an empty
        // map.
        HashMap<String, String> headers = new HashMap<String, String>();
        if (header != null) {
            try {
                JSONObject jsonObject = new JSONObject(header);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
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

    public String createAuthorization(String method, String uri, Map<String, String> headers) {
        String param = uri;
        // Whitespace is removed from the method. For example, " G ET " becomes "GET".
        String s = method.trim();
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        s = p.matcher(s).replaceAll("");
        String StringToSign = s + " " + param;
        // Only these seven exact, case-sensitive names are signed, in this fixed order. Each one
        // adds "\nNAME:value", so GET "/a" with X-COS-Date D gives "GET /a\nX-COS-DATE:D".
        String[] keys = {"Authorization", "Date", "Host", "X-COS-Content-Base64", "X-COS-Cookie",
                "X-COS-Date", "X-COS-Session"};
        for (String key : keys) {
            if (headers.containsKey(key)) {
                StringToSign += "\n" + key.toUpperCase() + ":" + headers.get(key);
            }
        }

        // The hex or other encoding of the HMAC output comes from HMAC.encryptHmacSHA256. The
        // header value is "COSV1 <publicKey>;<sign>".
        String sign = HMAC.encryptHmacSHA256(privateKey, StringToSign);
        String auth = "COSV1" + " " + publicKey + ";" + sign;

        return auth;
    }

    /**
     * js交互接口
     */
    public class CosBoxJSObject {

        /**
         * Bridge methods run on a WebView thread, not the UI thread, so any WebView access is
         * posted to mWebView. The first four methods, and open, check that pageUrl is an own host
         * and otherwise return "" or do nothing.
         */
        @JavascriptInterface
        public String createAuthorization(String method, String uri, String headers) {
            return UrlUtils.isOwnHost(pageUrl) ? WebCenterActivity.this.createAuthorization(method, uri, headers) : "";
        }

        @JavascriptInterface
        public String getSessionId() {
            // Returns an empty string when no user is logged in, as well as for foreign pages.
            return UrlUtils.isOwnHost(pageUrl) && CosApp.getmTiebaUser() != null ? CosApp.getmTiebaUser().getSid() : "";
        }

        @JavascriptInterface
        public String getToken() {
            return UrlUtils.isOwnHost(pageUrl) ? CosApp.getInstance().getToken() : "";
        }

        /**
         * Both parameters are ignored. The result is the activity's getCookie for the top history
         * URL.
         */
        @JavascriptInterface
        public String getCookie(String key, String val) {
            return UrlUtils.isOwnHost(pageUrl) ? WebCenterActivity.this.getCookie() : "";
        }

        @JavascriptInterface
        public void share(String TitleArg, String DescArg, String URLArg) {
            mShareTitle = TitleArg;
            mShareContent = DescArg;
            mShareURL = URLArg;
            mFileName = System.currentTimeMillis() + ".png";
            if (CommonUtils.getandSaveCurrentImage(WebCenterActivity.this, mFileName)) {
                if (!shareDialogweb.isAdded()) {
                    shareDialog1.share(itemSelect, WebCenterActivity.this, 0, mShareTitle, mShareContent, mShareURL,
                            1,
                            CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
                }
            }

        }

        @JavascriptInterface
        public void share(String TitleArg, String DescArg, String URLArg, int itemSelect) {
            mShareTitle = TitleArg;
            mShareContent = DescArg;
            mShareURL = URLArg;
            mFileName = System.currentTimeMillis() + ".png";
            WebCenterActivity.this.itemSelect = itemSelect;

            if (CommonUtils.getandSaveCurrentImage(WebCenterActivity.this, mFileName)) {
                if (!shareDialogweb.isAdded())
                    shareDialog1.share(itemSelect, WebCenterActivity.this, 0, mShareTitle, mShareContent, mShareURL,
                            1,
                            CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
            }
        }

        @JavascriptInterface
        public void shareScreen() {
            mFileName = System.currentTimeMillis() + ".png";
            // Shares only the screenshot image, with share type 3.
            if (CommonUtils.getandSaveCurrentImage(WebCenterActivity.this, mFileName)) {
                if (!shareDialogweb.isAdded())
                    shareDialog1.sharePic(WebCenterActivity.this, CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName,
                            3, "share from center");
            }
        }

        @JavascriptInterface
        public String getUniqueId() {
            String uniqueId = CommonUtils.getSingleId(WebCenterActivity.this);
            // When there is no stored id, the fallback hashes the sid with a random number and the
            // time, so each call can return a different value.
            if (uniqueId == null || uniqueId.equals("")) {
                uniqueId = CommonUtils.getMD5(CosApp.getmTiebaUser().getSid() + Math.random() + new Date().getTime());
            }
            return uniqueId;
        }

        @JavascriptInterface
        public String getVersion() {
            return CommonUtils.getVerName(WebCenterActivity.this);
        }

        @JavascriptInterface
        public void reload() {
            // Posted because getUrl and loadUrl must run on the UI thread. The current URL is
            // reloaded, signed when it is on an own host.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(mWebView.getUrl(), UrlUtils.isOwnHost(mWebView.getUrl()) ? getAuthor(method_get, mWebView.getUrl(), null) : new HashMap<String, String>());
                }
            });
        }

        @JavascriptInterface
        public void open(String URL) {
            // Only own-host pages may open an outside VIEW intent. This activity then finishes.
            if (!UrlUtils.isOwnHost(pageUrl)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(URL));
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void startRecord() {
            // Without audio permission, only a toast is shown and the page gets no callback.
            if (!PermissionUtils.isHasAudioPermission(mCtx)) {
                CommonUI.toastMessage(mCtx, R.string.audio_error_tip);
            } else {
                // A second start while recording reports startRecordFail to the page instead of
                // restarting.
                if (isRecording) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            String msg = "正在录音中";
                            mWebView.loadUrl("javascript:startRecordFail('" + msg + "')");
                        }
                    });

                } else {
                    mp3AudioManager = Mp3AudioManager.getInstance();
                    // cancel clears any earlier recorder state before the new recording starts.
                    mp3AudioManager.cancel();
                    mp3AudioManager.startAudio();
                    isRecording = true;

                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:startRecordSuccess()");
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void stopRecord() {
            // Releases the recorder. The flag and the file path are then read on the UI thread,
            // and the page gets the path or a failure message.
            mp3AudioManager.release();
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    isRecording = false;
                    if (StringUtils.isEmpty(mp3AudioManager.getCurrentFilePath())) {
                        mWebView.loadUrl("javascript:stopRecordFail('没有在录音...')");
                    } else {
                        mWebView.loadUrl("javascript:stopRecordSuccess('" + mp3AudioManager.getCurrentFilePath() + "')");
                    }
                }
            });

        }

        @JavascriptInterface
        public void playVoice(final String path) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // An empty path, the value "0", or an active recording all send playVoiceFail.
                    // playVoiceSuccess is sent before playback starts, and onVoicePlayEnd when it
                    // completes.
                    if (!StringUtils.isEmpty(path) && !"0".equals(path) && !isRecording) {
                        mWebView.loadUrl("javascript:playVoiceSuccess()");
                        MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                Log.e("sgl", "==========播放结束");
                                mWebView.loadUrl("javascript:onVoicePlayEnd()");
                            }
                        });
                    } else {
                        mWebView.loadUrl("javascript:playVoiceFail('播放失败，找不到文件')");
                    }
                }
            });

        }

        @JavascriptInterface
        public void uploadVoice(String path) {
            // Both failure checks answer through posted uploadVoiceFail calls. Only a real path
            // reaches uploadAudio.
            if (!HttpToolKit.isNetworkAvailable(mCtx)) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:uploadVoiceFail('" + mCtx.getString(R.string.no_net_tip) + "')");
                    }
                });
            } else {
                if (StringUtils.isEmpty(path) || "0".equals(path)) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:uploadVoiceFail('获取语音数据失败')");
                        }
                    });
                } else {
                    uploadAudio(path);
                }
            }
        }

        @JavascriptInterface
        public void getLocation() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the app-wide coordinates. A latitude and longitude that are both zero
                    // count as no fix.
                    if (CosApp.latitude == 0 && CosApp.longtitude == 0) {
                        String msg = "获取位置失败";
                        mWebView.loadUrl("javascript:getLocationFail('" + msg + "')");
                    } else {
                        mWebView.loadUrl("javascript:getLocationSuccess(" + CosApp.latitude + "," + CosApp.longtitude + ")");
                    }
                }
            });
        }
    }

    /**
     * Shows a loading dialog, which DealUpLoadCompleteVoice dismisses once the upload ends. A new
     * URL list is made for each upload.
     */
    private void uploadAudio(String path) {
        CommonUI.LoadingDialog(mCtx);
        UpCompletionHandler completionHandler = new DealUpLoadCompleteVoice();
        mAudioUrlList = new ArrayList<String>();
        GetKeyListener getKeyListener = new GetKeyListener();
        CosApp.getInstance();
        FileUploadUtils.UploadVoice(CosApp.requestQueue, path, mAudioUrlList, completionHandler, getKeyListener);
    }

    /**
     * 停止播放录音
     */
    private void stopPlayVoice() {
        // Releases the player only while it is playing.
        if (MediaManager.isPlaying()) {
            MediaManager.release();
        }
    }


    /**
     * Key fetch callbacks for the voice upload. Errors are shown as a toast, and a successful key
     * response is only logged.
     */
    class GetKeyListener implements DealGetKeyListener.DealGetKey {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastVolleyError(mCtx, error);
        }

        @Override
        public void onResponse(final QnMsg response) {
            LogUtils.d("sgl", "Qnsmsg");
        }
    }

    /**
     * Runs when the upload finishes. It dismisses the loading dialog and tells the page the
     * result. On success the page gets Constants.PRE_QINIU followed by the uploaded key.
     */
    class DealUpLoadCompleteVoice implements UpCompletionHandler {

        @Override
        public void complete(final String key, final ResponseInfo info, JSONObject arg2) {
            CommonUI.MissLoadingDialog();

            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (!info.isOK()) {
                        mWebView.loadUrl("javascript:uploadVoiceFail('" + mCtx.getString(R.string.voice_upload_failed) + "')");
                    } else {
                        mWebView.loadUrl("javascript:uploadVoiceSuccess('" + Constants.PRE_QINIU + key + "')");
                    }
                }
            });
        }
    }

    /**
     * Handles page navigation for the WebView.
     */
    public class MyWebViewClient extends WebViewClient {

        public MyWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("onPageStarted", url);
            super.onPageStarted(view, url, favicon);
            // pageUrl follows every page as it starts, including redirects and reloads, so the
            // bridge checks the host of the page that is actually running.
            curUrl = url;
            pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Calls the page's own onPageFinished script function after each load.
            view.loadUrl("javascript:onPageFinished();");
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Set before getAuthor runs, because generateHeader takes the Host value from curUrl.
            curUrl = url;
            // If the router handles the URL, nothing loads here. The "#anotherwebview#" marker, or
            // a match on either of the two video addresses, opens the video WebView instead.
            if (!Router.sharedRouter().openFromWeb(url, null, WebCenterActivity.this)) {
                if (url.contains("#anotherwebview#")) {//包含这个字段的，跳到另一个WebView去
                    curUrl = curUrl.replaceAll("#anotherwebview#", "");
                    CommonUtils.startWebViewForVideo(curUrl, mCtx);
                } else if (url.contains("http://star.longzhu.com/") || url.contains("http://m.douyu.com/cosroom")) {
                    CommonUtils.startWebViewForVideo(url, mCtx);
                } else {
                    // Own-host links are signed, and foreign links load with no extra headers.
                    Map<String, String> header = UrlUtils.isOwnHost(url) ? getAuthor(method_get, url, null) : new HashMap<String, String>();
                    view.loadUrl(url, header);

                    if (!isDirectlyGoBack) {
                        // Pushes the link unless it equals the top entry, so the same URL is never
                        // stacked twice in a row.
                        if (!mHistoryURLs.isEmpty() && !url.equals(mHistoryURLs.get(mHistoryURLs.size() - 1))) {
                            mHistoryURLs.add(url);
                        }
                    }
                }
            }
            // Always true, so the WebView never loads a link by itself, and every link gets the
            // handling above.
            return true;
        }


        @Override
        public void onLoadResource(WebView view, String url) {
            // Any resource URL containing "NeedLogin=1" brings up a login prompt and stops the
            // page. Choosing to log in calls the logout hook and closes this page.
            if (url.indexOf("NeedLogin=1") != -1) {
                if (view != null) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(WebCenterActivity.this);
                    builder.setMessage(getResources().getString(R.string.confirm_to_login));
                    builder.setPositiveButton(getResources().getString(R.string.to_login),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (CosApp.logOutInterface != null) {
                                        CosApp.logOutInterface.doLogout(WebCenterActivity.this);
                                    }
                                    finish();
                                }
                            });
                    builder.setNegativeButton(getResources().getString(R.string.next_time_go), new DialogInterface.OnClickListener() {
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

    /**
     * Drives the progress bar, JavaScript alerts, the title and file choosing.
     */
    public class MyWebChromeClient extends WebChromeClient {

        public MyWebChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and shows again for any lower value.
            if (newProgress == 100) {
                // 网页加载完成
                mProgressBar.setVisibility(View.GONE);
            } else {
                // 加载中
                if (mProgressBar.getVisibility() != View.VISIBLE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
            mProgressBar.setProgress(newProgress);
        }

        //处理alert弹出框
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Returning true means the page's alert uses this custom dialog. Both OK and cancel
            // call confirm, so the waiting script continues.
            if (!WebCenterActivity.this.isFinishing()) {
                CustomDialog.Builder builder = new CustomDialog.Builder(WebCenterActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                dialog.dismiss();
                            }
                        });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
            // A non-empty page title replaces titleName, which is later used as the share text. An
            // empty title falls back to the earlier titleName, or else to the active-center
            // string.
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

        /**
         * Chooser callbacks for WebViews before 5.0. All three signatures ask only for images and
         * answer through FILECHOOSER_RESULTCODE in onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        //For Android 5.0+
        @Override
        @TargetApi(21)
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> callback,
                FileChooserParams params) {
            // Answers any earlier pending callback with null so that it is not left waiting, then
            // keeps the new callback.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = callback;
            Intent intent = params.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                // When no app can pick a file, the callback is dropped and false tells the WebView
                // that no chooser was shown.
                uploadMessage = null;
                return false;
            }
            return true;
        }

    }

    private ValueCallback<Uri> mUploadMessage;
    /**
     * Both chooser codes differ from request code 1, which onActivityResult uses for the
     * center-page result.
     */
    private final static int FILECHOOSER_RESULTCODE = 2;
    public final static int REQUEST_SELECT_FILE = 100;
    public ValueCallback<Uri[]> uploadMessage;
}

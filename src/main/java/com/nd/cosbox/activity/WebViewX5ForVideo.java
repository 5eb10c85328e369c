/*
 * Shows a web page, taken from the launching Intent's "url" extra, in a Tencent X5 WebView, with
 * the page title and load progress in a header bar. onCreate sets window flags, reads extras,
 * inflates the layout, configures the WebView, binds the JsBridge, loads the URL and wires the
 * header views, in that order. onNewIntent repeats the extra-reading and loading steps on the same
 * WebView. Each clicked link goes first to the app Router, then either to another app through an
 * intent URI or back into this WebView, and new URLs are appended to mHistoryURLs. Fullscreen
 * follows orientation, and finish pauses the WebView before closing.
 */
package com.nd.cosbox.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseActivity;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.UrlUtils;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.webview.JsBridge;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * 用于x5Webview界面
 * 
 */
public class WebViewX5ForVideo extends BaseActivity implements View.OnClickListener
{
    private TextView mTvFinish;
    ProgressBar mProgressBar;
    private WebView mWebView;

    private String mOriginalUrl;
    /**
     * Pending file-chooser callback; onActivityResult hands it the returned Uri for request code
     * 0, or just drops it on cancel.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * URLs in visit order, seeded by loadUrl and grown by shouldOverrideUrlLoading; goBack walks
     * it backwards.
     */
    private ArrayList<String> mHistoryURLs = new ArrayList<String>();
    private ShareDialogFragment shareDialog;

    private TextView mTitleView;
    
    /**
     * Intent extra key read as a long into newsid, which is passed to the share dialog; a missing
     * extra gives 0.
     */
    public static final String PAPAM_NEWS_ID = "NEWS_ID";
    /**
     * Last title reported by the page; used both as the share title and as the prefix of the share
     * text.
     */
    private String titleName;
    private long newsid;


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try
        {
            // The hardware-acceleration flag exists only from API 11; any exception while setting
            // it is printed and creation carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
            {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        int wvmResid = R.layout.activity_x5_video;

        // A zero resource id means there is no layout to inflate, so the activity closes without
        // any further setup.
        if (0x00 == wvmResid) 
        {
            Logger.w("WVMResID.layout_thrdcall_window == 0x00");
            finish();
        } 
        else 
        {
            // Starting in landscape hides the status bar at once; later rotations are handled by
            // onConfigurationChanged.
            if (Configuration.ORIENTATION_LANDSCAPE == getResources()
                    .getConfiguration().orientation)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            initExtras();
            setContentView(wvmResid);

            mWebView = (WebView) findViewById(R.id.sl_webview);

            // If the layout has no sl_webview, the activity finishes and mWebView stays null,
            // which onNewIntent, onDestroy and finish all check for.
            if (mWebView == null) 
            {
                finish();
                Logger.w("Fail to instance webview!!!");
            } 
            else 
            {
                // Clients, settings and the JsBridge are attached before the first load, so the
                // first page already runs with them.
                initWebView();

                JsBridge.Init(mWebView, this);

                loadUrl();
                initLayout();
            }
        }
        
    }
    
    /**
     * The news id defaults to 0 when absent. The mere presence of "screen_orientation", whatever
     * its value, unlocks the orientation; with no Intent, nothing is read.
     */
    private void initExtras()
    {
        Intent data = getIntent();
        if (data == null)
            return ;
        newsid = data.getLongExtra(PAPAM_NEWS_ID, 0l);
        
        if (data.hasExtra("screen_orientation"))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        return;
    }
    
    /**
     * A missing "url" extra leaves both the WebView and the history untouched. On a new Intent,
     * the new URL is appended after the existing history entries rather than replacing them.
     */
    private void loadUrl()
    {
        Intent intent = getIntent();
        mOriginalUrl = intent.getStringExtra("url");
        if(mOriginalUrl != null){
            mWebView.loadUrl(mOriginalUrl);
            mHistoryURLs.add(mOriginalUrl);
        }
    }
    
    /**
     * btnBack and setRightButtonVisibility come from BaseActivity; the right button is hidden
     * here, while the done button is shown and both close the screen through onClick.
     */
    private void initLayout()
    {
        mProgressBar = (ProgressBar)findViewById(R.id.loading_progress);
        mProgressBar.setMax(100);
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("");
        mTvFinish = (TextView) findViewById(R.id.finish);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvFinish.setOnClickListener(this);
        setRightButtonVisibility(View.GONE);
        btnBack.setOnClickListener(this);
        shareDialog = new ShareDialogFragment();
        mProgressBar = (ProgressBar)findViewById(R.id.loading_progress);
        mProgressBar.setMax(100);
        
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        // setIntent must come first so that initExtras and loadUrl read the new extras instead of
        // the ones the activity was started with.
        super.onNewIntent(intent);
        if (intent == null)
            return;
        setIntent(intent);

        if (mWebView != null)
        {
            initExtras();
            loadUrl();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() 
    {
        // Child views are removed and the WebView is destroyed before the superclass teardown
        // runs.
        if (mWebView != null) 
        {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        // Landscape sets fullscreen and portrait clears it, so the bar reappears when the device
        // is rotated back.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation)
            getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                    LayoutParams.FLAG_FULLSCREEN);
        else 
            getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() 
    {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) 
            {
                // At 100 the bar is hidden; any lower value makes it visible again, so every new
                // navigation shows it anew.
                if (newProgress == 100)
                {
                    mProgressBar.setVisibility(View.GONE);
                }
                else
                {
                    if (mProgressBar.getVisibility() != View.VISIBLE)
                    {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) 
            {
                titleName = title;
                mTitleView.setText(title);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                    String defaultValue, JsPromptResult result) 
            {
                // The message is passed to JsBridge only when UrlUtils accepts the page's host and
                // JsBridge recognizes the message. The prompt is always confirmed and true is
                // returned, so no dialog ever appears.
                if (UrlUtils.isOwnHost(url) && JsBridge.canResolved(message))
                    JsBridge.parseMessage(message);
                result.confirm();
                return true;
            }

        });
        
        mWebView.setWebViewClient(new WebViewClient() 
        {
            
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // 去重
                if(!Router.sharedRouter().openFromWeb(url, null, WebViewX5ForVideo.this)){
                    // Only a URL different from the last entry is appended, and nothing is added
                    // while the list is empty. For example, with [A], a click on A leaves [A], and
                    // a click on B gives [A, B].
                    if(!(mHistoryURLs.isEmpty() || url.equals(mHistoryURLs.get(mHistoryURLs.size() - 1)))){
                        mHistoryURLs.add(url);
                    }
                    
                    boolean loadCtl = false;
                    // Any URL not starting with "http" (which also covers "https") counts as an
                    // external scheme, so mqqapi: links already land in this branch.
                    if (!url.startsWith("http") && !url.startsWith("https"))
                        loadCtl = true;
                    else
                        loadCtl = false;
                    
                    if (loadCtl || url.startsWith("mqqapi:"))
                    {
                        Intent intent = new Intent();
                        try {
                            // The URL is parsed as an intent URI, limited to browsable activities,
                            // and its component and selector (API 15+) are cleared, so it resolves
                            // only by action and data. Parse or launch failures are printed and
                            // ignored.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= 15)
                                intent.setSelector(null);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        // http and https links stay inside this same WebView.
                        view.loadUrl(url);
                    }
                }
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both page-lifecycle hooks call methods whose bodies are empty.
                changeBackForwordBtnState();
                doAfterStop();
            }

            @Override
            public void onPageStarted(WebView view, String url,
                    Bitmap favicon) {
                doAfterStartLoading();
            }
        });

        // Downloads are not handled in the page: the URL is opened through ACTION_VIEW, and a
        // missing handler is only logged.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    WebViewX5ForVideo.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.e("default browser is uninstalled!");
                }
            }
        });

        // From API 11 on, these script interfaces are removed from the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // disable accessibility for 3.0
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webSetting.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // The app cache size is unbounded, and the cache, database and geolocation stores live in
        // per-app directories created by getDir in private mode.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // " MSDK/" and the MSDK version are appended to the existing user agent, so the default
        // user agent stays as its prefix.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " MSDK/" + WeGame.getInstance().getMSDKVersion());
        // The sync manager must be created before getInstance is used.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // A non-null extension means the X5 core is loaded; otherwise the system WebView core is
        // in use, and the log records which one.
        if (mWebView.getX5WebViewExtension() != null) {
            Logger.d("Using Tbs webview core");
            Logger.d("Tbs core version : " + WebView.getTbsCoreVersion(this));
            Logger.d("Tbs sdk version : " + WebView.getTbsSDKVersion(this));
        } else {
            Logger.d("Using System webview core");
        }

        Logger.d("Tbs useragent : " + webSetting.getUserAgentString());
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    private void doAfterStartLoading() {
    }

    private void doAfterStop() {
    }

    private void changeBackForwordBtnState() {
    }
    
    /**
     * Drops the current entry and reloads the one before it. For example, [A, B, C] becomes [A, B]
     * and B is loaded. With one entry or none, the activity finishes instead.
     */
    private void goBack() {
        if(mHistoryURLs.size() > 1){
            mHistoryURLs.remove(mHistoryURLs.get(mHistoryURLs.size() - 1));
            String url = mHistoryURLs.get(mHistoryURLs.size() - 1);
            mWebView.loadUrl(url);
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Back and done both close the screen. The share branch sends newsid, the title, the title
        // joined directly to the original URL, and the URL itself.
        int id = v.getId();
        if(id == R.id.btnBack){
            finish();
        }else if(id == R.id.finish){
            finish();
        }else if(v.getId() == R.id.btnRightTv){
            MobclickAgent.onEvent(WebViewX5ForVideo.this, "share_news");
            shareDialog.share(this, newsid, titleName, titleName + mOriginalUrl, mOriginalUrl, 1, null);
        }
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are passed to UMShareAPI first, whatever the request code.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
        Logger.d("WVMActivity onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);

        if (resultCode == Activity.RESULT_OK) 
        {
            switch (requestCode) 
            {
                case 0:
                    if (null == uploadFile)
                        break;

                    // The data Uri, or null when there is no data, completes the pending chooser,
                    // which is then cleared so it is answered only once.
                    Uri result = data == null || resultCode != RESULT_OK ? null
                            : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                    break;

                default:
                    break;
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            // On cancel, the pending callback is cleared without being called.
            if (null == uploadFile)
                return;

            uploadFile = null;
        }
    }

    @Override
    public void finish() 
    {
        if (mWebView != null) 
        {
            // The WebView is paused before the activity closes, ahead of onDestroy.
            mWebView.onPause();
        }
        
        super.finish();
    }
    
}

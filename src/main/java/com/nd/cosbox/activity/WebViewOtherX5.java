/*
 * Shows a web page in an SDK WebView and, when a non-zero news id is passed in, adds an article
 * bar with a like toggle, a scrolling comment preview, a full comment list and a reply box.
 * onCreate reads the intent extras, binds the reply views and configures and loads the WebView. It
 * then fetches the article's counts and its first comments through one Volley queue. Each network
 * result returns through an inner RequestHandler that updates the shared fields articles,
 * betComments and commontBetAdapter. EventBus events from other screens adjust the counts, so the
 * activity registers in onCreate and unregisters in onDestroy. The flag isReplyOther decides
 * whether a submitted reply targets the article or the comment chosen from the list.
 */
package com.nd.cosbox.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseActivity;
import com.nd.cosbox.adapter.CommontBetAdapter;
import com.nd.cosbox.business.PostDongtaiRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.ArticleRequest;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.Articles;
import com.nd.cosbox.business.graph.model.ArticlesList;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.fragment.CommentBetListFragment;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.BottomPopWindowCommonOperation;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.cosbox.widget.MarqueeLayout;
import com.nd.cosbox.widget.MarqueeLayoutAdapter;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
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

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Every click listener set in this class is this activity, so onClick dispatches on view id; the
 * like checkbox has no case of its own and is caught in the default branch by identity.
 */
public class WebViewOtherX5 extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key read as a long; a missing extra gives 0, and onCreate treats 0 as "no
     * article", hiding the like box and requesting no counts or comments.
     */
    public static final String PAPAM_NEWS_ID = "NEWS_ID";

    private WebView mWebView;
    /**
     * In-app history stack: loadUrl pushes the start URL, shouldOverrideUrlLoading pushes each new
     * URL that differs from the current top, and goBack pops it.
     */
    private ArrayList<String> mHistoryURLs = new ArrayList<>();
    private String mOriginalUrl;
    private TextView mTvFinish;
    private TextView mTitleView;
    private long newsId;

    ProgressBar mProgressBar;
    /**
     * Page title from onReceivedTitle; it stays null until the page reports one, and it is sent as
     * the share title, the reply source name and the like request's title.
     */
    private String titleName;
    /**
     * Read only in onActivityResult for request code 0, where it receives the picked Uri and is
     * then cleared.
     */
    private ValueCallback<Uri> uploadFile;

    /*
     * 发表评论部分
     */
    private RequestQueue mRequestQuee;
    private ScrollView mScrollView;
    /**
     * True when the reply box targets betComment, false when it posts a new comment on the
     * article; it also picks the length counter colour and gates the sync-to-feed post.
     */
    private boolean isReplyOther=true;

    private CheckBox mCbAddLike;
    private MarqueeLayout mlReplyContent;
    private TextView mTvNodata;
    private TextView mTvReplyCheckMore;
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private NoScrollListView mLvReply;

    private RelativeLayout mRlReplyContaier;
    private LinearLayout mLlArticleOperate;
    private LinearLayout mLlReplyList;
    private ImageView mIvAddLike;
    private TextView mTvAddLikeNum;
    private ShareDialogFragment shareDialog;
    /**
     * Replaced as a whole by DealArticle; positions in this list are the ids that ReplyItemClick
     * and DealDeleteReply use as indexes, so they must stay aligned with the adapter built from
     * it.
     */
    private ArrayList<BetComment> betComments = new ArrayList<>();
    /**
     * Set by ReplyItemClick to the tapped comment; the commit branch reads its uid and id when
     * isReplyOther is true.
     */
    private BetComment betComment;
    private CheckBox mCkSyscDongTai;
    private EditText mEtContent;
    private View mVMenban;
    private TextView mTvCommit;
    /**
     * Trimmed and word-filtered reply text; kept in a field so syscDongTai can post the same text
     * after the reply request is queued.
     */
    private String mContent;
    private TextView mTvContentLength;
    /**
     * Created anew in every DealArticle response over betComments, so it is null until the first
     * comment list arrives.
     */
    private CommontBetAdapter commontBetAdapter;
    /**
     * First article from the ArticleLikes response; null until then, after which commit, delete
     * and EventBus events change its totalComment locally instead of refetching it.
     */
    private Articles articles;

    /**
     * Like-count event: finds the comment with the event's id, overwrites its likes with the
     * event's count and redraws; for example id "42" with addLikeCount 7 makes that row show 7,
     * and the loop stops at the first match.
     */
    public void onEventMainThread(EventBusManager.NotifyArticleDianZan param) {
        String betId = param.id;
        for (BetComment betcomment : betComments) {
            if(betId.equals(betcomment.getId())) {
                betcomment.setLikes("" + param.addLikeCount);
                commontBetAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Comment-count event: moves the cached total by one and shows it in the count label, then
     * always refetches the preview, even when articles is still null.
     */
    public void onEventMainThread(EventBusManager.NotifyArticleCommentCount param) {
        if (articles != null) {
            if (param.isAdd) {
                articles.setTotalComment(articles.getTotalComment()+1);
            }
            else {
                articles.setTotalComment(articles.getTotalComment()-1);
            }
            mTvAddLikeNum.setText(StringUtils.numberToString(articles.getTotalComment()));
        }
        getReply();
    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The layout must be set first, since initReplyView and every findViewById below look up
        // views in it.
        setContentView(R.layout.activity_videowebview);

        //设置窗口格式为透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Window flag changes here are wrapped so that any exception is only printed and creation
        // continues.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(0x1000000, 0x1000000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Fullscreen is applied at start only for landscape; onConfigurationChanged keeps it in
        // step afterwards.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Extras are read first because loadUrl and the newsId branch depend on them, and the
        // queue must exist before any request is added.
        initExtras();
        mRequestQuee = Volley.newRequestQueue(mCtx);
        EventBus.getDefault().register(this);
        initReplyView();

        mWebView = (WebView) findViewById(R.id.sl_webview);
        mCbAddLike = (CheckBox) findViewById(R.id.cb_addlike);
        // Without a WebView the activity finishes and the page setup is skipped, but the newsId
        // branch below still runs in both cases.
        if (mWebView == null) {
            finish();
            Logger.w("Fail to instance webview!!!");
        } else {
            initWebView();
            JsBridge.Init(mWebView,this);
            loadUrl();
            initLayout();
        }
        // A news id of 0 hides the like box; any other id shows the comment list and article bar
        // and starts both the counts request and the comment request.
        if (newsId == 0) {
            mCbAddLike.setVisibility(View.GONE);
        }
        else {
            mCbAddLike.setOnClickListener(this);
            mLlReplyList.setVisibility(View.VISIBLE);
            mLlArticleOperate.setVisibility(View.VISIBLE);
            getArticles();
            getReply();

        }
    }

    /**
     * 读取传入的参数
     *
     */
    private void initExtras() {
        Intent start = this.getIntent();
        if (start != null) {
            // Defaults to 0 when absent; a missing "url" leaves mOriginalUrl null, and then
            // loadUrl loads nothing and history stays empty.
            newsId=start.getLongExtra(PAPAM_NEWS_ID,0);
            mOriginalUrl = start.getStringExtra("url");
            // Only the presence of this extra matters; its value is ignored and the requested
            // orientation is released to unspecified.
            if(start.hasExtra("screen_orientation")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * 加载链接
     *
     */
    private void loadUrl() {
        // The start URL becomes the bottom of the history stack, which goBack never pops, so going
        // back from it finishes the activity.
        if (mOriginalUrl != null) {
            mWebView.loadUrl(mOriginalUrl);
            mHistoryURLs.add(mOriginalUrl);
        }
    }

    private void initLayout() {
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        // A range of 0 to 100 matches the percentage passed to onProgressChanged.
        mProgressBar.setMax(100);
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("");
        mTvFinish = (TextView) findViewById(R.id.finish);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvFinish.setOnClickListener(this);
        setRightButtonVisibility(View.GONE);
        // btnBack is inherited from BaseActivity; routing it through onClick makes it finish the
        // activity instead of walking the page history.
        btnBack.setOnClickListener(this);
        shareDialog = new ShareDialogFragment();
    }

    /**
     * A reused activity reads the new extras and loads the new URL into the existing page, but the
     * like state and comment list are not refetched here.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && mWebView != null) {
            initExtras();
            loadUrl();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled and the queue stopped before unregistering and calling super, so
        // no pending handler touches views after the activity is torn down.
        Log.e("sgl", "destory============");
        cancelAllRequest();
        mRequestQuee.stop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fullscreen follows the orientation: it is set in landscape and cleared otherwise.
        if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation){
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // webview初始化
    @SuppressLint("NewApi")
    private void initWebView() {
        // 设置WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at exactly 100 and re-shown for any lower value, so a new
                // navigation brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() !=View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title is kept for sharing and replies as well as being shown in the header.
                titleName=title;
                mTitleView.setText(title);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Bridge messages are handed to JsBridge; every prompt is then confirmed with no
                // value and true is returned, so the WebView never shows a prompt dialog.
                if (JsBridge.canResolved(message)) {
                    JsBridge.parseMessage(message);
                }
                result.confirm();//设置点击确定后调用的方法
                return true;
            }
        });

        // 设置WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The app router gets first chance at every link; when it opens it natively,
                // returning true keeps the WebView on the current page.
                if(Router.sharedRouter().openFromWeb(url,null, WebViewOtherX5.this)){
                    return  true;
                } else {
                    // A URL is pushed only when history already has an entry and the URL differs
                    // from the top, so reloading the same URL adds nothing.
                    if (!mHistoryURLs.isEmpty() && !url.equals(mHistoryURLs.get(mHistoryURLs.size() - 1)))
                        mHistoryURLs.add(url);

                    boolean isOtherScheme = false;
                    if ((!url.startsWith("http") && !url.startsWith("https"))) {
                        isOtherScheme = true;
                    }

                    if (isOtherScheme || url.startsWith("mqqapi:")) {
                        Intent intent = new Intent();
                        try {
                            // The URL is parsed as an intent URI, marked BROWSABLE, and its
                            // component and selector are cleared so the system resolves it; any
                            // failure such as no matching app is only printed, and true is still
                            // returned so the WebView does not try to load it.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= 15) {
                                intent.setSelector(null);
                            }
                            startActivity(intent);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        return true;
                    }else {
                        // Web links are loaded in this same view and reported as handled, so no
                        // external browser opens.
                        view.loadUrl(url);
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // These hooks are called on each page finish and start; their bodies are empty.
                changeBackForwordBtnState();
                doAfterStop();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                doAfterStartLoading();
            }
        });

        // 设置WebView的DownloadListener
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                try {
                    // Downloads are handed to whatever app handles ACTION_VIEW for the URL; when
                    // none exists the exception is logged and nothing else happens.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.e("default browser is uninstalled!");
                }
            }
        });

        // These three JavaScript interface names are removed on API 11 and later, where the call
        // exists.
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        // 设置WebView的属性
        WebSettings webSetting = mWebView.getSettings();
        // JavaScript must be on for the page scripts and for the prompt-based JsBridge messages
        // handled in onJsPrompt.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT >= 11) {
            webSetting.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // A maximum of Long.MAX_VALUE places no app-side limit on the application cache; the
        // cache, database and geolocation data live in private directories from getDir.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting
                .setGeolocationDatabasePath(this.getDir("geolocation", 0)
                        .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The MSDK version is appended to the default user agent, so pages see the usual agent
        // plus " MSDK/" and the version.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " MSDK/" + WeGame.getInstance().getMSDKVersion());

        // createInstance must run before getInstance, which the sync call on the next line depends
        // on.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // A non-null extension means the SDK's own core is active rather than the system WebView;
        // the branch only chooses which log lines are written.
        if (mWebView.getX5WebViewExtension() != null) {
            Logger.d("Using Tbs webview core");
            Logger.d("Tbs core version : " + WebView.getTbsCoreVersion(this));
            Logger.d("Tbs sdk version : " + WebView.getTbsSDKVersion(this));
        } else {
            Logger.d("Using System webview core");
        }
        Logger.d("Tbs useragent : " + webSetting.getUserAgentString());
    }

    /**
     * Empty hook run from onPageStarted.
     */
    private void doAfterStartLoading() {

    }

    /**
     * Empty hook run from onPageFinished.
     */
    private void doAfterStop() {

    }

    /**
     * Empty hook run from onPageFinished before doAfterStop.
     */
    private void changeBackForwordBtnState() {

    }

    /**
     * 返回
     *
     */
    private void goBack() {
        // With more than one entry the top is removed and the new top is loaded; for example [A,
        // B, C] becomes [A, B] and loads B, while a single entry or an empty list finishes the
        // activity.
        if (mHistoryURLs.size() > 1) {
            mHistoryURLs.remove(mHistoryURLs.get(mHistoryURLs.size() - 1));
            String url = mHistoryURLs.get(mHistoryURLs.size() - 1);
            mWebView.loadUrl(url);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        // Cases that end in return skip the break path; the others fall out of the switch after
        // updating the reply box or sending a request.
        switch (v.getId()){
            case  R.id.btnBack:
                finish();
                return;
            case  R.id.finish:
                finish();
                return;
            case R.id.btnRightTv://分享
                MobclickAgent.onEvent( this, "share_news");
                // Shares with the page title, the title joined directly to the URL as text, and
                // the URL itself.
                shareDialog.share(this,newsId,titleName,titleName+mOriginalUrl,mOriginalUrl,1, null);
                return;
            case R.id.iv_duel_reply: //评论列表顶部回复按钮
                // Opens the box for a new article comment: target mode off, sync-to-feed shown and
                // checked, and the reply-to hint cleared.
                isReplyOther = false;
                mCkSyscDongTai.setChecked(true);
                mEtContent.setHint("");
                mCkSyscDongTai.setVisibility(View.VISIBLE);
                showReplyContainer();
                break;
            // The list area opens the full comment list when the article has comments; with zero
            // comments, or before the counts have arrived, it opens an empty reply box instead.
            case R.id.ll_reply_list_container:  //评论列表回复容器
                if (articles != null) {
                    if (articles.getTotalComment() != 0) {
                        toCommentListFragment();
                    } else {
                        isReplyOther = false;
                        mCkSyscDongTai.setChecked(true);
                        mEtContent.setHint("");
                        mCkSyscDongTai.setVisibility(View.VISIBLE);
                        showReplyContainer();
                        break;
                    }
                } else {  //进入评论控制器
                    isReplyOther = false;
                    mCkSyscDongTai.setChecked(true);
                    mEtContent.setHint("");
                    mCkSyscDongTai.setVisibility(View.VISIBLE);
                    showReplyContainer();
                    break;
                }
                break;
            case R.id.v_ground: //点击遮罩隐藏回复框
                hideReplyContainer();
                break;
            case R.id.tv_reply_commit: //发表回复
                // Sending is blocked with a toast when offline, and a visitor gets a tip and a
                // closed box; only a signed-in, online user reaches the request.
                if (!HttpToolKit.isNetworkAvailable(mCtx)) {
                    CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
                } else if (CommonUtils.showVisitorTip(mCtx)) {
                    hideReplyContainer();
                } else {
                    mContent = mEtContent.getText().toString().trim();
                    mContent = SensitivewordFilter.getInstance().replaceSensitiveWord(mContent, 1, "*");
                    // Empty text after trimming and filtering gives a toast and no request.
                    if (mContent != null && !"".equals(mContent) && !mContent.isEmpty()) {
                        String param;
                        // The button stays disabled until dealCommitReplyContent re-enables it on
                        // success or error, which blocks double submits.
                        mTvCommit.setClickable(false);
                        if (isReplyOther) {
                            // Replying to a comment needs betComment from a list tap, and its uid
                            // must parse as a decimal integer, otherwise parseInt throws here.
                            param = ReplyRequest.replyArticleOtherUser(CosApp.getToken(),
                                    Integer.parseInt(betComment.getUid()), betComment.getId(),
                                    "" + newsId, mOriginalUrl, StringEscapeUtils.escapeString(mContent));
                        } else {
                            param = ReplyRequest.replyArticleId(CosApp.getToken(), "" + newsId,
                                    mOriginalUrl, titleName, StringEscapeUtils.escapeString(mContent));
                        }
                        ReplyRequest mContentRequest = new ReplyRequest(new dealCommitReplyContent(), param);
                        mRequestQuee.add(mContentRequest);
                        // The feed sync only runs for article comments, since doOperation1 hides
                        // and unchecks the box when replying to a comment.
                        if (mCkSyscDongTai.isChecked() && !isReplyOther) {  //同步到动态
                            syscDongTai();
                        }
                    } else {
                        CommonUI.toastMessage(mCtx, mCtx.getString(R.string.content_no_empty));
                    }
                }
                break;
            case R.id.tv_reply_check_more:
                toCommentListFragment();
                break;
            default:
                // The like checkbox has no id case, so it is matched here by identity.
                if (v == mCbAddLike) {
                    addLikesArticle();
                }
                break;
        }
    }


    /**
     * The page is paused before the activity closes, so media and scripts stop even before onPause
     * runs.
     */
    public void finish() {
        if(mWebView != null) {
            mWebView.onPause();
        }
        super.finish();
    }

    protected void onPause() {
        try {
            // onPause and onResume of the WebView are called by reflection; any reflection
            // exception is printed and the activity's own lifecycle call still runs.
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[])null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[])null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * 获取点赞数
     *
     */
    private void getArticles() {
        ArticleRequest articles;
        // The id is sent wrapped in literal double quotes; for example newsId 123 is passed as
        // "123" with the quotes included.
        articles = new ArticleRequest(new ArticleLikes(), ArticleRequest.getArticles("\"" + newsId + "\""));
        mRequestQuee.add(articles);
    }

    /**
     * 添加点赞文章
     *
     */
    private void addLikesArticle() {
        // The like is recorded against the news id, page URL and title; AddLikeArticle handles the
        // answer.
        ArticleRequest addLike = new ArticleRequest(new AddLikeArticle(), ArticleRequest.addLikesArticle("" + newsId, mOriginalUrl, titleName));
        mRequestQuee.add(addLike);
    }

    /**
     * 返回点赞和评论结果
     *
     */
    private class ArticleLikes implements RequestHandler<ArticlesList> {
        public void onErrorResponse(VolleyError error) {
        }

        public void onResponse(ArticlesList response) {

            // Only the first article in the response is used; an empty or missing list leaves the
            // like text, cache and count label unchanged.
            if (response.articles != null && response.articles.size()>0) {

                mCbAddLike.setText(StringUtils.numberToString(response.articles.get(0).getLikes()));
                articles = response.articles.get(0);

                // A stored local like for this id shows the box as checked and makes it
                // unclickable, so the user cannot like twice from this screen.
                String isAddLike = CommonUtils.getArticleAddLike(mCtx,"" + newsId);
                if (!StringUtils.isEmpty(isAddLike)) {
                    mCbAddLike.setChecked(true);
                    mCbAddLike.setClickable(false);
                }
                // The count label stays hidden when the article has no comments.
                if (articles.getTotalComment() != 0) {
                    mTvAddLikeNum.setText(StringUtils.numberToString(articles.getTotalComment()));
                    mTvAddLikeNum.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class AddLikeArticle implements RequestHandler<ArticlesList> {
        public void onErrorResponse(VolleyError error) {
        }

        public void onResponse(ArticlesList response) {
            // Status 0 counts as success: the shown likes become the cached count plus one, for
            // example 41 becomes "42", or "1" when the counts never arrived; any other status
            // changes nothing.
            if (response.addLikesArticle != null && response.addLikesArticle.getStatus() == 0) {
                if (articles != null) {
                    mCbAddLike.setText(StringUtils.numberToString(articles.getLikes() + 1));
                }
                else {
                    mCbAddLike.setText("1");
                }
                // The like is stored locally under the news id with the user id, which
                // ArticleLikes reads to lock the box on later visits.
                CommonUtils.setArticleAddLike(mCtx,"" + newsId, getUid());
                mCbAddLike.setClickable(false);
                CommonUI.toastMessage(mCtx, response.addLikesArticle.getMsg());
            }
        }
    }

    /**
     * Returns "0" when there is no game user, otherwise that user's uid as text.
     */
    private static String getUid() {
        String uid = "0";
        if (CosApp.getGameUser() != null) {
            uid =""+ CosApp.getGameUser().getUid();
        }
        return uid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every result first, since sharing can start other activities.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
        Logger.d("WVMActivity onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Request code 0 passes the picked Uri, or null when there is no data, to the pending file
        // callback and clears it; a cancelled result only clears it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (uploadFile != null) {
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile = null;
            }
        }
    }

    /*
     * 回复控制层
     */
    private void initReplyView() {
        // Must run after setContentView and before the newsId branch in onCreate, which shows
        // views bound here.
        mLlArticleOperate = (LinearLayout) findViewById(R.id.article_operate);
        mRlReplyContaier = (RelativeLayout) findViewById(R.id.rl_reply_container);
        mLlReplyList = (LinearLayout) findViewById(R.id.ll_reply_list_container);
        mlReplyContent = (MarqueeLayout) findViewById(R.id.ml_content_container);
        mIvAddLike = (ImageView) findViewById(R.id.iv_duel_addlike);
        mTvAddLikeNum = (TextView) findViewById(R.id.tv_addlike_num);
        mCkSyscDongTai = (CheckBox) findViewById(R.id.ck_sysc_dongtai);
        mEtContent = (EditText) findViewById(R.id.et_write_content);
        mEtContent.addTextChangedListener(new TextChangeListener());
        mVMenban = findViewById(R.id.v_ground);
        mTvCommit = (TextView) findViewById(R.id.tv_reply_commit);
        mTvCommit.setOnClickListener(this);
        mTvNodata = (TextView) findViewById(R.id.tv_noda);
        mTvContentLength = (TextView) findViewById(R.id.tv_content_length);
        findViewById(R.id.iv_duel_reply).setOnClickListener(this);
        mLlReplyList.setOnClickListener(this);
        mVMenban.setOnClickListener(this);
        mTvReplyCheckMore = (TextView) findViewById(R.id.tv_reply_check_more);
        mTvReplyCheckMore.setOnClickListener(this);
        mScrollView = (ScrollView) findViewById(R.id.slv_article);
        mLvReply = (NoScrollListView) findViewById(R.id.lv_article);
        mLvReply.setOnItemClickListener(new ReplyItemClick());
    }

    // 显示回复容器
    private void showReplyContainer(){
        // Focus is requested before the keyboard is shown so the input goes to the reply field;
        // the comment list is hidden while the box is open.
        mEtContent.requestFocus();
        InputMethodUtils.showSoftInputMethod(mCtx, mEtContent);
        mRlReplyContaier.setVisibility(View.VISIBLE);
        mLlReplyList.setVisibility(View.GONE);
    }

    // 隐藏回复容器
    private void hideReplyContainer(){
        // The keyboard is closed using the field's window token, then the box is swapped back for
        // the comment list.
        InputMethodUtils.collapseSoftInputMethod(mCtx, mEtContent.getWindowToken());
        mRlReplyContaier.setVisibility(View.GONE);
        mLlReplyList.setVisibility(View.VISIBLE);
    }

    private void toCommentListFragment() {
       // Opens only when haveNetOrNot reports a connection; the bundle passes the news id as the
       // comment id, the page title, the URL and comment type "5", and the page is paused behind
       // the new screen.
       if (haveNetOrNot(this)) {
           Bundle bundle = new Bundle();
           bundle.putString("commentId", "" + newsId);
           bundle.putString("srcname", titleName);
           bundle.putString("articleUrl", mOriginalUrl);
           bundle.putString("comment_type","5");
           BodyActivity.StartActivity(this,CommentBetListFragment.class, bundle);
           mWebView.onPause();
       }
    }
    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows the current length; non-empty text is coloured by reply mode and
            // empty text gets the max_length colour.
            mTvContentLength.setText("" + s.length());
            if (s.length() > 0) {
                if (isReplyOther) {
                    mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.text_length));
                }
                else {
                    mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.common_red));
                }
            }
            else {
                mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.max_length));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Result of posting a reply or comment, whichever mode sent it.
     */
    private class dealCommitReplyContent implements RequestHandler<BetCommentList> {
        public void onErrorResponse(VolleyError error) {
            // On error the message is shown and the button re-enabled; the box and its text are
            // left as they were so the user can retry.
            CommonUI.toastMessage(mCtx,error.getMessage());
            mTvCommit.setClickable(true);
        }
        public void onResponse(BetCommentList response) {
            if (response.comment != null && !"".equals(response.comment)) {
                CommonUI.toastMessage(mCtx,response.comment.getMsg());
            }
            mTvCommit.setClickable(true);
            hideReplyContainer();
            mEtContent.setText("");
            if (articles != null) {
                // The cached count is raised locally; for example 3 becomes 4 and the preview is
                // refetched, while 9 becomes 10 and it is not.
                articles.setTotalComment(articles.getTotalComment() + 1);
                //判断如果小于10更新列表，大于不做处理
                if (articles.getTotalComment() < 10) {
                    getReply();
                }
                //更新评论数
                mTvAddLikeNum.setVisibility(View.VISIBLE);
                mTvAddLikeNum.setText("" + articles.getTotalComment());
            }
            else {
                getArticles();
                getReply();
            }
        }
    }

    /**
     * Result of the feed sync post; a non-null answer is handed to showLevelUp, and errors are
     * shown as a Volley error toast.
     */
    class DealPostListener  implements RequestHandler<TiebaServerStatus>{
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastVolleyError(mCtx,error);
        }
        public void onResponse(TiebaServerStatus response) {
            if(response != null) {
                if (response != null) {
                    CommonUI.showLevelUp(mCtx, response);
                }
            }
        }
    }

    //同步发表到动态
    public void syscDongTai() {
        PostDongtaiRequest.PostParam param = new PostDongtaiRequest.PostParam();
        // The session id comes from the forum user, so this needs a signed-in forum user; the
        // source name and link tie the post to this page.
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.content = mContent;
        param.params.src_name = titleName;
        param.params.src_link = mOriginalUrl;
        PostDongtaiRequest postRequest = new PostDongtaiRequest(new DealPostListener(), param);
        mRequestQuee.add(postRequest);
    }

    protected void getReply()
    {

        // Every call sends the same fixed arguments for this news id, so each answer replaces the
        // preview and list rather than adding to them.
        ReplyRequest videoRequest = new ReplyRequest(new DealArticle(), ReplyRequest.getArticleCommontList(CosApp.getToken(), "" + newsId, 1, 0, 10));
        mRequestQuee.add(videoRequest);

    }
    private class DealArticle implements RequestHandler<BetCommentList> {
        public void onErrorResponse(VolleyError error) {
            Log.e("sgl","==dfdfdfdf==========");
        }

        @Override
        public void onResponse(BetCommentList response) {
            // A non-empty answer replaces betComments, fills and starts the marquee preview and
            // enables "check more"; an empty or missing answer clears the list, shows the no-data
            // text and makes "check more" unclickable.
            if (response != null && response.getComments() != null && response.getComments().size() != 0) {
                betComments = response.getComments();
                mTvNodata.setVisibility(View.GONE);
                mlReplyContent.setVisibility(View.VISIBLE);
                MarqueeLayoutAdapter<BetComment> mSrcAdapter = new MarqueeLayoutAdapter<BetComment>(betComments) {

                    @Override
                    public int getItemLayoutId() {
                        return R.layout.marquee_scorll_v;
                    }

                    @Override
                    public void initView(View view, int position, BetComment item) {

                        TextView mTvContent = (TextView) view.findViewById(R.id.tv_reply_content);
                        mTvContent.setText(item.getContent());
                        CircleImageView mCiLogo = (CircleImageView) view.findViewById(R.id.ci_reply_logo);
                        // Avatars load only when the comment has a user; otherwise the view keeps
                        // whatever image it already shows.
                        if (item.getUser() != null) {
                            mImageLoader.displayImage(item.getUser().getAvatar(), mCiLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                        }
                    }
                };

                mlReplyContent.setAdapter(mSrcAdapter);
                mlReplyContent.start();
                mTvReplyCheckMore.setVisibility(View.VISIBLE);
                mTvReplyCheckMore.setClickable(true);
                mTvReplyCheckMore.setText(R.string.saishi_detail_reply_more);
                mTvReplyCheckMore.setTextColor(mCtx.getResources().getColor(R.color.color_blue_c36));
                mTvReplyCheckMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_blue_more, 0);
            } else {
                if (!betComments.isEmpty()) {
                    betComments.clear();
                }
                mTvNodata.setVisibility(View.VISIBLE);
                mlReplyContent.setVisibility(View.GONE);
                mTvReplyCheckMore.setVisibility(View.VISIBLE);
                mTvReplyCheckMore.setClickable(false);
                mTvReplyCheckMore.setText(R.string.reply_nodata);
                mTvReplyCheckMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvReplyCheckMore.setTextColor(mCtx.getResources().getColor(R.color.color_gray_c66));
            }
            // A fresh adapter is bound to betComments on every answer, so list positions keep
            // matching the indexes used by the item click and delete handlers.
            commontBetAdapter = new CommontBetAdapter(mCtx, mRequestQuee, 5);
            commontBetAdapter.setList(betComments);
            mLvReply.setAdapter(commontBetAdapter);

            mScrollView.smoothScrollBy(0, 0);
        }
    }

    private class ReplyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView reports id -1 for header and footer rows, which are skipped; any other id
            // is used as an index into betComments.
            if(id>-1){
                betComment = betComments.get((int) id);
                // The popup needs a forum user, and the delete entry gets a label only when the
                // comment's uid equals that user's uid.
                if (betComment != null && CosApp.getmTiebaUser()!=null) {
                    BottomPopWindowCommonOperation bottomPopWindowCommonOperation;
                    if (betComment.getUid().equals(CosApp.getmTiebaUser().getUid())) {
                        bottomPopWindowCommonOperation
                                = new BottomPopWindowCommonOperation(mCtx, new DoOperate(id, betComments.get((int) id))
                                , mCtx.getString(R.string.reply), mCtx.getString(R.string.report), mCtx.getString(R.string.delete), mCtx.getString(R.string.cancel));
                    } else {
                        bottomPopWindowCommonOperation
                                = new BottomPopWindowCommonOperation(mCtx, new DoOperate(id, betComments.get((int) id))
                                , mCtx.getString(R.string.reply), mCtx.getString(R.string.report), "", mCtx.getString(R.string.cancel));
                    }
                    bottomPopWindowCommonOperation.showAtLocation(mCtx, mCtx.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        }
    }

    private class DoOperate implements BottomPopWindowCommonOperation.DoOperation {
        private long id;
        private BetComment betComment;


        /**
         * Keeps the row id and the comment as they were when tapped, so the actions still target
         * that row after betComments is replaced.
         */
        public DoOperate(long id, BetComment betComment) {
            this.betComment = betComment;
            this.id = id;
        }

        @Override
        public void doOperation1() {
            // Switches the box to reply-to-comment mode, hides and unchecks the feed sync, and
            // puts the author's name in the hint when the comment has a user.
            isReplyOther=true;
            mCkSyscDongTai.setVisibility(View.GONE);
            mCkSyscDongTai.setChecked(false);
            showReplyContainer();
            if (betComment.getUser() != null) {
                mEtContent.setHint(mCtx.getString(R.string.reply) + " " + betComment.getUser().getName());
            }
        }

        @Override
        public void doOperation2() {
            // The tapped comment is passed to the report screen as an intent extra.
            Intent intent = new Intent(mCtx, ReportBetCommonActivity.class);
            intent.putExtra(ReportBetCommonActivity.PARAM_MODEL, betComment);
            startActivity(intent);
        }

        @Override
        public void doOperation3() {
            // Deletion asks for confirmation first; Deletelistener carries the row id and the
            // comment id.
            CommonPopupWindowConfirm confirmWindow = new CommonPopupWindowConfirm(mCtx, mCtx.getString(R.string.confirm_to_delete), new Deletelistener(id, betComment.getId()));
            confirmWindow.showAtLocation(mCtx,  mCtx.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

    private class Deletelistener implements CommonPopupWindowConfirm.ConfirmOperation {
        private String betId;
        private long id;


        public Deletelistener(long id, String betId) {
            this.id = id;
            this.betId = betId;
        }

        @Override
        public void Confirm() {
            // Offline confirmation only shows a toast; otherwise the delete is sent with the
            // user's token.
            if (!HttpToolKit.isNetworkAvailable(mCtx)) {
                CommonUI.toastMessage(mCtx,mCtx.getString(R.string.please_connect_network));
            }
            else{

                ReplyRequest deleteRequest = new ReplyRequest(new DealDeleteReply(id), ReplyRequest.deleteBetReply(CosApp.getToken(), betId));
                mRequestQuee.add(deleteRequest);
            }
        }
    }

    private class DealDeleteReply implements RequestHandler<BetCommentList> {
        private long id;

        public DealDeleteReply(long id) {
            this.id = id;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(BetCommentList response) {
            // The row is removed only when the answer carries a delete result, and the cached
            // count drops by one when counts are cached.
            if (response.delComment != null) {
                CommonUI.toastMessage(mCtx, response.delComment.getMsg());
                if (articles != null) {
                    articles.setTotalComment(articles.getTotalComment()-1);
                }
                // The cast makes this the index overload of remove, so the row at the tapped
                // position is removed before the list is redrawn and refetched.
                betComments.remove((int) id);
                commontBetAdapter.notifyDataSetChanged();
                getReply();
            }
        }
    }

    /**
     * 停止网络请求
     */
    protected void cancelAllRequest() {
        // The filter accepts every request, so all queued and in-flight requests on this queue are
        // cancelled.
        mRequestQuee.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}

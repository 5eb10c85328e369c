/*
 * Hosts one web page in a WebView and, when an article id is given, adds a native like button and
 * reply bar for that article. The start URL comes from the intent extras or from a VIEW link's
 * "url" query parameter; it is checked, loaded and pushed onto mHistoryURLs, and back navigation
 * pops that list rather than the WebView's own history. Loads to hosts that UrlUtils.isOwnHost
 * accepts carry signed headers, which getAuthor builds through generateHeader and
 * createAuthorization. Page script reaches the same signer and the session values through the
 * CosBox bridge, with several of its methods gated on pageUrl. Replies, likes and comment lists
 * share one Volley queue, and their handler classes update the shared betComments list and the
 * articles record on the main thread.
 */
package com.nd.cosbox.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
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
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.fragment.CommentBetListFragment;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.HMAC;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.utils.UrlUtils;
import com.nd.cosbox.widget.BottomPopWindowCommonOperation;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.cosbox.widget.MarqueeLayout;
import com.nd.cosbox.widget.MarqueeLayoutAdapter;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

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

@SuppressLint("SetJavaScriptEnabled")
public class WebViewForCenterActivity extends BaseActivity {

    /**
     * Intent extra keys read by getParams_2. For a VIEW launch, checkUrl replaces the PAPAM_URL
     * value with the link's "url" parameter.
     */
    public static final String PAPAM_URL = "url";
    public static final String PAPAM_TYPE = "TYPE";
    public static final String PAPAM_TITLE = "TITLE";

    public static final String PARAM_DIRECTLY_GOBACK = "DIRECTLY_GOBACK";

    public static final String PARAM_RIGHTBTN = "RIGHT_BTN";
    public static final String PAPAM_SHOW_ADDLIKE = "show_addlike";
    public static final String PARAM_IMAGE_URL = "IMAGE_URL";
    public static final String PARAM_ISGETSID = "ISGETSID";

    private static final String TAG = "MainActivity";

    public static final String PAPAM_NEWS_ID = "NEWS_ID";
    /**
     * Request code for the pre-Lollipop chooser started by the openFileChooser overloads.
     * onActivityResult checks for it only below API 21.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    /**
     * Request code for onShowFileChooser on API 21 and above. The result is answered through
     * uploadMessage.
     */
    public final static int REQUEST_SELECT_FILE = 100;

    //default share_type
    int itemSelect;

    private LinearLayout mLlArticleOperate;
    private RelativeLayout mRlReplyContaier;
    private LinearLayout mLlReplyList;
    private MarqueeLayout mlReplyContent;
    private ImageView mIvAddLike;
    private TextView mTvAddLikeNum;
    private CheckBox mCkSyscDongTai;
    private EditText mEtContent;
    private View mVMenban;
    private TextView mTvCommit;
    private TextView mTvNodata;
    private TextView mTvContentLength;
    private NoScrollListView mLvReply;
    /**
     * The only request queue used here; onDestroy stops it.
     */
    private RequestQueue mRequestQuee;
    private ScrollView mScrollView;
    /**
     * Filtered text of the last committed reply. syscDongTai reuses it.
     */
    private String mContent;

    /**
     * Article id from the extra, 0 when the extra is absent. With 0, initView hides the like
     * button and fetches neither the article nor its replies.
     */
    private Long newsId;

    private Context mContext;

    ProgressBar mProgressBar;

    private String titleName;

    private String type;

    /**
     * getParams_2 always overwrites this initial true, with false as its default.
     */
    private boolean hasRightBtn = true;

    // 是否把sid写入cookie
    private boolean isGetSid = true;
    // 为true时不记录跳转历史，返回时直接退出
    private boolean isDirectlyGoBack = false;

    private boolean isShowAddLike = true;

    private TextView mTitleView;

    private TextView mTvFinish;

    protected WebView mWebView;

    /**
     * Start page after checkUrl has normalised it. It stays the same during navigation and is the
     * article link sent in reply, like, feed and share requests.
     */
    private String url;

    /**
     * Last URL that a page started loading or asked to open. generateHeader takes the Host from
     * it.
     */
    private String curUrl;

    // the page shown, whose host decides what the bridge gives it
    private String pageUrl;

    /**
     * Screenshot file name set by the bridge share methods. shareTieba attaches that image
     * whenever the name is not null.
     */
    String mFileName;

    /**
     * Pending Lollipop chooser callback. It is answered in onActivityResult, or with null when a
     * newer chooser replaces it.
     */
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * Header names used when signing. createAuthorization reads them in a fixed order, so renaming
     * one changes the signed string.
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
     * Key pair chosen by Constants.IS_WEB_DEBUG. privateKey keys the HMAC, and publicKey is
     * written in clear into the Authorization value.
     */
    public String publicKey = Constants.IS_WEB_DEBUG ? "test" : "YOUR_PUBLIC_KEY";
    public String privateKey = Constants.IS_WEB_DEBUG ? "test1" : "YOUR_PRIVATE_KEY";

    public MyWebViewClient webViewClient = new MyWebViewClient();
    public MyWebChromeClient webChromeClient = new MyWebChromeClient();

    /**
     * Bridge shares open shareDialog1 and the title-bar button opens shareDialogweb. Each one
     * opens only while the other is not added.
     */
    ShareDialogFragment shareDialog1;
    ShareDialogFragment shareDialogweb;
    UMShareAPI mShareAPI;
    /**
     * True when the next commit answers betComment, false when it answers the article. It also
     * picks the colour of the length counter.
     */
    private boolean isReplyOther = true;
    /**
     * Comment chosen in ReplyItemClick. It is the target of replyArticleOtherUser.
     */
    private BetComment betComment;

    /**
     * Backs both the marquee and the reply list. DealGetReplyHandler replaces it with each
     * response's list.
     */
    private ArrayList<BetComment> betComments = new ArrayList<BetComment>();

    private CheckBox mCbAddLike;

    /**
     * Own back stack. checkUrl adds the first entry, shouldOverrideUrlLoading and onNewIntent
     * push, and goBack pops.
     */
    private ArrayList<String> mHistoryURLs = new ArrayList<>();
    /**
     * Pending callback for the older single-URI chooser, answered in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;

    private String mShareTitle;
    private String mShareContent;
    private String mShareURL;
    private CommontBetAdapter commontBetAdapter;
    /**
     * First article returned to ArticleLikes, null until it loads. Its comment total is raised and
     * lowered locally.
     */
    private Articles articles;

    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Updates the likes of the first comment whose id matches the event. A match can only exist
     * after DealGetReplyHandler has filled betComments, and that handler also creates
     * commontBetAdapter.
     */
    public void onEventMainThread(EventBusManager.NotifyArticleDianZan param) {
        String betId = param.id;
        for (BetComment betComment : betComments) {
            if (betId.equals(betComment.getId())) {
                betComment.setLikes("" + param.addLikeCount);
                commontBetAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Keeps the comment total, shown in mTvAddLikeNum, in step with changes made elsewhere. The
     * reply list is fetched again even when articles is still null.
     */
    public void onEventMainThread(EventBusManager.NotifyArticleCommentCount param) {
        if (articles != null) {
            if (param.isAdd) {
                articles.setTotalComment(articles.getTotalComment() + 1);
            } else {
                articles.setTotalComment(articles.getTotalComment() - 1);
            }
            mTvAddLikeNum.setText(StringUtils.numberToString(articles.getTotalComment()));
        }
        getReply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_for_center);
        // Created before checkUrl can finish the activity, so the stop call in onDestroy always
        // has a queue.
        mRequestQuee = Volley.newRequestQueue(this);
        // Registered before the early return below; onDestroy unregisters in every case.
        EventBus.getDefault().register(this);
        // Extras must be read before checkUrl, which may replace url with the link parameter.
        getParams_2();
        checkUrl();
        // checkUrl finishes the activity on an empty or invalid URL. Returning here skips
        // initView, so mWebView stays null.
        if (isFinishing()) {
            return;
        }
        mShareAPI = UMShareAPI.get(this);

        // 默认隐藏软键盘，弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        findViewById(R.id.title).setBackgroundResource(R.color.tieba_title_white);

        ActionBar actionBar = getActionBar();
        actionBar.hide();
        initShareDialog();

        // Loads the page. It relies on the parameters, share dialogs and fields set above.
        initView();
    }

    private void initReplyView() {
        // Binds the article reply bar and the comment strip. This must run before initView shows
        // mLlReplyList and mLlArticleOperate. Every click is routed to onClick.
        mLlArticleOperate = (LinearLayout) findViewById(R.id.article_operate);
        mRlReplyContaier = (RelativeLayout) findViewById(R.id.rl_reply_container);

        mLlReplyList = (LinearLayout) findViewById(R.id.ll_reply_list_container);
        mlReplyContent = (MarqueeLayout) findViewById(R.id.ml_content_container);
        mIvAddLike = (ImageView) findViewById(R.id.iv_duel_addlike);
        mTvAddLikeNum = (TextView) findViewById(R.id.tv_addlike_num);
        mCkSyscDongTai = (CheckBox) findViewById(R.id.ck_sysc_dongtai);
        mEtContent = (EditText) findViewById(R.id.et_write_content);
        mEtContent.addTextChangedListener(new TextChangeListener());
        mVMenban = (View) findViewById(R.id.v_ground);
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

    private TextView mTvReplyCheckMore;

    @Override
    protected void onDestroy() {
        // Unregistered first so that no event handler runs after teardown has begun.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mRequestQuee.stop();
        // mWebView is null when onCreate returned early after checkUrl.
        if (mWebView != null) {
            // Replaces the current page with a bundled asset page.
            mWebView.loadUrl("file:///android_asset/aboutus.html");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every result, whatever the request code.
        UMShareAPI.get(mCtx).onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries a "result" string, which is opened through OpenRouter as the
        // active-centre page.
        if (requestCode == 1) {
            if (data != null) {
                AMapLocationClient mlocationClient = new AMapLocationClient(this);
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.getString("result") != null) {
                    String mUrl = bundle.getString("result");
                    //使用OpenRouter来跳，确保逻辑统一
                    OpenRouter.openCenterActitity(this, mlocationClient, getResources().getString(R.string.active_center), mUrl, false, "pop_me_vip");
                }
            }
        } else {
            // From API 21, only REQUEST_SELECT_FILE with a pending uploadMessage is answered, and
            // parseResult yields null on cancel. Below 21, FILECHOOSER_RESULTCODE answers
            // mUploadMessage with the data URI, or with null when the result is cancelled or has
            // no data.
            if (Build.VERSION.SDK_INT >= 21) {
                if ((requestCode == REQUEST_SELECT_FILE) && uploadMessage != null) {
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    // Cleared so the callback gets one answer and onShowFileChooser finds nothing
                    // pending.
                    uploadMessage = null;
                }
            } else {
                if (requestCode == FILECHOOSER_RESULTCODE) {
                    if (null == mUploadMessage) {
                        return;
                    }
                    Uri result = data == null || resultCode != RESULT_OK ? null
                            : data.getData();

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
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initShareDialog() {
        // Both dialogs take itemSelect as computed in getParams_2, so initShareDialog must run
        // after it.
        shareDialogweb = new ShareDialogFragment(itemSelect, true);
        shareDialog1 = new ShareDialogFragment(itemSelect, true);

        // On both dialogs, choosing the share_tieba entry runs shareTieba.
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

    private void getParams_2() {
        // Defaults when extras are absent: no right button, sid cookie written, like UI shown,
        // newsId 0.
        Intent intent = getIntent();
        titleName = intent.getStringExtra(PAPAM_TITLE);
        type = intent.getStringExtra(PAPAM_TYPE);
        isDirectlyGoBack = intent.getBooleanExtra(PARAM_DIRECTLY_GOBACK, false);
        url = intent.getStringExtra(PAPAM_URL);
        hasRightBtn = intent.getBooleanExtra(PARAM_RIGHTBTN, false);
        isGetSid = intent.getBooleanExtra(PARAM_ISGETSID, true);
        newsId = intent.getLongExtra(PAPAM_NEWS_ID, 0);
        isShowAddLike = intent.getBooleanExtra(PAPAM_SHOW_ADDLIKE, true);
        // itemSelect starts at 255 and becomes 32 when the type or the title equals one fixed
        // string. The value is only passed on to the share dialogs.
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
        // A VIEW launch takes its URL from the link's "url" parameter and ignores the extra. A
        // link without that parameter leaves url null, which fails the check below.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                url = uri.getQueryParameter("url");
            }
        }

        if (url != null && url.startsWith("www.")) {
            url = "http://" + url;
        }

        // pageUrl starts as the launch URL, so the bridge gating applies from the first load.
        curUrl = url;
        pageUrl = url;

        // Both failures show a toast and finish; onCreate then returns before initView.
        if (StringUtils.isEmpty(curUrl)) {
            CommonUI.toastMessage(this, getString(R.string.url_not_null));
            finish();
            return;
        }

        if (!UrlUtils.isUrl(url)) {
            CommonUI.ToastShow(this, getString(R.string.url_not_real) + ":" + url);
            finish();
            return;
        }

        // First history entry. goBack finishes the activity once only this entry is left.
        mHistoryURLs.add(url);
    }

    private void initView() {
        initReplyView();
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        setLeftButtonVisibility(View.VISIBLE);
        // btnRightTv belongs to the BaseActivity title bar. INVISIBLE hides it but keeps its
        // layout space.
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
        mCbAddLike = (CheckBox) findViewById(R.id.cb_addlike);
        // Like and reply UI appear only for an article: newsId nonzero and show_addlike not false.
        // Both requests start together; ArticleLikes and DealGetReplyHandler answer them.
        if (isShowAddLike && newsId != 0) {
            mCbAddLike.setOnClickListener(this);
            mLlReplyList.setVisibility(View.VISIBLE);
            mLlArticleOperate.setVisibility(View.VISIBLE);
            getArticles();
            getReply();
        } else {
            mCbAddLike.setVisibility(View.GONE);
        }
        //在UA后追加 cosbox/版本号
        String version = "";
        // If the lookup fails, version stays "" and the user agent ends in " cosbox/".
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " cosbox/" + version);
        mWebView.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        // Removes three interface names that some system WebViews add, leaving only the CosBox
        // bridge added below.
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        WebSettings mWebSettings = mWebView.getSettings();

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true);

        mWebView.setScrollBarStyle(0);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        // Every load goes to the network instead of the cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);

        //开启dom storage
        mWebSettings.setDomStorageEnabled(true);

        //设置初始化缩放比例
        mWebView.setInitialScale(39);

        // 解决5.0以上版本http，https同时加载问题
        if (Build.VERSION.SDK_INT >= 21) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mContext = this;
        mTitleView.setText("");
        // Page script reaches the bridge as window.CosBox. Which of its methods answer depends on
        // pageUrl.
        mWebView.addJavascriptInterface(new CosBoxJSObject(), "CosBox");
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        // onProgressChanged reports progress as a percentage, so the bar runs from 0 to 100.
        mProgressBar.setMax(100);
        // a page that another app asks for gets no session
        boolean anotherAppsPage = Intent.ACTION_VIEW.equals(getIntent().getAction()) && !UrlUtils.isOwnHost(url);
        // Example: a VIEW link whose url parameter points outside the own hosts loads with an
        // empty header map and no cookie. The same URL passed as an extra gets both.
        if (!anotherAppsPage) {
            synCookies(this, url);
        }

        mWebView.loadUrl(url, anotherAppsPage ? new HashMap<String, String>() : getAuthor(method_get, url, null));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title-bar back button pops mHistoryURLs, not the WebView history.
        if (v.getId() == R.id.btnBack) {
            goBack();
        } else if (v.getId() == R.id.finish) {
            finish();
        } else if (v.getId() == R.id.sl_webview) {
        } else if (v.getId() == R.id.btnRightTv) {
            MobclickAgent.onEvent(this, "share_news");
            // An empty titleName shares nothing. onReceivedTitle can fill titleName later from the
            // page title.
            if (StringUtils.isEmpty(titleName)) {

            } else {
                if (type != null && type.equals("攻略")) {
                    shareTieba();

                } else {
                    // Cleared so that shareTieba, reached from this dialog, attaches no screenshot
                    // left by an earlier bridge share.
                    mFileName = null;

                    if (!shareDialog1.isAdded()) {
                        shareDialogweb.share(itemSelect, (WebViewForCenterActivity) this, 0, titleName,
                                titleName, url, 1,
                                null);
                    }

                }
            }
        } else if (v == mCbAddLike) {
            addLikesArticle();
        } else if (id == R.id.iv_duel_reply) {
            // Reply to the article itself: the feed-sync checkbox is shown and checked by default.
            isReplyOther = false;
            mCkSyscDongTai.setChecked(true);
            mEtContent.setHint("");
            mCkSyscDongTai.setVisibility(View.VISIBLE);
            showReplyContainer();
        } else if (id == R.id.ll_reply_list_container) {
            // With a known total of zero, or before the article has loaded, a tap opens the input
            // bar; otherwise it opens the full comment list.
            if (articles != null) {
                if (articles.getTotalComment() == 0) {
                    isReplyOther = false;
                    mCkSyscDongTai.setChecked(true);
                    mEtContent.setHint("");
                    mCkSyscDongTai.setVisibility(View.VISIBLE);
                    showReplyContainer();
                } else {
                    // 进入文章跟帖列表
                    toCommentListFragment();
                }
            } else {
                isReplyOther = false;
                mCkSyscDongTai.setChecked(true);
                mEtContent.setHint("");
                mCkSyscDongTai.setVisibility(View.VISIBLE);
                showReplyContainer();
            }
        } else if (id == R.id.v_ground) {
            hideReplyContainer();
        } else if (id == R.id.tv_reply_commit) {
            // Checks run in order: network, then the visitor prompt, then the text itself.
            if (!HttpToolKit.isNetworkAvailable(mCtx)) {
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
            } else if (CommonUtils.showVisitorTip(mCtx)) {
                hideReplyContainer();
            } else {
                mContent = mEtContent.getText().toString().trim();
                //敏感词过滤
                mContent = SensitivewordFilter.getInstance().replaceSensitiveWord(mContent, 1, "*");
                if (mContent == null || "".equals(mContent) || mContent.isEmpty()) {
                    CommonUI.toastMessage(mCtx, mCtx.getString(R.string.content_no_empty));
                } else {
                    // Stays unclickable until dealCommitReplyContent answers, so a second tap
                    // cannot send the reply twice.
                    mTvCommit.setClickable(false);
                    String params;
                    if (isReplyOther) {
                        // A reply to one comment needs betComment from ReplyItemClick. Its uid
                        // goes through Integer.parseInt, which throws on a non-numeric value.
                        params = ReplyRequest.replyArticleOtherUser(CosApp.getToken(), Integer.parseInt(betComment.getUid()), betComment.getId(), "" + newsId, url, StringEscapeUtils.escapeString(mContent));
                    } else {
                        params = ReplyRequest.replyArticleId(CosApp.getToken(), "" + newsId, url, titleName, StringEscapeUtils.escapeString(mContent));
                    }
                    ReplyRequest mContentRequest = new ReplyRequest(new dealCommitReplyContent(), params);
                    mRequestQuee.add(mContentRequest);
                    // Only article-level replies sync to the feed. The sync request is queued
                    // right after the reply request, without waiting for the reply to succeed.
                    if (mCkSyscDongTai.isChecked() && !isReplyOther) {
                        syscDongTai();
                    }
                }
            }
        } else if (id == R.id.tv_reply_check_more) {
            toCommentListFragment();
        }
    }

    private void getArticles() {
        // The article id is sent wrapped in double quotes; ArticleLikes handles the answer.
        ArticleRequest articles = new ArticleRequest(
                new ArticleLikes(), ArticleRequest.getArticles("\"" + newsId + "\""));
        mRequestQuee.add(articles);
    }

    private void addLikesArticle() {
        // Sends the article id, the start URL and the title; AddLikeArticle updates the checkbox.
        ArticleRequest addLike = new ArticleRequest(
                new AddLikeArticle(), ArticleRequest.addLikesArticle("" + newsId, url, titleName));
        mRequestQuee.add(addLike);
    }

    private static String getUid() {
        // "0" when no game user is logged in. AddLikeArticle stores this value in the local like
        // record.
        return CosApp.getGameUser() != null ? "" + CosApp.getGameUser().getUid() : "0";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken only while the WebView reports its own history; goBack then uses
        // mHistoryURLs. Otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void goBack() {
        // Example: history [A, B, C] drops C and loads B, with signed headers only if B's host is
        // one of the own hosts. With a single entry the activity finishes. The loaded entry is not
        // pushed again.
        if (mHistoryURLs.size() > 1) {
            mHistoryURLs.remove(mHistoryURLs.get(mHistoryURLs.size() - 1));
            String url = mHistoryURLs.get(mHistoryURLs.size() - 1);
            mWebView.loadUrl(url, UrlUtils.isOwnHost(url) ? getAuthor(method_get, url, null) : new HashMap<String, String>());
        } else {
            finish();
        }
    }

    private void shareTieba() {
        Intent intent = new Intent(this, TiebaPostActivity.class);
        // A screenshot saved by a bridge share is passed to the post editor through the static
        // AbsPostActivity.mUploadImgPaths. The post content is the title followed by the URL.
        if (mFileName != null) {
            ArrayList<String> filePath = new ArrayList<String>();
            filePath.add(CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
            AbsPostActivity.mUploadImgPaths = filePath;
        }
        intent.putExtra("content", titleName + url);
        intent.putExtra("title", titleName);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A VIEW link that reaches the running instance loads in place and is pushed onto history.
        // pageUrl changes only when onPageStarted fires.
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
        // Reads the cookie of the top history URL. When the store has none, it falls back to
        // "token=" plus the sid of the logged-in user, or else CommonUtils.getSId.
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(mHistoryURLs.get(mHistoryURLs.size() - 1));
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

    public void synCookies(Context context, String url) {
        // Cookies are always accepted. "token=<sid>" is written for url only when a logged-in user
        // holds a sid and isGetSid is on.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // cookies
        if (CosApp.getmTiebaUser() != null && CosApp.getmTiebaUser().getSid() != null && url != null) {

            if (isGetSid) {
                cookieManager.setCookie(url, "token=" + CosApp.getmTiebaUser().getSid());
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    private Map<String, String> generateHeader(Map<String, String> headers) {
        // Fills the given map in place and returns it. The Host comes from curUrl, not from the
        // URL that getAuthor signs.
        String host = "";
        Uri uri = Uri.parse(curUrl);
        if (uri != null && uri.getHost() != null) {
            host = uri.getHost().trim();
            if (uri.getPort() > 0) {
                host += ":" + uri.getPort();
            }
        }
        // A Host already in the map wins, with every whitespace character stripped.
        if (headers.containsKey(hostKey)) {
            host = headers.get(hostKey);
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(host);
            host = m.replaceAll("");
        }
        headers.put(hostKey, host);
        // The RFC 1123 time is set only when absent, so a caller's date is signed as given.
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

        // The same value goes into Cookie and X-COS-Cookie, but only X-COS-Cookie is in the signed
        // list.
        String cookie = getCookie();
        headers.put(cookieKey, cookie);
        headers.put(xCosCookieKey, cookie);

        return headers;
    }

    private Map<String, String> getAuthor(String method, String url, Map<String, String> headers) {
        // Builds the signed header map for a GET load; the signed URI is the path plus the
        // re-encoded query.
        if (headers == null)
            headers = new HashMap<String, String>();
        String path = "";
        String query = "";
        // The pattern also matches empty runs, so replaceAll with "" removes every whitespace
        // character and leaves the rest.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            path = uri.getPath() != null ? uri.getPath().trim() : "";
            query = uri.getQuery();
        }

        if (query == null) {
            query = "";
        } else {
            Matcher m = p.matcher(query);
            query = m.replaceAll("");
            // Example: query "x=1&y=a/b" splits into "?x=1" and "y=a/b", giving "?x=1&y=a%2Fb".
            // The "?" rides on the first part. getQuery decodes first, so "%2F" in the source is
            // sent back as "%2F". A part without '=' is encoded whole.
            String[] params = ("?" + query).split("&");
            query = "";
            for (int i = 0; i < params.length; ++i) {
                int index = params[i].indexOf("=") + 1;
                query += params[i].substring(0, index) + URLEncoder.encode(params[i].substring(index, params[i].length()));
                if (i != params.length - 1) {
                    query += "&";
                }
            }
        }

        // Must run before signing so that Host, date, session and cookie are in the map.
        generateHeader(headers);

        headers.put(authKey, createAuthorization(method, path + query, headers));

        // Host is signed but removed from the returned map, so loadUrl sends no extra Host header.
        if (headers.containsKey(hostKey)) {
            headers.remove(hostKey);
        }
        return headers;
    }

    public String createAuthorization(String method, String uri, String headerStr) {
        // Variant for the bridge: headers arrive as a JSON object string and each value is
        // stringified. A failing entry is skipped; null or invalid JSON signs with no headers.
        HashMap<String, String> headers = new HashMap<>();
        if (headerStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(headerStr);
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

        // Example string to sign: "GET
        // /p?x=1\nHOST:a.b\nX-COS-COOKIE:c\nX-COS-DATE:d\nX-COS-SESSION:s". Only keys present in
        // the map are added, always in the fixed list order, with names upper-cased.
        String path = uri;
        String s = method.trim();
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(s);
        String key = m.replaceAll("") + " " + path;

        String[] keys = new String[]{
                authKey,
                dateKey,
                hostKey,
                xCosContentBase64Key,
                xCosCookieKey,
                xCosDateKey,
                xCosSessionKey
        };

        for (String headerKey : keys) {
            if (headers.containsKey(headerKey)) {
                key += "\n" + headerKey.toUpperCase() + ":" + headers.get(headerKey);
            }
        }

        // The returned value has the form "COSV1 <publicKey>;<sign>", where sign is
        // HMAC.encryptHmacSHA256 of the string under privateKey.
        String sign = HMAC.encryptHmacSHA256(privateKey, key);
        String auth = "COSV1 " + publicKey + ";" + sign;
        return auth;
    }


	/*
     * 显示回复输入框
	 */

    private void showReplyContainer() {
        // Focus comes first so the soft keyboard attaches to mEtContent. The input bar then
        // replaces the comment strip, and hideReplyContainer swaps them back.
        mEtContent.requestFocus();
        InputMethodUtils.showSoftInputMethod(mCtx, mEtContent);
        mRlReplyContaier.setVisibility(View.VISIBLE);
        mLlReplyList.setVisibility(View.GONE);
    }

	/*
     * 隐藏底部回复栏
	 */

    private void hideReplyContainer() {
        InputMethodUtils.collapseSoftInputMethod(mCtx, mEtContent.getWindowToken());
        mRlReplyContaier.setVisibility(View.GONE);
        mLlReplyList.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转到文章回复列表
     */
    private void toCommentListFragment() {
        // Opens the full comment list with the article id, title, start URL and comment_type "5";
        // it opens only when haveNetOrNot passes.
        if (haveNetOrNot(this)) {
            Bundle bundle = new Bundle();
            bundle.putString("commentId", "" + newsId);
            bundle.putString("srcname", titleName);
            bundle.putString("articleUrl", url);
            bundle.putString("comment_type", "5");
            BodyActivity.StartActivity(this, CommentBetListFragment.class, bundle);
        }
    }

    class DealPostListener implements RequestHandler<TiebaServerStatus> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastVolleyError(mCtx, error);
        }

        @Override
        public void onResponse(TiebaServerStatus response) {
            // Any non-null status from the feed sync goes to CommonUI.showLevelUp.
            if (response == null) {
                return;
            }
            if (response != null) {
                CommonUI.showLevelUp(mCtx, response);
            }
        }
    }

    //同步发布到动态
    public void syscDongTai() {
        // Posts mContent to the feed with the page title and start URL as its source. Only onClick
        // calls it, after the reply request is queued.
        PostDongtaiRequest.PostParam param = new PostDongtaiRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.content = mContent;
        param.params.src_name = titleName;
        param.params.src_link = url;
        PostDongtaiRequest postRequest = new PostDongtaiRequest(new DealPostListener(), param);
        mRequestQuee.add(postRequest);
    }

    /**
     * 获取回复列表
     */
    protected void getReply() {
        // Fetches replies with the fixed arguments 1, 0 and 10. DealGetReplyHandler rebuilds both
        // the marquee and the list from the answer.
        ReplyRequest replyRequest = new ReplyRequest(
                new DealGetReplyHandler(), ReplyRequest.getArticleCommontList(CosApp.getToken(), "" + newsId, 1, 0, 10));
        mRequestQuee.add(replyRequest);
    }

    protected class DealGetReplyHandler implements RequestHandler<BetCommentList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(BetCommentList response) {
            // Missing or empty comments: the list is cleared, the no-data text shows, and "check
            // more" stays visible but unclickable, without its icon.
            if (response == null || (response.getComments()) == null || response.getComments().size() == 0) {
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
            } else {
                // betComments now is the response's own list, so later removals by DealDeleteReply
                // act on it.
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
                        if (item.getUser() != null) {
                            mImageLoader.displayImage(item.getUser().getAvatar(),
                                    mCiLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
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
            }

            // Rebuilt in both branches, so commontBetAdapter always belongs to the latest list.
            commontBetAdapter = new CommontBetAdapter(mCtx, mRequestQuee, 5);
            commontBetAdapter.setList(betComments);
            mLvReply.setAdapter(commontBetAdapter);
            mScrollView.smoothScrollBy(0, 0);

        }
    }


    private class dealCommitReplyContent implements RequestHandler<BetCommentList> {

        public dealCommitReplyContent() {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
            // The commit button is re-enabled on error too, undoing the lock set in onClick.
            mTvCommit.setClickable(true);
        }

        @Override
        public void onResponse(BetCommentList response) {
            if (response.comment != null && !"".equals(response.comment)) {
                CommonUI.toastMessage(mCtx, response.comment.getMsg());
            }
            mTvCommit.setClickable(true);
            hideReplyContainer();
            mEtContent.setText("");
            if (articles != null) {
                // The total is raised locally. The list is fetched again only while the total is
                // below 10: 8 becomes 9 and refetches, 9 becomes 10 and does not.
                articles.setTotalComment(articles.getTotalComment() + 1);
                //可以显示最多10条跟帖
                if (articles.getTotalComment() < 10) {
                    getReply();
                }
                mTvAddLikeNum.setVisibility(View.VISIBLE);
                mTvAddLikeNum.setText("" + articles.getTotalComment());
            } else {
                // If the article never loaded, both the article and its replies are requested
                // again.
                getArticles();
                getReply();
            }
        }
    }

	/*删除回复*/

    private class DealDeleteReply implements RequestHandler<BetCommentList> {

        /**
         * Position of the comment in betComments, as passed from ReplyItemClick.
         */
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
            if (response.delComment != null) {
                CommonUI.toastMessage(mCtx, response.delComment.getMsg());
                // Lowers the local total, removes the entry at position id, then fetches the list
                // again to match the server.
                articles.setTotalComment(articles.getTotalComment() - 1);
                betComments.remove((int) id);
                commontBetAdapter.notifyDataSetChanged();
                getReply();
            }
        }
    }

    private class ReplyItemClick implements AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // id is used as an index into betComments. Nothing happens without a logged-in user.
            if (id > -1) {
                betComment = betComments.get((int) id);
                if (betComment == null || CosApp.getmTiebaUser() == null) {
                    return;
                }
                BottomPopWindowCommonOperation window;

                // Your own comment gets delete as the third action; other comments get an empty
                // third label.
                if (CosApp.getmTiebaUser().getUid().equals(betComment.getUid())) {
                    window = new BottomPopWindowCommonOperation(
                            mCtx, new DoOperate(id, betComments.get((int) id)),
                            mCtx.getString(R.string.reply),
                            mCtx.getString(R.string.report),
                            mCtx.getString(R.string.delete),
                            mCtx.getString(R.string.cancel));
                } else {
                    window = new BottomPopWindowCommonOperation(
                            mCtx, new DoOperate(id, betComments.get((int) id)),
                            mCtx.getString(R.string.reply),
                            mCtx.getString(R.string.report),
                            "",
                            mCtx.getString(R.string.cancel));
                }
                window.showAtLocation(mCtx, mCtx.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }

    }

    private class Deletelistener implements CommonPopupWindowConfirm.ConfirmOperation {
        /**
         * id is the list position that DealDeleteReply removes; betId is the comment id sent in
         * the delete request.
         */
        private long id;
        private String betId;

        public Deletelistener(long id, String betId) {
            this.id = id;
            this.betId = betId;
        }

        @Override
        public void Confirm() {
            if (!HttpToolKit.isNetworkAvailable(mCtx)) {
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
            } else {
                ReplyRequest deleteRequest = new ReplyRequest(
                        new DealDeleteReply(id), ReplyRequest.deleteBetReply(CosApp.getToken(), betId));
                mRequestQuee.add(deleteRequest);

            }
        }

    }

    /**
     * The popup buttons map in order to doOperation1, doOperation2 and doOperation3: reply,
     * report, delete.
     */
    private class DoOperate implements BottomPopWindowCommonOperation.DoOperation {
        private long id;
        private BetComment betComment;

        public DoOperate(long id, BetComment betComment) {
            this.betComment = betComment;
            this.id = id;
        }

        @Override
        public void doOperation1() {
            // Reply to one comment: feed sync is turned off and hidden, and the hint names the
            // author when the comment carries a user.
            isReplyOther = true;
            mCkSyscDongTai.setVisibility(View.GONE);
            mCkSyscDongTai.setChecked(false);
            showReplyContainer();
            if (betComment.getUser() != null)
                mEtContent.setHint(mCtx.getString(R.string.reply) + " " + betComment.getUser().getName());
        }

        @Override
        public void doOperation2() {
            Intent intent = new Intent(mCtx, ReportBetCommonActivity.class);
            intent.putExtra(ReportBetCommonActivity.PARAM_MODEL, betComment);
            startActivity(intent);
        }

        @Override
        public void doOperation3() {
            // Deletion waits for confirmation; Deletelistener sends the request.
            CommonPopupWindowConfirm mLeaveTeam = new CommonPopupWindowConfirm(mCtx,
                    mCtx.getString(R.string.confirm_to_delete),
                    new Deletelistener(id, betComment.getId()));
            mLeaveTeam.showAtLocation(mCtx, mCtx.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Shows the current length; the colour marks empty text and, otherwise, the reply
            // mode.
            mTvContentLength.setText("" + s.length());
            if (s.length() > 0) {
                if (isReplyOther) {
                    mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.text_length));
                } else {
                    mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.common_red));
                }
            } else {
                mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.max_length));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class ArticleLikes implements RequestHandler<ArticlesList> {

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ArticlesList response) {
            // Errors are ignored and only the first article is used.
            if (response.articles != null && response.articles.size() > 0) {
                mCbAddLike.setText(StringUtils.numberToString(response.articles.get(0).getLikes()));
                articles = response.articles.get(0);
                // A local like record for this id marks the button checked and locks it.
                String isAddLike = CommonUtils.getArticleAddLike(mCtx, "" + String.valueOf(newsId));
                if (!StringUtils.isEmpty(isAddLike)) {
                    mCbAddLike.setChecked(true);
                    mCbAddLike.setClickable(false);
                }
                if (response.articles.get(0).getTotalComment() != 0) {
                    mTvAddLikeNum.setText(StringUtils.numberToString(response.articles.get(0).getTotalComment()));
                    mTvAddLikeNum.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class AddLikeArticle implements RequestHandler<ArticlesList> {

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ArticlesList response) {
            // Only status 0 counts. The shown number is the cached likes plus 1, or 1 if the
            // article never loaded; articles itself is left unchanged.
            if (response.addLikesArticle != null) {
                if (response.addLikesArticle.getStatus() == 0) {
                    if (articles != null) {
                        mCbAddLike.setText(StringUtils.numberToString(articles.getLikes() + 1));
                    } else {
                        mCbAddLike.setText("" + 1);
                    }
                    CommonUtils.setArticleAddLike(mCtx, "" + String.valueOf(newsId), getUid());
                    mCbAddLike.setClickable(false);
                    CommonUI.toastMessage(mCtx, response.addLikesArticle.getMsg());
                }
            }
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("onPageStarted", url);
            super.onPageStarted(view, url, favicon);
            // Both fields update on every page start, including loads from goBack and reload, and
            // the bridge gating follows pageUrl.
            curUrl = url;
            pageUrl = url;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each load, calls a global onPageFinished function, if the page defines one.
            view.loadUrl("javascript:onPageFinished();");
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Set before routing, so the next generateHeader takes this URL's host.
            curUrl = url;
            // The router gets the first chance; when it handles the URL, nothing loads here.
            if (!Router.sharedRouter().openFromWeb(url, null, WebViewForCenterActivity.this)) {


                // 带 #anotherwebview# 标记的链接用新的页面打开
                if (url.contains("#anotherwebview#")) {
                    curUrl = curUrl.replaceAll("#anotherwebview#", "");
                    CommonUtils.startWebViewForVideo(curUrl, mCtx);
                } else if (url.contains("http://star.longzhu.com/") || url.contains("http://m.douyu.com/cosroom")) {
                    CommonUtils.startWebViewForVideo(url, mCtx);
                } else {
                    Map<String, String> header = UrlUtils.isOwnHost(url) ? getAuthor(method_get, url, null) : new HashMap<String, String>();
                    view.loadUrl(url, header);
                    if (!isDirectlyGoBack) {
                        // Pushed unless isDirectlyGoBack is on or the URL equals the top entry.
                        // With isDirectlyGoBack, history keeps only the first URL, so goBack
                        // finishes.
                        if (!mHistoryURLs.isEmpty() && !url.equals(mHistoryURLs.get(mHistoryURLs.size() - 1))) {
                            mHistoryURLs.add(url);
                        }
                    }
                }
            }
            // Always true: the WebView never follows a link by itself, and loads go through
            // loadUrl with the headers chosen here.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            // Any resource URL containing "NeedLogin=1" stops the page and offers login. Accepting
            // logs out through CosApp.logOutInterface and closes this activity.
            int index = url.indexOf("NeedLogin=1");
            if (index != -1 && view != null) {
                CustomDialog.Builder builder = new CustomDialog.Builder(WebViewForCenterActivity.this);
                builder.setMessage(getResources().
                        getString(R.string.confirm_to_login));

                builder.setPositiveButton(getResources().
                                getString(R.string.to_login),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (CosApp.logOutInterface != null) {
                                    CosApp.logOutInterface.doLogout(WebViewForCenterActivity.this);
                                }
                                WebViewForCenterActivity.this.finish();
                            }
                        }
                );

                builder.setNegativeButton(getResources().
                                getString(R.string.next_time_go),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }
                );
                builder.create().show();
                view.stopLoading();
                return;
            }
        }
    }

    public class MyWebChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and reappears on the next progress below it.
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
            // Returning true means this class owns the JsResult. Both the button and cancel
            // confirm it, which resumes the page script.
            if (!WebViewForCenterActivity.this.isFinishing()) {
                new CustomDialog.Builder(WebViewForCenterActivity.this)
                        .setMessage(message)
                        .setPositiveButton(R.string.confirm,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                        dialog.dismiss();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.confirm();
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A non-empty page title replaces titleName, so later shares and reply requests use
            // it. Otherwise the extra title shows, else a fixed string.
            if (!StringUtils.isEmpty(title)) {
                mTitleView.setText(title);
                titleName = title;
            } else if (!StringUtils.isEmpty(titleName)) {
                mTitleView.setText(titleName);
            } else {
                mTitleView.setText(getResources().getString(R.string.active_center));
            }
        }

        // 旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                       String capture) {
            // An older WebView overload, not an override. The stored callback is answered in
            // onActivityResult under FILECHOOSER_RESULTCODE, and only images are offered.
            WebViewForCenterActivity.this.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebViewForCenterActivity.this.startActivityForResult(Intent.createChooser(i,"File Browser"), FILECHOOSER_RESULTCODE);
        }

        //For Android  >= 5.0
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A pending callback gets null before the new one is stored.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                // Returning false tells the WebView that no chooser opened; the callback is
                // cleared first.
                uploadMessage = null;

                return false;
            }
            return true;
        }

        // 旧版WebView的文件选择回调
        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebViewForCenterActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);

        }

        // 旧版WebView的文件选择回调
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            WebViewForCenterActivity.this.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebViewForCenterActivity.this.startActivityForResult( Intent.createChooser( i, "File Chooser"), FILECHOOSER_RESULTCODE );
        }

    }

    /**
     * Bridge methods run on a WebView thread, not the UI thread. createAuthorization,
     * getSessionId, getToken and getCookie return "", and open returns early, unless isOwnHost
     * accepts pageUrl. The share methods, shareScreen, getUniqueId, getVersion and reload answer
     * any page.
     */
    public class CosBoxJSObject {
        @JavascriptInterface
        public String createAuthorization(String method, String uri, String headers) {
            return UrlUtils.isOwnHost(pageUrl) ? WebViewForCenterActivity.this.createAuthorization(method, uri, headers) : "";
        }

        @JavascriptInterface
        public String getSessionId() {
            CosApp.getInstance();
            return UrlUtils.isOwnHost(pageUrl) && CosApp.getmTiebaUser() != null ? CosApp.getmTiebaUser().getSid() : "";
        }

        @JavascriptInterface
        public String getToken() {
            CosApp.getInstance();
            return UrlUtils.isOwnHost(pageUrl) ? CosApp.getToken() : "";
        }

        @JavascriptInterface
        public String getCookie(String host, String uri) {
            // host and uri are ignored; the answer is the cookie of the top history entry.
            return UrlUtils.isOwnHost(pageUrl) ? WebViewForCenterActivity.this.getCookie() : "";
        }

        @JavascriptInterface
        public void share(String title, String desc, String url) {
            mShareTitle = title;
            mShareContent = desc;
            mShareURL = url;

            // Saves a screenshot as "<millis>.png" under cosbox/screenImage on the SD card path.
            // The dialog opens only if the save succeeded and shareDialogweb is not added.
            // mFileName stays set so the tieba entry can attach the image.
            mFileName = System.currentTimeMillis() + ".png";
            if (CommonUtils.getandSaveCurrentImage(WebViewForCenterActivity.this, mFileName) && !shareDialogweb.isAdded()) {
                shareDialog1.share(itemSelect, (WebViewForCenterActivity) WebViewForCenterActivity.this, 0, mShareTitle,
                        mShareContent, mShareURL, 1,
                        CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
            }
        }

        @JavascriptInterface
        public void share(String title, String desc, String url, int num) {
            mShareTitle = title;
            mShareContent = desc;
            mShareURL = url;

            mFileName = System.currentTimeMillis() + ".png";
            if (CommonUtils.getandSaveCurrentImage(WebViewForCenterActivity.this, mFileName) && !shareDialogweb.isAdded()) {
                // num takes the place of itemSelect for this share only.
                shareDialog1.share(num, (WebViewForCenterActivity) WebViewForCenterActivity.this, 0, mShareTitle,
                        mShareContent, mShareURL, 1,
                        CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
            }
        }

        @JavascriptInterface
        public void shareScreen() {
            mFileName = System.currentTimeMillis() + ".png";
            if (CommonUtils.getandSaveCurrentImage(WebViewForCenterActivity.this, mFileName) && !shareDialogweb.isAdded()) {
                // The screenshot is shared as a picture, with the fixed value 3 and a fixed text.
                shareDialog1.sharePic(WebViewForCenterActivity.this,
                        CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName,
                        3,
                        "share from center");
            }
        }

        @JavascriptInterface
        public String getUniqueId() {
            String id = CommonUtils.getSingleId(WebViewForCenterActivity.this);
            if (id == null || id.equals("")) {
                // Fallback id: MD5 of the sid, a random number and the time. It is not stored, so
                // each call makes a new one while getSingleId yields nothing.
                id = CommonUtils.getMD5(CosApp.getmTiebaUser().getSid() + Math.random() + new Date().getTime());

            }
            return id;
        }

        @JavascriptInterface
        public String getVersion() {
            return CommonUtils.getVerName(WebViewForCenterActivity.this);
        }

        @JavascriptInterface
        public void reload() {
            // Posted because bridge calls arrive off the UI thread. Reloads the current URL, with
            // signed headers only for own hosts.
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
            // Hands the URL to the system as a VIEW intent and closes this page.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            WebViewForCenterActivity.this.finish();
        }
    }


}

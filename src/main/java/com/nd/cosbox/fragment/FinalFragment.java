/*
 * Shows a match final in a WebView that loads a bundled HTML page and fills it by running
 * JavaScript built from schedule data fetched over the network. setData starts both the page load
 * and a GameBetRequest for the schedule passed in the arguments. Whichever of the two finishes
 * last runs the script: onPageFinished runs any script that is already set, and DealGetMatches
 * runs it only once the page has finished. Link taps inside the page are intercepted to show
 * toasts, open a team, follow the latest bet link, or hand the URL to
 * CommonUtils.startWebViewForVideo.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.ZhanduiDetailActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameBetRequest;
import com.nd.cosbox.business.graph.model.MatchModelList;
import com.nd.cosbox.business.graph.model.Schedule;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetLazyLoadFragment;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;

public class FinalFragment extends BaseNetLazyLoadFragment implements ScrollableHelper.ScrollableContainer {

    WebView mWebView;
    /**
     * Script to run on the page. DealGetMatches sets it and onPageFinished reads it.
     */
    String js;
    /**
     * Becomes true after the first onPageFinished, so the script runs from there only once; any
     * later reply runs the script directly.
     */
    boolean isPageFinished = false;
    Schedule schedulesEntity;
    View progress;
    /**
     * gameId and lastBetUrl are filled from the first match of the reply.
     */
    String gameId = "";
    String lastBetUrl = "";

    /**
     * Returns an empty string instead of null when the first match's game had no id.
     */
    String getGameId() {
        return gameId == null ? "" : gameId;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        if (getArguments() != null) {
            // setData reads this schedule's id, so the fragment must be created with a schedule
            // argument.
            schedulesEntity = (Schedule) getArguments().getSerializable("schedule");
        }
        View view = inflater.inflate(R.layout.fragment_game_final, null);
        progress = view.findViewById(R.id.progress);
        mWebView = (WebView) view.findViewById(R.id.webview);

        // Removes named Java bridges that some platform WebView versions add by default, so page
        // script cannot call them. removeJavascriptInterface exists only from API 11 on, hence the
        // version check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setInitialScale(39);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method always returns true, so the WebView never follows a link itself.
                // Links with this prefix are treated as actions for the app, and every other URL
                // goes to CommonUtils.startWebViewForVideo.
                if (url.startsWith("http://cos.qq.com")) {
                    // Branch order matters: a URL containing both toast and id is treated as a
                    // toast. The toast text is the query with toast= removed; for example, the
                    // query toast=done shows done.
                    if (url.contains("toast")) {
                        Uri uri = Uri.parse(url);
                        String toast = uri.getQuery().replace("toast=", "");
                        CommonUI.toastMessage(CosApp.mCtx, toast);
                    } else if (url.contains("id")) {
                        // The integer right after the first "id=" is the team, e.g.
                        // "...?id=12" opens team 12. Trailing text is ignored; a link with
                        // no number opens nothing.
                        String[] parts = url.split("id=");
                        String idText = parts.length > 1 ? parts[1].replaceFirst("^(-?\\d+).*$", "$1") : "";
                        try {
                            int id = Integer.parseInt(idText);
                            Intent intent = new Intent(mActivity, ZhanduiDetailActivity.class);
                            intent.putExtra("groupid", id);
                            mActivity.startActivity(intent);
                        } catch (NumberFormatException e) {
                            // Not a team link; nothing to open.
                        }
                    } else if (!StringUtils.isNullEmpty(lastBetUrl)) {
                        // Any other link with the prefix opens the latest bet URL from the first
                        // match through the router, but only once one has been received.
                        Router.sharedRouter().open(lastBetUrl, null, mActivity);
                    }
                } else {
                    CommonUtils.startWebViewForVideo(url, mActivity);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first page-finished event runs the script. If the reply has not arrived
                // yet, js is still empty and nothing runs here.
                if (!isPageFinished) {
                    if (!TextUtils.isEmpty(js)) {
                        mWebView.loadUrl(js);
                    }
                    isPageFinished = true;
                }
            }
        });

        return view;
    }

    @Override
    public void setData() {
        // The page load and the data request start together. The WebView stays hidden behind the
        // progress view until a reply or an error arrives.
        mWebView.loadUrl("file:///android_asset/final/zjs.html");
        mWebView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        DealGetMatches dealGetMatches = new DealGetMatches();
        GameBetRequest request = new GameBetRequest(dealGetMatches, GameBetRequest.getSchedules(schedulesEntity.id));
        mRequestQuee.add(request);
        super.setData();
    }

    @Override
    public View getScrollableView() {
        return mWebView;
    }

    class DealGetMatches implements RequestHandler<MatchModelList> {

        @Override
        public void onResponse(MatchModelList response) {
            // Default script for when there is no match data; it is replaced below when the reply
            // holds at least one match.
            js = "javascript:matchNoStartHideInfo();";
            if (response.matches != null && !response.matches.isEmpty()) {
                if (response.matches.get(0) != null &&
                        response.matches.get(0).getGame() != null) {
                    // gameId and lastBetUrl are set only when the first match and its game are
                    // non-null; otherwise they keep their earlier values.
                    gameId = response.matches.get(0).getGame().getId();
                    lastBetUrl = response.matches.get(0).getToLatestBetUrl();
                }
                Gson gson = new Gson();
                String matchJson = gson.toJson(response.matches.get(0));
                String matchLiteral = gson.toJson(matchJson).replace("%", "\\u0025");
                js = String
                        .format("javascript:setEsportMatchFinalData(%s);", matchLiteral);
            }

            mWebView.setVisibility(View.VISIBLE);
            // If the page is still loading, onPageFinished runs this script instead.
            if (isPageFinished) {
                mWebView.loadUrl(js);
            }
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On error, the page is shown with the no-data script, under the same page-finished
            // rule as a successful reply.
            js = "javascript:matchNoStartHideInfo();";
            mWebView.setVisibility(View.VISIBLE);
            if (isPageFinished) {
                mWebView.loadUrl(js);
            }
            progress.setVisibility(View.GONE);
        }
    }
}

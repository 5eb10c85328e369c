/*
 * Shows the final round of a game in a WebView by loading a bundled local HTML page and then
 * feeding it the round's first match through a javascript: URL. Two asynchronous events race, the
 * page's first load finishing and the round request returning. The flag isPageFinished and the
 * field js let whichever of them comes second run the script, so it runs whatever the order. Any
 * link tapped in the page is intercepted and, once a bet URL is known, opens a betting page in
 * WebCenterActivity. The WebView is also exposed to a ScrollableLayout as its scrolling view.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.business.GetRoundGameListRequest;
import com.nd.cosbox.business.model.RoundGameList;
import com.nd.cosbox.fragment.base.BaseNetLazyLoadFragment;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;

public class GameFinalFragment extends BaseNetLazyLoadFragment implements
		ScrollableHelper.ScrollableContainer {
	/**
	 * Set on the first onPageFinished only, so later page loads never run the script again.
	 */
	boolean isPageFinished = false;
	WebView mWebView;
	/**
	 * Read from the "gameid" argument with 0 as the default, and sent as game_id in setData's
	 * request.
	 */
	int mGameId;
    View progress;
	String betUrl;
	int team1Id;
	int team2Id;
	/**
	 * The script to run in the page: a data call on success, or a hide-info call on error.
	 */
	String js;

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_game_final, null);
		progress = view.findViewById(R.id.progress);
		mWebView = (WebView) view.findViewById(R.id.webview);

		// removeJavascriptInterface is available only from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 大于3.0+
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");// webpage
																	// converte
																	// to utf-8
																	// default
		mWebView.getSettings()
				.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setInitialScale(39);
		mWebView.setWebViewClient(new WebViewClient() {
			// Every navigation is swallowed by returning true, so the WebView stays on the local
			// page. When betUrl is known, it opens the bet page instead. For example, a betUrl of
			// B with game 7 and teams 3 and 5 gives B?game_id=7&round_id=1&team1=3&team2=5.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!TextUtils.isEmpty(betUrl)) {
					Intent intent = new Intent(mActivity, WebCenterActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("TITLE", getString(R.string.guess_detail_bet));
					String jcUrl = "?game_id=%d&round_id=1&team1=%d&team2=%d";
					jcUrl = betUrl + String.format(jcUrl, mGameId,team1Id, team2Id);
					intent.putExtra("url", jcUrl);
					intent.putExtra("RIGHT_BTN", true);
					intent.putExtra("ISGETSID", false);
					startActivity(intent);
				}

				return true;
			}

			// If the response has already set js, the script runs now; otherwise the response
			// handler runs it, because it will see isPageFinished true.
			public void onPageFinished(WebView view, String url) {
				if (!isPageFinished) {

					if(!TextUtils.isEmpty(js)){
						mWebView.loadUrl(js);
					}

					isPageFinished = true;
				}
			}
		});
		
		if(getArguments()!=null){
			mGameId = getArguments().getInt("gameid", 0);
		}
		return view;
	}
	
	@Override
	public void setData() {
		mWebView.loadUrl("file:///android_asset/final/zjs1.html");
		mWebView.setVisibility(View.GONE);

		GetRoundGameListRequest.PostParam param = new GetRoundGameListRequest.PostParam();
		param.game_id = mGameId;
		param.round_id = 1;
        progress.setVisibility(View.VISIBLE);
		GetRoundGameListRequest request = new GetRoundGameListRequest(new Response.Listener<RoundGameList>() {
            @Override
            public void onResponse(RoundGameList response) {
                // Only a first entry whose team1 id is positive fills the team ids, bet URL and
                // script; otherwise those fields keep their previous values.
                if(response.data != null && !response.data.isEmpty() && response.data.get(0).team1.id > 0){
					team1Id = response.data.get(0).team1.id;
					team2Id = response.data.get(0).team2.id;
					betUrl = response.data.get(0).bet_url;
					// The whole first entry is serialized to JSON and passed as one single-quoted
					// string argument to the page function.
					js = String.format("javascript:setMatchFinalData('%s');", new Gson().toJson(response.data.get(0)));
                }

                mWebView.setVisibility(View.VISIBLE);
				// If the page has already finished loading, the script is run now; otherwise
				// onPageFinished runs it.
				if(isPageFinished){
					mWebView.loadUrl(js);
				}
                progress.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the page is told to hide its match info, using the same page-finished
                // handling as the success path.
                js = "javascript:matchNoStartHideInfo();";

                mWebView.setVisibility(View.VISIBLE);

                if(isPageFinished){
                    mWebView.loadUrl(js);
                }
                progress.setVisibility(View.GONE);
            }
        }, param);
		mRequestQuee.add(request);
		// The base setData is called only after the request has been queued.
		super.setData();
	}
	
	@Override
	public View getScrollableView() {
		return mWebView;
	}
}

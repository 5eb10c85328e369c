/*
 * Fills a home-page header with two ConvenientBanner carousels, one for focus matches and one for
 * messages, and shows at most one of them. The constructor inflates the layout and calls
 * getFocus(true). A non-empty match list shows the focus banner and hides the message banner. An
 * empty match list hides the focus banner and, when a game user exists, fetches messages through
 * getMessage; with no game user, both banners end up hidden. The matches and messages lists are
 * refilled in place and handed to the banners, and the click handlers index into them. isFirst is
 * passed down to decide between building a banner from scratch and only swapping its data.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.adapter.FocusHolderView;
import com.nd.cosbox.adapter.MessageHolderView;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameBetRequest;
import com.nd.cosbox.business.graph.IndexMessageRequest;
import com.nd.cosbox.business.graph.MessagelList;
import com.nd.cosbox.business.graph.model.IndexMessage;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.MatchModelList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页关注区域和广告区域
 */
public class FocusAndMessageWidget extends LinearLayout {

    private ConvenientBanner focusBanner;
    private ConvenientBanner messageBanner;
    private Activity mContext;
    private View mHeaderRl;
    /**
     * The same list instance is given to setPages and setDatas and is cleared and refilled on each
     * response, so the banner and the click handler always read the latest matches.
     */
    private ArrayList<Match> matches=new ArrayList<>();
    private ArrayList<IndexMessage> messages=new ArrayList<>();
    /**
     * Passing true forces the banners to be built from scratch on the first load.
     */
    public  FocusAndMessageWidget(Activity context){
        super(context);
        mContext=context;
        initView();
        getFocus(true);
    }

    private void initView(){

        // Inflating with this as root attaches the layout as children of this LinearLayout and
        // returns this widget, so mHeaderRl is the widget itself.
        mHeaderRl= LayoutInflater.from(mContext).inflate(R.layout.layout_tj_focus ,this);
        focusBanner = (ConvenientBanner)mHeaderRl.findViewById(R.id.cb_focus);
        messageBanner = (ConvenientBanner)mHeaderRl.findViewById(R.id.cb_message);
    }
    /**
     * Public so callers can refresh later with isFirst false, which only swaps data into a banner
     * that is already built.
     */
    public void getFocus(final boolean isFirst){
        GameBetRequest request =  new GameBetRequest(new RequestHandler<MatchModelList>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only a toast is shown; the lists and banner visibility stay as they
                // were.
                CommonUI.toastMessage(mContext,volleyError.getMessage());
            }

            @Override
            public void onResponse(MatchModelList matchModelList) {

                // A null response changes nothing.
                if(matchModelList!=null){
                    matches.clear();
                    matches.addAll(matchModelList.getMatches());
                    if(matches.size() > 0){
                        focusBanner.setVisibility(View.VISIBLE);
                        messageBanner.setVisibility(GONE);
                        initFocusBanner(isFirst);
                    }else {
                        focusBanner.setVisibility(View.GONE);
                        // Messages are only requested for a logged-in game user; otherwise both
                        // banners stay hidden.
                        if(CosApp.getGameUser() != null){
                            getMessage(isFirst);
                        }else {
                            messageBanner.setVisibility(View.GONE);
                        }
                    }
                }
            }
        },GameBetRequest.getFocusMatches(0,10));
        CosApp.requestQueue.add(request);
    }

    /**
     * 获取广告数据
     */
    private void getMessage(final boolean isFirst){
        IndexMessageRequest messageRequest = new IndexMessageRequest(new RequestHandler<MessagelList>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUI.toastMessage(mContext,volleyError.getMessage());
            }

            @Override
            public void onResponse(MessagelList messagelList) {
                if(messagelList!=null){
                    messages.clear();
                    messages.addAll(messagelList.getNotifications());
                    if(messages.size() > 0){
                        messageBanner.setVisibility(View.VISIBLE);
                        initMessageBanner(isFirst);
                    }else {
                        messageBanner.setVisibility(View.GONE);
                    }
                }
            }
        },IndexMessageRequest.getMessageList(0,10));
        CosApp.requestQueue.add(messageRequest);
    }


    /**
     * 初始化关注
     */
    private void initFocusBanner(boolean isFirst){
        // Full setup runs on the first load or whenever the banner has no adapter yet, so a
        // refresh that comes before any setup still builds the banner.
        if(isFirst ||focusBanner.getPageAdapter() == null) {
            focusBanner.setPages(
                    new CBViewHolderCreator<FocusHolderView>(){
                        @Override
                        public FocusHolderView createHolder() {
                            return new FocusHolderView();
                        }
                    }, matches)
                    .setPageIndicator(new int[]{R.drawable.selector_banner_point1, R.drawable.selector_banner_point2})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            // A visitor who is not logged in gets the PopVisitor prompt centered
                            // over the window instead of opening a match.
                            if (!CosApp.isLogin()) {
                                PopVisitor popVisitor = new PopVisitor(mContext);
                                popVisitor.showAtLocation(mContext, mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                            } else {
                                MobclickAgent.onEvent(mContext, "foucs_match");
                                Match match = matches.get(i);
                                if(match != null){
                                    // The Router is only opened when the match has a non-empty bet
                                    // URL; otherwise the tap does nothing.
                                    if(!StringUtils.isEmpty(match.getToLatestBetUrl())){
                                        Router.sharedRouter().open(match.getToLatestBetUrl(), null, mContext);
                                    }
                                }

                            }
                        }
                    })
                    .startTurning(3000);
        }else {
            focusBanner.setDatas(matches);
        }

        // With a single item the banner stops turning, stops looping and hides its page dots; with
        // more, looping and dots are switched back on.
        if(matches.size() == 1){
            focusBanner.stopTurning();
            focusBanner.setCanLoop(false);
            focusBanner.setPointViewVisible(false);
        }else {
            focusBanner.setCanLoop(true);
            focusBanner.setPointViewVisible(true);
        }
    }

    /**
     * 初始化广告
     */
    private void  initMessageBanner(boolean isFirst){
        if(isFirst ||messageBanner.getPageAdapter() == null) {
            messageBanner.setPages(
                    new CBViewHolderCreator<MessageHolderView>(){
                        @Override
                        public MessageHolderView createHolder() {
                            return new MessageHolderView();
                        }
                    }, messages)
                    .setPageIndicator(new int[]{R.drawable.selector_banner_point1, R.drawable.selector_banner_point2})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            MobclickAgent.onEvent(mContext,"message_view");
                            IndexMessage match = messages.get(i);
                            if(match != null){
                                // A non-empty href is used first; otherwise only a message with
                                // msgType 0 and a duel opens DuelDetailActivity with the duel's
                                // id, and any other message does nothing.
                                if(!StringUtils.isEmpty(match.getHref())){
                                    Router.sharedRouter().open(match.getHref(), null, mContext);
                                }else if(match.getMsgType() == 0 && match.getDuel()!=null){
                                    DuelDetailActivity.startActivity(mContext,match.getDuel().getId());
                                }
                            }
                        }
                    })
                    .startTurning(3000)
            ;
        }else {
            messageBanner.setDatas(messages);
        }

        // Same single-item rule as the focus banner: one message means no turning, no looping and
        // no page dots.
        if(messages.size() == 1){
            messageBanner.stopTurning();
            messageBanner.setCanLoop(false);
            messageBanner.setPointViewVisible(false);
        }else {
            messageBanner.setCanLoop(true);
            messageBanner.setPointViewVisible(true);
        }

    }
}

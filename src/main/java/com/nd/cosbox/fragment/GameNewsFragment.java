/*
 * Shows a game's rules link, a short video list and a short news list on one scrolling page.
 * inflateView reads the rule URL and the two channel keys from the arguments, sets up the views
 * and sends one news-list request per channel. Each response handler shows at most two videos or
 * three news items. When there are more, it shows an arrow and makes its section clickable to open
 * the full channel through BodyActivity. Tapping a news item records its id in the read-id string
 * before the article opens in WebCenterActivity.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.adapter.NewsAdapter;
import com.nd.cosbox.adapter.NewsVideoAdapter;
import com.nd.cosbox.business.NewsListRequest;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;

/**
 * 赛事新闻
 */

public class GameNewsFragment extends BaseNetFragment implements ScrollableHelper.ScrollableContainer, AdapterView.OnItemClickListener {

    private NoScrollListView mLvVideo;
    private NoScrollListView mLvNews;
    private LinearLayout mLlNewsContainer;
    private LinearLayout mLlVideoContainer;
    private LinearLayout mLlRuleContainer;
    private LinearLayout mLlNoVideoContaienr;
    private LinearLayout mLlNoNewsContainer;
    private String ruleUrl;
    private String mVideoChannel;
    private String mNewsChannel;
    private ImageView mIvVideoNext;
    private ImageView mIvNewsNext;
    private ScrollView mSlMianContainer;
    private NewsVideoAdapter newsVideoAdapter;
    private NewsAdapter newsAdapter;
    public final static String RULE_URL = "rule_url";
    public final static String VIDEO_CHANNEL = "video_channel";
    public final static String NEWS_CHANNEL = "news_channel";

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_news_game, null);
        if (getArguments() != null) {

            ruleUrl = getArguments().getString(RULE_URL);
            mVideoChannel = getArguments().getString(VIDEO_CHANNEL);
            mNewsChannel = getArguments().getString(NEWS_CHANNEL);
        }
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mSlMianContainer = (ScrollView) view.findViewById(R.id.sl_newsgame_main_container);
        mLlRuleContainer = (LinearLayout) view.findViewById(R.id.ll_rule_container);
        mLlVideoContainer = (LinearLayout) view.findViewById(R.id.ll_video_container);
        mLlNoVideoContaienr = (LinearLayout) view.findViewById(R.id.ll_novideo_container);
        mLlNoNewsContainer = (LinearLayout) view.findViewById(R.id.ll_nonews_container);
        mLvVideo = (NoScrollListView) view.findViewById(R.id.lv_newsgame_video);
        mLlNewsContainer = (LinearLayout) view.findViewById(R.id.ll_news_container);
        mLvNews = (NoScrollListView) view.findViewById(R.id.lv_newsgame_news);
        mIvVideoNext = (ImageView) view.findViewById(R.id.iv_video_next);
        mIvNewsNext = (ImageView) view.findViewById(R.id.iv_news_next);
        mLvNews.setOnItemClickListener(this);
        // Without a rule URL, the rules row is hidden and gets no click listener.
        if (StringUtils.isEmpty(ruleUrl)) {
            mLlRuleContainer.setVisibility(View.GONE);
        } else {
            mLlRuleContainer.setVisibility(View.VISIBLE);
            mLlRuleContainer.setOnClickListener(this);
        }
    }

    private void initData() {
        requestVideoData();
        requestNewsData();
    }

    private void requestVideoData() {
        // Requests page 0 of the video channel. Videos and news use the same request type and
        // differ only in channel and listener.
        NewsListRequest videoRequest = new NewsListRequest(new VideoListenr(), new VideoErrorLinstener(), 0, mVideoChannel);
        mRequestQuee.add(videoRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the adapter index because this list has no header row.
        NewsList.NewsEntry newsEntry = (NewsList.NewsEntry) newsAdapter.getItem(position);
        String mNewSid = CommonUtils.getNewSid(getActivity());
        if (newsEntry != null) {
            // Read ids are kept as one comma-terminated string such as "12,34,". A leading comma
            // lets the first id match too: for id 34, ",12,34," contains ",34,", so nothing is
            // added, while id 56 turns the string into "12,34,56,".
            if (!("," + mNewSid).contains("," + newsEntry.newsid + ",")) {
                mNewSid = mNewSid + newsEntry.newsid + ",";
                CommonUtils.setNewSid(mActivity, mNewSid);
            }
            // The adapter marks read entries using the updated id string.
            newsAdapter.setSelectedPosition(mNewSid);
            Intent intent = new Intent(getActivity(), WebCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TITLE", newsEntry.newstitle);
            intent.putExtra("url", newsEntry.newsurl);
            intent.putExtra("RIGHT_BTN", true);
            intent.putExtra("ISGETSID", false);
            startActivity(intent);
        }
    }

    private void requestNewsData() {
        // Shares the empty error listener with the video request, so a failed news load leaves the
        // section as first laid out.
        NewsListRequest newsRequest = new NewsListRequest(new NewsListenr(), new VideoErrorLinstener(), 0, mNewsChannel);
        mRequestQuee.add(newsRequest);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_rule_container) {
            Intent intent = new Intent(mActivity, WebCenterActivity.class);
            intent.putExtra("TITLE", getResources().getString(R.string.game_rule));
            intent.putExtra("url", ruleUrl);
            intent.putExtra("RIGHT_BTN", false);
            intent.putExtra("ISGETSID", false);
            mActivity.startActivity(intent);

        } else if (id == R.id.ll_video_container) {
            // The video and news sections only reach this handler after their response found more
            // entries than are shown, since that is where they get this listener.
            Bundle video = new Bundle();
            video.putString("key", mVideoChannel);
            video.putBoolean("isgame", true);
            // The "isgame" flag and the video channel key are passed in the bundle to
            // NewsVideoFragment.
            BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.game_video), NewsVideoFragment.class, false, video);

        } else if (id == R.id.ll_news_container) {
            Bundle news = new Bundle();
            news.putString("key", mNewsChannel);
            news.putString("type", "before_game_news");
            BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.saishi_news), ChannelFragment.class, false, news);

        }

    }

    @Override
    public View getScrollableView() {
        // The whole page scrolls as one, so the outer ScrollView is the view reported to the
        // scrollable layout.
        return mSlMianContainer;
    }

    private class NewsListenr implements Response.Listener<NewsList> {
        @Override
        public void onResponse(NewsList response) {
            // The news section becomes visible on any response, even one with a null body or list.
            // The video handler has no matching step.
            mLlNewsContainer.setVisibility(View.VISIBLE);
            if (response != null) {
                newsAdapter = new NewsAdapter(mActivity);
                if (response.getList() != null) {
                    if (response.getList().size() > 0) {
                        mLvNews.setVisibility(View.VISIBLE);
                            // Shows at most three news rows: with 5 items, subList(0, 3) shows
                            // three and the arrow appears, while exactly 3 items all show with no
                            // arrow.
                            if (response.getList().size() > 3) {
                                newsAdapter.setList(response.getList().subList(0, 3));
                                mIvNewsNext.setVisibility(View.VISIBLE);
                                mLlNewsContainer.setOnClickListener(GameNewsFragment.this);
                            } else {
                                newsAdapter.setList(response.getList());
                                mIvNewsNext.setVisibility(View.GONE);
                            }
                            mLvNews.setAdapter(newsAdapter);
                    }else {
                        // An empty news list hides the arrow and shows the "no news" placeholder
                        // instead of the list.
                        mIvNewsNext.setVisibility(View.GONE);
                        mLlNoNewsContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
            
        }

    }

    private class VideoListenr implements Response.Listener<NewsList> {
        @Override
        public void onResponse(NewsList response) {
            if (response != null) {
                newsVideoAdapter = new NewsVideoAdapter(mActivity, mVideoChannel);
                if (response.getList() != null) {
                    if (response.getList().size() > 0) {
                            // Same rule with a limit of two: 4 videos show two rows plus the
                            // arrow, and 2 videos show both with no arrow.
                            if (response.getList().size() > 2) {
                                newsVideoAdapter.setList(response.getList().subList(0, 2));
                                mIvVideoNext.setVisibility(View.VISIBLE);
                                mLlVideoContainer.setOnClickListener(GameNewsFragment.this);
                            } else {
                                mIvVideoNext.setVisibility(View.GONE);
                                newsVideoAdapter.setList(response.getList());
                            }
                            mLvVideo.setAdapter(newsVideoAdapter);
                    }else {
                        // An empty video list hides the arrow and shows the "no video"
                        // placeholder.
                        mIvVideoNext.setVisibility(View.GONE);
                        mLlNoVideoContaienr.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }
    /**
     * Failures are ignored, and the affected section stays in its initial layout.
     */
    private class VideoErrorLinstener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

}

/*
 * Header view that shows a rotating banner of news entries and two buttons that open the score and
 * schedule screens. The constructor stores the request parameters and then inflates the layout, so
 * doLoadTopic can be called at once with the stored page, key and extra params. The request goes
 * on the shared CosApp queue. Its result comes back to onResponse, which turns the list into
 * banner items, or to onErrorResponse, which shows a toast.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.GameScoresAct1;
import com.nd.cosbox.adapter.RotationBannerAdapter;
import com.nd.cosbox.business.NewsListRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.business.model.NewsTitleEntry;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.GameFragment;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ViewFlowWidget extends RelativeLayout implements RequestHandler<NewsList>,View.OnClickListener {

	Context mContext;
	ArrayList<NewsTitleEntry> mTopicList;
	private RotationBannerAdapter mTopAdapter;
	int mTimeVal = 1500;
	PullToRefreshListView mLvNews;
	int mPage=1;
	String mKdid = "135358";
	String [] mParams = new String[40];
	private View mHeaderRl;
	private BGABanner banner;
	public View mGameScores;
	public View mGameSchedule;
	boolean mVisibility  = false;
	public PullToRefreshListView getmLvNews() {
		return mLvNews;
	}

	public void setmLvNews(PullToRefreshListView mLvNews) {
		this.mLvNews = mLvNews;
	}
	
	/**
	 * The parameters are stored before initView runs, so the no-argument doLoadTopic uses them
	 * rather than the field defaults.
	 */
	public ViewFlowWidget(Context context,int page,boolean buttonVisibility,String key,String... params){
		super(context);
		
		mContext = context;
		mVisibility = buttonVisibility;
		setRequestParams(page, key, params);
		initView();
		
	}
	
	void initView() {
		// Passing this as the root attaches the inflated layout to the widget. mHeaderRl therefore
		// refers to the widget itself, and the lookups below search its children.
		mHeaderRl = LayoutInflater.from(mContext).inflate(R.layout.layout_game_header, this);
		banner = (BGABanner) mHeaderRl.findViewById(R.id.banner);
        mGameScores = mHeaderRl.findViewById(R.id.game_scores);
        mGameSchedule = mHeaderRl.findViewById(R.id.game_schedule);
        mGameScores.setOnClickListener(this);
        mGameSchedule.setOnClickListener(this);
        if (mVisibility) {
        }
		mTopAdapter = new RotationBannerAdapter(mContext);
	}
	
	void setTitleVisibility(boolean visibility){
		mVisibility  = visibility;
	}
	
	/**
	 * Reloads with the values from the last setRequestParams call, which the constructor always
	 * makes.
	 */
	public void doLoadTopic() {
		doLoadTopic(mPage, mKdid, mParams);
	}

	/**
	 * This widget is passed to the request as its handler, so the answer arrives in onResponse or
	 * onErrorResponse below.
	 */
	public void doLoadTopic(int page, String kdid, String... params) {
		NewsListRequest request = new NewsListRequest(this, this, page, kdid, params);
		CosApp.requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.game_scores) {
            MobclickAgent.onEvent(mContext , "team_saikuan");
            Intent intent = new Intent(mContext, GameScoresAct1.class);
            mContext.startActivity(intent);

        } else if (i == R.id.game_schedule) {
            BodyActivity.StartActivity(mContext, mContext.getString(R.string.saichen), GameFragment.class, false);

        }
	}
	
	
	/**
	 * The varargs array replaces mParams as given; a call with no extra arguments stores an empty
	 * array.
	 */
	public void setRequestParams(int page,String kdid,String... params){
		mPage = page;
		mKdid = kdid;
		mParams = params;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		CommonUI.toastVolleyError(mContext, error);
	}

	@Override
	public void onResponse(NewsList response) {
		// An empty result returns early, so any banner content from an earlier load stays on
		// screen.
		if (response.indexdata.size() == 0) {
			return;
		}
		mTopicList = new ArrayList<NewsTitleEntry>();
		for (NewsList.NewsEntry entry : response.indexdata) {
			NewsTitleEntry title = new NewsTitleEntry();
			// Each entry gets its own new ImageView, along with the text fields copied from the
			// response entry.
			title.setIv(new ImageView(mContext));
			title.setTitle(entry.newstitle);
			title.setSecondtitle(entry.secondtitle);
			title.setImage(entry.newspic);
			title.setContent(entry.content);
			title.setUrl(entry.newsurl);
			title.setNewsId(entry.newsid);
			mTopicList.add(title);

		}
		
        // Auto-play is turned on only when there are two or more items; a single item stays still.
        if (mTopicList.size()>1) {
            banner.setAutoPlayAble(true);

        } else {

            banner.setAutoPlayAble(false);
        }
		
		banner.setAdapter(mTopAdapter);
        
        banner.setData(mTopicList,null);

	}

}

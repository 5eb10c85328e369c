/*
 * Shows a pull-to-refresh, paged list of matches that can be bet on, with a banner of hot bets as
 * a list header and an optional top panel with the user's balances and shortcut buttons. On each
 * page load, genRequest sends several side requests and returns the main match-list request, whose
 * response this fragment handles as the base class's handler. The side requests are the day's
 * featured match for a popup, the user info, a shop on/off config and the hot bets. Events from
 * EventBus refresh the balances, patch one match's state in place, or reload the list. dayList is
 * filled from the network and read by the daily-guess button, and isHideTop, read once in
 * onCreate, decides whether the top panel and its two requests are used.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.adapter.BetHotBannerAdapter;
import com.nd.cosbox.adapter.GameBetHotAdapter;
import com.nd.cosbox.adapter.NewGameBetAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.AppConfigParamsRequest;
import com.nd.cosbox.business.graph.GameBetHotRequest;
import com.nd.cosbox.business.graph.GameBetRequest;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetList;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.MatchModelList;
import com.nd.cosbox.business.graph.model.ParamsModel;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GameBetFragment extends PullToRefreshNetListFragment<MatchModelList> implements ScrollableHelper.ScrollableContainer{
	/**
	 * Argument key for the game id used to filter both match requests; a missing or null value
	 * ends up as the empty string in genRequest.
	 */
	public static final String PARAM_GAME_ID = "param_game_id";
	/**
	 * Argument key; when true the top panel is hidden and the user-info and config requests are
	 * not sent from genRequest.
	 */
	public static final String PARAM_IS_HIDE_TOP = "param_is_hide_top";
	String gameId = "";
	
	private LinearLayout mLlTop;
	CircleImageView civGuessShop;
	CircleImageView civGuessPlace;
	CircleImageView civGuessLog;
	CircleImageView civGuessRuler;
	LinearLayout lyGuessDay;
	LinearLayout lyGuessShop;
	TextView tvMyHunbi;
	TextView tvMyZhichiquan;
	TextView tvHunbiGuess;
	TextView mTvHunbiUpdate;
	
	GameBetHotAdapter adapter;
	/**
	 * Bets currently bound to the banner, replaced on each non-empty hot-bets response.
	 */
	ArrayList<Bet> dataHot;
	private BGABanner banner;
	private BetHotBannerAdapter betHotBannerAdapter;
	
	boolean isHideTop;
	
	
	/**
	 * Rebuilt on every day-match response, so it holds zero or one match; the daily-guess click
	 * uses it to decide between the dialog and a toast.
	 */
	private List<Match> dayList = new ArrayList<>();
	private DayOfGuessFragment dayOfGuessFragment;
	
	private View mViewHead;
	
	ScrollableLayout scrollableLayout;

    /**
     * After a successful bet the user info is fetched again, so HandlerUserInfoRequest rewrites
     * both balance labels with fresh values.
     */
    public void onEventMainThread(EventBusManager.NotifyBetSuccessful response){
		UserRequest mUserRequest = new UserRequest(
                new HandlerUserInfoRequest(), UserRequest
                .GetUserInfo(CosApp.getToken()));
        mRequestQuee.add(mUserRequest);
    }
	
	/**
	 * Finds the first match whose id equals betId, copies the new status into it and stops. If no
	 * id matches, the list is left as is but is still rebound and redrawn.
	 */
	public void onEventMainThread(EventBusManager.NotifyBetStatus response) {
        for (int i=0;i<mList.size();i++){
        	Match bet = (Match) mList.get(i);
        	if(bet.getId().equals(response.betId)){
        		bet.setState(response.status);
        		mList.set(i, bet);
        		break;
        	}
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }
	
	/**
	 * A generic bet event reloads the whole list through the base class, which calls genRequest
	 * again.
	 */
	public void onEventMainThread(EventBusManager.NotifyBet response) {
		loadData();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registered here and unregistered in onDestroy, so the onEventMainThread methods receive
    	// events for the whole lifetime of the fragment.
    	EventBus.getDefault().register(this);
    	// Arguments are optional; without them gameId stays empty and the top panel is shown.
    	if(getArguments()!=null){
    		gameId = getArguments().getString(PARAM_GAME_ID);
    		isHideTop = getArguments().getBoolean(PARAM_IS_HIDE_TOP,false);
    	}
    	dayOfGuessFragment = new DayOfGuessFragment(mActivity);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The balances may have changed while the fragment was away, so the labels are refreshed
    	// from the user held in CosApp each time it resumes.
    	showMyAccount();
    }

    @Override 
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
	@Override
	protected void initProperties() {
		super.initProperties();
	}
	
	@Override
	protected void onLoadMore(ArrayList models) {
		if(models!=null){
			for(int j=0;j<models.size();j++){
				Match model = (Match) models.get(j);
				if(j==0 && isFirstPage()){
					model.setOpen(false);
				}else{
					model.setOpen(true);
				}
			}
		}
		
		super.onLoadMore(models);
	}
	
	/**
	 * 获取本地缓存
	 */
	@Override
	protected ArrayList getCacheList(){
		String json =Cache.newCache(getActivity(), Cache.CacheType.File).get(
				mCacheKey);
		return (ArrayList) new Gson().fromJson(json, new TypeToken<ArrayList<Match>>() {
		}.getType());
	}
	
	/**
	 * Runs only when a network is available, and fetches the day's featured match to fill dayList
	 * and possibly pop up the daily-guess dialog.
	 */
	private void getData(){
		if(haveNetOrNot(mActivity)){
			GameBetRequest mBetRequest = new GameBetRequest(new RequestHandler<MatchModelList>() {
	
				@Override
				public void onResponse(MatchModelList response) {
					if (response!=null){
						dayList.clear();
						if(response.getMatch()!=null){
							dayList.add(response.getMatch());
						}
		    		    // The popup is considered only when CommonUtils.hasShowMengbang8 is true
		    		    // and a match was received.
		    		    if(CommonUtils.hasShowMengbang8(mActivity)){
			    		    if(dayList.size()>0){
			    		    	// The stored string is split on commas: the first part is read as
			    		    	// a millisecond time and the second is compared with the current
			    		    	// user's uid. The dialog opens if nothing is stored, if the stored
			    		    	// time falls on another day, or if it is the same day but another
			    		    	// user. With the same day and the same uid, or no game user,
			    		    	// nothing is shown.
			    		    	String str = CommonUtils.getShowDayGuess(mActivity);
			    		    	if(StringUtils.isEmpty(str)){
			    		    		dayOfGuessFragment.showDialog(mActivity, dayList, true);
			    		    	}else{
			    		    		String [] s = str.split(",");
			    		    		long curData = Long.parseLong(s[0]);
			    		    		if(TimeUtil.getOffectDay(curData, System.currentTimeMillis())!=0){
			    		    			//弹出显示前几场框
			    		    			dayOfGuessFragment.showDialog(mActivity, dayList, true);
			    		    		}else{
			    		    			if(CosApp.getGameUser()!=null && !CosApp.getGameUser().getUidString().equals(s[1])){
				    		    			//弹出显示前几场框
				    		    			dayOfGuessFragment.showDialog(mActivity, dayList, true);
				    		    		}
			    		    		}
			    		    	}
			    		    }
		    		    }
		    		}
				}
	
				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUI.toastMessage(getActivity(), error.getMessage());
				}
			}, GameBetRequest.getMatchesForDay());
			mRequestQuee.add(mBetRequest);
		}
	}

	@Override
	protected Request<?> genRequest(String... aParams) {
		getData();
		
		if(!isHideTop){
			UserRequest mUserRequest = new UserRequest(
		            new HandlerUserInfoRequest(), UserRequest
		            .GetUserInfo(CosApp.getToken()));
			mRequestQuee.add(mUserRequest);
			AppConfigParamsRequest appConfigParamsRequest = new AppConfigParamsRequest(new HandlerParamRequest(),AppConfigParamsRequest.getJsonParam());
			mRequestQuee.add(appConfigParamsRequest);
		}
		
		// Null is turned into the empty string so both requests below get a non-null game id.
		if(StringUtils.isNullEmpty(gameId)){
			gameId = "";
		}
		//获取热门竞猜列表
		GameBetHotRequest requestHot = new GameBetHotRequest(
				new HandlerBetHotRequest(), GameBetHotRequest.getHotBets(gameId));
		mRequestQuee.add(requestHot);
		//获取竞猜比赛列表
		GameBetRequest request = new GameBetRequest(
				this, GameBetRequest.getMatchesForBet(gameId,mCurrentPage
						* mPageCount, mPageCount));
		
		return request;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return new NewGameBetAdapter(mRequestQuee, true);
	}



	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_game_guess, null);
		return view;
	}
	
	@Override
	public void initViews() {
		super.initViews();
		// Replaces the base no-data view with one carrying the betting-specific empty message.
		mNoDataView = CommonUI.getCommonNoDataView1(mActivity,getResources().getString(R.string.nodata_bet));
		mLlTop = (LinearLayout) mView.findViewById(R.id.ll_top);
		lyGuessDay = (LinearLayout) mView.findViewById(R.id.ly_guess_day);
		civGuessShop = (CircleImageView) mView.findViewById(R.id.civ_guess_shop);
		civGuessPlace = (CircleImageView) mView.findViewById(R.id.civ_guess_place);
		civGuessLog = (CircleImageView) mView.findViewById(R.id.civ_guess_log);
		civGuessRuler = (CircleImageView) mView.findViewById(R.id.civ_guess_ruler);
		lyGuessShop = (LinearLayout) mView.findViewById(R.id.ly_guess_shop);
		tvMyHunbi = (TextView) mView.findViewById(R.id.tv_my_hunbi);
		tvMyZhichiquan = (TextView) mView.findViewById(R.id.tv_my_zhichiquan);
		tvHunbiGuess = (TextView) mView.findViewById(R.id.tv_hunbi_guess);
		scrollableLayout = (ScrollableLayout) mView.findViewById(R.id.parent_scroll);
		// Makes this fragment the container the ScrollableLayout asks for its inner scrolling
		// view, which is the list returned by getScrollableView.
		scrollableLayout.getHelper().setCurrentScrollableContainer(this);
		mTvHunbiUpdate = (TextView) mView.findViewById(R.id.tv_hunbi_update);
		// The update badge stays visible until the intro has been opened once, after which the
		// stored flag keeps it hidden.
		mTvHunbiUpdate.setVisibility(CommonUtils.hasHunBiIntro(mActivity) ? View.GONE : View.VISIBLE);
		
		civGuessShop.setOnClickListener(this);
		civGuessPlace.setOnClickListener(this);
		civGuessLog.setOnClickListener(this);
		civGuessRuler.setOnClickListener(this);
		lyGuessDay.setOnClickListener(this);
		
		mIsVisible = true;
		// The banner layout becomes a list header; HandlerBetHotRequest later shows or hides it
		// according to the hot bets.
		mViewHead = LayoutInflater.from(getActivity()).inflate(R.layout.layout_banner, null);
        banner = (BGABanner) mViewHead.findViewById(R.id.banner);
        betHotBannerAdapter = new BetHotBannerAdapter(getActivity());
        mListView.getRefreshableView().addHeaderView(mViewHead);
		if(isHideTop){
			mLlTop.setVisibility(View.GONE);
		}else{
			mLlTop.setVisibility(View.VISIBLE);
			showMyAccount();
			//魂币更新介绍,点击后不再显示
			mView.findViewById(R.id.rolell).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "my_soulgold_btn");
					mTvHunbiUpdate.setVisibility(View.GONE);
					CommonUtils.setHasHunBiIntro(mActivity, true);
					OpenRouter.openCenterActitity(mActivity, null,getResources().getString(R.string.hb_intro),
							Constants.NetInterface.GAME_BET_SERVER + "intro",false,"pop_me_vip");
				}
			});
			
		}
	}
	
	/**
	 * A label is written only when its value is non-zero, so a zero balance leaves the earlier
	 * text in place. HandlerUserInfoRequest, by contrast, writes zero values too.
	 */
	void showMyAccount(){
		if(CosApp.getGameUser()!=null && CosApp.getGameUser().getSoulGold()!=0){
			tvMyHunbi.setText(""+CosApp.getGameUser().getSoulGold());
		}
		if(CosApp.getGameUser()!=null && CosApp.getGameUser().getAccount()!=0){
			tvMyZhichiquan.setText(""+CosApp.getGameUser().getAccount());
		}
	}
	
	 @Override
	 public void addOnNoDataView() {
	        super.addOnNoDataView();
	        mListView.setEmptyView(mNoDataView);
	 }
	 
	 @Override
	 public void reMoveNoDataView() {
	        super.reMoveNoDataView();
	        mListView.removeView(mNoDataView);
	 }

	 /** {@inheritDoc} */
	 @Override
	 public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.civ_guess_shop) {//商城
			MobclickAgent.onEvent(mActivity, "guess_shop_btn");
			OpenRouter.openSimpleCenterActitity(mActivity, getResources().getString(R.string.game_guess_shop), Constants.NetInterface.GAME_BET_SERVER+"store.html");
		} else if (id == R.id.civ_guess_place) {//排行
			MobclickAgent.onEvent(mActivity, "guess_rank_tn");
			if (CosApp.getGameUser() == null) {
				 CommonUI.toastMessage(mActivity, getResources().getString(R.string.guess_rank_nodata));
			}else{
				BodyActivity.StartActivity(mActivity, getResources().getString(R.string.guess_rank_title),RanksFragment.class,true);
			}
		} else if (id == R.id.civ_guess_log) {//战绩
			MobclickAgent.onEvent(mActivity, "guess_record_btn");
			if (CosApp.getGameUser() == null) {
				CommonUI.toastMessage(mActivity, getResources().getString(R.string.guess_record_nodata));
			}else{
				BodyActivity.StartActivity(mActivity, getResources().getString(R.string.game_guess_record),GuessLogListFragment.class,false);
			}
		} else if (id == R.id.ly_guess_day) {//每日竞猜
			if(dayList!=null && dayList.size()>0){
				dayOfGuessFragment.showDialog(mActivity, dayList, false);
			}else{
				CommonUI.toastMessage(mActivity, getResources().getString(R.string.guess_record_nodata8));
			}
		} else if (id == R.id.civ_guess_ruler) {//竞猜规则
			MobclickAgent.onEvent(mActivity, "guess_rules_btn");
			Intent intent = new Intent(mActivity, WebCenterActivity.class);
			intent.putExtra("TITLE", mActivity.getResources().getString(R.string.game_guess_rule));
			intent.putExtra("url", "https://guess-rules.example/m/app/act/2016/jcgz/");
			intent.putExtra("RIGHT_BTN", false);
			intent.putExtra("ISGETSID", false);
			mActivity.startActivity(intent);
		} else if (id == R.id.tv_hunbi_guess) {//魂币竞猜
			CommonUI.toastMessage(mActivity, getResources().getString(R.string.in_development));
		}
		
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.prlv_game_guess);
	}

	@Override
    public View getScrollableView() {
		return mListView.getRefreshableView();
    }
	
	/**
	 * The banner is hidden when getList() is null or empty. Otherwise the data bound to it is
	 * taken from getBets(), and auto-play is enabled only for more than one bet: one bet stays
	 * still, three rotate.
	 */
	class HandlerBetHotRequest implements RequestHandler<BetList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mActivity, getResources().getString(R.string.request_error));
        }

        @Override
        public void onResponse(BetList response) {
            if (response.getList() == null || response.getList().size() == 0) {
            	banner.setVisibility(View.GONE);
            } else {
            	dataHot = response.getBets();
            	banner.setVisibility(View.VISIBLE);
	            if (dataHot.size() > 1) {
		            banner.setAutoPlayAble(true);
	            } else {
		            banner.setAutoPlayAble(false);
	            }
				
	            banner.setAdapter(betHotBannerAdapter);
    			banner.setData(dataHot,null);
            }
        }
    }
	

	
	
	/**
	 * 商城开关配置
	 */
	class HandlerParamRequest implements RequestHandler<ParamsModel> {
		@Override
		public void onErrorResponse(VolleyError error) {
			lyGuessShop.setVisibility(View.GONE);
		}
		
		@Override
		public void onResponse(ParamsModel responeModel) {
			
			List<ParamsModel.ConfParams> confParamses = responeModel.getConfigures();
			if(confParamses!=null && confParamses.size()>0){
				for(int i=0;i<confParamses.size();i++){
					ParamsModel.ConfParams confParams = confParamses.get(i);
					if("money_store_is_open".equals(confParams.getKey())){
						if("1".equals(confParams.getValue())){
							lyGuessShop.setVisibility(View.VISIBLE);
						}else{
							lyGuessShop.setVisibility(View.GONE);
						}
						return;
					}else{
						lyGuessShop.setVisibility(View.GONE);
					}
				}
			}else{
				lyGuessShop.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * On success the user is stored globally in CosApp and both labels are written, including zero
	 * values. A response without a user is only logged, and errors show a failure toast.
	 */
	class HandlerUserInfoRequest implements RequestHandler<User4Game> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mActivity, getResources().getString(R.string.request_fail));
        }

        @Override
        public void onResponse(User4Game response) {
            if (response.getUser() != null) {
                LogUtils.d("cosbox", "User4Game response user received");
                CosApp.setGameUser(response.getUser());
                if (CosApp.getGameUser() != null) {
                    tvMyHunbi.setText(""+CosApp.getGameUser().getSoulGold());
                    tvMyZhichiquan.setText(""+CosApp.getGameUser().getAccount());
                }
            } else {
                LogUtils.d("cosbox"," main fragment login faile" + response.code);
            }
        }
    }
	
}

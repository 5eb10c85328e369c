/*
 * Shows the comments on one bet in two stacked lists inside a pull-to-refresh scroll view: a hot
 * list of at most five comments and a paged list of new comments. A pull-down, the automatic
 * refresh started after setup, or a NotifyCommentList event resets the page counter and requests
 * both lists. A pull-up requests the next page of new comments. Each comment response goes through
 * a batch medal request before the fragment's shared lists and adapters change. Tapping an item
 * offers reply, report and delete, and a confirmed delete removes the comment from both lists.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.ReportBetCommonActivity;
import com.nd.cosbox.adapter.CommontBetAdapter;
import com.nd.cosbox.business.GetBatchMedalListRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.widget.BottomPopWindowCommonOperation;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 热门列表与最新列表的展示
 */
public class GuessCommentListFragment extends BaseNetFragment {

	/**
	 * Argument key under which the bet id is read in inflateView.
	 */
	public static final String ID = "betid";
	private NoScrollListView lvHot;
	private NoScrollListView lvNew;
	private CommontBetAdapter newAdapter;
	private CommontBetAdapter hotAdapter;
	private TextView mTvHotHead;
	private TextView mTvNewHead;
	private PullToRefreshScrollView scrollView;
	/**当前请求的页码，仅用于最新列表**/
	private int mCurrentPage = 0; 
	/**默认开始的页码**/
	private int mInitPage = mCurrentPage; 
	/**默认每页加载指定的条数**/
	private int mPageCount = 20;
	private String mBetid;
	private LinearLayout mLlNoda;
	private ImageView mIvNoda;
	private TextView mTvNoda;
	
	/**
	 * New comments collected across pages; cleared only when a first-page response arrives.
	 */
	private ArrayList<BetComment> betComments = new ArrayList<BetComment>();
	/**
	 * Hot comments; replaced wholesale on each hot response.
	 */
	private ArrayList<BetComment> betCommentsHot = new ArrayList<BetComment>();

	private ReplyRequest replyNew;
	private ReplyRequest replyHot;
	/**
	 * Holds the comment from the most recent item tap.
	 */
	private BetComment betComment;
	
	/**
	 * The two listeners get their list reference and hot flag only in resetData, after the first
	 * batch of each list is shown.
	 */
	private OnItemClick newOnItemClick = new OnItemClick();
	private OnItemClick hotOnItemClick = new OnItemClick();
	
	/**
	 * The same comment can appear in both lists, so a like event is applied to each.
	 */
	public void onEventMainThread(EventBusManager.NotifyBetDianZan param) {
		NotifyDianZan(hotAdapter,betCommentsHot, param);
		NotifyDianZan(newAdapter,betComments, param);
	}
	
	public void onEventMainThread(EventBusManager.NotifyCommentList param){
		reset();
	}
	@Override
	protected View inflateView(LayoutInflater inflater) {
		// The EventBus registration here is paired with the unregister in onDestroy.
		MobclickAgent.onEvent(mActivity, "guess_comment_btn");           
		View contentView = inflater.inflate(R.layout.fragment_guess_comment_list,null);
		EventBus.getDefault().register(this);
		if (getArguments() != null){
			mBetid = getArguments().getString(ID);
		}
		initView(contentView);
		return contentView;
	}
	
	
	private void initView( View contentView ){
		scrollView = (PullToRefreshScrollView) contentView.findViewById(R.id.scroll);
		lvHot = (NoScrollListView) contentView.findViewById(R.id.lv_hot);
		lvNew = (NoScrollListView) contentView.findViewById(R.id.lv_new);
		
		mTvHotHead = (TextView) contentView.findViewById(R.id.tv_hot_head);
		mTvNewHead = (TextView) contentView.findViewById(R.id.tv_new_head);
		
		mLlNoda = (LinearLayout) contentView.findViewById(R.id.ly_content);
		mLlNoda.setVisibility(View.GONE);
		mIvNoda = (ImageView) contentView.findViewById(R.id.nodata_image);
		mIvNoda.setImageResource(R.drawable.no_dontai);
		mTvNoda = (TextView) contentView.findViewById(R.id.nodata_text);
		mTvNoda.setText(mActivity.getString(R.string.reply_nodata));
		// Both adapters share the fragment's request queue.
		newAdapter = new CommontBetAdapter(mActivity,mRequestQuee,0);
        hotAdapter = new CommontBetAdapter(mActivity,mRequestQuee,0);
        lvHot.setAdapter(hotAdapter);
        lvNew.setAdapter(newAdapter);
        lvNew.setOnItemClickListener(newOnItemClick);
        lvHot.setOnItemClickListener(hotOnItemClick);
        
		initEvent();
	}
  
   
    
    /**
	 * 执行initEvent事件
	 */
	public void initEvent() {
		
		// Runs 500 ms later on a Handler for the current thread, so scrollView is already set by
		// then; the pull-down handler below is what loads data.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				
				scrollView.setRefreshing();
			}
		}, 500);
		
		/**
		 * 请求下拉刷新--上拉刷新--回调方法<br>
		 * 1、下拉时reset()<br>
		 * 2、上拉时initNewData()加载新数据<br>
		 * 3、停止刷新<br>
		 */
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				reset();

				// The refresh indicator is hidden on a fixed 500 ms timer, not when the responses
				// arrive.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						scrollView.onRefreshComplete();
					}
				}, 500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initNewData();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						scrollView.onRefreshComplete();
					}
				}, 500);
			}
		});
	}
	
	public  void initHotData(){
		// By the same argument positions as the new-list call, this always asks for offset 0 and
		// five comments, with no paging.
		replyHot = new ReplyRequest(new HotComment(),ReplyRequest.getBetCommontList(CosApp.getToken(), mBetid ,1,0,5));
		mRequestQuee.add(replyHot);
	}
	
	/**
	 * Nothing is requested while logged out. Offset is page times page size: on page 2 it asks for
	 * items 40 to 59.
	 */
	public void initNewData(){
		if(CosApp.isLogin()){
			replyNew = new ReplyRequest(new NewComment(),ReplyRequest.getBetCommontList(CosApp.getToken(), 
					mBetid , 0 , mCurrentPage * mPageCount , mPageCount));
			mRequestQuee.add(replyNew);
		}
	}
	
	/**
	 * 重置界面包括：<br>
	 * 1、恢复默认的正在拉正的类型<br>
	 * 2、重置请求条件值<br>
	 */
	private void reset(){
		// Only the counter is reset here. betComments is cleared later, when NewComment sees a
		// first-page response. Mode BOTH turns pull-up back on after a short page turned it off.
		mCurrentPage = mInitPage;
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		initHotData();
		initNewData();
	}
	
	/**
	 * 批量获取评论者的勋章，再刷新对应的列表
	 */
	private void getMedal(final CommontBetAdapter adapter,final ArrayList<BetComment> betCommentList ,final boolean isHot ){
		// Builds a bar-separated uid list and drops the trailing bar: uids 7 and 9 give "7|9|",
		// then "7|9". A null list sends no request.
		String mUidList = "";
		if(betCommentList != null){
			for (int i = 0; i < betCommentList.size(); i++) {
				BetComment model = betCommentList.get(i);
				mUidList = mUidList + model.getUid() + "|";
			}
			GetBatchMedalListRequest.PostParam postParam = new GetBatchMedalListRequest.PostParam();
			postParam.params.uid = mUidList.substring(0, mUidList.length() - 1);
			GetBatchMedalListRequest request = new GetBatchMedalListRequest(new Response.Listener<MedalList>() {
				@Override
				public void onResponse(MedalList response) {
					
					// Success and failure both end in resetData, so the list is shown either way.
					resetData(response , betCommentList , adapter , isHot);
					
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUI.toastMessage(mActivity, error.getMessage());
					// A null medal list makes resetData keep each comment's current medal.
					resetData(null , betCommentList , adapter , isHot);
				}
			},postParam);
			mRequestQuee.add(request);
		}
	}
	
	/**
	 * Medal entries are paired with comments by position. A medal is copied only when the entry at
	 * the same index carries the same uid.
	 */
	private void resetData( MedalList medalList , ArrayList<BetComment> models , CommontBetAdapter adapter , boolean isHot ){
		ArrayList<BetComment> resetList = new ArrayList<BetComment>();
		for (int i = 0; i < models.size(); i++) {
			MedalList.MedalEntity medalEntity = medalList != null ? medalList.data.get(i) : null;
			BetComment betComment = models.get(i);
			if(medalEntity != null && betComment != null ){
				if(betComment.getUid().equals(medalEntity.uid)){
					betComment.setMedal(medalEntity.medal);
				}
			}
			resetList.add(betComment);
		}
		// The hot list is replaced, while the new list below is appended to because it grows page
		// by page.
		if( isHot ){
			betCommentsHot.clear();
			betCommentsHot.addAll(resetList);
			adapter.setList(betCommentsHot);
			hotOnItemClick.setHot(true);
			hotOnItemClick.setBetComments(betCommentsHot);
			mTvHotHead.setVisibility(View.VISIBLE);
		}else{
			betComments.addAll(resetList);
			adapter.setList(betComments);
			newOnItemClick.setHot(false);
			newOnItemClick.setBetComments(betComments);
			mTvNewHead.setVisibility(View.VISIBLE);
			// The page advances once the batch is shown. If the medal request fails, the batch is
			// shown without new medals.
			mCurrentPage++;
		}
		// The shared lists already hold the same BetComment objects, so clearing this temporary
		// list does not affect them.
		resetList.clear();
	}
	
	/**
	 * True until the first new-list batch is shown, because resetData increments mCurrentPage.
	 */
	private boolean isFirstPage(){
		return mCurrentPage == mInitPage ;
	}
	
	/**
	 *  设置无数据的图片显示的界面
	 */
	private void setNoDataView(){
		// The empty view depends only on the new list, not on the hot list.
		if(betComments.isEmpty()){
			mLlNoda.setVisibility(View.VISIBLE);
		}else{
			mLlNoda.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Finds the comment by id, stores the event's count as a string and refreshes only the first
	 * match.
	 */
	private void NotifyDianZan( CommontBetAdapter adapter , ArrayList<BetComment> lists, EventBusManager.NotifyBetDianZan param ){
		String betId =  param.id;
		for (BetComment betComment :  lists  ) {
			if(betId.equals(betComment.getId()) ){
				betComment.setLikes(""+param.addLikeCount);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	

	/**
	 * Sends the delete request only when the network is available. It carries the tapped row
	 * position, the comment id and which list was tapped.
	 */
	private class Deletelistener implements CommonPopupWindowConfirm.ConfirmOperation{

		private String betId;
		private long id;
		private boolean isHot;
		public Deletelistener( long id ,String betId , boolean isHot ) {
			this.id = id;
			this.betId = betId;
			this.isHot = isHot;
		}
		
		@Override
		public void Confirm() {
			if (!HttpToolKit.isNetworkAvailable(mActivity)) {
				CommonUI.toastMessage(mActivity, mActivity.getString(R.string.please_connect_network));
			} else {
				ReplyRequest deleteRequest = new ReplyRequest(new DealDeleteReply(id , betId ,isHot), ReplyRequest.deleteBetReply(CosApp.getToken(), betId));
				mRequestQuee.add(deleteRequest);
			}
		}
	}
	
	/**
	 * Removes the deleted comment by row position from the list that was tapped. It then searches
	 * the other list by comment id, because the same comment may be in both.
	 */
	private class DealDeleteReply implements RequestHandler<BetCommentList> {
		private String betId;
		private long id;
		private boolean isHot;
		public DealDeleteReply(long id , String betId , boolean isHot){
			this.id = id;
			this.betId = betId;
			this.isHot = isHot;
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mActivity, error.getMessage());
		}

		@Override
		public void onResponse(BetCommentList response) {
			// Shows the server's message when the response includes one.
			if( response.delComment != null ){
				CommonUI.toastMessage(mActivity, response.delComment.getMsg());
			}
			if( isHot ){
				betCommentsHot.remove( (int)id );
				hotAdapter.setList(betCommentsHot); 
				for( int i = 0; i < betComments.size(); i++ ){
					BetComment  model = betComments.get(i);
					if(model.getId().equals(betId)){
						betComments.remove(i);
						newAdapter.setList(betComments);
						newAdapter.notifyDataSetChanged();
						break;
					}
				}
			}else{
				betComments.remove((int)id);
				newAdapter.setList(betComments);
				for( int i = 0; i < betCommentsHot.size(); i++ ){
					BetComment  model = betCommentsHot.get(i);
					if(model.getId().equals(betId)){
						betCommentsHot.remove(i);
						hotAdapter.setList(betCommentsHot);
						hotAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			
			// Each header follows its own list. The empty view is then updated from the new list.
			if( betCommentsHot.isEmpty() ){
				mTvHotHead.setVisibility(View.GONE);
			}else{
				mTvHotHead.setVisibility(View.VISIBLE);
			}
			if(  betComments.isEmpty() ){
				mTvNewHead.setVisibility(View.GONE);
			}else{
				mTvNewHead.setVisibility(View.VISIBLE);
			}
			setNoDataView();

		}
	}
	
	/**
	 * Handles one page of new comments.
	 */
	private class  NewComment implements RequestHandler<BetCommentList>{
		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mActivity, error.getMessage());
		}

		@Override
		public void onResponse(BetCommentList response) {
			// An empty or null page hides the header and shows the empty view but leaves
			// betComments untouched.
			if((response != null && response.getComments().isEmpty()) || response == null){
				mTvNewHead.setVisibility(View.GONE);
				mLlNoda.setVisibility(View.VISIBLE);
			}else{
				mLlNoda.setVisibility(View.GONE);
				// On the first page, old items are cleared before the medal request. resetData
				// then appends the fresh batch.
				if (isFirstPage()) {
					betComments.clear();
				}
				// A short page ends paging: for example, 12 items against a page size of 20 limits
				// the view to pull-down.
				if( response.getComments().size() < mPageCount ){
					scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				getMedal(newAdapter ,response.getComments(), false);
			}
		}
	}
	
	private class HotComment implements RequestHandler<BetCommentList>{
		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mActivity, error.getMessage());
		}

		@Override
		public void onResponse(BetCommentList response) {
			// An empty or null response only hides the header. A response whose list is null
			// reaches getMedal, which then does nothing.
			if((response != null && response.getComments() != null && response.getComments().isEmpty()) || response == null){
				mTvHotHead.setVisibility(View.GONE);
			}else{
				getMedal(hotAdapter ,response.getComments(), true);
			}
		}
	}
	
	/**
	 * 列表条目点击，弹出回复、举报、删除的操作窗口
	 */
	private class OnItemClick implements AdapterView.OnItemClickListener {
		
		private boolean isHot;
		private ArrayList<BetComment> betComments;
		public OnItemClick (){
			
		}
		
		public void setHot(boolean isHot) {
			this.isHot = isHot;
		}

		public void setBetComments(ArrayList<BetComment> betComments) {
			this.betComments = betComments;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Skips rows whose id is negative.
			if (id > -1) {
				betComment = betComments.get((int)id);
				// The delete choice appears only when the signed-in user wrote the comment. Other
				// users get an empty third label.
				if (betComment != null && CosApp.getmTiebaUser() != null ) {
					BottomPopWindowCommonOperation window;
					if(CosApp.getmTiebaUser().getUid().equals(betComment.getUid())){
						window = new BottomPopWindowCommonOperation(mActivity, new DoOperate( id ,betComment ,isHot),
								mActivity.getString(R.string.reply), mActivity.getString(R.string.report), mActivity.getString(R.string.delete),
								mActivity.getString(R.string.cancel));
					}else{
						window = new BottomPopWindowCommonOperation(mActivity, new DoOperate(id , betComment ,isHot),
								mActivity.getString(R.string.reply), mActivity.getString(R.string.report), "",
								mActivity.getString(R.string.cancel));
					}
					window.showAtLocation(mActivity, mActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		}
	}
	
	/**
	 * Reply posts an event carrying the comment, report opens the report screen with the comment,
	 * and delete asks for confirmation before sending.
	 */
	private class DoOperate implements BottomPopWindowCommonOperation.DoOperation {
		private BetComment betComment;
		private long id;
		private boolean isHot;
		public DoOperate(long id ,BetComment betComment , boolean isHot) {
			this.betComment = betComment;
			this.id = id;
			this.isHot = isHot;
		}

		@Override
		public void doOperation1() { 
			EventBusManager.NotifyGuessCommentUI notifyGessCommentUI = new EventBusManager.NotifyGuessCommentUI();
			notifyGessCommentUI.isReplyOther = true;
			notifyGessCommentUI.betComment = betComment;
			EventBus.getDefault().post(notifyGessCommentUI);
		}

		@Override
		public void doOperation2() { 
			Intent intent = new Intent(mActivity, ReportBetCommonActivity.class);
			intent.putExtra(ReportBetCommonActivity.PARAM_MODEL ,betComment); 
			startActivity(intent);
		}

		@Override
		public void doOperation3() {
			CommonPopupWindowConfirm mLeaveTeam = new CommonPopupWindowConfirm(mActivity, getString(R.string.confirm_to_delete),
					new Deletelistener(id ,betComment.getId(), isHot));
			mLeaveTeam.showAtLocation(mActivity, mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

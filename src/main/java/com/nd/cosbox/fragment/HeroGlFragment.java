/*
 * Shows a hero's usage and defense text above two lists: news requested by the hero's channel and,
 * for a logged-in user, forum posts requested by the hero's name. inflateView reads the hero from
 * the arguments and, only when one is present, builds both adapters and starts the news request.
 * The forum request is chained from the news response, so whichever callback runs last decides
 * whether the section header and news list are shown. The callbacks clear and refill the two lists
 * the adapters were built with.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.HeroNewsAdapter;
import com.nd.cosbox.adapter.HeroTiebaAdapter;
import com.nd.cosbox.business.HeroTiebaListRequest;
import com.nd.cosbox.business.NewsListRequest;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.business.model.TiebaList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.widget.InnerScrollView;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @introduction 百科英雄 游戏攻略
 */
public class HeroGlFragment extends BaseNetFragment
{

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private HeroNewsAdapter mAdapter;
	private HeroTiebaAdapter mTiebaAdapter;
	private NoScrollListView lvTieba;
	TextView mUseItTv;
	TextView mDefenceIt;
	private HeroModel mHero;
	LinearLayout mTwglll;
	private ScrollView mParentScrollView;

	/**
	 * Must be called before the view is inflated. inflateView passes the stored value to the inner
	 * scroll view only once, so a later call does not reach it.
	 */
	public void setmParentScrollView(ScrollView mParentScrollView) {
		this.mParentScrollView = mParentScrollView;
	}

	private int mItemPicWidth;
	/**
	 * Sent as the page of the news request and left at 0 here.
	 */
	private int mCurrentPage = 0;
	private boolean isEnd = false;
	private boolean isStart = true;
	/**
	 * Backing lists shared with the adapters; the response handlers refill them in place instead
	 * of replacing them.
	 */
	private List<NewsList.NewsEntry> mNewsList = new ArrayList<NewsList.NewsEntry>();
	private List<Tieba> tiebaList = new ArrayList<Tieba>();

	private NoScrollListView noSlv;


	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_gl, null);
		noSlv = (NoScrollListView) view.findViewById(R.id.gl_list);
		lvTieba = (NoScrollListView) view.findViewById(R.id.lv_tieba);
		mUseItTv = (TextView) view.findViewById(R.id.use_it);
		mDefenceIt = (TextView) view.findViewById(R.id.defence_it);
		// If the "hero" argument is missing, the texts stay unset and no request starts, which
		// also keeps refreshData from reading a null hero.
		mHero = (HeroModel) getArguments().getSerializable("hero");
		mTwglll = (LinearLayout) view.findViewById(R.id.twglll);
		((InnerScrollView)view.findViewById(R.id.gl_scroll)).parentScrollView=mParentScrollView;
		if (mHero != null) {
			mUseItTv.setText(mHero.getUseitdesc());
			mDefenceIt.setText(mHero.getDefenseitdesc());
			initData();
			refreshData();
		}


		return view;
	}


	public void initData() {
		mAdapter = new HeroNewsAdapter(mActivity, mNewsList, R.layout.item_news);
		noSlv.setAdapter(mAdapter);
		mTiebaAdapter = new HeroTiebaAdapter(mActivity, tiebaList, R.layout.item_hero_tieba);
		lvTieba.setAdapter(mTiebaAdapter);
	}


	/**
	 * Requests the first page of "yxgl_list" news for the hero's channel. For a logged-in user,
	 * showing the section waits for the forum request. Otherwise the section and news list are
	 * hidden when no news arrived and shown when some did.
	 */
	private void refreshData() {
		NewsListRequest request = new NewsListRequest(new Response.Listener<NewsList>()
		{
			@Override
			public void onResponse(NewsList response) {
				if (response != null) {
					mNewsList.clear();
					mNewsList.addAll(response.indexdata);
					mAdapter.setList(mNewsList);
					if (CosApp.isLogin()) {
						requestTieba();
					} else {
						if (mNewsList.size() == 0) {
							mTwglll.setVisibility(View.GONE);
							noSlv.setVisibility(View.GONE);
						} else {
							mTwglll.setVisibility(View.VISIBLE);
							noSlv.setVisibility(View.VISIBLE);
						}
					}

				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				CommonUI.toastVolleyError(mActivity, error);
			}
		}, mCurrentPage, String.valueOf(mHero.getChannel()), "yxgl_list");

		mRequestQuee.add(request);
	}

	/**
	 * Runs only when a forum user is stored, asking from offset 0 with that user's sid and the
	 * hero's name. Without such a user, nothing sets the section's visibility after the news
	 * response.
	 */
	private void requestTieba() {

		if (CosApp.getmTiebaUser() != null) {
			HeroTiebaListRequest.PostParam param = new HeroTiebaListRequest.PostParam();
			param.params.start = 0;
			param.params.sid = CosApp.getmTiebaUser().getSid();
			param.params.heroname = mHero.getName();
			HeroTiebaListRequest tiebaRequest = new HeroTiebaListRequest(new Response.Listener<TiebaList>() {
				@Override
				public void onResponse(TiebaList response) {
					tiebaList.clear();
					// The post list is hidden first and shown again only when data arrived.
					lvTieba.setVisibility(View.GONE);
					if (response.getData() != null) {
						tiebaList.addAll(response.getData());
						lvTieba.setVisibility(View.VISIBLE);

					}
					mTiebaAdapter.notifyDataSetChanged();
					// Hides the section only when both lists are empty and shows it whenever there
					// is news. With posts but no news, the section keeps the visibility it already
					// had.
					if (tiebaList.size() == 0 && mNewsList.size() == 0) {
						mTwglll.setVisibility(View.GONE);
						noSlv.setVisibility(View.GONE);
					} else if (mNewsList.size() > 0) {
						mTwglll.setVisibility(View.VISIBLE);
						noSlv.setVisibility(View.VISIBLE);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUI.toastVolleyError(mActivity, error);
				}
			}, param);
			mRequestQuee.add(tiebaRequest);
		}
	}
}

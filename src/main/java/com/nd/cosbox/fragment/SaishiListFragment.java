/*
 * Shows a pull-to-refresh list of UnproGame entries, requesting the state taken from the last
 * NotifyMatch event (-1 until one arrives), and parses cached pages from JSON. EventBus delivers
 * two kinds of event: a city change stores the city id and reloads, and a match-filter change
 * stores type and state and reloads through lazyLoad. The stored city id is used only when a
 * tapped game has no place it belongs to; then NationSaishiFragment opens inside
 * BaseFragmentActivity. Otherwise SaishiDetailActivity opens.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.activity.base.BaseFragmentActivity;
import com.nd.cosbox.adapter.SaiShiListAdapter;
import com.nd.cosbox.business.graph.UnprofessionalGameRequest;
import com.nd.cosbox.business.graph.model.PlaceModel;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//赛事列表
public class SaishiListFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {

	private String cityId;
	private int type = -1;
	private int state = -1;
	
	public void onEventMainThread(EventBusManager.NotifyChangeCity city) {
		cityId = city.cityId;
		setData();
	}
	
	public void onEventMainThread(EventBusManager.NotifyMatch match) {
		type = match.type;
		state = match.state;
		lazyLoad();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().register(this);
		cityId = CommonUtils.getCityId(mActivity);
	}
	
	@Override
	protected void lazyLoad() {
		setData();
	}

	@Override
	protected ArrayList getCacheList() {
		String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
		Type type = new TypeToken<List<UnproGame>>(){}.getType();
		// A null cache string gives null from Gson. Gson builds an ArrayList for a List type, so
		// the cast holds.
		return (ArrayList) new Gson().fromJson(json, type);
	}
	@Override
	protected Request<?> genRequest(String... key) {
		
		// state is sent as stored, so a request made before any NotifyMatch carries -1. The offset
		// is page times page size: page 1 at 10 per page starts from 10.
		UnprofessionalGameRequest request = new UnprofessionalGameRequest(this,
				UnprofessionalGameRequest.getJsonParamList(mCurrentPage*mPageCount,mPageCount, state));
		return request;
	}
	
	@Override
	protected SaiShiListAdapter getAdapter() {
		return new SaiShiListAdapter(getActivity(),false);
	}

	@Override
	protected PullToRefreshListView getListView() {
		PullToRefreshListView mListView = (PullToRefreshListView) mView.findViewById(R.id.lv_saishi_list);
		// The listener is attached to the ListView that PullToRefreshListView wraps.
		mListView.getRefreshableView().setOnItemClickListener(this);
		return mListView;
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_saishi_listtype, null);
		mNoDataView = CommonUI.getCommonNoDataView(mActivity, mActivity.getResources().getString(R.string.main_match_nodata));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	UnproGame game = (UnproGame) view.getTag(R.string.tag_game);
		// Both ViewUtils.isOverTime(view) and a game tag on the row are required; if either is
		// missing the tap is ignored.
		if (ViewUtils.isOverTime(view) && game != null) {
			PlaceModel place_belong = game.getPlaceBelong();		
			if(place_belong==null) {
				// BaseFragmentActivity gets the title, the fragment class to show and its
				// arguments under the bundle extra. The arguments here are the game id and the
				// current city id.
				Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
				intent.putExtra("title", game.getTitle());
				intent.putExtra("class",NationSaishiFragment.class);
				Bundle params = new Bundle();
				params.putString(NationSaishiFragment.GAME_ID, game.getId());
				params.putString(NationSaishiFragment.CITY_ID, cityId);
				intent.putExtra("bundle", params);
				startActivity(intent);
			}else{
				MobclickAgent.onEvent(mActivity, "saishi_more_btn");
				Intent intent=new Intent(mActivity,SaishiDetailActivity.class);
				// Uses the same "id" key as SaishiBaomingListFragment.PARAM_ID for
				// SaishiDetailActivity.
				intent.putExtra("id",game.getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        EventBus.getDefault().unregister(this);
	}
}

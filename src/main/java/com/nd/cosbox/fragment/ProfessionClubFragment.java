/*
 * Shows a pull-to-refresh feed of club posts, drawn by UserDongTaiAdapter and cached under one
 * fixed key. For a logged-in user it also adds a horizontal strip of teams as a list header,
 * loaded by getTeamList whenever reset runs. The fragment registers on EventBus in initViews and
 * unregisters in onDestroy. Through it, it applies video preview drawables, redraws the feed on
 * voice playback changes and adjusts team charm. Tapping a feed row opens the post's detail
 * screen. Tapping a team logs an analytics event and opens the team's screen.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.TweetDetailActivity;
import com.nd.cosbox.activity.ZhanduiDetailActivity;
import com.nd.cosbox.adapter.UserDongTaiAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetAllProfessionClubListRequest;
import com.nd.cosbox.business.GetTeamListRequest;
import com.nd.cosbox.business.model.DongtaiModel;
import com.nd.cosbox.business.model.TeamList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.widget.HorizontalListView;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专业团 所有动态
 * 
 */
public class ProfessionClubFragment extends PullToRefreshNetListFragment
		implements AdapterView.OnItemClickListener {

	HorizontalListView mZhanduiHlv;
	View mZhandui;
	/**
	 * This is the single list shared by the strip adapter and its click handler. getTeamList
	 * replaces it and hands the new list to the adapter.
	 */
	List<TeamList.TeamEntity> mTeamList = new ArrayList<>();
	CommonAdapter<TeamList.TeamEntity> mZhanduiAdapter;
	/**
	 * Assigned in initViews after the strip adapter is created, and read only when strip rows are
	 * drawn.
	 */
	ImageLoader mImageLoader;
	DisplayImageOptions mDpOption;

	public void onEventMainThread(EventBusManager.NotifyVideoPreview evt) {
		// Events missing a view or a drawable are ignored.
		if (evt.view == null || evt.drawable == null) {
			return;
		}
		evt.view.setBackground(evt.drawable);
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_profession_club, null);
		mNoDataView = CommonUI.getCommonNoDataView1(mActivity,
				getString(R.string.no_dongtai));
		// The team header is inflated here but attached to the list only in initViews, and only
		// when the user is logged in.
		mZhandui = inflater.inflate(R.layout.item_zhandui_header, null);
		mZhanduiHlv = (HorizontalListView) mZhandui.findViewById(R.id.hlv);
		return view;
	}

	public void onEventMainThread(EventBusManager.NotifyFollowZhanduiCharm evt) {
		for (int i = 0; i < mTeamList.size(); i++) {
			TeamList.TeamEntity entity = mTeamList.get(i);
			// Only the first team with a matching uid gets the charm delta. The entity is changed
			// in place and no adapter refresh follows.
			if (entity.getUid() == evt.id) {
				entity.setCharm(entity.getCharm() + evt.add_charm);
				break;
			}
		}
	}

	@Override
	protected void initProperties() {
		super.initProperties();
		// The key is fixed, not per user, so every account reads the same cached feed.
		mCacheKey = "profession_club_list";
	}

	protected ArrayList getCacheList() {
		String str = Cache.newCache(getActivity(), Cache.CacheType.File).get(
				mCacheKey);
		return new Gson().fromJson(str,
				new TypeToken<List<DongtaiModel>>() {
				}.getType());
	};

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView
				.findViewById(R.id.profession_club_list);
	}

	@Override
	protected BaseListAdapter getAdapter() {
		UserDongTaiAdapter adapter = new UserDongTaiAdapter(getActivity());
		return adapter;
	}

	public void onEventMainThread(EventBusManager.NotifyVoiceViewChange event) {
		if (mAdapter != null) {
			// The redraw is posted through runOnUiThread and needs the fragment to still be
			// attached to its activity.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});

		}
	}
	
	@Override
	protected Request<?> genRequest(String... params) {
		GetAllProfessionClubListRequest.PostParam param = new GetAllProfessionClubListRequest.PostParam();
		// An empty list means a fresh load at offset 0. Otherwise the offset is mCurrentPage *
		// mPageCount, e.g. page 2 with 10 per page gives start 20.
		param.params.start = mList.size() > 0 ? mCurrentPage * mPageCount : 0;
		param.params.limit = mPageCount;
		GetAllProfessionClubListRequest request = new GetAllProfessionClubListRequest(
				this, this, param);
		return request;
	}

	@Override
	protected void initViews() {
		super.initViews();

		// Login is checked once, when the views are built. The strip is still created below, but
		// is visible only if the header was added.
		if (CosApp.isLogin()) {
			((ListView) mListView.getRefreshableView()).addHeaderView(mZhandui);
		}
		mZhanduiAdapter = new CommonAdapter<TeamList.TeamEntity>(getActivity(),
				mTeamList, R.layout.item_zhandui) {

			@Override
			public void convert(ViewHolder holder, TeamList.TeamEntity item) {

				ImageView icon = holder.getView(R.id.icon);
				TextView tag = holder.getView(R.id.tag);
				TextView name = holder.getView(R.id.name);
				// A blank logo gets the default tj label on blue. A logo equal to the game_news_gf
				// string gets red, and any other logo gets blue.
				if (TextUtils.isEmpty(item.getLogo())) {
					tag.setText(getString(R.string.tj));
					tag.setBackgroundResource(R.drawable.btn_blue);
				} else {
					tag.setText(item.getLogo());
					if (item.getLogo().equals(
							getString(R.string.game_news_gf))) {
						tag.setBackgroundResource(R.drawable.btn_red);
					} else {
						tag.setBackgroundResource(R.drawable.btn_blue);
					}
				}
				ProfessionClubFragment.this.mImageLoader.displayImage(item.getIcon(), icon,
						ProfessionClubFragment.this.mDpOption);
				name.setText(item.getUsername());

			}
		};
		mZhanduiHlv.setAdapter(mZhanduiAdapter);
		mZhanduiHlv
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						HashMap<String, String> map = new HashMap<>();
						// The analytics event "team_logo" records the tapped team's name.
						map.put("name", mTeamList.get(position).getUsername());
						MobclickAgent.onEvent(mActivity, "team_logo", map);
						Intent intent = new Intent(getActivity(),
								ZhanduiDetailActivity.class);
						// The whole TeamEntity travels as an intent extra under "teamdata".
						intent.putExtra("teamdata", mTeamList.get(position));
						startActivity(intent);
					}
				});
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions(R.drawable.global_default);
		mListView.setOnItemClickListener(this);
		// Registration here is paired with unregister in onDestroy. Until then the
		// onEventMainThread handlers receive posts.
		EventBus.getDefault().register(this);
	}

	@Override
	public void reset() {
		// The team strip is reloaded before the base reset, and only for a logged-in user.
		if (CosApp.isLogin()) {
			getTeamList();
		}
		super.reset();
	}

	@Override
	protected void lazyLoad() {
		setData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The row id is used as the index into mList. The id > -1 check skips rows that report a
		// negative id, and entries with id 0 do not open a detail screen.
		if (mList.size() < id) {
			CommonUI.toastMessage(mActivity, R.string.no_tieba_found);
			return;
		}
		if (id > -1) {
			DongtaiModel dongTaiTieba = (DongtaiModel) mList.get((int) id);
			if (dongTaiTieba == null || dongTaiTieba.getId() == 0) {
				return;
			}
			Intent intent = new Intent(mActivity, TweetDetailActivity.class);
			intent.putExtra(TweetDetailActivity.PARAM_ID, dongTaiTieba.getId());
			startActivity(intent);
		}
	}

	void getTeamList() {
		GetTeamListRequest.PostParam param = new GetTeamListRequest.PostParam();
		GetTeamListRequest request = new GetTeamListRequest(
				new Response.Listener<TeamList>() {
					@Override
					public void onResponse(final TeamList response) {
						// A null or empty response keeps the previous teams, but the adapter is
						// still handed the list and refreshed.
						if (response.data != null && !response.data.isEmpty()) {
							mTeamList = response.data;
							for (TeamList.TeamEntity item : mTeamList) {
								// Teams the user follows locally get is_follow set to 1; no entity
								// is set back to 0 here.
								if (CosApp.isMyAttentionTeam(item
										.getUid())) {
									item.setIs_follow(1);
								}
							}
						}
						mZhanduiAdapter.setList(mTeamList);
						mZhanduiAdapter.notifyDataSetChanged();

						// A team whose uid, compared as text, equals the logged-in user's uid is
						// broadcast as NotifyFollowZhandui.
						for (TeamList.TeamEntity entity : mTeamList) {
							if (CosApp.getInstance().getmTiebaUser().getUid()
									.equals(entity.getUid() + "")) {
								EventBusManager.NotifyFollowZhandui followZhandui = new EventBusManager.NotifyFollowZhandui();
								followZhandui.teamEntity = entity;
								EventBus.getDefault().post(followZhandui);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
					}
				}, param);
		// The request runs on the queue held by the base fragment, and results arrive in the
		// listeners above.
		mRequestQuee.add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

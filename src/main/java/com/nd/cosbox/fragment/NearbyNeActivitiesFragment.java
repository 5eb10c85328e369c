/*
 * Lists the amateur games held at one place, read from the PlacesBean passed in the arguments
 * under "bean". When the bean is missing or its game list is null or empty, the no-data layout is
 * shown in place of the list. Tapping a row logs an analytics event and opens that game's detail
 * by id.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.adapter.SaiShiListAdapter;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.model.NearbyNetModel;
import com.nd.cosbox.fragment.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NearbyNeActivitiesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private NearbyNetModel.PlacesBean bean;
	private TextView mTvNodata;
	private LinearLayout mLyNodata;
	private SaiShiListAdapter adapter;
	private List<UnproGame> list = new ArrayList<UnproGame>();

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_nearby_net_activities,
				null);

		mListView = (ListView) view.findViewById(R.id.listView);
		mLyNodata = (LinearLayout) view.findViewById(R.id.ly_nodata);
		mTvNodata = (TextView) view.findViewById(R.id.nodata_tv);

		if (getArguments() != null) {
			bean = (NearbyNetModel.PlacesBean) getArguments().getSerializable("bean");
		}

		mTvNodata.setText(mActivity.getResources().getString(
				R.string.nearby_net_activities_nodata));
		adapter = new SaiShiListAdapter(mActivity, true);
		mListView.setAdapter(adapter);
		// Each branch sets the list and the no-data layout to opposite visibilities, so only one
		// of them is shown.
		if (bean != null) {
			list = bean.getUnprofessionalGame();
			if (list != null && list.size() > 0) {
				mLyNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				adapter.setList(list);
			} else {
				mLyNodata.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		} else {
			mLyNodata.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The game is read from the tapped row's tag, not from the adapter position; rows without
		// that tag do nothing.
		UnproGame game = (UnproGame) view.getTag(R.string.tag_game);
		if (game != null) {
			MobclickAgent.onEvent(mActivity, "saishi_more_btn");
			Intent intent = new Intent(mActivity, SaishiDetailActivity.class);
			intent.putExtra("id", game.getId());
			startActivity(intent);
		}
	}

}

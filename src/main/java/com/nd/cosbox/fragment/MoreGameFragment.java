package com.nd.cosbox.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.CPLActivity;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.adapter.GameSeasonAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.GameSeasonListRequest;
import com.nd.cosbox.business.graph.model.GameSeasonList;
import com.nd.cosbox.business.graph.model.GameSeasonModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * [赛事]
 */
public class MoreGameFragment extends PullToRefreshNetListFragment<GameSeasonList> implements AdapterView.OnItemClickListener {

    private GameSeasonAdapter adapter;

    @Override
    protected View inflateView(LayoutInflater inflater) {

        MobclickAgent.onEvent(mActivity, "saishi_zhiye");

        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.main_match_nation_nodata));

        return view;
    }

    @Override
    protected void lazyLoad() {
        setData();
    }

    @Override
    protected ArrayList getCacheList() {
        return null;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        adapter = new GameSeasonAdapter(mActivity, false);
        return adapter;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        return new GameSeasonListRequest(this, GameSeasonListRequest.getJsonParamSeasonMore());
    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView.setOnItemClickListener(this);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GameSeasonModel entity = (GameSeasonModel) adapter.getmData().get(position - 1);
        if (entity != null) {
            if (entity.isShowMore()) {
                BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.main_match_list), MoreGameFragment.class, false);
            } else {
                if (entity.getState() == 0) {
                    if (!TextUtils.isEmpty(entity.getRuleURL())) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, WebCenterActivity.class);
                        intent.putExtra("url", entity.getRuleURL());
                        intent.putExtra("TITLE", getString(R.string.game_rule));
                        intent.putExtra("RIGHT_BTN", false);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CPLActivity.class);
                    intent.putExtra("id", entity.getId());
                    startActivity(intent);
                }
            }
        }
    }
}

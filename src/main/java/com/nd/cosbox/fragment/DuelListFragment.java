/*
 * Lists duels page by page and opens DuelDetailActivity for a tapped row. When the arguments carry
 * a team id under DUEL_LIST, only that team's duels are requested; otherwise the general duel list
 * is fetched. The base class calls genRequest for each page and binds the DuelAdapter from
 * getAdapter to the list found by getListView. lazyLoad starts the first load.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.adapter.DuelAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.DuelRequest;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;

public class DuelListFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {

    /**
     * The argument key whose value becomes startTeamId.
     */
    public static final String DUEL_LIST="duel_list";
    /**
     * 请求时包含的teamId,当此值为空的时候表示请求所有的duel
     */
    private String startTeamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, and without them startTeamId stays null, so the general list is
        // used.
        if(getArguments()!=null){
            startTeamId = getArguments().getString(DUEL_LIST);
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_game_mine_list, null);
        // The no-data view is prepared during inflation with the duel-list text.
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getResources().getString(R.string.guess_of_duel_list));
        return v;
    }

    @Override
    protected void lazyLoad() {
        setData();
    }

    @Override
    protected void initViews() {
        // The base setup runs first so that mListView exists before the item listener is attached.
        super.initViews();
        ((ListView) mListView.getRefreshableView()).setOnItemClickListener(this);
    }

    @Override
    protected ArrayList getCacheList() {
        return null;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        DuelRequest duelRequest;
        // Both branches page the same way: the offset is mCurrentPage * mPageCount and the size is
        // mPageCount, so mCurrentPage 3 with 10 per page starts at 30.
        if (StringUtils.isEmpty(startTeamId)) {
            duelRequest = new DuelRequest(this, DuelRequest
                    .getDuelList(0, mCurrentPage * mPageCount, mPageCount));
        } else {
            duelRequest = new DuelRequest(this, DuelRequest
                    .getDuelListOfTeam(startTeamId,mCurrentPage * mPageCount, mPageCount));
        }
        return duelRequest;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        DuelAdapter duelAdapter = new DuelAdapter(mActivity, 0);
        return duelAdapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.lv_game_mine_list);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's Duel is read from the tag_duel tag, and rows without that tag are
        // ignored.
        Duel tag = (Duel) view.getTag(R.string.tag_duel);
        if (tag != null) {
            DuelDetailActivity.startActivity(mActivity, tag.getId());
        }
    }
}

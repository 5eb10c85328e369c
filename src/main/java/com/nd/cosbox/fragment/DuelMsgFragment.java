/*
 * Shows duel messages for the current user's team as a pull-to-refresh list. Each row shows a time
 * and a text and opens its jump URL through Router when tapped. genRequest builds a DuelMsgRequest
 * from the team id of CosApp's game user. getCacheList reads earlier messages back from the file
 * cache, stored as JSON under mCacheKey. The inline adapter stores each row's URL as a view tag,
 * which onClick reads later.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.DuelMsgRequest;
import com.nd.cosbox.business.graph.model.DuelMsgList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;
import java.util.List;

public class DuelMsgFragment extends PullToRefreshNetListFragment<DuelMsgList> {
    /**
     * The argument key that is read into teamid during inflation.
     */
    public static final String PARAM_TEAMID = "teamid" ;

    String teamid;


    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.no_duel_msg));
        if( getArguments() !=null ){
            teamid  = getArguments().getString(PARAM_TEAMID);
        }

        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        // The string cached under mCacheKey is parsed by Gson as a JSON array of DuelMsg and
        // handed back as the cached rows.
        Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
        String str = cache.get(mCacheKey);
        Gson gson = new Gson();
        List<DuelMsgList.DuelMsg> duelMsgList = gson.fromJson(str, new TypeToken<List<DuelMsgList.DuelMsg>>() {}.getType());
        return (ArrayList) duelMsgList;
    }

    @Override
    protected Request<?> genRequest(String... params) {

        // Falls back to an empty string when there is no game user or the user has no team, so a
        // request is still built in that case.
        String teamId = "";
        if( CosApp.getGameUser() != null && CosApp.getGameUser().getTeam() != null)
        {
            teamId = CosApp.getGameUser().getTeam().getId();
        }
        DuelMsgRequest duelMsgRequest = new DuelMsgRequest(this, DuelMsgRequest.getMsgOfDuel(teamId));
        return duelMsgRequest;
    }

    @Override
    protected BaseListAdapter getAdapter() {


        BaseListAdapter adapter = new BaseListAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = ViewHolder.get(getActivity(), convertView, parent,
                        R.layout.item_community_sys_msg, position);
                final TextView time = (TextView) holder.getView(R.id.time);
                final TextView content = (TextView) holder.getView(R.id.content);
                DuelMsgList.DuelMsg item = (DuelMsgList.DuelMsg) getItem(position);

                time.setText(item.timeOfDuel);
                content.setText(item.msgContent);

                // The jump URL is kept on the row view under tag_msg, so the shared onClick can
                // find it without a position.
                holder.getConvertView().setTag(R.string.tag_msg, item.jumpUrl);
                // Every row sends its clicks to the fragment's onClick below.
                holder.getConvertView().setOnClickListener(DuelMsgFragment.this);
                return holder.getConvertView();
            }
        };

        return adapter;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        String url = (String) v.getTag(R.string.tag_msg);
        // Tapping a row that has no URL does nothing.
        if (!StringUtils.isNullEmpty(url)) {
            Router.sharedRouter().open(url, null, mActivity);
        }
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }



}

/*
 * Lists the honors of one user inside the shared pull-to-refresh list framework. It supplies the
 * layout, a no-data view, the list view and the adapter, and it builds one GloryOfUserRequest per
 * page. The user id comes from the fragment arguments, and no cached list is offered.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.GloryUsersAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.GloryOfUserRequest;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HonorFragment extends PullToRefreshNetListFragment {
    /**
     * Argument key whose value is a user id stored as a string and parsed as a long.
     */
    public static final String UID = "uid";

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_game_honor_list, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, mActivity.getResources().getString(R.string.honor_nodata));
        // Records an analytics event each time the view is inflated.
        MobclickAgent.onEvent(mActivity, "my_honor");
        return view;
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        if (getArguments() != null) {
            String strUid = getArguments().getString(UID);
            if (!StringUtils.isEmpty(strUid)) {
                // If the argument is missing or empty, uid keeps its default of 0.
                uid = Long.parseLong(strUid);
            }
        }
    }

    @Override
    protected ArrayList getCacheList() {
        // Returns null, so this list has no cached entries to show.
        return null;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // The start value is mCurrentPage*mPageCount: page 2 with a page size of 10 starts at 20.
        GloryOfUserRequest request = new GloryOfUserRequest(this, GloryOfUserRequest.getJsonParamMine(uid, mCurrentPage*mPageCount, mPageCount));
        return request;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new GloryUsersAdapter(getActivity());
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.lv_game_honor_list);
    }

    private long uid;
}

package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.OfficialMessageAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.OfficialRequest;
import com.nd.cosbox.business.graph.model.OfficialListModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;

public class MessageSecretFragment extends PullToRefreshNetListFragment<OfficialListModel> {

    public static final String PARAM_ID = "id";
    private String id;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);

        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.no_msg_official));

        if (getArguments() != null) {
            id = getArguments().getString(PARAM_ID);
        }
        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        return null;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        OfficialRequest request = new OfficialRequest(this, OfficialRequest.getOfficialMsg(id));
        return request;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new OfficialMessageAdapter(mActivity);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

}

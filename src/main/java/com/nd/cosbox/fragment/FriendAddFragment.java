/*
 * Lists the user relationships returned for this phone's information, fetched once when the view
 * is built. initView wires the list to a FriendAddAdapter and calls getdata. getdata queues a
 * UserRelationShipRequest carrying the app token and the GetPhoneInfo result. DealShipRequest then
 * either fills the adapter or shows the no-data text.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.FriendAddAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRelationShipRequest;
import com.nd.cosbox.business.graph.model.UserRelationShip;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.GetPhoneInfo;
import com.nd.thirdlibs.ndvolley.VolleyError;

public class FriendAddFragment extends BaseNetFragment {
    private ListView mListView;
    private FriendAddAdapter addAdapter;
    private TextView mTvNoData;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_friend_add, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.list_phone);
        mTvNoData = (TextView) view.findViewById(R.id.tv_friends_nodata);
        addAdapter = new FriendAddAdapter(mActivity);
        mListView.setAdapter(addAdapter);
        getdata();
    }

    /**
     * Runs from initView, after the adapter is attached, so the reply always has an adapter to
     * fill.
     */
    private void getdata() {
        UserRelationShipRequest shipRequest = new UserRelationShipRequest(new DealShipRequest(),
                UserRelationShipRequest.UserRelationShip(CosApp.getToken(),
                        GetPhoneInfo.getPhoneInfo(mActivity)));
        mRequestQuee.add(shipRequest);
    }

    private class DealShipRequest implements RequestHandler<UserRelationShip> {
        @Override
        public void onResponse(UserRelationShip response) {
            // The adapter is filled only for status 0 with a non-empty user list. A null result,
            // any other status or an empty list shows the no-data text instead.
            if (response.usersRelationShip != null && response.usersRelationShip.getStatus() == 0) {
                if (response.usersRelationShip.getUsers().size() == 0) {
                    mTvNoData.setVisibility(View.VISIBLE);
                } else {
                    mTvNoData.setVisibility(View.GONE);
                    addAdapter.setList(response.usersRelationShip.getUsers());
                }

            } else {
                mTvNoData.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Errors leave both the list and the no-data text as they were.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

}

/*
 * Shows a pull-to-refresh list of the users attending one non-professional game, paged from the
 * server by game id. The base class drives paging through genRequest, reads cached pages through
 * getCacheList and calls onLoadMore with each loaded batch. For each batch this class requests
 * relation data for the batch's user ids and hands a uid-keyed medal map to the adapter. Tapping a
 * row opens that user's profile screen.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.UserAttendGameAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetUserRelationListRequest;
import com.nd.cosbox.business.graph.AttendingUnprofessionalGameRequest;
import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.DataUtil;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserAttendGameFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {
    /**
     * Argument keys: the game id is used by every page request, and isAdd is passed to the
     * adapter's setShowAdd.
     */
    public static String PARAM_GAME_ID = "gameid";
    public static String PARAM_IS_ADD = "isAdd";
    String gameId;
    boolean isAdd;

    /**
     * A NotifyFans event switches the list back to pull-from-start mode.
     */
    public void onEventMainThread(EventBusManager.NotifyFans event) {
        if (mListView != null)
            mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        if (getArguments() != null) {
            gameId = getArguments().getString(PARAM_GAME_ID);
            isAdd = getArguments().getBoolean(PARAM_IS_ADD);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View mView = inflater.inflate(R.layout.fragment_attend_game, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.fans_no_data));
        return mView;
    }


    @Override
    protected ArrayList getCacheList() {
        // The cached JSON under mCacheKey is turned into a list of AttendingUnproGame; when
        // nothing is cached Gson returns null.
        String mCacheInfo = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        ArrayList<AttendingUnproGame> model = new Gson().fromJson(mCacheInfo, new TypeToken<List<AttendingUnproGame>>() {
        }.getType());
        return model;

    }


    @Override
    protected Request<?> genRequest(String... params) {
        // Offset is page times page size: page 2 with 20 per page skips 40 and asks for 20.
        return new AttendingUnprofessionalGameRequest(this, AttendingUnprofessionalGameRequest.getAttenGameUsers(gameId, mCurrentPage * mPageCount, mPageCount));
    }

    @Override
    protected BaseListAdapter getAdapter() {
        UserAttendGameAdapter adapterTest = new UserAttendGameAdapter(mActivity, mRequestQuee);
        adapterTest.setShowAdd(isAdd);
        return adapterTest;
    }

    @Override
    protected PullToRefreshListView getListView() {
        PullToRefreshListView mListView = (PullToRefreshListView) mView.findViewById(R.id.listview);
        return mListView;
    }


    @Override
    protected void onLoadMore(final ArrayList models) {
        // Builds the uid list for the batch that was just loaded.
        String mUidList = DataUtil.getUserIdString(models, true);
        final GetUserRelationListRequest.PostParam params = new GetUserRelationListRequest.PostParam();
        params.params.uid = mUidList;
        GetUserRelationListRequest getLaudFromGoodStuffUserRequest = new GetUserRelationListRequest(new Response.Listener<MedalList>() {
            @Override
            public void onResponse(MedalList response) {
                resetData(response, models);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, params);
        mRequestQuee.add(getLaudFromGoodStuffUserRequest);
        // Called without waiting for the relation reply, so rows appear first and medals are added
        // when resetData runs; a failed relation request is ignored.
        super.onLoadMore(models);
    }

    /**
     * Merges the relation result into the models, then maps uid to medal entry, skipping null
     * entries; a repeated uid keeps the last entry.
     */
    private void resetData(MedalList medalList, ArrayList models) {

        DataUtil.getDealResult(medalList, models, true);
        if (mAdapter != null) {
            HashMap<String, MedalList.MedalEntity> mMedalMap = new HashMap<String, MedalList.MedalEntity>();
            for (int i = 0; i < medalList.data.size(); i++) {
                if (medalList.data.get(i) != null) {
                    MedalList.MedalEntity mEntity = medalList.data.get(i);
                    mMedalMap.put(mEntity.uid, mEntity);
                }
            }
            UserAttendGameAdapter adapterTest = (UserAttendGameAdapter) mAdapter;
            adapterTest.addMedals(mMedalMap);
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The row view carries its User under the R.string.tag_user tag; a missing user or uid 0
        // ignores the tap.
        User user = (User) view.getTag(R.string.tag_user);
        if (user == null || user.getUid() == 0) {
            return;
        }
        Intent intent = new Intent(view.getContext(), OtherPersonActivity.class);
        // The uid is passed as a string extra, with the user name as the screen title.
        intent.putExtra("uid", "" + user.getUid());
        intent.putExtra("title", user.getName());
        startActivity(intent);

    }


}

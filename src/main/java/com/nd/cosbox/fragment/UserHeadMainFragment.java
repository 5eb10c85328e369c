/*
 * Shows the profile header for one user id taken from the fragment arguments, and rebuilds a child
 * UserHeadFragment each time profile data arrives. At creation it shows a cached
 * DongTaiPersonModel if that entry has an avatar. refreshHeadData later requests a fresh model
 * through the request queue, and both paths end in setHeadData. setHeadData packs the model, the
 * team, the temporary teams and the honor flag into the child's arguments. Those last three come
 * from a separate asynchronous team request, so a header built before that reply arrives carries
 * their previous values.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.DongTaiPersonRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserHeadMainFragment extends BaseNetFragment {
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Argument key for the user id. inflateView reads it, so a caller must put it in the arguments
     * before the view is created.
     */
    public static String UID = "uid";

    //首先获取动态那边里面的用户的人气头像信息
    private DongTaiPersonModel mPersonModel;

    //主播个人主页顶部的人气信息
    private UserHeadFragment mUserZhuBoHeadFragment;

    private Listener listener;

    private String mUid;

    /**
     * Set when the header event concerns the logged-in user's own page. onResume consumes and
     * clears it, so one event causes at most one extra refresh.
     */
    private boolean mIsFleshHead = false;

    /**
     * Turns true once a team reply reports a nonzero honor count; nothing here sets it back to
     * false.
     */
    private boolean havaRyzj;

    private Team curUserTeam;

    private ArrayList<Team> tmpTeams = new ArrayList<Team>();

    /**
     * Delivered on the main thread because inflateView registers this fragment with EventBus. The
     * two checks are independent, so on the user's own page a matching event refreshes now and
     * again at the next onResume.
     */
    public void onEventMainThread(EventBusManager.NotifyFleshMeHead event) {
        if (mUid.equals(event.Uid)) {
            refreshHeadData();
        }
        if (CosApp.getmTiebaUser().getUid().equals(mUid)) {
            mIsFleshHead = true;
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.userhead_fragment_container, null);
        // mUid has to be read before initData, which uses it for the team request and for the
        // cache lookup.
        mUid = getArguments().getString(UID);
        initData();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsFleshHead) {
            refreshHeadData();
            mIsFleshHead = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        getCurUserTeam();
        mPersonModel = DongTaiPersonRequest.getCacheModel(mUid);
        // A cached entry without an avatar counts as absent, so the header stays empty until a
        // refresh delivers data.
        if (mPersonModel != null && mPersonModel.getAvatar() != null) {
            mPersonModel.setUid(mUid);
            setHeadData(mPersonModel);
        }
    }

    public void refreshHeadData() {
        getCurUserTeam();
        // Without a queue or a logged-in user (whose sid goes into the request), no profile
        // request is sent. The team request above has already been issued either way.
        if (mRequestQuee != null && null != CosApp.getmTiebaUser()) {
            DongTaiPersonRequest.PostParam param = new DongTaiPersonRequest.PostParam();
            param.params.sid = CosApp.getmTiebaUser().getSid();
            param.params.uid = mUid;
            DongTaiPersonRequest postRequest = new DongTaiPersonRequest(new DealSuccessRequest(), new DealErrorRequest(), param);
            mRequestQuee.add(postRequest);
        }
    }

    private class DealSuccessRequest implements Response
            .Listener<DongTaiPersonModel> {

        @Override
        public void onResponse(DongTaiPersonModel response) {
            // Only code "0" counts as success. Any other code keeps the previous model and shows a
            // server-error toast.
            if ("0".equals(response.getCode())) {
                mPersonModel = response;
                // The uid comes from this fragment, not from the reply, the same as initData does
                // for the cached model.
                mPersonModel.setUid(mUid);
                setHeadData(mPersonModel);
            } else {
                com.nd.cosbox.common.CommonUI.toastMessage(mActivity, com.nd.cosbox.R.string.server_error);
            }

        }

    }

    private class DealErrorRequest implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            com.nd.cosbox.common.CommonUI.toastMessage(mActivity, error.getMessage());
        }
    }

    /**
     * 根据id获取用户组队信息
     */
    private void getCurUserTeam() {
        // An empty uid sends nothing; any other uid must parse as a long for the request
        // parameters.
        if (!StringUtils.isEmpty(mUid)) {
            UserRequest getUserInfRequest = new UserRequest(new RequestHandler<User4Game>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastMessage(mActivity, error.getMessage());
                }

                @Override
                public void onResponse(User4Game response) {
                    if (response != null && response.getUser() != null) {
                        // These fields are only read by later setHeadData calls; this reply does
                        // not rebuild the header by itself.
                        UserHeadMainFragment.this.curUserTeam = response.getUser().getTeam();
                        tmpTeams = response.getUser().getTmpTeams();
                        if (response.getUser().getHonorCount() != 0) {
                            UserHeadMainFragment.this.havaRyzj = true;
                        }
                    }

                }
            }, UserRequest.GetUserTeam(CosApp.getToken(), Long.parseLong(mUid)));
            mRequestQuee.add(getUserInfRequest);
        }
    }

    public void setHeadData(DongTaiPersonModel model) {
        // With no activity everything is skipped, including the listener callback.
        if (getActivity() != null) {
            fragmentManager = this.getChildFragmentManager();
            transaction = fragmentManager.beginTransaction(); // 开始一个Transaction

            mUserZhuBoHeadFragment = new UserHeadFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(UserHeadFragment.ZHUBOMODEL, model);
            bundle.putSerializable(UserHeadFragment.USER_TEAM, curUserTeam);
            bundle.putSerializable(UserHeadFragment.TEMP_TEAM, tmpTeams);
            bundle.putBoolean(UserHeadFragment.HAVA_ZJ, havaRyzj);
            mUserZhuBoHeadFragment.setArguments(bundle);
            // Each call replaces the UserHeadFragment in the container with a new one.
            // mUserZhuBoHeadFragment refers to the latest.
            transaction.replace(R.id.user_head_container, mUserZhuBoHeadFragment);
            // commitAllowingStateLoss lets the replace go through even after the host's state was
            // saved, as can happen when a reply arrives late. A change made then may be lost on
            // restore.
            transaction.commitAllowingStateLoss();// ...用事务的方式把Fragment显示出来
            // The listener receives the same model that was handed to the child header.
            if (listener != null) {
                listener.setUserInfo(model);
            }
        }
    }

    /**
     * Forwards to the newest header fragment, so setHeadData must have run at least once before
     * this is called.
     */
    public void updateZhuboTime(String timeStr) {
        mUserZhuBoHeadFragment.setTimeText(timeStr);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Generic callback; setHeadData passes it a DongTaiPersonModel.
     */
    public interface Listener<T> {
        public void setUserInfo(T obj);
    }

    public DongTaiPersonModel getmPersonModel() {
        return mPersonModel;
    }
}

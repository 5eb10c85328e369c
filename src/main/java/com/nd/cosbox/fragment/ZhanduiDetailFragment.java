/*
 * Team detail screen: a header fragment with the team summary, a tab pager of posts, games and
 * profile, and a bottom bar for follow, gifts, chat and red packets. The team arrives either as a
 * parcelable entity or as a bare group id and name, and groupid is the id every request and
 * launched screen uses. inflateView reads arguments, binds views, builds the tabs, then loads
 * members; a pull to refresh in the posts or games tab reloads team info through DealGetTeamData,
 * which replaces teamEntity and posts NotifyFollowZhandui. Follow and charm events from EventBus
 * update teamEntity and push it to the child fragments, between registration in inflateView and
 * unregistration in onDestroy.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.RedActivity;
import com.nd.cosbox.activity.SettingActivity;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.GetZhanduiInfoRequest;
import com.nd.cosbox.business.GetZhanduiMembersRequest;
import com.nd.cosbox.business.deal.BaseInterceptor;
import com.nd.cosbox.business.deal.CommonSendGiftRequest;
import com.nd.cosbox.business.deal.DealFollow;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.TeamList;
import com.nd.cosbox.business.model.ZhanduiMemList;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.widget.PopupGiftView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ZhanduiDetailFragment extends BaseNetFragment {
    private LinearLayout mLlZhuboMainContainer, mLlZhuboAttentionContaiern, mLlZhuboGiftContainer, mLlHongBaoContainer, mLlChatContainer;
    private TextView mTvUpdateChat, mTvClickHongBao;
    public ImageButton mBtnBack;
    private ImageView mIvFollow, mbtnRight;
    public TextView mTvTitle;
    public static final String PARAM_ENTITY = "teamdata";
    public static final String PARAM_GROUP_ID = "groupid";
    public static final String PARAM_GROUP_NAME = "groupName";
    public static final String PARAM_HIDE_BACK = "hideBack";
    /**
     * Request code used when opening SettingActivity for a result.
     */
    public static final int REQUEST_MESSAGE = 0x1001;

    /**
     * Tab title strings in pager order: index 0 posts, 1 games, 2 team data, matching the Items
     * built in initView.
     */
    private static final int[] TITLE = new int[]{R.string.post, R.string.game_schedule, R.string.zhandui_data};
    /**
     * Tab entries whose list index equals the pager position; onPageSelected looks fragments up by
     * that index.
     */
    private List<Item> mOrderItems = new ArrayList<>();
    private TabPageIndicatorAdapter mFdapter;

    public PagerSlidingTabStrip indicator;
    public ViewPager pager;
    ScrollableLayout sl_root;

    TeamList.TeamEntity teamEntity;
    /**
     * Set from PARAM_GROUP_ID (0 when absent), then replaced by teamEntity's uid in setData when
     * an entity was passed.
     */
    int groupid;
    String groupName;
    boolean hideBack = false;

    ZhanduiFragment zhanduiFragment;
    ZhanduiGameFragment gameFragment;
    TweetListFragment postsFragment;
    ZhanduiProfileFragment profileFragment;


    @Override
    protected View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_zhandui_detail, null);
        // Arguments must be read first, because teamEntity and hideBack decide the follow icon,
        // the back button and the tabs' arguments below.
        getParams();
        mTvTitle = (TextView) v.findViewById(R.id.tvTitle);
        mBtnBack = (ImageButton) v.findViewById(R.id.btnBack);
        mLlZhuboMainContainer = (LinearLayout) v.findViewById(R.id.me_bottom);
        mLlZhuboAttentionContaiern = (LinearLayout) v
                .findViewById(R.id.ll_me_zhubo_attentioncontainer);
        mLlZhuboGiftContainer = (LinearLayout) v
                .findViewById(R.id.ll_me_zhubo_giftcontainer);
        mLlChatContainer = (LinearLayout) v
                .findViewById(R.id.ll_chat_container);
        mLlHongBaoContainer = (LinearLayout) v
                .findViewById(R.id.ll_me_zhubo_hongbaocontainer);

        mTvUpdateChat = (TextView) v.findViewById(R.id.tv_chat_msg);
        mbtnRight = (ImageView) v.findViewById(R.id.btnRight);
        mTvClickHongBao = (TextView) v.findViewById(R.id.tv_hongbao_msg);
        mIvFollow = (ImageView) v
                .findViewById(R.id.iv_zhubohead_follow);
        indicator = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        pager = (ViewPager) v.findViewById(R.id.pager);
        sl_root = (ScrollableLayout) v.findViewById(R.id.sl_root);
        // The red-packet and chat hints stay hidden once their flags are saved, which
        // toRedActivity and toChatActivity do on first use.
        mTvClickHongBao.setVisibility(CommonUtils.hasClickRed(mActivity) ? View.GONE
                : View.VISIBLE);
        mTvUpdateChat.setVisibility(CommonUtils.hasUpdateChat(mActivity) ? View.GONE
                : View.VISIBLE);
        CommonUI.setTextShadowBg(mTvTitle);

        // Only switches to the followed icon for a passed-in flag of 1; any other value keeps the
        // layout's default image.
        if (teamEntity != null && teamEntity.getIs_follow() == 1) {
            mIvFollow.setImageResource(R.drawable.icon_zhubo_follow);
        }
        mLlZhuboAttentionContaiern.setOnClickListener(this);
        mLlChatContainer.setOnClickListener(this);
        mLlZhuboGiftContainer.setOnClickListener(this);
        mLlHongBaoContainer.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);

        if (teamEntity != null) {
            // Recomputes is_follow from CosApp's local attention list, so later follow toggles
            // start from the app's own record rather than the passed value.
            teamEntity.setIs_follow(CosApp.isMyAttentionTeam(teamEntity.getUid()) ? 1 : 0);
        }
        // With hideBack the back button is swapped for the right-hand button, which opens settings
        // in onClick.
        if (hideBack) {
            mBtnBack.setVisibility(View.GONE);
            mbtnRight.setVisibility(View.VISIBLE);
            mbtnRight.setOnClickListener(this);
        } else {
            mBtnBack.setVisibility(View.VISIBLE);
        }

        // initView must run before setData, because the member response in getMembers writes into
        // zhanduiFragment and profileFragment, which initView creates.
        initView();
        setData();

        // Registered only after the child fragments exist, since both event handlers call
        // setTeamData on them.
        EventBus.getDefault().register(this);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventBusManager.NotifyFollowZhanduiCharm event) {
        // Ignores charm changes for other teams. Example: charm 120 with add_charm 5 becomes 125
        // and is pushed to the header, posts and profile fragments.
        if (teamEntity == null || event.id != teamEntity.getUid()) {
            return;
        }
        teamEntity.setCharm(teamEntity.getCharm() + event.add_charm);
        zhanduiFragment.setTeamData(teamEntity);
        postsFragment.setTeamData(teamEntity);
        profileFragment.setTeamData(teamEntity);

    }

    public void onEventMainThread(EventBusManager.NotifyFollowZhandui event) {
        if (event.teamEntity != null) {
            // The icon follows any event that carries an entity, with 1 for followed and 0 for
            // not; other values leave it as is, and the stored fields below change only when the
            // uid matches.
            if (event.teamEntity.getIs_follow() == 1) {
                mIvFollow.setImageResource(R.drawable.icon_zhubo_follow);
            } else if (event.teamEntity.getIs_follow() == 0) {
                mIvFollow.setImageResource(R.drawable.icon_zhubo_unfollow);
            }
            if (teamEntity == null || event.teamEntity.getUid() != teamEntity.getUid()) {
                return;
            }
            teamEntity.setIs_follow(event.teamEntity.getIs_follow());
            teamEntity.setFans(event.teamEntity.getFans());
            teamEntity.setCharm(event.teamEntity.getCharm());
            zhanduiFragment.setTeamData(teamEntity);
            postsFragment.setTeamData(teamEntity);
            profileFragment.setTeamData(teamEntity);
        }
    }


    private void getParams() {
        if (getArguments() != null) {
            teamEntity = getArguments().getParcelable(PARAM_ENTITY);
            groupid = getArguments().getInt(PARAM_GROUP_ID, 0);
            groupName = getArguments().getString(PARAM_GROUP_NAME);
            hideBack = getArguments().getBoolean(PARAM_HIDE_BACK, false);
        }
    }

    public void initView() {
        addHeadFragment();
        gameFragment = new ZhanduiGameFragment();
        Bundle args = new Bundle();
        // Games and posts share one Bundle carrying the entity's uid when present, else the
        // argument groupid.
        args.putInt(PARAM_GROUP_ID, teamEntity != null ? teamEntity.getUid() : groupid);
        gameFragment.setArguments(args);

        postsFragment = new TweetListFragment();
        postsFragment.setArguments(args);
        postsFragment.setTeamData(teamEntity);

        profileFragment = new ZhanduiProfileFragment();
        profileFragment.setTeamData(teamEntity);

        // The same listener goes to the posts and games tabs, so refreshing either one reloads
        // team info; the profile tab gets none.
        PullToRefreshListener listener = new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                getTeamData();
            }
        };
        postsFragment.setPullToRefreshListener(listener);
        gameFragment.setPullToRefreshListener(listener);

        mOrderItems.add(new Item(0, mActivity.getString(TITLE[0]), postsFragment));
        mOrderItems.add(new Item(1, mActivity.getString(TITLE[1]), gameFragment));
        mOrderItems.add(new Item(2, mActivity.getString(TITLE[2]), profileFragment));
        mFdapter = new TabPageIndicatorAdapter(mActivity.getSupportFragmentManager(), mOrderItems);
        pager.setAdapter(mFdapter);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab fragment must implement ScrollableContainer, or this cast fails when
                // its page is chosen.
                sl_root.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) mOrderItems.get(position).getFragment());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set by hand for tab 0 because the listener above only runs when the page changes.
        sl_root.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) mOrderItems.get(0).getFragment());

        if (teamEntity != null) {
            // Hides the bottom bar when the team is the signed-in user's own account; with no
            // entity it keeps its layout visibility.
            mLlZhuboMainContainer.setVisibility(isMe() ? View.GONE : View.VISIBLE);
        }
    }

    private void addHeadFragment() {
        zhanduiFragment = new ZhanduiFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", teamEntity);
        zhanduiFragment.setArguments(args);

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds the header into the zhandui_fragment container; commit() schedules the transaction
        // instead of running it immediately.
        transaction.add(R.id.zhandui_fragment, zhanduiFragment, "zhandui_fragment");
        transaction.commit();
    }

    private boolean isMe() {
        // Compares the user's uid string with the team uid as text, so user uid "42" matches team
        // uid 42.
        return teamEntity != null && CosApp.getInstance().getmTiebaUser() != null
                && CosApp.getInstance().getmTiebaUser().getUid().equals(String.valueOf(teamEntity.getUid()));
    }

    @Override
    public void setData() {
        super.setData();
        if (teamEntity != null) {
            groupid = teamEntity.getUid();
        }
        setTeamData();
        // Members are requested by groupid, so this must follow the groupid update above.
        getMembers();
    }

    private void setTeamData() {
        if (teamEntity != null) {
            mTvTitle.setText(teamEntity.getUsername());
        } else {
            mTvTitle.setText(groupName);
        }
    }

    private void getMembers() {
        GetZhanduiMembersRequest.PostParam p = new GetZhanduiMembersRequest.PostParam();
        p.params.uid = groupid;
        GetZhanduiMembersRequest zhanduiMembersRequest = new GetZhanduiMembersRequest(new Response.Listener<ZhanduiMemList>() {
            @Override
            public void onResponse(ZhanduiMemList response) {
                // Member data goes to the header and profile fragments; the empty error listener
                // leaves them unchanged on failure.
                zhanduiFragment.setmem(response.data);
                profileFragment.setMem(response.data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, p);
        mRequestQuee.add(zhanduiMembersRequest);
    }

    private void getTeamData() {
        DealGetTeamData dealGetTeamData = new DealGetTeamData();
        GetZhanduiInfoRequest.PostParam pp = new GetZhanduiInfoRequest.PostParam();
        pp.params.uid = groupid;
        // One DealGetTeamData object handles both the success and the error path.
        GetZhanduiInfoRequest zhanduiMembersRequest = new GetZhanduiInfoRequest(dealGetTeamData, dealGetTeamData, pp);
        mRequestQuee.add(zhanduiMembersRequest);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_me_zhubo_attentioncontainer) {
            // For the user's own team this control opens settings; for any other team it toggles
            // follow.
            if (isMe()) {
                toSettingActivity();
            } else {
                doFollow();
            }
        } else if (id == R.id.ll_me_zhubo_giftcontainer) {
            toGiftActivity();
        } else if (id == R.id.ll_chat_container) {
            toChatActivity();
        } else if (id == R.id.ll_me_zhubo_hongbaocontainer) {
            toRedActivity();
        } else if (id == R.id.btnRight) {
            toSettingActivity();
        } else if (id == R.id.btnBack) {
            getActivity().finish();
        }
    }

    private void toSettingActivity() {
        Intent intent = new Intent(mActivity, SettingActivity.class);
        startActivityForResult(intent, REQUEST_MESSAGE);
    }

    private void toGiftActivity() {
        // The gift list loads asynchronously; the popup, aimed at groupid as text, opens above the
        // bottom bar once the data arrives.
        CommonSendGiftRequest.getGiftDatas(mActivity, new CommonSendGiftRequest.GiftDataCallBack() {
            @Override
            public void giftDatas(List<Gift> datas) {
                PopupGiftView popupGiftView = new PopupGiftView(mActivity,
                        groupid + "", datas);
                popupGiftView.showUp(mLlZhuboMainContainer);
            }
        });

    }

    private void toChatActivity() {
        // Saving the flag keeps the chat hint hidden on later visits, through the check in
        // inflateView.
        CommonUtils.setHasUpdateChat(mActivity, true);
        mTvUpdateChat.setVisibility(View.GONE);
        // Without teamEntity the page's groupName is the name, and there is no icon.
        ChatActivity.startChat(mActivity, String.valueOf(groupid), teamEntity != null ? teamEntity.getUsername() : groupName,
                teamEntity != null ? teamEntity.getIcon() : null);
    }

    private void toRedActivity() {
        MobclickAgent.onEvent(mActivity, "chat_hongbao");
        CommonUtils.setHasClickRed(mActivity, true);
        mTvClickHongBao.setVisibility(View.GONE);
        Intent redIntent = new Intent(mActivity, RedActivity.class);
        // Uses the same id, name and icon fallbacks as chat, with "person" set to true.
        redIntent.putExtra("touid", String.valueOf(groupid));
        redIntent.putExtra("toname", teamEntity != null ? teamEntity.getUsername() : groupName);
        redIntent.putExtra("tologo", teamEntity != null ? teamEntity.getIcon() : null);
        redIntent.putExtra("person", true);
        startActivity(redIntent);
    }

    private void doFollow() {
        if (teamEntity == null) {
            return;
        }
        DealFollow dealFollow = new DealFollow(mActivity);
        // DealFollow receives the current is_follow flag; the interceptor runs with its result and
        // posts follow and fan events before updating this screen.
        dealFollow.doFollow(teamEntity.getIs_follow(), groupid + "", new BaseInterceptor<ServerStatus>() {
            @Override
            public void intercept(ServerStatus respone, int type, String... params) {
                super.intercept(respone, type, params);
                EventBusManager.NotifyFollow follow = new EventBusManager.NotifyFollow();
                EventBus.getDefault().post(follow);
                EventBusManager.NotifyFans notifyFans = new EventBusManager.NotifyFans();
                EventBus.getDefault().post(notifyFans);
                LogUtils.d("type:" + type);
                // The branch reads the local attention list, not is_follow. Example: if team 42 is
                // in the list, the action was an unfollow, so 42 is removed and is_follow becomes
                // 0; otherwise it is added and becomes 1.
                if (isFollow()) {
                    CommonUI.toastMessage(mActivity,
                            R.string.cancel_fav_success);
                    mIvFollow.setImageResource(R.drawable.icon_zhubo_unfollow);
                    CosApp.removeAttentionTeam(teamEntity.getUid());
                    teamEntity.setIs_follow(0);

                } else {
                    CommonUI.toastMessage(mActivity,
                            R.string.fav_success);
                    teamEntity.setIs_follow(1);
                    mIvFollow
                            .setImageResource(R.drawable.icon_zhubo_follow);
                    CosApp.addAttentionTeam(teamEntity.getUid());
                }
            }
        }, mActivity.getString(R.string.zhandui_attention));
    }

    private boolean isFollow() {
        return teamEntity != null && CosApp.isMyAttentionTeam(teamEntity.getUid());
    }

    /**
     * Handles the team-info request from a pull to refresh. On error it re-sends the existing
     * entity to the header; on success it adopts the server entity.
     */
    class DealGetTeamData implements RequestHandler<TeamList.TeamEntity> {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (zhanduiFragment != null && teamEntity != null) {
                zhanduiFragment.setTeamData(teamEntity);
            }
        }

        @Override
        public void onResponse(TeamList.TeamEntity response) {
            // Even a null response replaces the stored entity and is still passed to the posts and
            // profile tabs at the end.
            teamEntity = response;
            if (teamEntity != null) {
                if (isMe()) {
                    mLlZhuboMainContainer.setVisibility(View.GONE);
                } else {
                    mLlZhuboMainContainer.setVisibility(View.VISIBLE);
                }
                // The follow flag comes from the local attention list rather than the server's
                // value, as in inflateView.
                teamEntity.setIs_follow(CosApp.isMyAttentionTeam(teamEntity.getUid()) ? 1 : 0);
                EventBusManager.NotifyFollowZhandui notifyFollowZhandui = new EventBusManager.NotifyFollowZhandui();
                notifyFollowZhandui.teamEntity = teamEntity;
                // This fragment is registered too, so its own NotifyFollowZhandui handler also
                // receives the event, updating the follow icon and pushing the entity to the
                // header, posts and profile tabs.
                EventBus.getDefault().post(notifyFollowZhandui);

                if (teamEntity.getIs_follow() == 1) {
                    mIvFollow.setImageResource(R.drawable.icon_zhubo_follow);
                }
                // The title changes only for a non-empty name, so an empty one keeps the current
                // title.
                if (teamEntity.getUsername() != null && !"".equals(teamEntity.getUsername())) {
                    mTvTitle.setText(teamEntity.getUsername());
                }
            }
            postsFragment.setTeamData(teamEntity);
            profileFragment.setTeamData(teamEntity);
        }
    }

    /**
     * Callback the posts and games tabs receive; in this screen it is implemented inline in
     * initView to reload team info.
     */
    public interface PullToRefreshListener {
        void onRefresh();
    }
}

/*
 * Backs a pinned-section user list in which each run of users sharing firstChar gets one SECTION
 * header row followed by its ITEM rows. setList precomputes mGroupNumList, the size of each run in
 * data order. getCount, getItemViewType and getView all derive positions from it, so setList must
 * run before data is shown and after any change to the list. Taps on row views return to the
 * adapter's onClick through view tags that hold the user and the position. Depending on the view
 * and mType, a tap opens a profile, sends a follow or team-invite request, or calls mListener;
 * follow results update the entity in place and redraw the list.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.AttentionActivity;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.business.deal.BaseInterceptor;
import com.nd.cosbox.business.deal.DealFollow;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.widget.PendantView;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter, View.OnClickListener {

    List<WeiboUserList.WeiboUserEntity> mData;
    Context context;
    LayoutInflater mInflater;
    ImageLoader mImageLoader;
    DisplayImageOptions mDpOption;
    private ArrayList<Integer> mGroupNumList;
    /**
     * Selects row behaviour: 2 shows the invite button instead of follow, 0 and 2 open the profile
     * on a row tap, and 1 and 4 pass the tap to mListener.
     */
    public int mType;
    private RequestQueue mRequestQueue;
    private String teamid;
    AttentionActivity.OnAttentionItemClickListener mListener;

    /**
     * View type ids; they must stay within 0 to getViewTypeCount() - 1.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    /**
     * teamid is only used by invite requests, which are added to the given mRequestQueue.
     */
    public AttentionAdapter(Context context, RequestQueue mRequestQueue, String teamid, int mtype, AttentionActivity.OnAttentionItemClickListener l) {
        this.context = context;
        this.mRequestQueue = mRequestQueue;
        this.teamid = teamid;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp
                .getDefaultImageOptions(R.drawable.default_icon);
        mType = mtype;
        mListener = l;
    }

    /**
     * Entries with the same firstChar must be adjacent, because the group sizes are read in list
     * order.
     */
    public void setList(List<WeiboUserList.WeiboUserEntity> data) {
        this.mData = data;
        mGroupNumList = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        if (mData != null) {
            // First pass counts users per firstChar, keyed by its string form. Example: firstChars
            // A, A, B give {A=2, B=1}.
            for (WeiboUserList.WeiboUserEntity info : mData) {
                map.put(
                        "" + info.firstChar,
                        map.get("" + info.firstChar) == null ? 1 : map
                                .get("" + info.firstChar) + 1);
            }

            // one entry per group: the number of items sharing the first char
            for (int i = 0; i < mData.size(); i++) {
                mGroupNumList.add(map.get("" + mData.get(i).firstChar));
                // Jumps to the last entry of this run so the loop's i++ lands on the next group;
                // for A, A, B the loop visits indices 0 and 2 and yields [2, 1].
                i += map.get("" + mData.get(i).firstChar) - 1;
            }
        }

        // A null list leaves mGroupNumList empty, and getCount then returns 0.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        int type = getItemViewType(i);
        int mi = 0;
        int count = 0;
        // map the list position (with section headers) to a data index
        for (int t = 0; t < mGroupNumList.size(); t++) {
            // count is the position just past group t, its header included. For groups [2, 1],
            // position 4 passes group 0 (count 3) and stops at group 1 (count 5), giving 4 - 2 =
            // 2.
            count += mGroupNumList.get(t) + 1;
            if (i >= count)
                continue;
            mi = i - (t + 1);
            // A header sits one position before its first item, so it is shifted forward to that
            // item. Position 3 gives 1 + 1 = 2, the first B, whose firstChar the header shows;
            // position 0 gives -1 + 1 = 0.
            if(type == SECTION)
                mi++;
            break;
        }

        if (type == SECTION) {
            SecHolder secHolder;
            // A recycled view is reused only if its tag matches the row type, since header and
            // item layouts differ.
            if (view != null && view.getTag() instanceof SecHolder) {
                secHolder = (SecHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.item_sec, null);
                secHolder = new SecHolder(view);
                view.setTag(secHolder);
            }
            secHolder.sec.setText("" + mData.get(mi).firstChar);

        } else if (type == ITEM) {
            if (view != null && view.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.item_fans, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            WeiboUserList.WeiboUserEntity info = mData.get(mi);
            // Tags carry the user and the list position into the shared onClick, which has no
            // other way to know the row.
            holder.weiboUser.setTag(R.string.tag_user, info);
            holder.icon.setTag(R.string.tag_user, info);
            holder.weiboUser.setTag(R.string.tag_position, i);
            holder.icon.setTag(R.string.tag_position, i);
            holder.mTvYaoqing.setTag(R.string.tag_user, info);
            holder.relationBtn.setTag(R.string.tag_user, info);
            holder.mTvYaoqing.setOnClickListener(this);
            holder.relationBtn.setOnClickListener(this);
            holder.weiboUser.setOnClickListener(this);
            holder.icon.setOnClickListener(this);
            setRightBtn(holder);
            mImageLoader.displayImage(info.avatar,
                    holder.icon.getIvHead(), mDpOption);
            // These resets run before setMetals on every bind, so a recycled row starts with the
            // badge hidden, the medal strip empty and the name black.
            holder.mVIv.setVisibility(View.GONE);
            holder.mMedalLL.removeAllViews();
            holder.nickname.setTextColor(Color.parseColor("#000000"));// 黑色
            CommonUI.setMetals(info.medal,
                    context, holder.mVIv, holder.nickname,
                    holder.mMedalLL,holder.icon);
            holder.nickname.setText(info.nickname);
            holder.desc.setText(info.sign);
            setRelationView(holder, info);
        }

        return view;
    }

    void setRightBtn(ViewHolder holder) {
        // type 2 shows the invite button instead of the follow button
        if (mType == 2) {
            holder.relationBtn.setVisibility(View.GONE);
            holder.mTvYaoqing.setVisibility(View.VISIBLE);
        } else {
            holder.relationBtn.setVisibility(View.VISIBLE);
            holder.mTvYaoqing.setVisibility(View.GONE);
        }
    }

    void setRelationView(ViewHolder holder, WeiboUserList.WeiboUserEntity info) {
        // leave the button as is for the own account and main-group users
        if (!CosApp.getmTiebaUser().getUid().equals("" + info.uid) && CosApp.getmTiebaUser().getIsmaingroup() != 1) {
            // Both the icon and the background are chosen from the user's followtype through
            // Constants.
            holder.relationBtn
                    .setImageResource(Constants.getZhuboFollowResultIconValue(info.followtype));
            holder.relationBtn
                    .setBackgroundResource(Constants.getZhuboFollowResultBackgroundView(info.followtype));
        }
    }

    @Override
    public void onClick(View view) {
        WeiboUserList.WeiboUserEntity info = (WeiboUserList.WeiboUserEntity) view
                .getTag(R.string.tag_user);

        int i = view.getId();
        if (i == R.id.relation_btn) {
            doFollow(info);

        } else if (i == R.id.tv_yaoqing_team) {
            // The invite is sent with the current token, this adapter's teamid and the tapped
            // user's uid; DealInvite reports the outcome.
            DealInvite dealInvite = new DealInvite();
            TeamRequest teamRequest = new TeamRequest(dealInvite, TeamRequest.inviteAttendingTeam(
                    CosApp.getToken(), teamid, info.uid));
            mRequestQueue.add(
                    teamRequest);

        } else if (i == R.id.icon) {
            toPersonActivity(info);

        } else if (i == R.id.weibo_user) {
            // For any mType other than 0, 1, 2 or 4, a row tap does nothing.
            if (mType == 0 || mType == 2) {
                toPersonActivity(info);

            } else if (mType == 1 || mType == 4) {
                // The position passed on is the list position with headers counted, not the data
                // index.
                int position = (int) view.getTag(R.string.tag_position);
                if (mListener != null) {
                    mListener.forWardMsg(view, position);
                }
            }
        }
    }

    /**
     * The profile screen receives the uid as a string and the nickname as its title.
     */
    void toPersonActivity(WeiboUserList.WeiboUserEntity info) {
        Intent intent = new Intent(context, OtherPersonActivity.class);
        intent.putExtra("uid", "" + info.uid);
        intent.putExtra("title", info.nickname);
        context.startActivity(intent);
    }

    /**
     * The current followtype is passed to DealFollow, and DealFollowView keeps the entity so the
     * result can be written back to it.
     */
    void doFollow(WeiboUserList.WeiboUserEntity info) {
        DealFollow dealFollow = new DealFollow(context);
        DealFollowView dealFollowView = new DealFollowView();
        dealFollowView.info = info;
        dealFollow.doFollow(info.followtype, "" + info.uid,
                dealFollowView);
    }

    @Override
    public int getCount() {
        // Adds one row per group for its header; for A, A, B that is 3 + 2 = 5.
        return mData == null ? 0 : mData.isEmpty() ? 0 : mData.size()
                + mGroupNumList.size();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == SECTION;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Walks the groups, consuming one header and then num items for each. With groups [2, 1],
        // position 3 becomes 2 after the first header, is not below 2, drops to 0 and is the
        // second header. Positions past the last group fall back to the default type 0, which is
        // ITEM.
        int i = position;
        for (Integer num : mGroupNumList) {
            if (i == 0) {
                return SECTION;
            } else {
                i--;
                if (i < num) {
                    return ITEM;
                } else {
                    i -= num;
                }
            }
        }
        return super.getItemViewType(position);
    }

    class ViewHolder {
        PendantView icon;
        TextView nickname;
        TextView desc;
        ImageView relationBtn;
        View weiboUser;
        ImageView mVIv;
        LinearLayout mMedalLL;
        TextView mTvYaoqing;

        ViewHolder(View view) {
            icon = (PendantView) view.findViewById(R.id.icon);
            nickname = (TextView) view.findViewById(R.id.nickname);
            desc = (TextView) view.findViewById(R.id.desc);
            relationBtn = (ImageView) view
                    .findViewById(R.id.relation_btn);
            weiboUser = view.findViewById(R.id.weibo_user);
            mVIv = (ImageView) view.findViewById(R.id.v);
            mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
            mTvYaoqing = (TextView) view
                    .findViewById(R.id.tv_yaoqing_team);

        }

    }

    class SecHolder {
        TextView sec;

        SecHolder(View view) {
            sec = (TextView) view.findViewById(R.id.sec);
        }
    }

    /**
     * An invite status of 0 shows the fixed success string, and any other status shows the
     * server's message; network errors show the Volley error message.
     */
    class DealInvite implements RequestHandler<TeamList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(context, error.getMessage());
        }

        @Override
        public void onResponse(TeamList response) {
            if (response.getInviteJoin().getStatus() == 0) {// 成功
                CommonUI.toastMessage(context, R.string.send_invite_team_already);
            } else {
                CommonUI.toastMessage(context, response.getInviteJoin().msg);
            }

        }
    }

    class DealFollowView extends BaseInterceptor<ServerStatus> {

        WeiboUserList.WeiboUserEntity info;

        @Override
        public void intercept(ServerStatus respone, int followtype, String... params) {
            super.intercept(respone, followtype, params);
            if (info != null) {
                info.followtype = followtype;
            }
            notifyDataSetChanged();
            EventBusManager.NotifyContactAtten atten = new EventBusManager.NotifyContactAtten();
            EventBus.getDefault().post(atten);
        }

    }
}

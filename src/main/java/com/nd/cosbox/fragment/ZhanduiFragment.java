package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.CharmActivity;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.business.model.TeamList;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.business.model.ZhanduiMemList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 战队
 */
public class ZhanduiFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {

    ImageView icon;
    //战队名称
    TextView name;
    //战队粉丝
    TextView mFansTV;
    TextView mCharmsTV;
    TextView mTvMessageCenter;
    TextView mTvMsgNum;
    HorizontalListView mem;
    LinearLayout mMedalLL;

    com.nd.cosbox.common.CommonAdapter<ZhanduiMemList.ZhanduiMemEntity> memAdapter;
    List<ZhanduiMemList.ZhanduiMemEntity> memList = new ArrayList<ZhanduiMemList.ZhanduiMemEntity>();
    ImageLoader mImageLoader;
    DisplayImageOptions mDpOption;

    ImageView mVIv;

    public void onEventMainThread(EventBusManager.NotifyFollowZhandui event) {    //整个Activity通知刷新接口
        if (teamEntity != null) {
            if (event.teamEntity.getUid() == teamEntity.getUid()) {
                teamEntity.setIs_follow(event.teamEntity.getIs_follow());
                teamEntity.setFans(event.teamEntity.getFans());

                setTeamData(teamEntity);
            }
        }
    }


    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_zhandui, null);
        icon = (ImageView) view.findViewById(R.id.icon);
        name = (TextView) view.findViewById(R.id.name);

        mFansTV = (TextView) view.findViewById(R.id.zhandui_fans);
        mCharmsTV = (TextView) view.findViewById(R.id.zhandui_charms);
        mTvMessageCenter = (TextView) view.findViewById(R.id.tv_message_center);
        mTvMsgNum = (TextView) view.findViewById(R.id.tv_message_center_num);

        mem = (HorizontalListView) view.findViewById(R.id.mem);
        mVIv = (ImageView) view.findViewById(R.id.v);
        mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
        mFansTV.setOnClickListener(this);
        mCharmsTV.setOnClickListener(this);
        mTvMessageCenter.setOnClickListener(this);
        mDpOption = CosApp.getDefaultImageOptions(R.drawable.global_default);

        memAdapter = new CommonAdapter<ZhanduiMemList.ZhanduiMemEntity>(getActivity(), memList, R.layout.item_zhandui_mem_headicon) {
            @Override
            public void convert(ViewHolder holder, ZhanduiMemList.ZhanduiMemEntity item) {
                ImageView headicon = (ImageView) holder.getView(R.id.headicon);
                if(CosApp.getmTiebaUser().getUid().equals(""+item.getUid())){
                    String url=item.getAvatar();
                    url= TiebaUser.getnewAvatar(url);
                    mImageLoader.displayImage(url, headicon, mDpOption);
                }else{
                    mImageLoader.displayImage(item.getAvatar(), headicon, mDpOption);
                }

            }
        };
        mem.setAdapter(memAdapter);
        mem.setOnItemClickListener(this);

        mImageLoader = ImageLoader.getInstance();
        if (getArguments() != null) {
            teamEntity = getArguments().getParcelable("model");
            setTeamData(teamEntity);
        }
        initData();
        refreshCount();
        return view;
    }

    public void initData() {
    }

    TeamList.TeamEntity teamEntity;

    public void setTeamData(TeamList.TeamEntity data) {

        teamEntity = data;
        LogUtils.d("teamEntity" + teamEntity);
        if (teamEntity != null) {
            LogUtils.d("teamEntity+uid:" + teamEntity.getUid());
            LogUtils.d("CosApp:" + CosApp.getmTiebaUser().getUid());
            if (name != null)
                name.setText(teamEntity.getUsername());

            if (mFansTV != null)
                mFansTV.setText(mActivity.getString(R.string.fans) + ":" + teamEntity.getFans());
            if (mCharmsTV != null)
                mCharmsTV.setText(mActivity.getString(R.string.charm_worth) + ":" + teamEntity.getCharm());
            if (icon != null)
                mImageLoader.displayImage(teamEntity.getIcon(), icon, mDpOption);
            if (mVIv != null)
                mVIv.setVisibility(View.GONE);
            if (mMedalLL != null)
                mMedalLL.removeAllViews();
            if (name != null)
                name.getPaint().setShader(null);
            if(CosApp.getmTiebaUser().getUid().equals(""+teamEntity.getUid())){
                mTvMsgNum.setVisibility(View.VISIBLE);
                mTvMessageCenter.setVisibility(View.VISIBLE);
            }else
            {
                mTvMessageCenter.setVisibility(View.GONE);
                mTvMsgNum.setVisibility(View.GONE);
            }

            CommonUI.setMetals(teamEntity.getMedal(), mActivity, mVIv, mImageLoader, CosApp.getDefaultImageOptions(), name, mMedalLL);


        }
    }

    public void setmem(List<ZhanduiMemList.ZhanduiMemEntity> data) {
        if (data == null) {
            memList = new ArrayList<ZhanduiMemList.ZhanduiMemEntity>();
        } else {
            memList = data;

        }
        if (memAdapter != null) {
            memAdapter.setList(memList);
            memAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zhandui_fans:
                Bundle bundle = new Bundle();
                bundle.putString(FansFragment.UID, String.valueOf(teamEntity.getUid()));
                BodyActivity.StartActivity(getActivity(), getString(R.string.fans), FansFragment.class, false, bundle);
                break;
            case R.id.zhandui_charms:
                Intent intent = new Intent(mActivity, CharmActivity.class);
                DongTaiPersonModel model = new DongTaiPersonModel();
                model.setUid(teamEntity.getUid() + "");
                model.setType(1);
                intent.putExtra(CharmActivity.PARAM_MODEL, model);
                startActivity(intent);
                break;
            case R.id.tv_message_center:
                BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.message), MessageFragment.class, false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCount();
    }

    private void refreshCount() {
        int number = CosApp.dongtaiCount + CosApp.giftCount + CosApp.sysCount + CosApp.tiebaCount + CosApp.tiebaAtCount + CosApp.chatCount;
        if (number == 0) {
            mTvMsgNum.setVisibility(View.GONE);
            mTvMsgNum.setText("");
            mTvMsgNum.setBackgroundResource(R.color.trans);
        } else {
            String str;
            mTvMsgNum.setBackgroundResource(R.drawable.msg_bg);
            mTvMsgNum.setVisibility(mTvMessageCenter.getVisibility());
            if (number > 99) {
                str = " 99+ ";
            } else {
                str = " " + number + " ";
            }
            mTvMsgNum.setText(str);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int position, long l) {
        Intent intent = new Intent(mActivity, OtherPersonActivity.class);
        intent.putExtra("uid", "" + memList.get(position).getUid());
        intent.putExtra("title", memList.get(position).getNickname());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

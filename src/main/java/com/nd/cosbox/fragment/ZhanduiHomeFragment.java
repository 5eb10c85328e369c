package com.nd.cosbox.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.GameScoresAct1;
import com.nd.cosbox.activity.ZhanduiDetailActivity;
import com.nd.cosbox.business.GetTeamListRequest;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.business.model.TeamList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.widget.HorizontalListView;
import com.nd.cosbox.widget.ViewFlowWidget;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 战队首页，显示所有战队
 */
public class ZhanduiHomeFragment extends ChannelFragment<NewsList> {

    View mZhandui;
    ViewFlowWidget viewFlowWidget;
    List<TeamList.TeamEntity> mTeamList = new ArrayList<TeamList.TeamEntity>();
    HorizontalListView mZhanduiHlv;
    com.nd.cosbox.common.CommonAdapter<TeamList.TeamEntity> mZhanduiAdapter;
    DisplayImageOptions mDpOption;
    ImageLoader mImageLoader;

    public void onEventMainThread(EventBusManager.NotifyFollowZhanduiCharm event) {    //整个Activity通知刷新接口
        // 新赠送魅力在首页列表中同步展示
        for (int i = 0; i < mTeamList.size(); i++) {
            TeamList.TeamEntity entity = mTeamList.get(i);
            if (entity.getUid() == event.id) {
                entity.setCharm(entity.getCharm() + event.add_charm);
                break;
            }

        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        mZhandui = inflater.inflate(R.layout.item_zhandui_header, null);
        mZhanduiHlv = (HorizontalListView) mZhandui.findViewById(R.id.hlv);
        return super.inflateView(inflater);
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewFlowWidget = new ViewFlowWidget(mActivity, mCurrentPage, true, "144238");
        ((ListView) mListView.getRefreshableView()).addHeaderView(viewFlowWidget);
        ((ListView) mListView.getRefreshableView()).addHeaderView(mZhandui);
        mZhanduiAdapter = new com.nd.cosbox.common.CommonAdapter<TeamList.TeamEntity>(getActivity(), mTeamList, R.layout.item_zhandui) {
            @Override
            public void convert(ViewHolder holder, TeamList.TeamEntity item) {
                ImageView icon = (ImageView) holder.getView(R.id.icon);
                TextView tag = (TextView) holder.getView(R.id.tag);
                TextView name = (TextView) holder.getView(R.id.name);
                if (TextUtils.isEmpty(item.getLogo())) {
                    tag.setText(getString(R.string.tj));
                    tag.setBackgroundResource(R.drawable.btn_blue);
                } else {
                    tag.setText(item.getLogo());
                    if (item.getLogo().equals(mActivity.getString(R.string.game_news_gf))) {
                        tag.setBackgroundResource(R.drawable.btn_red);
                    } else {
                        tag.setBackgroundResource(R.drawable.btn_blue);
                    }
                }
                mImageLoader.displayImage(item.getIcon(), icon, mDpOption);
                name.setText(item.getUsername());
            }
        };
        mZhanduiHlv.setAdapter(mZhanduiAdapter);
        mZhanduiHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", mTeamList.get(position).getUsername());
                MobclickAgent.onEvent(mActivity,
                        "team_logo", map);
                Intent intent = new Intent(getActivity(), ZhanduiDetailActivity.class);
                intent.putExtra("teamdata", mTeamList.get(position));
                startActivity(intent);
            }
        });
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ChannelFragment counts only the pull-to-refresh row above the news, not the two headers of initViews.
        super.onItemClick(parent, view, position - 2, id);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 用户点击查看比赛数据
        switch (v.getId()) {
            case R.id.game_scores:
                // 友盟统计
                MobclickAgent.onEvent(mActivity,
                        "team_saikuan");
                Intent intent = new Intent(mActivity, GameScoresAct1.class);
                startActivity(intent);
                break;
            case R.id.game_schedule:
                BodyActivity.StartActivity(mActivity, "hehe", GameFragment.class,false);
                break;
        }
    }


    @Override
    public void reset() {
        super.reset();
        if (CosApp.isLogin()) {
            viewFlowWidget.doLoadTopic();
            getTeamList();
        }

    }

    void getTeamList() {
        GetTeamListRequest request = new GetTeamListRequest(new Response.Listener<TeamList>() {
            @Override
            public void onResponse(TeamList response) {
                if (response.data != null && !response.data.isEmpty()) {
                    mTeamList = response.data;
                }
                mZhanduiAdapter.setList(mTeamList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new GetTeamListRequest.PostParam());
        mRequestQuee.add(request);
    }


}

/*
 * Shows two message entries, duel messages and team invitations, and each one opens its own list
 * inside BodyActivity when tapped. The team entry has a badge showing CosApp.zhanduiCount. The
 * badge is refreshed in onResume and whenever a NotifyMsgCount event arrives on the default
 * EventBus, which the fragment joins during inflation and leaves in onDestroy.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class DuelMessageFragment extends BaseNetFragment {
    private LinearLayout mLLDuel;
    private LinearLayout mLlTeam;
    private TextView mTvDuelNum;
    private TextView mTvTeamNum;

    public void onEventMainThread(EventBusManager.NotifyMsgCount event) {
        refreshCount();
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_duel_message, null);
        EventBus.getDefault().register(this);
        initView(rootView);
        return rootView;
    }


    private void initView(View view) {
        mLLDuel = (LinearLayout) view.findViewById(R.id.ll_message_duel);
        mLlTeam = (LinearLayout) view.findViewById(R.id.ll_message_team);

        mTvDuelNum = (TextView) view.findViewById(R.id.duel_notice_num);
        mTvTeamNum = (TextView) view.findViewById(R.id.team_notice_num);

        // Both rows share the fragment's onClick, which tells them apart by comparing the clicked
        // view.
        mLLDuel.setOnClickListener(this);
        mLlTeam.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mLLDuel) {
            BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.duel_message), DuelMsgFragment.class, false);
        } else if (v == mLlTeam) {
            // The team entry records an analytics event before opening ZhanDuiInviteListFragment.
            MobclickAgent.onEvent(mActivity, "message_team_invite");
            BodyActivity.StartActivity(mActivity, getResources().getString(R.string.team_message), ZhanDuiInviteListFragment.class, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the count again on each resume picks up changes made while another screen was in
        // front.
        refreshCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refreshCount() {
        setViewMsgNumber(mTvTeamNum, CosApp.zhanduiCount);
    }

    /**
     * Hides the badge at zero. Otherwise the number is padded with spaces and capped, so 5 shows "
     * 5 " and 150 shows " 99+ ".
     */
    private void setViewMsgNumber(TextView textView, int num) {
        textView.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
        textView.setText(num > 99 ? " 99+ " : " " + num + " ");
    }
}

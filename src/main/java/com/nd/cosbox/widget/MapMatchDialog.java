/*
 * Shows a match summary popup (title, time range, address, reward) for an UnproGame, with a detail
 * link that opens one of two activities. The constructor builds the views and fills them through
 * setViewTip, and the dialog closes on a touch outside. Only the detail view has a click listener.
 * onClick dismisses first, then routes on the game's attend type: 1 opens SaishiDetailActivity, 2
 * opens BaomingActivity, both with the game id under the "id" extra, and any other type opens
 * nothing.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.BaomingActivity;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.utils.TimeUtil;

public class MapMatchDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;

    private TextView tvName;
    private TextView tvAddress;
    private TextView tvReward;
    private TextView tvTime;

    private TextView tvDetail; // 参赛详情

    private UnproGame game;


    public MapMatchDialog(Context context, UnproGame game) {
        mContext = context;
        this.game = game;
        init();
    }


    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_map_match, null);

        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvAddress = (TextView) view.findViewById(R.id.tv_addr);
        tvReward = (TextView) view.findViewById(R.id.tv_jl);
        tvTime = (TextView) view.findViewById(R.id.tv_time);

        tvDetail = (TextView) view.findViewById(R.id.tv_jtmp);

        setViewTip();

        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);

        tvDetail.setOnClickListener(this);
    }

    private void setViewTip() {
        // With a null game the views keep their layout defaults, and onClick also skips navigation
        // for a null game.
        if (game == null) return;
        String mformat = mContext.getResources().getString(R.string.main_match_date_format);
        // Both timestamps use the same pattern from resources and are joined with a dash, giving
        // text of the form "start—end".
        String startTime = TimeUtil.timestamp2String(game.getStartTime(), mformat);
        String endTime = TimeUtil.timestamp2String(game.getEndTime(), mformat);
        game.getType();
        tvName.setText(game.getTitle());
        tvTime.setText(startTime + "—" + endTime);
        // The address is set only when the place object exists; otherwise the layout's text stays.
        if (game.getPlaceBelong() != null) {
            tvAddress.setText(game.getPlaceBelong().getAddress());
        }
        tvReward.setText(game.getMoneyAward());
    }


    public void show() {
        mDialog.show();
    }


    @Override
    public void onClick(View view) {
        dismiss();
        int id = view.getId();
        if (id == R.id.tv_jtmp && game != null) {// 参赛详情
            // Stays null for attend types other than 1 and 2, which the null check below uses to
            // skip starting an activity.
            Intent intent = null;
            if (game.getAttendType() == 1) {//赛事详情
                intent = new Intent(mContext, SaishiDetailActivity.class);
                intent.putExtra("id", game.getId());
            } else if (game.getAttendType() == 2) {//报名详情
                intent = new Intent(mContext, BaomingActivity.class);
                intent.putExtra("id", game.getId());
            }
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

}

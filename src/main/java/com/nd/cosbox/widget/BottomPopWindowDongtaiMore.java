/*
 * A bottom popup of actions on a comment: delete, report and cancel. The shared layout's op_best
 * entry is always hidden. Delete is shown when the signed-in user sent the tweet or wrote the
 * comment. A delete tap posts a comment-delete event and a NotifyDongTaiStore event on the default
 * EventBus, leaving the actual work to subscribers. Report sets the comment's type to
 * TYPE_DONGTAI_REPLY and opens the report screen; v_bg and cancel only close the popup.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.ReportActivity;
import com.nd.cosbox.activity.ReportBetCommonActivity;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.TweetModel;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 帖子评论底部的弹出窗
 */
public class BottomPopWindowDongtaiMore extends PopupWindow {
    private Context mActivity;
    TextView btn_cancel, btn_delete, btn_report;
    private BetComment comment;
    TweetModel tweetModel;
    View mVBg;

    @SuppressLint("InflateParams")
    public BottomPopWindowDongtaiMore(Context context, BetComment comment, TweetModel tweetModel) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_more_operator, null);
        mActivity = context;
        this.comment = comment;
        // comment and tweetModel must be set before initView, which reads both.
        this.tweetModel = tweetModel;
        setContentView(view);
        view.findViewById(R.id.op_best).setVisibility(View.GONE);
        initView();

        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height wraps the content, unlike the full-screen popups.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
    }


    private void initView() {
        View view = getContentView();
        btn_cancel = (TextView) view.findViewById(R.id.op_cancel);
        btn_delete = (TextView) view.findViewById(R.id.op_delete);
        btn_report = (TextView) view.findViewById(R.id.op_report);
        mVBg = view.findViewById(R.id.v_bg);
        // Tweet ownership is checked first. It needs a tweet, a signed-in user, and a non-empty
        // sender uid equal to the user's uid. Otherwise comment authorship decides. There, comment
        // and its uid must be non-null whenever a user is signed in, since both are dereferenced
        // unchecked. For example, a user who wrote this comment under someone else's tweet still
        // sees delete.
        if (tweetModel != null
                && CosApp.getmTiebaUser() != null
                && !StringUtils.isNullEmpty(tweetModel.getFromUid())
                && tweetModel.getFromUid().equals(CosApp.getmTiebaUser().getUid())) {
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            if (CosApp.getmTiebaUser() != null
                    && comment.getUid().equals(CosApp.getmTiebaUser().getUid())) {
                btn_delete.setVisibility(View.VISIBLE);
            } else {
                btn_delete.setVisibility(View.GONE);
            }
        }
        Listened listened = new Listened();
        mVBg.setOnClickListener(listened);
        btn_cancel.setOnClickListener(listened);
        btn_delete.setOnClickListener(listened);
        btn_report.setOnClickListener(listened);

    }

    class Listened implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == btn_delete) {
                // With a null comment nothing is posted, but the popup still closes.
                if (comment != null) {
                    EventBusManager.NotifyTiebaDongtaiCommentDelete notify = new EventBusManager.NotifyTiebaDongtaiCommentDelete();
                    notify.comment = comment;
                    EventBus.getDefault().post(notify);
                    EventBusManager.NotifyDongTaiStore notifyTaiStore = new EventBusManager.NotifyDongTaiStore();
                    EventBus.getDefault().post(notifyTaiStore);
                }
                dismiss();
            } else if (v == btn_report) {
                // Changes the passed comment object itself, so the caller's instance keeps this
                // reftype afterwards.
                comment.setReftype(ReportActivity.TYPE_DONGTAI_REPLY);
                ReportBetCommonActivity.startActivity(mActivity, comment);
                dismiss();
            } else if (v == mVBg || v == btn_cancel) {
                dismiss();
            }

        }

    }

    public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
        CommonUtils.hideSoftInput(activity);
        super.showAtLocation(parent, gravity, x, y);
    }

}

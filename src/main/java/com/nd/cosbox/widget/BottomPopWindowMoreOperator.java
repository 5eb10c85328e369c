/*
 * A bottom popup of actions on a post comment: delete, report, mark as best and cancel. TiebaUtils
 * checks on the comment author and the tieba decide, once at construction, whether delete and best
 * are visible. Delete and best publish EventBus events for other code to act on. Report builds a
 * ReportModel and starts ReportActivity, and every tap ends by dismissing.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.ReportActivity;
import com.nd.cosbox.business.model.Comment;
import com.nd.cosbox.business.model.ReportModel;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.TiebaUtils;

import de.greenrobot.event.EventBus;

/**
 * 帖子评论底部的弹出窗
 */
public class BottomPopWindowMoreOperator extends PopupWindow {
    private Context mActivity;
    TextView btn_cancel, btn_delete, btn_report;
    private TextView btn_best;
    private Comment comment;
    Tieba mTieba;

    /**
     * Only replaces the target. Delete's visibility still reflects the constructor's comment,
     * though a delete tap checks permission again against the new one.
     */
    public void setComment(Comment com) {
        comment = com;
    }

    @SuppressLint("InflateParams")
    public BottomPopWindowMoreOperator(Context context, Comment comment, Tieba tieba) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_more_operator, null);
        // The activity context comes from the inflated view and is later used to start
        // ReportActivity.
        mActivity = view.getContext();
        this.comment = comment;
        this.mTieba = tieba;
        setContentView(view);
        initView();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // The popup_animation style is applied to showing and hiding.
        setAnimationStyle(R.style.popup_animation);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);


    }


    private void initView() {
        View view = getContentView();
        btn_cancel = (TextView) view.findViewById(R.id.op_cancel);
        btn_delete = (TextView) view.findViewById(R.id.op_delete);
        btn_report = (TextView) view.findViewById(R.id.op_report);
        btn_best = (TextView) view.findViewById(R.id.op_best);

        // A null comment hides delete.
        if (comment != null && TiebaUtils.uidIsCurrentOrIsAdmin(comment.getAuthorid())) {
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            btn_delete.setVisibility(View.GONE);
        }

        //加精
        if (TiebaUtils.canUpBestAnswer(mTieba)) {
            btn_best.setVisibility(View.VISIBLE);
        } else {
            btn_best.setVisibility(View.GONE);
        }

        Listened listened = new Listened();
        btn_cancel.setOnClickListener(listened);
        btn_delete.setOnClickListener(listened);
        btn_report.setOnClickListener(listened);
        btn_best.setOnClickListener(listened);

    }

    class Listened implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == btn_delete) {
                // Permission is checked again at tap time. If the current comment fails the check,
                // nothing is posted but the popup still closes.
                if (comment != null && TiebaUtils.uidIsCurrentOrIsAdmin(comment.getAuthorid())) {
                    EventBusManager.NotifyTiebaCommentDelete notify = new EventBusManager.NotifyTiebaCommentDelete();
                    notify.comment = comment;
                    EventBus.getDefault().post(notify);
                    EventBusManager.NotifyTiebaStore notifyTiebaStore = new EventBusManager.NotifyTiebaStore();
                    EventBus.getDefault().post(notifyTiebaStore);
                }

            } else if (v == btn_report) {
                // comment and mTieba must both be non-null here, since their getters are called
                // unchecked.
                Intent intent = new Intent(mActivity, ReportActivity.class);
                ReportModel model = new ReportModel();
                model.setUname(comment.getAuthor());
                model.setIcon(comment.getPhotoUrl());
                // Concatenating with the empty string turns the pid into a String.
                model.setRefid("" + comment.getPid());
                model.setFid(mTieba.getFid());
                // Blank text, meaning null or only whitespace, sends the pictures instead. For
                // example, "  " sends the picture list, while "hi" sends only the content.
                if (comment.getText() == null || comment.getText().trim().equals("")) {
                    model.setImages(comment.getPictures());
                } else {
                    model.setContent(comment.getText());
                }
                model.setReftype(ReportActivity.TYPE_TIEBA_REPLY);
                model.setTime(comment.getCreateTime());
                intent.putExtra(ReportActivity.PARAM_MODEL, model);
                mActivity.startActivity(intent);
            } else if (v == btn_best) {
            	EventBusManager.NotifyUpBestAnswer notifyUpBestAnswer = new EventBusManager.NotifyUpBestAnswer();
            	notifyUpBestAnswer.comment = comment;
            	EventBus.getDefault().post(notifyUpBestAnswer);
            }
            // Cancel has no branch of its own and closes here, as every other tap does.
            dismiss();

        }

    }

    public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
        CommonUtils.hideSoftInput(activity);
        super.showAtLocation(parent, gravity, x, y);
    }

}

package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.CommontBetAdapter;
import com.nd.cosbox.business.PostDongtaiRequest;
import com.nd.cosbox.business.deal.CommonDuelRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.DuelRequest;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.DuelList;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.fragment.CommentBetListFragment;
import com.nd.cosbox.fragment.NearbyTeamsFragment;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.BottomPopWindowCommonOperation;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.cosbox.widget.MarqueeLayout;
import com.nd.cosbox.widget.MarqueeLayoutAdapter;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Shows one duel: both teams, status-driven actions (apply, invite, accept, refuse, cancel),
 * sharing, and a comment preview with replies.
 */
@MLinkRouter(keys = {"duel"})
public class DuelDetailActivity extends BaseNetActivity {
    public static final String DUEL_ID = "id";
    private ImageView tvGL;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    //存放战斗信息
    private Duel duel;
    private String duelId;
    private Team userTeam;
    // Selects what the main button does in onClick: 1 applies to challenge, 2 opens the team
    // invite screen, 3 refuses. It is set from the duel status in setViewData.
    private int duelType = 1;
    private boolean isFirst = true;
    //logo
    private ImageView ivLogo;
    //战斗名字
    private TextView tvName;
    //战斗金额
    private TextView tvMoney;
    //左边队伍
    private ImageView ivLeftHead;
    private TextView tvLeftName;
    private TextView tvLeftWin;
    private ImageView tvLeftWinFlag;

    //右边队伍
    private ImageView ivRightHead;
    private TextView tvRightName;
    private TextView tvRightWin;
    private ImageView tvRightWinFlag;

    //底部按钮
    private TextView tvApply;
    private TextView tvLj;
    private TextView mTvCancleDuel;

    //战斗时间
    private TextView tvTime;
    //战斗地址
    private TextView tvAddress;
    private ShareDialogFragment shareDialog;
    private String memberId;
    private String startName;

    private View mVMenban;
    private TextView mTvCommit;
    private TextView mTvNodata;
    private TextView mTvContentLength;
    private EditText mEtContent;
    private CheckBox mCkSyscDongTai;
    private ImageView mIvAddLike;
    private TextView mTvAddLikeNum;
    private String mContent;
    private CommontBetAdapter commontBetAdapter;
    private BetComment betComment;
    private ScrollView scrollView;
    private RelativeLayout mRlReplyContaier;
    private MarqueeLayout mlReplyContent;
    private LinearLayout mLlReplyList;
    private NoScrollListView mLvReply;
    private TextView mTvReplyCheckMore;
    private boolean isReplyOther = true;
    private ArrayList<BetComment> betComments = new ArrayList<BetComment>();
    private boolean no_accept = false;

    // Opens the detail for one duel. The id travels under DUEL_ID and is read back in
    // getIntentData.
    public static void startActivity(Context ctx, String duelId) {
        Intent intent = new Intent(ctx, DuelDetailActivity.class);
        intent.putExtra(DUEL_ID, duelId);
        ctx.startActivity(intent);
    }

    // Updates only the first comment whose id matches and stops there. dianZan.id must be non-null
    // because equals is called on it.
    public void onEventMainThread(EventBusManager.NotifyDuelDianZan dianZan) {
        String betId = dianZan.id;
        for (BetComment comment : betComments) {
            if (betId.equals(comment.getId())) {
                comment.setLikes("" + dianZan.addLikeCount);
                commontBetAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    // Adjusts the local count by one in either direction for the badge, then refetches the preview
    // so it matches the server.
    public void onEventMainThread(EventBusManager.NotifyDuelCommentCount notifyDuelCommentCount) {
        if (duel != null) {
            if (notifyDuelCommentCount.isAdd) {
                duel.setTotalComment(duel.getTotalComment() + 1);
            } else {
                duel.setTotalComment(duel.getTotalComment() - 1);
            }
            mTvAddLikeNum.setText(StringUtils.numberToString(duel.getTotalComment()));
        }
        getReply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duel_detail);

        // Paired with unregister in onDestroy, so events reach this screen only while it exists.
        EventBus.getDefault().register(this);
        // Views must be bound first because the request handlers started by getIntentData write
        // into them.
        initView();
        getIntentData();
    }

    // duelId stays null if there is no intent or extra. The requests are still sent with it.
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            duelId = intent.getStringExtra(DUEL_ID);
        }
        // Only the getDuelDetail handlers dismiss this dialog. getReply never touches it.
        CommonUI.LoadingDialog(DuelDetailActivity.this);
        getDuelDetail();
        getReply();
    }

    private void initView() {
        ivLogo = (ImageView) findViewById(R.id.iv_logo);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvLj = (TextView) findViewById(R.id.tv_lj);

        ivLeftHead = (ImageView) findViewById(R.id.iv_left_logo);
        ivRightHead = (ImageView) findViewById(R.id.iv_right_logo);

        tvLeftWinFlag = (ImageView) findViewById(R.id.tv_left_win);
        tvRightWinFlag = (ImageView) findViewById(R.id.tv_right_win);

        tvLeftName = (TextView) findViewById(R.id.tv_left_name);
        tvRightName = (TextView) findViewById(R.id.tv_right_name);

        tvLeftWin = (TextView) findViewById(R.id.tv_left_rate);
        tvRightWin = (TextView) findViewById(R.id.tv_right_rate);

        tvApply = (TextView) findViewById(R.id.tv_submit);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvAddress = (TextView) findViewById(R.id.tv_duel_address);

        rlLeft = (RelativeLayout) findViewById(R.id.rl_left_team);
        rlRight = (RelativeLayout) findViewById(R.id.rl_right_team);

        tvGL = (ImageView) findViewById(R.id.iv_gl);
        mTvCancleDuel = (TextView) findViewById(R.id.tv_cancel_duel);
        tvGL.setBackgroundResource(R.drawable.icon_duel_gl);

        tvApply.setOnClickListener(this);
        mTvCancleDuel.setOnClickListener(this);
        rlLeft.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        shareDialog = new ShareDialogFragment();
        setTitle("");
        initReplyView();
    }

    private void initReplyView() {
        mRlReplyContaier = (RelativeLayout) findViewById(R.id.rl_reply_container);
        mLlReplyList = (LinearLayout) findViewById(R.id.ll_reply_list_container);
        mlReplyContent = (MarqueeLayout) findViewById(R.id.ml_content_container);
        mIvAddLike = (ImageView) findViewById(R.id.iv_duel_addlike);
        mTvAddLikeNum = (TextView) findViewById(R.id.tv_addlike_num);
        mCkSyscDongTai = (CheckBox) findViewById(R.id.ck_sysc_dongtai);
        mEtContent = (EditText) findViewById(R.id.et_write_content);
        mEtContent.addTextChangedListener(new TextChangeListener());
        mVMenban = findViewById(R.id.v_ground);
        mTvCommit = (TextView) findViewById(R.id.tv_reply_commit);
        mTvCommit.setOnClickListener(this);
        mTvNodata = (TextView) findViewById(R.id.tv_noda);
        mTvContentLength = (TextView) findViewById(R.id.tv_content_length);
        findViewById(R.id.iv_duel_reply).setOnClickListener(this);
        mLlReplyList.setOnClickListener(this);
        mVMenban.setOnClickListener(this);
        mTvReplyCheckMore = (TextView) findViewById(R.id.tv_reply_check_more);
        mTvReplyCheckMore.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.duel_sl);
        mLvReply = (NoScrollListView) findViewById(R.id.lv_reply);
        mLvReply.setOnItemClickListener(new ReplyItemClick());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Set on every click, even with no network, so that returning from any screen opened here
        // makes onResume reload the duel.
        isFirst = false;
        if (!haveNetOrNot(DuelDetailActivity.this)) {
            return;
        }
        if (id == R.id.tv_submit) {
            //报名
            if (duelType == 1) {
                if (CommonDuelRequest.startDuel(this, duelId, mRequestQuee, false)) {
                    CreateDuelActivity.startActivity(this, userTeam, duel, false);
                }
            } else if (duelType == 2) {
                Bundle bundle = new Bundle();
                bundle.putInt("intent_type", 1);
                bundle.putString("duel_id", duelId);
                BodyActivity.StartActivity(this, getResources().getString(R.string.appoint_war_detail_invite), NearbyTeamsFragment.class, false, bundle);
            } else if (duelType == 3) {
                refuseDuel();
            }
        } else if (id == R.id.rl_right_team) {
            //右边战队
            if (duel != null && duel.getAcceptTeam() != null) {
                JunTuanDetailActivity.intentActivity(this, duel.getAcceptTeam());
            }
        } else if (id == R.id.rl_left_team) {
            //左边战队
            if (duel != null && duel.getStartTeam() != null) {
                JunTuanDetailActivity.intentActivity(this, duel.getStartTeam());
            }
        } else if (id == R.id.btnRight) {
            //分享
            shareDialog.share(this, 0L, startName + getResources().getString(R.string.duel_share_content), startName + getResources().getString(R.string.duel_share_content), Constants.DUEL_DETAIL_URL + duelId + "#/duel", 7, null);
        } else if (id == R.id.iv_gl) {
            //前瞻
            if (duel != null && !StringUtils.isEmpty(duel.getNews())) {
                Intent intent = new Intent(mCtx, WebCenterActivity.class);
                intent.putExtra("url", duel.getNews());
                intent.putExtra("TITLE", mCtx.getResources().getString(R.string.duel_gl));
                intent.putExtra("RIGHT_BTN", false);
                startActivity(intent);
            }
        } else if (id == R.id.tv_cancel_duel) {
            // The same button serves as "accept" or "cancel" depending on the label setViewData
            // gave it. The branch is chosen by comparing that text, so a label changed in
            // setViewData must be changed here too, or the tap does nothing.
            if (mTvCancleDuel.getText().toString().equals("同意应战")) {
                if (CommonDuelRequest.startDuel(this, duelId, mRequestQuee, false)) {
                    CreateDuelActivity.startActivity(this, userTeam, duel, true);
                }
            } else if (mTvCancleDuel.getText().toString().equals(mCtx.getString(R.string.appoint_war_detail_cancel))) {
                // 取消战斗
                mTvCancleDuel.setClickable(false);
                CommonUI.LoadingDialog(mCtx);
                // Only reachable when the label reads cancel. setViewData sets that label only
                // after matching userTeam against the starting team, so userTeam is non-null here.
                DuelRequest canDuel = new DuelRequest(new CancelDuel(), DuelRequest.getCancelDuel(CosApp.getToken(), userTeam.getId(), duelId));
                mRequestQuee.add(canDuel);
            }

        } else if (id == R.id.iv_duel_reply) {
            //点击回复
            isReplyOther = false;
            mCkSyscDongTai.setChecked(true);
            mEtContent.setHint("");
            mCkSyscDongTai.setVisibility(View.VISIBLE);
            showReplyContainer();

        } else if (id == R.id.ll_reply_list_container) {
            if (duel != null) {
                // With no comments yet, tapping the preview opens the input as a top-level reply.
                // Otherwise it opens the full comment list.
                if (duel.getTotalComment() == 0) {
                    isReplyOther = false;
                    mCkSyscDongTai.setChecked(true);
                    mEtContent.setHint("");
                    mCkSyscDongTai.setVisibility(View.VISIBLE);
                    showReplyContainer();
                } else {
                    toCommentListFragment();
                }
            }
        } else if (id == R.id.v_ground) {
            hideReplyContainer();
        } else if (id == R.id.tv_reply_commit) {
            if (!HttpToolKit.isNetworkAvailable(mCtx)) {
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
                return;
            }
            mContent = mEtContent.getText().toString().trim();
            // Filtering runs after trim, and the emptiness check runs on the filtered result.
            // Blank input is rejected with a toast before anything is sent.
            mContent = SensitivewordFilter.getInstance().replaceSensitiveWord(mContent, 1, "*");
            if (mContent == null || "".equals(mContent) || mContent.isEmpty()) {
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.content_no_empty));
                return;
            }
            // Stays disabled until dealCommitReplyContent answers, which re-enables it on both
            // success and error, so one tap sends one request.
            mTvCommit.setClickable(false);
            String params = "";
            // isReplyOther picks the endpoint. true replies to the comment picked through the item
            // popup, which also sets betComment. false posts a top-level reply to the duel. The
            // uid goes through Integer.parseInt, so a non-numeric uid throws
            // NumberFormatException.
            if (isReplyOther) {
                params = ReplyRequest.replyDuelOtherUser(CosApp.getToken(), Integer.parseInt(betComment.getUid()), betComment.getId(), duelId, StringEscapeUtils.escapeString(mContent));
            } else {
                params = ReplyRequest.replyDuelId(CosApp.getToken(), duelId, StringEscapeUtils.escapeString(mContent));
            }
            ReplyRequest mContentRequest = new ReplyRequest(new dealCommitReplyContent(), params);
            mRequestQuee.add(mContentRequest);
            // Only top-level replies are mirrored as a post. syscDongTai reads mContent, so it
            // must run after mContent holds the filtered text above.
            if (mCkSyscDongTai.isChecked() && !isReplyOther) {
                syscDongTai();
            }

        } else if (id == R.id.tv_reply_check_more) {
            toCommentListFragment();
        }

    }

    private void getDuelDetail() {
        String userId = "";
        if (CosApp.getGameUser() != null) {
            userTeam = CosApp.getGameUser().getTeam();
            userId = CosApp.getGameUser().getId();
        }

        DuelRequest request = new DuelRequest(new RequestHandler<DuelList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mCtx, error.getMessage());
                CommonUI.MissLoadingDialog();
            }

            @Override
            public void onResponse(DuelList response) {
                CommonUI.MissLoadingDialog();
                if (response != null && response.getDuel() != null) {
                    duel = response.getDuel();
                    setViewData();
                } else if (response != null) {
                    CommonUI.toastMessage(mCtx, response.getMsg());
                }
            }
        }, DuelRequest.getDuelDetail(duelId, userId));
        mRequestQuee.add(request);
    }

    private void setViewData() {
        if (duel == null) {
            return;
        }
        tvApply.setVisibility(View.VISIBLE);
        if (duel.getTotalComment() != 0) {
            mTvAddLikeNum.setText(StringUtils.numberToString(duel.getTotalComment()));
            mTvAddLikeNum.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(duel.getNews())) {
            tvGL.setVisibility(View.VISIBLE);
            tvGL.setOnClickListener(this);
        }
        Team startTeam = duel.getStartTeam();
        Team winnerTeam = duel.getWinnerTeam();
        if (startTeam != null) {
            ImageLoader.getInstance().displayImage(startTeam.getLogo(), ivLogo, CosApp.getDefaultImageOptions());
            ImageLoader.getInstance().displayImage(startTeam.getLogo(), ivLeftHead, CosApp.getDefaultImageOptions());
            startName = startTeam.getName();
            tvName.setText(startName);
            tvLeftName.setText(startTeam.getName());
            tvLeftWin.setText(getResources().getString(R.string.appoint_war_detail_win_rate, startTeam.getDuelTime(), startTeam.getPercentWinRate()));
            tvTime.setText(duel.getStringStartTime() + getResources().getString(R.string.appoint_war_detail_start));
            // Winner is matched by team id, unlike the user-team check below, which compares
            // names.
            if (winnerTeam != null && startTeam.getId().equals(winnerTeam.getId())) {
                tvLeftWinFlag.setVisibility(View.VISIBLE);
            }
        }
        Team acceptTeam = duel.getAcceptTeam();
        if (acceptTeam != null) {
            ImageLoader.getInstance().displayImage(acceptTeam.getLogo(), ivRightHead, CosApp.getDefaultImageOptions());
            tvRightName.setText(acceptTeam.getName());
            tvRightWin.setText(getResources().getString(R.string.appoint_war_detail_win_rate, acceptTeam.getDuelTime(), acceptTeam.getPercentWinRate()));
            if (winnerTeam != null && winnerTeam.getId().equals(acceptTeam.getId())) {
                tvRightWinFlag.setVisibility(View.VISIBLE);
            }
        } else {
            tvRightName.setText(getResources().getString(R.string.appoint_war_detail_no_name));
            tvRightWin.setText(getResources().getString(R.string.appoint_war_detail_no_win));
            // Remembered when the duel has no accepting team yet. The right side then shows
            // placeholder text in grey.
            no_accept = true;
            tvRightName.setTextColor(getResources().getColor(R.color.color_gray_c99));
            tvRightWin.setTextColor(getResources().getColor(R.color.color_gray_c99));
        }
        int status = duel.getStatus();
        // setViewData runs again on every refetch, so the accept/cancel button and tvLj are reset
        // to hidden before the status branches decide what to show.
        if (mTvCancleDuel.getVisibility() == View.VISIBLE) {
            mTvCancleDuel.setVisibility(View.GONE);
        }
        tvLj.setVisibility(View.GONE);
        // Status 0 is open for entry. The user's own team (matched by name) gets the invite
        // action, type 2, and its leader (matched by uid) also gets cancel. A captain named as
        // opponent of a type 3 duel gets refuse plus accept, type 3. Everyone else applies, type
        // 1.
        if (status == 0) {
            if (userTeam != null && startTeam != null && userTeam.getName().equals(startTeam.getName())) {
                //报名中
                tvApply.setText(getResources().getString(R.string.appoint_war_detail_invite));
                duelType = 2;
                if (startTeam.getLeader() != null && CosApp.getGameUser() != null && startTeam.getLeader().getUid() == CosApp.getGameUser().getUid()) {
                    mTvCancleDuel.setVisibility(View.VISIBLE);
                }

            } else if (duel.getDuelType() == 3) {
                if (CosApp.getGameUser() != null && CosApp.getGameUser().getTeam() != null && CosApp.getGameUser().getTeam().isLeader(CosApp.getGameUser().getUid())) {
                    //指定对手 并且是队长
                    mTvCancleDuel.setText("同意应战");
                    mTvCancleDuel.setVisibility(View.VISIBLE);
                    tvApply.setText("拒绝应战");
                    duelType = 3;
                }
            } else {
                //申请挑战
                tvApply.setText(getResources().getString(R.string.appoint_war_detail_baoming));
                duelType = 1;
            }
            tvApply.setEnabled(true);
        } else if (status == 1 || status == 2) {
            //进行中
            tvApply.setEnabled(false);
            if (StringUtils.isEmpty(duel.getPassword())) {
                tvApply.setText(getResources().getString(R.string.appoint_war_detail_ing));
            } else {
                tvApply.setText(getResources().getString(R.string.appoint_war_password, duel.getPassword()));
            }
        } else if (status == 3) {
            //已结束
            tvApply.setEnabled(false);
            tvApply.setText(getResources().getString(R.string.appoint_war_detail_end));
        } else if (status == 6) {
            //中止
            tvRightWinFlag.setVisibility(View.GONE);
            tvLeftWinFlag.setVisibility(View.GONE);
            tvApply.setEnabled(false);
            tvApply.setText(mCtx.getString(R.string.end_game));
            tvLj.setVisibility(View.VISIBLE);
        } else if (status == 4 || status == 5 || status == 7) {
            //取消
            tvApply.setEnabled(false);
            tvApply.setText(getResources().getString(R.string.appoint_war_detail_cancel));
            tvLj.setVisibility(View.VISIBLE);
        }
        tvMoney.setText(duel.getMoney());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped because onCreate has already requested the detail. Later
        // resumes refetch it, since the opened screens may have changed the duel.
        if (!isFirst) {
            getDuelDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refuseDuel() {
        // Re-enabled by RefuseDuel on both outcomes.
        tvApply.setClickable(false);
        CommonUI.LoadingDialog(mCtx);
        // duelType is 3 only when the game user's team exists and that user leads it. userTeam was
        // read from the same game user in getDuelDetail, so it is non-null here.
        DuelRequest canDuel = new DuelRequest(new RefuseDuel(), DuelRequest.getRefuseDuel(CosApp.getToken(), userTeam.getId(), duelId));
        mRequestQuee.add(canDuel);
    }

    //拒绝应战
    private class RefuseDuel implements RequestHandler<DuelList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            tvApply.setClickable(true);
        }

        @Override
        public void onResponse(DuelList response) {
            CommonUI.MissLoadingDialog();
            tvApply.setClickable(true);
            if (response.refuseDuel != null) {
                if (response.refuseDuel.getStatus() == 0) {
                    CommonUI.toastMessage(mCtx, mCtx.getString(R.string.deal_success));
                    //更新应战列表
                    EventBus.getDefault().post(new EventBusManager.NotifyChanllengeList());
                    finish();
                } else {
                    CommonUI.toastMessage(mCtx, response.refuseDuel.getMsg());
                }
            }
        }
    }

    private class CancelDuel implements RequestHandler<DuelList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            mTvCancleDuel.setClickable(true);
        }

        @Override
        public void onResponse(DuelList response) {
            CommonUI.MissLoadingDialog();
            mTvCancleDuel.setClickable(true);
            if (response.cancelDuel != null) {
                if (response.cancelDuel.getStatus() == 0) {
                    CommonUI.toastMessage(mCtx, mCtx.getString(R.string.deal_success));
                    EventBusManager.NotifyCancleDuel notifyCancleDuel = new EventBusManager.NotifyCancleDuel();
                    notifyCancleDuel.duelId = duelId;
                    EventBus.getDefault().post(notifyCancleDuel);
                    finish();
                } else {
                    CommonUI.toastMessage(mCtx, response.cancelDuel.getMsg());
                }
            }
        }
    }

    private class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows the current length. It uses one colour for replies to a comment,
            // another for top-level replies, and a third when empty.
            mTvContentLength.setText("" + s.length());
            if (s.length() > 0) {
                if (isReplyOther) {
                    mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.text_length));
                } else {
                    mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.common_red));
                }
            } else {
                mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.max_length));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void showReplyContainer() {
        mEtContent.requestFocus();
        InputMethodUtils.showSoftInputMethod(mCtx, mEtContent);
        mRlReplyContaier.setVisibility(View.VISIBLE);
        // The input and the comment preview share the same place, so showing one hides the other.
        mLlReplyList.setVisibility(View.GONE);
    }

    private void hideReplyContainer() {
        InputMethodUtils.collapseSoftInputMethod(mCtx, mEtContent.getWindowToken());
        mRlReplyContaier.setVisibility(View.GONE);
        mLlReplyList.setVisibility(View.VISIBLE);
    }

    private void toCommentListFragment() {
        if (haveNetOrNot(this)) {
            Bundle bundle = new Bundle();
            bundle.putString("commentId", duelId);
            if (duel != null) {
                bundle.putString("srcname", duel.getTitle());
            }
            // Tells the shared comment list screen which kind of target commentId refers to.
            bundle.putString("comment_type", "4");
            BodyActivity.StartActivity(this, CommentBetListFragment.class, bundle);
        }
    }

    //给贴吧一个内容 同步动态
    public void syscDongTai() {
        PostDongtaiRequest.PostParam postParam = new PostDongtaiRequest.PostParam();
        // Requires a logged-in Tieba user, because getmTiebaUser is dereferenced directly.
        postParam.params.sid = CosApp.getmTiebaUser().getSid();
        postParam.params.content = mContent;
        // Fallback source name used while the duel detail has not loaded.
        String name = "约战";
        if (duel != null) {
            name = duel.getTitle();
        }
        postParam.params.src_name = name;
        // Points the mirrored post back at this duel by its id.
        postParam.params.src_link = "app://com.nd.cosbox/duel" + "?id=" + duelId;
        PostDongtaiRequest postRequest = new PostDongtaiRequest(new DealPostListener(), postParam);
        mRequestQuee.add(postRequest);
    }

    class DealPostListener implements RequestHandler<TiebaServerStatus> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastVolleyError(mCtx, error);
        }

        @Override
        public void onResponse(TiebaServerStatus response) {
            if (response != null) {
                CommonUI.showLevelUp(mCtx, response);
            }
        }

    }

    protected void getReply() {
        // Always reloads the same first block of comments. The 10 here pairs with the count check
        // in dealCommitReplyContent.
        ReplyRequest replyRequest = new ReplyRequest(new DealGetReplyHandler(), ReplyRequest.getDuelCommontList(CosApp.getToken(), duelId, 1, 0, 10));
        mRequestQuee.add(replyRequest);
    }

    protected class DealGetReplyHandler implements RequestHandler<BetCommentList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(BetCommentList response) {
            // A null, missing or empty list all show the no-data state. "More" then stays visible
            // but is not clickable, and its icon is removed.
            if (response == null || response.getComments() == null || response.getComments().size() == 0) {
                if (!betComments.isEmpty()) {
                    betComments.clear();
                }
                mTvNodata.setVisibility(View.VISIBLE);
                mlReplyContent.setVisibility(View.GONE);
                mTvReplyCheckMore.setVisibility(View.VISIBLE);
                mTvReplyCheckMore.setClickable(false);
                mTvReplyCheckMore.setText(R.string.reply_nodata);
                mTvReplyCheckMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvReplyCheckMore.setTextColor(mCtx.getResources().getColor(R.color.color_gray_c66));
            } else {
                // The list is replaced, not appended. Item clicks index into it, so positions
                // always refer to the latest fetch.
                betComments = response.getComments();
                mTvNodata.setVisibility(View.GONE);
                mlReplyContent.setVisibility(View.VISIBLE);
                MarqueeLayoutAdapter<BetComment> mSrcAdapter = new MarqueeLayoutAdapter<BetComment>(betComments) {

                    @Override
                    public int getItemLayoutId() {
                        return R.layout.marquee_scorll_v;
                    }

                    @Override
                    public void initView(View view, int position, BetComment item) {
                        TextView mTvContent = (TextView) view.findViewById(R.id.tv_reply_content);
                        mTvContent.setText(item.getContent());
                        CircleImageView mCiLogo = (CircleImageView) view.findViewById(R.id.ci_reply_logo);
                        if (item.getUser() != null) {
                            mImageLoader.displayImage(item.getUser().getAvatar(), mCiLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                        }
                    }
                };
                mlReplyContent.setAdapter(mSrcAdapter);
                mlReplyContent.start();
                mTvReplyCheckMore.setVisibility(View.VISIBLE);
                mTvReplyCheckMore.setClickable(true);
                mTvReplyCheckMore.setText(R.string.saishi_detail_reply_more);
                mTvReplyCheckMore.setTextColor(mCtx.getResources().getColor(R.color.color_blue_c36));
                mTvReplyCheckMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_blue_more, 0);
            }
            // The adapter is rebuilt on every fetch, including the empty case, so the list view
            // never keeps rows from a previous fetch.
            commontBetAdapter = new CommontBetAdapter(mCtx, mRequestQuee, 4);
            commontBetAdapter.setList(betComments);
            mLvReply.setAdapter(commontBetAdapter);
            scrollView.smoothScrollBy(0, 0);
        }
    }

    private class ReplyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // id is used directly as an index into betComments. Negative ids are ignored.
            if (id > -1) {
                betComment = betComments.get((int) id);
                if (betComment != null && CosApp.getmTiebaUser() != null) {
                    BottomPopWindowCommonOperation mPop;
                    // The delete option is offered only when the Tieba user's uid equals the
                    // comment's uid. Others get an empty third label.
                    if (CosApp.getmTiebaUser().getUid().equals(betComment.getUid())) {
                        mPop = new BottomPopWindowCommonOperation(mCtx, new DoOperate(id, betComments.get((int) id)), mCtx.getString(R.string.reply), mCtx.getString(R.string.report), mCtx.getString(R.string.delete), mCtx.getString(R.string.cancel));
                    } else {
                        mPop = new BottomPopWindowCommonOperation(mCtx, new DoOperate(id, betComments.get((int) id)), mCtx.getString(R.string.reply), mCtx.getString(R.string.report), "", mCtx.getString(R.string.cancel));
                    }
                    mPop.showAtLocation(mCtx, mCtx.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        }
    }

    private class DoOperate implements BottomPopWindowCommonOperation.DoOperation {
        private BetComment betComment;
        private long id;

        public DoOperate(long id, BetComment betComment) {
            this.betComment = betComment;
            this.id = id;
        }

        @Override
        public void doOperation1() {
            // Marks the next submit as a reply to this.betComment's author. Mirroring is hidden
            // and unchecked, so onClick will not call syscDongTai.
            isReplyOther = true;
            mCkSyscDongTai.setVisibility(View.GONE);
            mCkSyscDongTai.setChecked(false);
            showReplyContainer();
            if (betComment.getUser() != null) {
                mEtContent.setHint(mCtx.getString(R.string.reply) + " " + betComment.getUser().getName());
            }
        }

        @Override
        public void doOperation2() {
            Intent intent = new Intent(mCtx, ReportBetCommonActivity.class);
            intent.putExtra(ReportBetCommonActivity.PARAM_MODEL, betComment);
            startActivity(intent);
        }

        @Override
        public void doOperation3() {
            CommonPopupWindowConfirm mLeaveTeam = new CommonPopupWindowConfirm(mCtx, mCtx.getString(R.string.confirm_to_delete),
                    new Deletelistener(id, betComment.getId()));
            mLeaveTeam.showAtLocation(mCtx, mCtx.getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    private class Deletelistener implements CommonPopupWindowConfirm.ConfirmOperation {
        private String betId;
        private long id;

        public Deletelistener(long id, String betId) {
            this.betId = betId;
            this.id = id;
        }

        @Override
        public void Confirm() {
            if (!HttpToolKit.isNetworkAvailable(mCtx)) {
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
                return;
            }
            ReplyRequest deleteRequest = new ReplyRequest(new DealDeleteReply(id), ReplyRequest.deleteBetReply(CosApp.getToken(), betId));
            mRequestQuee.add(deleteRequest);
        }
    }

    private class DealDeleteReply implements RequestHandler<BetCommentList> {
        private long id;

        public DealDeleteReply(long id) {
            this.id = id;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(BetCommentList response) {
            // The local count and list are adjusted at the position captured when the popup
            // opened, and then the first page is fetched again from the server.
            if (response.delComment != null) {
                CommonUI.toastMessage(mCtx, response.delComment.getMsg());
                duel.setTotalComment(duel.getTotalComment() - 1);
                betComments.remove((int) id);
                commontBetAdapter.notifyDataSetChanged();
                getReply();
            }
        }
    }

    private class dealCommitReplyContent implements RequestHandler<BetCommentList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
            mTvCommit.setClickable(true);
        }

        @Override
        public void onResponse(BetCommentList response) {
            if (response.comment != null && !"".equals(response.comment)) {
                CommonUI.toastMessage(mCtx, response.comment.getMsg());
            }
            mTvCommit.setClickable(true);
            hideReplyContainer();
            // Cleared only on a server response. After an error, the typed text stays for a retry.
            mEtContent.setText("");
            if (duel != null) {
                duel.setTotalComment(duel.getTotalComment() + 1);
                // Refetches the preview only while the new count is below 10, the page size
                // getReply asks for. At 10 or more, the displayed preview is left unchanged.
                if (duel.getTotalComment() < 10) {
                    getReply();
                }
                mTvAddLikeNum.setVisibility(View.VISIBLE);
                mTvAddLikeNum.setText("" + duel.getTotalComment());
            }
        }
    }
}

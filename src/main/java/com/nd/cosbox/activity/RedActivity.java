/*
 * Lets the user send a red packet of game gold to one user whose id, avatar and name arrive as
 * intent extras. A TextWatcher shared by both inputs caps the message at MSG_WORD_MAX characters.
 * The same watcher enables the send button only while the amount lies in [MONEY_MIN, MONEY_MAX].
 * Sending builds a RedPocketRequest with a token and an md5 computed from both uids, the amount
 * and the token, and queues it on mRequestQuee. The activity itself receives the response. On
 * success it stores a local chat message describing the packet, posts NotifyChatLogRefresh,
 * optionally opens the chat, and finishes.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.RedPocketRequest;
import com.nd.cosbox.business.graph.model.RedPacket;
import com.nd.cosbox.business.graph.model.RedPacketList;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.database.service.MessageService;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.UUID;

/**
 * 发便便红包 *
 */
public class RedActivity extends BaseNetActivity implements View.OnClickListener, RequestHandler<RedPacketList> {
    private EditText mEtMoney;
    private EditText mEtMessage;
    private TextView mTvCanUseMoney;
    private TextView mTvTotalMoney;
    private TextView mTvBtn;

    /**
     * Allowed amount range, inclusive, enforced by TextWatch.afterTextChanged.
     */
    final int MONEY_MAX = 20000;
    final int MONEY_MIN = 10;
    final int MSG_WORD_MAX = 10;

    /**
     * Parsed amount, updated only by afterTextChanged. Both the request and the locally saved
     * packet read it.
     */
    private int curMoney;
    /**
     * The message actually sent, kept so onResponse can store the same text locally.
     */
    private String message;//描述

    String toUid = null;
    String toLogo = null;
    String toName = null;
    /**
     * Signature sent with the request, reused as the saved RedPacket's md5.
     */
    String md5;
    /**
     * When true, a successful send also opens the chat with the receiver before this screen
     * closes.
     */
    private boolean isFromPersonZhuYe = false;

    public static final String PRAAM_PERSON = "person";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red);
        toUid = getIntent().getStringExtra("touid");
        toLogo = getIntent().getStringExtra("tologo");
        toName = getIntent().getStringExtra("toname");
        isFromPersonZhuYe = getIntent().getBooleanExtra(PRAAM_PERSON, false);

        setLeftButtonVisibility(View.VISIBLE);
        setRightButtonVisibility(View.VISIBLE);
        setRightButtonBackground(R.drawable.red_help);
        setTitle(getResources().getString(R.string.red_title));

        mEtMoney = (EditText) findViewById(R.id.et_red_money);
        mEtMessage = (EditText) findViewById(R.id.et_red_message);
        mEtMoney.requestFocus();
        mTvCanUseMoney = (TextView) findViewById(R.id.tv_red_canuse_money);
        mTvTotalMoney = (TextView) findViewById(R.id.tv_red_totalmoney);
        mTvBtn = (TextView) findViewById(R.id.tv_red_btn);
        mTvBtn.setOnClickListener(this);
        // One watcher instance serves both fields, so a change in either field re-runs both the
        // length cap and the amount check.
        TextWatch textWatch = new TextWatch();
        mEtMoney.addTextChangedListener(textWatch);
        mEtMessage.addTextChangedListener(textWatch);
        getInitData();
    }

    public void getInitData() {
        if (CosApp.getGameUser() != null) {
            // Shows the current soul-gold balance. The label stays unset when no game user is
            // loaded.
            mTvCanUseMoney.setText(CosApp.getGameUser().getSoulGold() + "");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Clicks are acted on only when ViewUtils.isOverTime returns true for the view.
        if (ViewUtils.isOverTime(v)) {
            if (i == R.id.btnRight) {
                toRulerActivity();
            } else if (i == R.id.tv_red_btn) {
                sendRedRequest();
            }
        }
    }

    void toRulerActivity() {
        String url = "https://events.example/m/act/2016/hbsm/index.shtml";
        Intent intent = new Intent(mCtx, WebCenterActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("TITLE", mCtx.getResources().getString(R.string.red_help_title));
        intent.putExtra("RIGHT_BTN", false);
        startActivity(intent);
    }

    /**
     * 发送红包请求
     */
    void sendRedRequest() {
        // The button stays unclickable until a response, an error or the validation branch below
        // turns it back on. This blocks a second send while a request is pending.
        mTvBtn.setClickable(false);
        message = mEtMessage.getText().toString();
        // An empty message is replaced by the hint text, and newlines are then stripped.
        if (StringUtils.isEmpty(message)) {
            message = getResources().getString(R.string.red_message_hint);
        }
        message = message.replaceAll("\n", "");
        String token = null;
        // Without a tieba user, the token stays null and is passed as null to both getMd5 and
        // sendRed.
        if (CosApp.getmTiebaUser() != null)
            token = RedPocketRequest.getToken(CosApp.getmTiebaUser().getUid());

        if (CosApp.getGameUser() != null)
            md5 = RedPocketRequest.getMd5(CosApp.getGameUser().getUid() + "", toUid, curMoney, token);

        // A receiver uid and a loaded game user are both required. Otherwise nothing is queued and
        // the user is asked to complete their info.
        if (toUid != null && CosApp.getGameUser() != null) {
            RedPocketRequest getUserInfRequest = new RedPocketRequest(this, RedPocketRequest.sendRed(token, toUid, StringEscapeUtils.escapeString(message), curMoney, md5));
            mRequestQuee.add(getUserInfRequest);
        } else {
            mTvBtn.setClickable(true);
            CommonUI.toastMessage(mCtx, R.string.red_please_complete_user_info);
        }

    }

    /**
     * 收起键盘
     */
    public void doHide(View view) {
        InputMethodUtils.collapseSoftInputMethod(mCtx, mEtMessage.getWindowToken());
        InputMethodUtils.collapseSoftInputMethod(mCtx, mEtMoney.getWindowToken());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network failure re-enables the button so the user can retry.
        mTvBtn.setClickable(true);
        CommonUI.toastMessage(mCtx, R.string.server_error);
    }

    @Override
    public void onResponse(RedPacketList response) {
        if (response != null && response.getSendRedPacket() != null) {
            // Status 0 means the send succeeded. Any other status shows the server's msg when one
            // is present.
            if (response.getSendRedPacket().getStatus() == 0) {
                //消息处理
                CosApp.getInstance();
                // Called after a successful send and before the success toast.
                CosApp.getGameUserInfo();
                CommonUI.toastMessage(mCtx, R.string.post_success);
                Gson gson = new Gson();
                RedPacket redPacket = new RedPacket();
                redPacket.setDesc(message);
                redPacket.setMd5(md5);
                redPacket.setMoney(curMoney + "");
                if (redPacket != null) {
                    //需要生成唯一id
                    Message messageModel = new Message(UUID.randomUUID().toString(), toUid, 5, 1, toUid, toUid, toName, toLogo, gson.toJson(redPacket), 0, new Date().getTime(), 1, 0);
                    MessageService service = new MessageService(this);
                    // The message is saved before the refresh event is posted, so the event refers
                    // to a stored row.
                    service.save(messageModel, true);
                    //消息已经添加到数据库，通知聊天列表变动
                    EventBusManager.NotifyChatLogRefresh notifyChat = new EventBusManager.NotifyChatLogRefresh();
                    notifyChat.message = messageModel;
                    EventBus.getDefault().post(notifyChat);
                }

                if (isFromPersonZhuYe) {
                    ChatActivity.startChat(mCtx, toUid, toName, toLogo);
                }
                finish();
            } else {
                if (response.getSendRedPacket().getMsg() != null)
                    CommonUI.toastMessage(mCtx, response.getSendRedPacket().getMsg());
            }
        } else {
            CommonUI.toastMessage(mCtx, R.string.server_error);
        }
        // Runs after every response, successful or not, to release the button.
        mTvBtn.setClickable(true);
    }

    class TextWatch implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The message field is checked on every change of either field. When it exceeds 10
            // characters it is cut to the first 10, and those 10 are selected. The setText
            // re-enters the watcher, but the length is then 10, so the cut does not repeat.
            if (mEtMessage.getEditableText().toString().length() > MSG_WORD_MAX) {
                CommonUI.toastMessage(mCtx, R.string.red_msg_length);
                mEtMessage.setText(mEtMessage.getEditableText().toString().substring(0, MSG_WORD_MAX));
                mEtMessage.setSelection(0, MSG_WORD_MAX);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The total view mirrors the raw amount text. Empty text disables the button.
            String money = mEtMoney.getText().toString().trim();
            mTvTotalMoney.setText(mEtMoney.getText().toString());
            if (!StringUtils.isEmpty(money)) {
                // Examples: "5" parses to 5, which is below 10 and disables the button. "100" is
                // in range and enables it. "25000" is above 20000 and disables it.
                curMoney = Integer.parseInt(money);
                if (curMoney < MONEY_MIN || curMoney > MONEY_MAX) {
                    mTvBtn.setEnabled(false);
                    mTvBtn.setBackgroundResource(R.drawable.red_btn_bg_50);
                    mTvBtn.setTextColor(getResources().getColor(R.color.color_white_50));

                    //如果金币钱数大于可用钱数
                    if (CosApp.getGameUser() != null && curMoney > CosApp.getGameUser().getSoulGold()) {
                        mTvBtn.setEnabled(false);
                        mTvBtn.setBackgroundResource(R.drawable.red_btn_bg_50);
                        mTvBtn.setTextColor(getResources().getColor(R.color.color_white_50));
                    }
                } else {
                    mTvBtn.setEnabled(true);
                    mTvBtn.setBackgroundResource(R.drawable.red_btn_bg);
                    mTvBtn.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                mTvBtn.setEnabled(false);
                mTvBtn.setBackgroundResource(R.drawable.red_btn_bg_50);
                mTvBtn.setTextColor(getResources().getColor(R.color.color_white_50));
            }
        }
    }
}

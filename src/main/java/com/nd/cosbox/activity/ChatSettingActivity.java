/*
 * Settings for one chat, identified by the chatId intent extra: a switch that blocks or unblocks
 * that user, and a row that clears the chat's stored messages after confirmation. Each onStart
 * requests the block list and checks the switch if this chat's user is on it. Toggling sends a
 * block or unblock request chosen from blockState, and the response handler updates blockState and
 * the switch. Clearing deletes the messages locally and posts an event on the default EventBus.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.BlockUserRequest;
import com.nd.cosbox.business.graph.model.Block;
import com.nd.cosbox.business.graph.model.BlockList;
import com.nd.cosbox.chat.database.service.MessageService;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.widget.BottomPopWindowOperat;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

public class ChatSettingActivity extends BaseNetActivity {
    public static final String CHATID = "chatId";
    public RelativeLayout mRelativeLayout;
    SwitchCompat mSwitch;
    String chatId;
    /**
     * Last block state confirmed by a response; it starts false and decides which request a tap on
     * the switch sends.
     */
    boolean blockState;

    @Override
    protected void onStart() {
        super.onStart();
        DealGetBlockUser dealGetBlockUser = new DealGetBlockUser();
        // chatId is read in onCreate, which the framework runs before onStart, so it is set when
        // this request is built; running in onStart repeats the check each time the screen becomes
        // visible.
        BlockUserRequest request = new BlockUserRequest(dealGetBlockUser, BlockUserRequest.getStringBlockUserList(CosApp.getToken(), chatId));
        mRequestQuee.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        setLeftButtonVisibility(View.VISIBLE);
        setTitle(R.string.chat_setting);
        mSwitch = (SwitchCompat) findViewById(R.id.switch_disturb);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_clear_log);
        mSwitch.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        mRelativeLayout.setOnClickListener(this);
        chatId = getIntent().getStringExtra(CHATID);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.switch_disturb: {
                String params;
                // The request is chosen from the confirmed state, not from the switch's new
                // position.
                if (blockState) {
                    params = BlockUserRequest.getStringUnblockUser(CosApp.getToken(), chatId);
                } else {
                    params = BlockUserRequest.getStringBlockUser(CosApp.getToken(), chatId);
                }
                DealBlockRequest dealBlockRequest = new DealBlockRequest();
                BlockUserRequest request = new BlockUserRequest(dealBlockRequest, params);
                mRequestQuee.add(request);
            }
            break;
            case R.id.rl_clear_log: {
                BottomPopWindowOperat windowPostPic = new BottomPopWindowOperat(mCtx, getString(R.string.chat_clear_log), new ClearChatListener());
                windowPostPic.showAtLocation(mCtx, getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            break;

        }

    }


    class ClearChatListener implements BottomPopWindowOperat.OperatCallBack {
        @Override
        public void onClick(View v) {
            MessageService service = new MessageService(v.getContext());
            // Messages are deleted first, then the NotifyChatLogClear event tells subscribers that
            // a chat log was cleared.
            service.deleteByChatId(chatId);
            EventBusManager.NotifyChatLogClear clearChatLog =new EventBusManager.NotifyChatLogClear();
            EventBus.getDefault().post(clearChatLog);
            CommonUI.toastMessage(v.getContext(), getString(R.string.chat_had_clear_log));
        }
    }


    class DealGetBlockUser implements RequestHandler<BlockList> {
        @Override
        public void onResponse(BlockList response) {
            if (response == null || response.getBlacklist() == null || response.getBlacklist().size() == 0) {
                return;
            }
            // Only the first blacklist entry is compared with chatId; an empty or missing list, or
            // an error response, leaves the switch as it was.
            long userId = ((Block) response.getBlacklist().get(0)).getBlockedUid();
            if (chatId.equals(String.valueOf(userId))) {
                blockState = true;
                mSwitch.setChecked(blockState);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

    class DealBlockRequest extends BaseRequestHandler<BlockList> {

        @Override
        public void onResponse(BlockList response) {
            if (response == null || (response.getUnblockUser() == null && response.getBlockUser() == null)) {
                return;
            }
            // A status of 0 counts as success; when both parts are present and succeed, the
            // unblock check runs last and wins.
            if (response.getBlockUser() != null && response.getBlockUser().getStatus() == 0) {
                blockState = true;
            }
            if (response.getUnblockUser() != null && response.getUnblockUser().getStatus() == 0) {
                blockState = false;
            }
            // Reapplies the confirmed state, so if neither part reports status 0 the switch
            // returns to its position before the tap. For example, with blockState false a tap
            // shows the switch checked, and a failed block resets it to unchecked.
            mSwitch.setChecked(blockState);
            mSwitch.setChecked(blockState);

        }
    }
}

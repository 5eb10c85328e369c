package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.adapter.MessageListAdapter;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.chat.database.dao.MsgUnReadDao;
import com.nd.cosbox.chat.database.model.MsgUnRead;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.DisplayUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MessageListFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {
    private SwipeMenuListView lvMessage;
    private LinearLayout lyNodata;
    private TextView tvNodata;
    private ArrayList<MsgUnRead> messageList = new ArrayList<MsgUnRead>();
    private MessageListAdapter adapter;
    private MsgUnReadDao msgUnReadDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_message_list, null);
        lvMessage = (SwipeMenuListView) view.findViewById(R.id.lv_message);
        lyNodata = (LinearLayout) view.findViewById(R.id.ly_nodata);
        tvNodata = (TextView) view.findViewById(R.id.nodata_text);
        tvNodata.setText(mActivity.getResources().getString(R.string.chat_nodata));
        initView();
        return view;
    }

    private void initView() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "删除" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
                // set item background
                deleteItem.setBackground(R.color.color_red_cd1);

                // set item width
                deleteItem.setWidth(DisplayUtil.dip2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.icon_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lvMessage.setMenuCreator(creator);
        lvMessage.setSwipeDirection(1);

        adapter = new MessageListAdapter();
        lvMessage.setAdapter(adapter);
        adapter.setList(messageList);
        msgUnReadDao = new MsgUnReadDao(mActivity);

        initEvent();
    }

    private void initEvent() {
        lvMessage.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                MsgUnRead msgdata = messageList.get(position);

                if (msgdata.getChatType() != 4) {
                    msgUnReadDao.deleteByChatId(msgdata.getChatId());
                    msgUnReadDao.setUnReadToZero(msgdata.getChatId());
                } else {
                    CosApp.showAliUnread = false;
                    CosApp.unreadNum = 0;
                }
                messageList.remove(msgdata);

                adapter.notifyDataSetChanged();
                setNodata();
                return false;
            }
        });
        lvMessage.setOnItemClickListener(this);
    }

    private void initData() {
        messageList.clear();
        messageList.addAll(msgUnReadDao.getAll());
        initAli();
        adapter.notifyDataSetChanged();
        setNodata();
    }

    private void initAli() {
        CosApp.tofeedBackInterface.getUnredNum();
        MsgUnRead msgUnRead = new MsgUnRead();
        msgUnRead.setChatType(4);
        msgUnRead.setAvatar("");
        msgUnRead.setSendTime(System.currentTimeMillis());
        msgUnRead.setName(mActivity.getString(R.string.chat_contact_official_fkh));
        if (CosApp.unreadNum > 0) {
            msgUnRead.setNum(CosApp.unreadNum);
            messageList.add(0, msgUnRead);
            CosApp.showAliUnread = true;
        } else if (CosApp.showAliUnread) {
            msgUnRead.setNum(0);
            messageList.add(0, msgUnRead);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MsgUnRead msg = (MsgUnRead) messageList.get(position);
        if (msg != null) {
            int type = msg.getChatType();
            if (type == 5) {
                BodyActivity.StartActivity(mActivity, getResources().getString(R.string.team_message), ZhanDuiInviteListFragment.class, false);
            } else if (type == 6) {
                BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.duel_message), DuelMsgFragment.class, false);
            } else if (type == 0) {
                ChatActivity.startChat(mActivity, msg.getUid() + "", msg.getName(), msg.getAvatar());
            } else if (type == 2) {
                ChatActivity.startGroupChat(mActivity, msg.getTitleName(), msg.getTitleLogo(), msg.getChatId(), CosApp.getGameUser().getName(), CosApp.getGameUser().getAvatar(), "2");
            } else if (type == 1) {
                ChatActivity.startGroupChat(mActivity, msg.getTitleName(), msg.getTitleLogo(), msg.getChatId(), CosApp.getGameUser().getName(), CosApp.getGameUser().getAvatar(), "1");
            } else if (type == 3) {
                BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.chat_contact_official_xms), MessageSecretFragment.class, false);
            } else if (type == 4) {
                CosApp.tofeedBackInterface.toFeedBack(view);
            }
        }
    }

    private void setNodata() {
        if (messageList != null && messageList.size() > 0) {
            lyNodata.setVisibility(View.GONE);
        } else {
            lyNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        Log.i("sgl", "messageList_resume");
    }

    /**
     * 聊天消息数发生变化，重新加载
     */
    public void onEventMainThread(EventBusManager.NotifyChatMsgCount event) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

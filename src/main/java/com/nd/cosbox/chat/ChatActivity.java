/*
 * Runs a one-to-one or group chat screen. It loads stored history from MessageService in pages of
 * ten, shows it through ChatAdapter, and sends text, faces, photos, short videos, voice clips and
 * shares. Each outgoing item is first saved and shown locally under a random message id. When the
 * network is up, the item is then either published straight to MQTT or uploaded through
 * FileUploadUtils, whose completion handler rewrites the stored content and publishes with the
 * same id and send time. Delivery updates and incoming messages arrive through a
 * PropertyChangeListener on the shared MQTT connection, while EventBus events clear, append to,
 * retitle or close the screen.
 */
package com.nd.cosbox.chat;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.AttentionActivity;
import com.nd.cosbox.activity.ChatSettingActivity;
import com.nd.cosbox.activity.ModifyGroupActivity;
import com.nd.cosbox.activity.RedActivity;
import com.nd.cosbox.activity.RedDetailActivity;
import com.nd.cosbox.activity.VideoRecoderActivity;
import com.nd.cosbox.business.deal.CommonSendGiftRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.RedPocketRequest;
import com.nd.cosbox.business.graph.model.RedPacket;
import com.nd.cosbox.business.graph.model.RedPacketList;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.business.model.QnMsg;
import com.nd.cosbox.business.model.ShareEntity;
import com.nd.cosbox.chat.adapter.ChatAdapter;
import com.nd.cosbox.chat.bean.ContentModel;
import com.nd.cosbox.chat.bean.Emojicon;
import com.nd.cosbox.chat.bean.Faceicon;
import com.nd.cosbox.chat.bean.Recorder;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.database.service.MessageService;
import com.nd.cosbox.chat.database.service.MsgUnReadService;
import com.nd.cosbox.chat.emoji.DisplayRules;
import com.nd.cosbox.chat.mqtt.Connection;
import com.nd.cosbox.chat.mqtt.Connections;
import com.nd.cosbox.chat.mqtt.MqttOperation;
import com.nd.cosbox.chat.widget.KJChatKeyboard;
import com.nd.cosbox.chat.widget.MediaManager;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.listener.DealGetKeyListener;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DownLoadListener;
import com.nd.cosbox.utils.FileDownUtil;
import com.nd.cosbox.utils.FileUploadUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.BottomPopWindowOperat;
import com.nd.cosbox.widget.EasyDialog;
import com.nd.cosbox.widget.PopupGiftView;
import com.nd.cosbox.widget.RedPopupWindow;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import me.photopicker.PhotoPagerActivity;
import me.photopicker.utils.ImageCaptureManager;
import me.photopicker.utils.PhotoPickerIntent;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * Implements OnLayoutChangeListener so the list can follow the input area when the root layout
 * shrinks. Button clicks arrive through the onClick inherited from KJActivity. Many send paths
 * share the mutable fields mMessageId, sendTime, mContentModel, mAudioPath and mAudioTime, so each
 * must be set just before the upload handler that copies them is created.
 */
public class ChatActivity extends KJActivity implements View.OnLayoutChangeListener {

    /**
     * Request code for the photo picker. The camera uses request code 1 and the photo pager uses
     * 1001.
     */
    protected static final int REQUEST_PICK_PHOTO = 3;

    /**
     * Tag handed to VideoRecoderActivity. Only NotifyVideo events carrying the same tag are
     * handled here.
     */
    private String type = "chat";

    private KJChatKeyboard box;

    /**
     * Handle of the shared MQTT connection, read from CosApp. It is used both to look up the
     * Connection and as the client for every publish.
     */
    String clientHandle;
    String toUid = "";
    String toLogo = "";
    String toName = "";
    String titleName = "";
    String titleLogo = "";
    String fromUid;
    MsgUnReadService unReadService;
    /**
     * Backing list shared with ChatAdapter, and every change is followed by
     * mChatAdapter.refresh(datas) to redraw. Older pages are inserted at index 0 and new or
     * incoming messages are appended at the end.
     */
    List<Message> datas = new ArrayList<Message>();
    /**
     * Page size for history loading: page n reads 10 rows starting at offset n*10, so page 2 reads
     * rows 20 to 29.
     */
    public static final int size = 10;
    /**
     * Static, so the selected image paths are shared by all instances. The camera, picker, share
     * and resend paths each replace or refill it before toSendImg or sendPhoto reads it.
     */
    public static ArrayList<String> mUploadImgPaths = new ArrayList<String>();
    public String videoPath = null;
    public static final String PARAM_SHARE_MODEL = "share_model";

    private PullToRefreshListView mRealListView;
    private ChatAdapter mChatAdapter;

    private MessageService msgService;
    private Message mMessage;

    private LinearLayout mLlRootLayout;

    private ImageCaptureManager captureManager;

    ShareEntity shareModel;

    /**
     * Chat kind parsed from the chat_type extra in initWidget: 0 for one-to-one, 1 or 2 for the
     * two group kinds. It selects the title, the right-hand button, how local copies are stamped,
     * and the MQTT topic.
     */
    private int chatType;

    private TextView mTvTitle;
    private ImageButton mIbBack;
    private TextView mTvRight;

    protected RequestQueue mRequestQuee;
    private ArrayList<String> mRemoteVideoUrl;
    /**
     * Id and send time of the item being sent now. Upload handlers copy them when constructed, so
     * each upload keeps its own pair even if a later send overwrites these fields.
     */
    private String mMessageId;
    private long sendTime;
    private ContentModel mContentModel;
    private String mAudioPath = null;
    private float mAudioTime = 0;
    private ArrayList<String> mAudioUrlList;
    /**
     * True only while one failed image is being resent, so DealUpLoadCompleteImage takes the id
     * and time from mMessageId and sendTime instead of the batch lists.
     */
    private boolean isSendAgain = false;
    /**
     * Texts longer than 3000 characters are still stored and shown locally, but they are never
     * published and are marked failed instead.
     */
    public static final int TEXT_MAX_LENGTH = 3000;
    /**
     * Parallel lists for the latest image batch, filled by toSendImg: index i holds the message id
     * and send time created for the i-th selected path.
     */
    public ArrayList<String> mMessageIdList;
    public ArrayList<Long> mTimeList;
    private Gson gson = new Gson();

    /**
     * 生成主IntentExtra
     */
    public static Intent getIntentForChat(Context context, String toUid, String toName, String toLogo) {
        // Builds a one-to-one chat intent. With no chat_type extra, initWidget falls back to chat
        // type 0 and titles the screen with toName.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("touid", toUid);
        intent.putExtra("toname", toName);
        intent.putExtra("tologo", toLogo);
        return intent;
    }

    /**
     * 生成主IntentExtra
     */
    public static Intent getIntentForChatGroup(Context context, String toUid, String toName, String toLogo, String chatType) {
        // Same extras plus chat_type, which initWidget only recognises as "1" or "2". The title
        // extras are absent, so group screens started this way read a null title name and logo.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("touid", toUid);
        intent.putExtra("toname", toName);
        intent.putExtra("tologo", toLogo);
        intent.putExtra("chat_type", chatType);
        return intent;
    }

    /**
     * 生成主IntentExtra
     */
    public static Intent getIntentForChatGroup(Context context, String titleName, String titleLogo, String toUid, String toName, String toLogo, String chatType) {
        // Full set of extras for a group chat, including the title name and logo that group
        // messages are stamped with when refreshAndSaveMsg saves them.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("touid", toUid);
        intent.putExtra("title_name", titleName);
        intent.putExtra("title_logo", titleLogo);
        intent.putExtra("toname", toName);
        intent.putExtra("tologo", toLogo);
        intent.putExtra("chat_type", chatType);
        return intent;
    }

    /**
     * 启动
     *
     * @param context 上下文
     * @param toUid   接收者uid
     * @param toName  接收者名字
     * @param toLogo  接收者头像
     */
    public static void startChat(Context context, String toUid, String toName, String toLogo) {
        context.startActivity(getIntentForChat(context, toUid, toName, toLogo));
    }

    /**
     * 启动
     *
     * @param context  上下文
     * @param toUid    接收者uid
     * @param toName   接收者名字
     * @param toLogo   接收者头像
     * @param chatType 聊天室类型
     */
    public static void startGroupChat(Context context, String title, String titleLogo, String toUid, String toName, String toLogo, String chatType) {
        // Puts the same extras as the seven-argument getIntentForChatGroup and starts the screen
        // directly from the given context.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("title_name", title);
        intent.putExtra("title_logo", titleLogo);
        intent.putExtra("touid", toUid);
        intent.putExtra("toname", toName);
        intent.putExtra("tologo", toLogo);
        intent.putExtra("chat_type", chatType);
        context.startActivity(intent);
    }

    /**
     * 分享文章到聊天
     *
     * @param context 上下文
     * @param toUid   接收者uid
     * @param toName  接收者名字
     * @param toLogo  接收者头像
     * @param params  分享实体
     */
    public static void shareToChat(Context context, String toUid, String toName, String toLogo, ShareEntity params) {
        // The ShareEntity travels as a serializable extra; once the screen has loaded its history,
        // sendShareMsg sends it automatically.
        Intent intent = getIntentForChat(context, toUid, toName, toLogo);
        intent.putExtra(PARAM_SHARE_MODEL, params);
        context.startActivity(intent);
    }

    /**
     * Only group type 2 offers group editing, so titles changed elsewhere are applied only on that
     * kind of screen.
     */
    public void onEventMainThread(EventBusManager.NotifyChatTitle notify) {
        if (chatType == 2) {
            mTvTitle.setText(notify.title);
        }
    }

    /**
     * Ignored until initListView has created the adapter. datas is emptied so later appends and
     * pages start from an empty list.
     */
    public void onEventMainThread(EventBusManager.NotifyChatLogClear clear) {
        if (mChatAdapter != null) {
            datas.clear();
            mChatAdapter.refresh(null);
        }
    }

    /**
     * Appends a single message, a batch, or both to the end of the list; a null or empty batch is
     * skipped. Nothing is saved here, only shown.
     */
    public void onEventMainThread(EventBusManager.NotifyChatLogRefresh message) {
        if (mChatAdapter != null) {
            if (message.message != null) {
                datas.add(message.message);
            }
            if (message.messages != null && message.messages.size() != 0) {
                datas.addAll(message.messages);
            }
            mChatAdapter.refresh(datas);
        }
    }

    /**
     * Re-reads the connection handle from CosApp and registers a new ChangeListener on the
     * connection it names. If no connection exists yet, nothing is registered.
     */
    public void onEventMainThread(EventBusManager.NotifyChatListener params) {
        Log.i("sgl", "register init");
        clientHandle = CosApp.getInstance().getClinetHandle();
        connection = Connections.getInstance(this).getConnection(clientHandle);
        changeListener = new ChangeListener();
        if (connection != null)
            connection.registerChangeListener(changeListener);
        Log.i("sgl", "register success");
    }

    /**
     * Every message still in state 0 becomes state 2, the state for which the long-press menu
     * offers a resend. Only memory is changed here, then the adapter redraws.
     */
    public void onEventMainThread(EventBusManager.NotifyChatLogWhereLostNet lostNet) {
        if (mChatAdapter != null) {
            for (Message message : datas) {
                if (message != null) {
                    if (message.getState() == 0) {
                        message.setState(2);
                    }
                }
            }
            mChatAdapter.refresh(datas);
        }
    }

    /**
     * The recorder reports back through EventBus, and the type check ignores recordings started
     * with another tag. The input panel and keyboard close before postVideo saves and uploads the
     * clip.
     */
    public void onEventMainThread(EventBusManager.NotifyVideo params) {
        if (type.equals(params.type)) {
            videoPath = params.path;
            box.hideLayout();
            box.hideKeyboard(aty);
            postVideo();
        }
    }

    public void onEventMainThread(EventBusManager.NotifyCloseChatView params) {
        // isFinishing keeps finish from being called again when the event arrives while the screen
        // is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers only
        // run while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    public void initWidget() {
        // The Volley queue is created before super.initWidget and is later used for every upload
        // and the red packet lookups.
        mRequestQuee = Volley.newRequestQueue(this);
        super.initWidget();
        if (CosApp.getmTiebaUser() != null)
            fromUid = CosApp.getmTiebaUser().getUid();
        // Any value other than empty, "1" or "2" leaves chatType at its field default of 0.
        String str = getIntent().getStringExtra("chat_type");
        if (StringUtils.isEmpty(str)) {
            chatType = 0;
        } else if (str.equals("1")) {
            chatType = 1;
        } else if (str.equals("2")) {
            chatType = 2;
        }
        titleLogo = getIntent().getStringExtra("title_logo");
        titleName = getIntent().getStringExtra("title_name");
        toUid = getIntent().getStringExtra("touid");
        toLogo = getIntent().getStringExtra("tologo");
        toName = getIntent().getStringExtra("toname");
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        shareModel = (ShareEntity) getIntent().getSerializableExtra(PARAM_SHARE_MODEL);
        mIbBack = (ImageButton) findViewById(R.id.btnBack);
        mTvRight = (TextView) findViewById(R.id.tv_diyi_Right);
        mIbBack.setOnClickListener(this);
        mIbBack.setVisibility(View.VISIBLE);
        mTvTitle.setTextColor(getResources().getColor(R.color.color_yellow_ce9));
        // Type 0 shows the peer's name with a text settings button, type 1 shows the title with no
        // button, and type 2 shows the title with a group-settings icon. onClick routes that
        // button by type.
        if (chatType == 0) {
            mTvTitle.setText(toName);
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText(R.string.setting);
            CommonUI.setTextShadowBg(mTvRight);
        } else if (chatType == 1) {
            mTvTitle.setText(titleName);
            mTvRight.setVisibility(View.GONE);
        } else if (chatType == 2) {
            mTvTitle.setText(titleName);
            mTvRight.setBackgroundResource(R.drawable.icon_group_setting);
            mTvRight.setVisibility(View.VISIBLE);
        }
        mTvRight.setOnClickListener(this);
        clientHandle = CosApp.getInstance().getClinetHandle();
        msgService = new MessageService(aty);
        // Before history is read, stored messages go through updateAllStateWhereLostNet, the same
        // call LostNetRefresh makes whenever a send cannot go out.
        msgService.updateAllStateWhereLostNet();
        captureManager = new ImageCaptureManager(aty);

        // Records which chat is on screen. onResume sets it again, and onPause and onDestroy clear
        // it.
        CosApp.currentChatId = toUid;
        unReadService = new MsgUnReadService(aty);
        // Opening the chat resets its unread count, unless no peer id was passed.
        if (!StringUtils.isEmpty(toUid)) {
            unReadService.setUnReadToZero(toUid);
        }

        box = (KJChatKeyboard) findViewById(R.id.chat_msg_input_box);
        box.showMore(2);
        box.setChatTypeView(chatType);
        mLlRootLayout = (LinearLayout) findViewById(R.id.chat_root_layout);
        mRealListView = (PullToRefreshListView) findViewById(R.id.chat_listview);
        mRealListView.getRefreshableView().setSelector(android.R.color.transparent);
        initMessageInputToolBox();
        // The connection may not exist yet. In that case no listener is attached until a
        // NotifyChatListener event arrives.
        connection = Connections.getInstance(this).getConnection(clientHandle);
        LogUtils.d("sgl", "==========ldjk" + connection + clientHandle);
        changeListener = new ChangeListener();
        if (connection != null) {
            connection.registerChangeListener(changeListener);
        }
        // Only pulling from the top is enabled, and it loads older pages; the pull-up callback
        // does nothing.
        mRealListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRealListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // refreshData reads the current page before the counter moves on. After
                // initListView mCurrentPage is 1, so the first pull reads offset 10 and moves it
                // to 2, and the next pull reads offset 20. Once isEnd is set, the spinner is
                // simply closed after 500 ms.
                if (isEnd != true) {
                    refreshData();
                    mCurrentPage++;
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mRealListView.onRefreshComplete();
                        }
                    }, 500);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });
        // History is loaded before sendShareMsg runs, so a shared item appears after the existing
        // messages.
        initListView();
        sendShareMsg();
    }

    /**
     * Index of the next history page to read. initListView moves it to 1 after loading page 0.
     */
    private int mCurrentPage = 0;
    /**
     * Set once a page returns fewer than size rows, or null in refreshData. Pulling then stops
     * loading.
     */
    private boolean isEnd = false;

    /**
     * Loads one older page, reverses it and inserts it at index 0, so it sits above what is
     * already shown. A page of 7 rows, fewer than 10, means history is exhausted and pulling is
     * disabled; a full page of 10 leaves it on.
     */
    private void refreshData() {
        List<Message> tempList = msgService.getHistoryMsg(toUid, (mCurrentPage * size), size);
        if (tempList == null) {
            isEnd = true;
        } else {
            Collections.reverse(tempList);
            datas.addAll(0, tempList);
            mChatAdapter.refresh(datas);
            if (tempList.size() < size) {
                isEnd = true;
                mRealListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                isEnd = false;
            }
        }
        // The pull spinner is closed after 500 ms on every path, including an empty result.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mRealListView.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * 创建发送的对象   本地存储的对象
     */
    public Message createMessage(String messageId, String content, int type, String fuid, String name, String logo, long sendTime) {
        // Local copy built from the given sender uid, name and logo. toUid fills two slots and
        // chatType is recorded. createSaveMessage decides which uid goes in.
        Message message = new Message(messageId
                , toUid, type, 0, toUid, fuid, name, logo, content, 0, sendTime, 1, chatType);
        return message;
    }

    /**
     * 创建本地存储的对象
     */
    public Message createSaveMessage(String messageId, String content, int type, long sendTime) {
        Message message;
        // For type 1 groups the local copy carries the current user's uid; for other types it
        // carries the peer's uid. Both use the peer's name and logo.
        if (chatType == 1) {
            message = createMessage(messageId, content, type, fromUid, toName, toLogo, sendTime);
        } else {
            message = createMessage(messageId, content, type, toUid, toName, toLogo, sendTime);
        }
        return message;
    }

    /**
     * 创建要发送的对象
     */
    public Message createSendMessage(String messageId, String content, int type, long sendTime) {
        // Wire form published over MQTT. It carries the current user's uid, name and photo URL
        // from CosApp, plus the same message id and send time as the local copy, so ChangeListener
        // can match delivery updates to it.
        Message message = new Message(messageId
                , toUid, type, toUid, fromUid, CosApp.getmTiebaUser().getUserName(), CosApp.getmTiebaUser().getPhotoUrl(), content, sendTime, chatType);
        return message;
    }

    /**
     * 从SD卡上加载表情分类目录
     */
    private void initMessageInputToolBox() {
        // Routes every keyboard action to ChatOperationListener: text send, faces, emoji,
        // backspace, function buttons and recorded audio.
        ChatOperationListener operationListener = new ChatOperationListener();   //表情的回调

        box.setOnOperationListener(operationListener);

        List<String> faceCagegory = new ArrayList<String>();
        // Each non-hidden entry of the Download/chat save folder is handed to the keyboard as a
        // face category, by absolute path. If that folder is not a directory, the keyboard gets an
        // empty list.
        File faceList = FileUtils.getSaveFolder("Download/chat");
        if (faceList.isDirectory()) {
            File[] faceFolderArray = faceList.listFiles();
            for (File folder : faceFolderArray) {
                if (folder.isHidden())
                    continue;
                faceCagegory.add(folder.getAbsolutePath());
            }
        }
        box.setFaceData(faceCagegory);
        // Touching the message list closes the input panel and the keyboard.
        mRealListView.getRefreshableView().setOnTouchListener(getOnTouchListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
        CosApp.currentChatId = null;
    }

    @Override
    protected void onResume() {
        // Playback resumes, the list jumps to its last row, and the layout-change listener is
        // attached so keyboard resizes scroll the list.
        MediaManager.resume();
        CosApp.currentChatId = toUid;
        mRealListView.getRefreshableView().setSelection(mRealListView.getRefreshableView().getCount());
        mLlRootLayout.addOnLayoutChangeListener(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The connection listener and the EventBus registration are removed and MediaManager is
        // released, so no further updates or playback reach this screen.
        super.onDestroy();
        if (connection != null) {
            connection.removeChangeListener(changeListener);
        }
        CosApp.currentChatId = null;
        MediaManager.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Scrolls to the end only when the root's bottom edge moved up by more than 30 px, as when
        // the soft keyboard opens. For example, 1800 to 1100 gives 700 and scrolls, while a 20 px
        // change does not. Zero values from a first layout pass are ignored.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > 30)) {
            mRealListView.getRefreshableView().smoothScrollToPosition(mRealListView.getRefreshableView().getCount(), 500);
        }
    }

    /**
     * Loads page 0 in the same reversed order as refreshData, replaces datas, builds the adapter
     * with the click and long-click listeners, and advances mCurrentPage to 1. Fewer than 10 rows
     * disables pulling at once.
     */
    private void initListView() {
        List<Message> tempList = msgService.getHistoryMsg(toUid, (mCurrentPage * size), size);
        Collections.reverse(tempList);
        datas.clear();
        datas.addAll(0, tempList);
        if (tempList.size() < size) {
            isEnd = true;
            mRealListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        mCurrentPage++;
        mChatAdapter = new ChatAdapter(this, datas,
                getOnChatItemClickListener(),
                getOnChatItemLongClickListener());
        mRealListView.setAdapter(mChatAdapter);
    }

    /**
     * 刷新 添加消息到adapt中
     */
    private void refreshAndSaveMsg(Message message) {
        // Shows the message first. For group chats it then stamps the message with the chat title
        // and logo before saving, and NotifyChatMsgCount is posted after every save.
        datas.add(message);
        mChatAdapter.refresh(datas);
        if (message.getChatType() != 0) {
            message.setTitleName(titleName);
            message.setTitleLogo(titleLogo);
        }
        msgService.save(message, true);
        EventBusManager.NotifyChatMsgCount msgCount = new EventBusManager.NotifyChatMsgCount();
        EventBus.getDefault().post(msgCount);
    }

    /**
     * 点击返回时  隐藏表情键盘
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open input panel and consumes the key; only a later press reaches
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && box.isShow()) {
            box.hideLayout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        if (arg0.getId() == R.id.btnBack) {
            finish();
        } else if (arg0.getId() == R.id.tv_diyi_Right) {
            // Group type 2 opens group editing with the group id. Other types open chat settings,
            // although type 1 hides the button in initWidget.
            if (chatType == 2) {
                ModifyGroupActivity.startActivity(this, toUid);
            } else {
                MobclickAgent.onEvent(aty, "chat_setting");//友盟分析   跳转页面点击量
                Intent intent = new Intent(this, ChatSettingActivity.class);
                intent.putExtra("chatId", toUid);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. The handling runs 200 ms later through a Handler created
        // on the main thread.
        if (resultCode == Activity.RESULT_OK) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    switch (requestCode) {
                        // Camera result: the captured file is added to the gallery and sent as a
                        // one-image batch through toSendImg.
                        case 1:
                            captureManager.galleryAddPic();
                            String path = captureManager.getCurrentPhotoPath();
                            ArrayList<String> list = new ArrayList<String>();
                            list.add(path);
                            mUploadImgPaths = list;
                            toSendImg();
                            break;
                        case REQUEST_PICK_PHOTO:
                            box.hideLayout();
                            if (data != null) {
                                ArrayList<String> tmp = data.getStringArrayListExtra("SELECTED_PHOTOS");
                                // More than 9 picked photos are rejected with a toast and nothing
                                // is sent, matching the picker limit set in selectedFunction.
                                if (tmp.size() > 9) {
                                    CommonUI.toastMessage(aty, getString(R.string.no_more_num_pic, 9));
                                } else {
                                    mUploadImgPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                                    toSendImg();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }, 200);
        }
    }

    /**
     * Called when a send cannot go out. It updates stored states through MessageService, turns
     * in-memory state 0 into state 2 (shown as resendable by the long-press menu), then scrolls to
     * the end.
     */
    private void LostNetRefresh() {
        MessageService messageService = new MessageService(aty);
        messageService.updateAllStateWhereLostNet();
        for (Message message : datas) {
            if (message != null) {
                if (message.getState() == 0) {
                    message.setState(2);
                }
            }
        }
        mRealListView.getRefreshableView().smoothScrollToPosition(mRealListView.getRefreshableView().getCount(), 500);
    }

    //表情的监听器
    class ChatOperationListener implements OnOperationListener {

        @Override
        public void send(String content) {
            // Text is saved and shown before any check, so every text reaches storage, but it is
            // published only with network and at most 3000 characters. A 3001-character text shows
            // the limit toast and is marked failed; with no network it is only marked failed.
            sendTime = new Date().getTime();
            mMessageId = UUID.randomUUID().toString();
            mMessage = createSaveMessage(mMessageId, content, 0, sendTime);
            refreshAndSaveMsg(mMessage);
            int mContentLength = content.length();
            if (HttpToolKit.isNetworkAvailable(aty) && mContentLength <= TEXT_MAX_LENGTH) {
                mMessage = createSendMessage(mMessageId, content, 0, sendTime);
                sendMsg(mMessage);
            } else if (mContentLength > TEXT_MAX_LENGTH) {
                CommonUI.toastMessage(aty, getResources().getString(R.string.chat_text_max_length, String.valueOf(TEXT_MAX_LENGTH)));
                LostNetRefresh();
            } else {
                LostNetRefresh();
            }
        }

        @Override
        public void selectEditText() {
            ((ListView) mRealListView.getRefreshableView()).smoothScrollToPosition
                    (((ListView) mRealListView.getRefreshableView()).getCount(), 500);
        }

        @Override
        public void selectedFace(Faceicon content) {
            // Face stickers are sent as type 2 with their file path as content. They are stored
            // first and published only when the network is up.
            sendTime = new Date().getTime();
            mMessageId = UUID.randomUUID().toString();
            mMessage = createSaveMessage(mMessageId, content.getPath(), 2, sendTime);
            refreshAndSaveMsg(mMessage);
            if (!HttpToolKit.isNetworkAvailable(aty)) {
                LostNetRefresh();
            } else {
                mMessage = createSendMessage(mMessageId, content.getPath(), 2, sendTime);
                sendMsg(mMessage);
            }
        }

        @Override
        public void selectedEmoji(Emojicon emoji) {
            // Emoji are only inserted into the edit box; they go out as part of the next text
            // send.
            box.getEditTextBox().append(emoji.getValue());
        }

        @Override
        public void selectedBackSpace(Emojicon back) {
            DisplayRules.backspace(box.getEditTextBox());
        }

        @Override
        public void selectedFunction(int index) {
            // Function buttons by index: 0 photo picker, 1 video recorder, 2 gifts, 3 camera, 4
            // red packet.
            switch (index) {
                case 0: //照片
                    MobclickAgent.onEvent(aty, "chat_phone");//友盟分析   聊天界面照片点击量
                    // The static path list is emptied before the picker opens, and that empty list
                    // is passed as the preselection.
                    if (mUploadImgPaths != null) {
                        mUploadImgPaths.clear();
                    }
                    PhotoPickerIntent intent = new PhotoPickerIntent(aty);
                    intent.setPhotoCount(9);
                    intent.setShowCamera(false);
                    intent.putExtra("selectPhotos", mUploadImgPaths);
                    intent.putExtra("SELECTED_PHOTOS", false);
                    startActivityForResult(intent, REQUEST_PICK_PHOTO);
                    break;
                case 1: //小视频

                    MobclickAgent.onEvent(aty, "chat_voice");//友盟分析   聊天界面语音点击量
                    Intent intentcamrea = new Intent(aty, VideoRecoderActivity.class);
                    // The tag lets onEventMainThread(NotifyVideo) pick up the recording when the
                    // recorder posts it back.
                    intentcamrea.putExtra("type", type);
                    startActivity(intentcamrea);
                    break;
                case 2: //礼物
                    MobclickAgent.onEvent(aty, "chat_gift");//友盟分析   聊天界面礼物点击量
                    // Gift data is fetched first; the popup only opens at the bottom once the
                    // callback supplies the list.
                    CommonSendGiftRequest.getGiftDatas(aty, new CommonSendGiftRequest.GiftDataCallBack() {
                        @Override
                        public void giftDatas(List<Gift> datas) {
                            PopupGiftView popupGiftView = new PopupGiftView(aty, toUid, datas);
                            popupGiftView.showAtLocation(aty.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                            box.hideLayout();
                        }
                    });
                    break;
                case 3: //相机
                    MobclickAgent.onEvent(aty, "chat_camera");
                    try {
                        // The capture manager keeps the photo path, and onActivityResult reads it
                        // back for request code 1. An IOException while preparing the file only
                        // skips the camera.
                        Intent intentCamera = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(intentCamera, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    MobclickAgent.onEvent(aty, "chat_hongbao");//友盟分析   聊天界面红包点击量
                    Intent red = new Intent(aty, RedActivity.class);
                    red.putExtra("touid", toUid);
                    red.putExtra("toname", toName);
                    red.putExtra("tologo", toLogo);
                    startActivity(red);
            }
        }

        @Override
        public void selectedAudio(Recorder recorder) {
            // The recorder's path and duration go into fields because DealUpLoadCompleteVoice
            // copies them when sendAudio constructs it. The stored JSON holds the rounded
            // duration: 3.6 s becomes 4.
            mAudioPath = recorder.getFilePath();
            mAudioTime = recorder.getTime();
            LogUtils.d("sgl", "========shijian" + mAudioTime);
            sendTime = new Date().getTime();
            mMessageId = UUID.randomUUID().toString();
            mContentModel = new ContentModel(mAudioPath, Math.round(mAudioTime));
            mMessage = createSaveMessage(mMessageId, gson.toJson(mContentModel), 4, sendTime);
            refreshAndSaveMsg(mMessage);

            if (!HttpToolKit.isNetworkAvailable(aty)) {
                LostNetRefresh();
            } else {
                sendAudio();
            }
        }
    }

    //发送图片
    private void toSendImg() {
        // Each path gets its own id and timestamp and is saved at once. Ids and times are added at
        // the path's index for DealUpLoadCompleteImage. Without network each item is marked failed
        // and no upload starts.
        ArrayList<String> messageId = new ArrayList<String>();
        ArrayList<Long> timeList = new ArrayList<Long>();
        for (String path : mUploadImgPaths) {
            sendTime = new Date().getTime();
            mMessageId = UUID.randomUUID().toString();
            timeList.add(sendTime);
            messageId.add(mMessageId);
            LogUtils.d("sgl", "time：" + sendTime);
            mContentModel = new ContentModel(path);
            mMessage = createSaveMessage(mMessageId, gson.toJson(mContentModel), 1, sendTime);
            refreshAndSaveMsg(mMessage);
            if (!HttpToolKit.isNetworkAvailable(aty)) {
                LostNetRefresh();
            }
        }
        // isSendAgain is cleared so the completion handler uses these batch lists rather than the
        // single resend id.
        mMessageIdList = messageId;
        mTimeList = timeList;
        if (HttpToolKit.isNetworkAvailable(aty)) {
            isSendAgain = false;
            sendPhoto();
        }
    }

    public void postVideo() {
        // The video is saved with its local path as content, and the remote URL is only published
        // after the upload completes. No network check is made before uploading.
        if (videoPath != null) {
            sendTime = new Date().getTime();
            mMessageId = UUID.randomUUID().toString();
            mMessage = createSaveMessage(mMessageId, videoPath, 3, sendTime);
            refreshAndSaveMsg(mMessage);
            mRemoteVideoUrl = new ArrayList<String>();
            DealUpLoadCompleteVideo dealUpLoadComplete = new DealUpLoadCompleteVideo();
            GetKeyListener dealGetKeyListener = new GetKeyListener();
            FileUploadUtils.UploadVideo(mRequestQuee, videoPath, mRemoteVideoUrl, dealUpLoadComplete, dealGetKeyListener);
        }

    }

    private void sendAudio() {
        // The handler is created before the upload starts and copies mMessageId, sendTime,
        // mAudioPath and mAudioTime, so callers must set those fields first.
        DealUpLoadCompleteVoice dealUpLoadComplete = new DealUpLoadCompleteVoice();
        mAudioUrlList = new ArrayList<String>();
        GetKeyListener dealGetKeyListener = new GetKeyListener();
        FileUploadUtils.UploadVoice(mRequestQuee, mAudioPath, mAudioUrlList, dealUpLoadComplete, dealGetKeyListener);
    }

    //发送照片
    private void sendPhoto() {
        // The paths are copied, so later changes to the static list do not alter this upload's
        // mapping from index to path.
        ArrayList<String> paths = new ArrayList<String>();
        paths.addAll(mUploadImgPaths);
        DealUpLoadCompleteImage dealUpLoadComplete = new DealUpLoadCompleteImage(paths, mMessageIdList, mTimeList);
        GetKeyListener dealGetKeyListener = new GetKeyListener();   //注册监听
        ArrayList<String> mRemoteUrl = new ArrayList<String>();
        FileUploadUtils.UploadImages(mRequestQuee, paths, mRemoteUrl, dealUpLoadComplete, dealGetKeyListener);   //上传
    }

    private void sendShareMsg() {
        if (shareModel != null) {
            // An image share goes through the image upload path with the share's photo. Any other
            // share is sent at once as type 7 JSON, without a network check.
            if (shareModel.isImage()) {
                mUploadImgPaths.clear();
                mUploadImgPaths.add(shareModel.getPhoto());
                toSendImg();
            } else {
                sendTime = new Date().getTime();
                String conent = gson.toJson(shareModel);
                mMessageId = UUID.randomUUID().toString();
                mMessage = createSaveMessage(mMessageId, conent, 7, sendTime);
                refreshAndSaveMsg(mMessage);
                Message msg = createSendMessage(mMessageId, conent, 7, sendTime);
                sendMsg(msg);
            }
        }
    }

    /**
     * Chooses the MQTT topic by chat type. Type 1 publishes to Group/<chat id>/Chat/<game user
     * uid>, type 2 to Group/<chat id>/Chat/<toUid>, and one-to-one chats publish to the chat id
     * itself. The whole Message is sent as JSON.
     */
    private void sendMsg(com.nd.cosbox.chat.database.model.Message msg) {//将聊天内容发送至MQTT
        Gson gson = new Gson();
        String j = gson.toJson(msg);
        LogUtils.d("uploadimg", "==========" + j);
        if (msg.getChatType() == 1) {
            MqttOperation.publish(aty, "Group/" + msg.getChatId() + "/Chat/" + CosApp.getGameUser().getUid(), j, clientHandle);
        } else if (msg.getChatType() == 2) {
            MqttOperation.publish(aty, "Group/" + msg.getChatId() + "/Chat/" + toUid, j, clientHandle);
        } else {
            MqttOperation.publish(aty, msg.getChatId(), j, clientHandle);
        }
    }

    private OnChatItemClickListener getOnChatItemClickListener() {
        OnChatItemClickListener listener = new OnChatItemClickListener() {
            @Override
            public void onPhotoClick(int postion) {
                // Collects every image in the conversation, type 1 messages and image shares of
                // type 7, so the pager can swipe through them, and finds the index of the tapped
                // one.
                ArrayList<String> mPhotoList = new ArrayList<String>();
                String mCururl;
                int cur = 0;
                for (Message message : datas) {
                    if (message.getType() == 1) {
                        // Stored sent images hold ContentModel JSON, so the local file is
                        // preferred while it exists, otherwise the uploaded URL; other image
                        // messages hold the URL itself as content.
                        if (message.getIsSend() == 1) {
                            mContentModel = gson.fromJson(message.getContent(), ContentModel.class);
                            if (com.nd.cosbox.utils.FileUtils.fileIsExist(mContentModel.getLocalUrl())) {
                                mCururl = mContentModel.getLocalUrl();
                            } else {
                                mCururl = mContentModel.getNetUrl();
                            }
                        } else {
                            mCururl = message.getContent();
                        }
                        mPhotoList.add(mCururl);
                        // The tapped item is matched by equal content, so with two identical
                        // images the later one sets the index.
                        if (message.getContent().equals(datas.get(postion).getContent())) {
                            cur = mPhotoList.size() - 1;
                        }
                    } else if (message.getType() == 7) {
                        ShareEntity entity = gson.fromJson(message.getContent(), ShareEntity.class);
                        if (entity != null) {
                            if (entity.isImage()) {
                                mPhotoList.add(entity.getPhoto());
                                if (message.getContent().equals(datas.get(postion).getContent())) {
                                    cur = mPhotoList.size() - 1;
                                }
                            }
                        }
                    }
                }
                Intent intent = new Intent(aty, PhotoPagerActivity.class);
                intent.putExtra("current_item", cur);
                intent.putExtra("photos", mPhotoList);
                aty.startActivityForResult(intent, 1001);
            }

            @Override
            public void onTextClick(int postion) {

            }

            @Override
            public void onFaceClick(int postion) {

            }

            @Override
            public void onVoiceClick(final View view, final int position, int oldPosition) {
                // Plays or pauses a voice message. An unread one is marked read in memory and
                // storage first. Playback uses the local file if present; otherwise, with network,
                // it streams the remote URL while the file is downloaded in the background.
                final ImageView img = (ImageView) view;

                img.setBackgroundResource(R.drawable.anim_chat_item_voice);
                final Message message = datas.get(position);
                if (message.getIsRead() == 0) {
                    datas.get(position).setIsRead(1);
                    mChatAdapter.refresh(datas);
                    message.setIsRead(1);
                    msgService.updateRead(message);
                }
                String mCurUrl;
                mContentModel = gson.fromJson(datas.get(position).getContent(), ContentModel.class);
                final ContentModel contentModel = mContentModel;
                final AnimationDrawable animationDrawable = (AnimationDrawable) img.getBackground();
                animationDrawable.start();
                if (com.nd.cosbox.utils.FileUtils.fileIsExist(mContentModel.getLocalUrl())) {

                    mCurUrl = mContentModel.getLocalUrl();

                } else if (HttpToolKit.isNetworkAvailable(aty)) {
                    mCurUrl = mContentModel.getNetUrl();
                    // Downloaded clips are named by the MD5 of their URL plus .amr, so the same
                    // URL always maps to the same file under FILE_AUDIO_PATH.
                    String filename = CommonUtils.getMD5(mCurUrl);
                    File file1 = new File(Message.FILE_AUDIO_PATH);
                    if (!file1.exists()) {
                        file1.mkdirs();
                    }
                    File file = new File(Message.FILE_AUDIO_PATH + filename + ".amr");
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    FileDownUtil.getFile(mCurUrl, Message.FILE_AUDIO_PATH + filename + ".amr", new DownLoadListener() {

                        @Override
                        public void onDownSuccess(String url, String path) {
                            // After download the stored content and every in-memory copy with this
                            // message id get the local path, so the next tap plays from disk.
                            contentModel.setLocalUrl(path);
                            msgService.updateContent(message.getToUid(), message.getMessageId(), gson.toJson(contentModel));
                            for (Message message1 : datas) {
                                if (message1.getMessageId().equals(message.getMessageId())) {
                                    message1.setContent(gson.toJson(contentModel));
                                }
                            }
                            LogUtils.d("sgl", "combind" + gson.toJson(contentModel));
                        }

                        @Override
                        public void onDownError(String url, String path) {
                        }
                    });
                } else {
                    // With no local file and no network, the animation stops and nothing plays.
                    animationDrawable.stop();
                    img.setBackgroundResource(R.drawable.icon_chat_voice_before);
                    return;
                }
                mChatAdapter.refreshAudio(position);
                // A second tap on the clip that is playing pauses it. Any other tap plays the
                // chosen clip and resets the icon when playback completes.
                if (MediaManager.isPlaying() && oldPosition == position) {
                    MediaManager.pause();
                    animationDrawable.stop();
                    img.setBackgroundResource(R.drawable.icon_chat_voice_before);
                } else if (!StringUtils.isNullEmpty(mCurUrl)) {
                    MediaManager.playSound(mCurUrl, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            animationDrawable.stop();
                            img.setBackgroundResource(R.drawable.icon_chat_voice_before);
                        }
                    });
                }
            }

            @Override
            public void onRedClick(View view, int position) {
                Message message = datas.get(position);
                if (message != null) {
                    RedPacket redPacket = null;
                    try {
                        // Content that does not parse as a RedPacket is ignored. Otherwise its md5
                        // is used to request the packet's current state, which DealRedPocketInfo
                        // handles.
                        redPacket = new Gson().fromJson(message.getContent(), RedPacket.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (redPacket != null) {
                        RedPocketRequest request = new RedPocketRequest(new DealRedPocketInfo(), RedPocketRequest.redInfo(redPacket.getMd5()));
                        mRequestQuee.add(request);
                    }
                }
            }

            @Override
            public void onSaishiClick(View v, int position) {
                // Taps on a share open its URL through Router. An empty list or a null message
                // does nothing.
                if (datas == null || datas.size() == 0) {
                    return;
                }
                Message message = datas.get(position);
                if (message != null) {
                    ShareEntity shareEntity = new Gson().fromJson(message.getContent(), ShareEntity.class);
                    if (shareEntity != null)
                        Router.sharedRouter().open(shareEntity.getUrl());
                }
            }
        };
        return listener;
    }

    private void toRedDetailActivity(RedPacket md5) {
        Intent intent = new Intent(aty, RedDetailActivity.class);
        intent.putExtra("red_model", md5);
        aty.startActivity(intent);
    }

    /**
     * Compares the game user's uid with the packet's recipient. A missing user, or uid 0, counts
     * as not addressed to the current user.
     */
    private boolean isToMe(RedPacket redPacket) {
        boolean is = false;
        if (redPacket != null && CosApp.getGameUser() != null && CosApp.getGameUser().getUid() != 0) {
            if (CosApp.getGameUser().getUid() == redPacket.getToUid()) {
                is = true;
            }
        }
        return is;
    }

    private OnChatItemLongClickListener getOnChatItemLongClickListener() {
        OnChatItemLongClickListener listener = new OnChatItemLongClickListener() {
            @Override
            public void onTextLongClick(final int position, final View v) {
                // Builds the long-press menu anchored to the item. Forward is hidden, resend
                // appears only for state 2, and copy is hidden for images (1), voice (4) and
                // shares (7).
                View view = LayoutInflater.from(aty).inflate(R.layout.view_chat_item_menu, null);
                final EasyDialog dialog = new EasyDialog(aty)
                        .setLayout(view).setLayoutResourceId(R.layout.view_chat_item_menu)
                        .setLocationByAttachedView(v)
                        .setBackgroundColor(aty.getResources().getColor(R.color.black))
                        .setGravity(0)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setMarginLeftAndRight(24, 24)
                        .show();
                LinearLayout mLlForward = (LinearLayout) dialog.contentView.findViewById(R.id.view_msg_forward_container);
                mLlForward.setVisibility(View.GONE);
                LinearLayout mLlCopy = (LinearLayout) dialog.contentView.findViewById(R.id.view_msg_copy_container);
                TextView mTvDelete = (TextView) dialog.contentView.findViewById(R.id.view_msg_delete);
                LinearLayout mLlAaginSend = (LinearLayout) dialog.contentView.findViewById(R.id.view_msg_reforward_Container);
                if (datas.get(position).getState() == 2) {
                    mLlAaginSend.setVisibility(View.VISIBLE);
                }
                switch (datas.get(position).getType()) {
                    case 1:
                        mLlCopy.setVisibility(View.GONE);
                        break;
                    case 4:
                        mLlCopy.setVisibility(View.GONE);
                        break;
                    case 7:
                        mLlCopy.setVisibility(View.GONE);
                        break;
                }
                mLlForward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(aty, AttentionActivity.class);
                        intent.putExtra("uid", CosApp.getmTiebaUser().getUid());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                mLlAaginSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resending reuses the message id and its original send time, refreshes
                        // the sender fields from the current user, resets the state to 0 and moves
                        // the message to the end of the list. Each type then follows its
                        // first-send path, and any that cannot go out is marked failed again.
                        Message againMsg = datas.get(position);
                        againMsg.setState(0);
                        againMsg.setFromUid(CosApp.getmTiebaUser().getUid());
                        againMsg.setUserName(CosApp.getmTiebaUser().getUserName());
                        againMsg.setUserAvatar(CosApp.getmTiebaUser().getPhotoUrl());
                        sendTime = againMsg.getSendTime();
                        againMsg.setSendTime(sendTime);
                        datas.remove(position);
                        datas.add(againMsg);
                        mChatAdapter.refresh(datas);
                        if (againMsg.getType() == 0) {
                            if (HttpToolKit.isNetworkAvailable(aty) && againMsg.getContent().length() <= TEXT_MAX_LENGTH) {
                                sendMsg(againMsg);
                            } else if (againMsg.getContent().length() > TEXT_MAX_LENGTH) {
                                CommonUI.toastMessage(aty, getResources().getString(R.string.chat_text_max_length, String.valueOf(TEXT_MAX_LENGTH)));
                                LostNetRefresh();
                            } else {
                                LostNetRefresh();
                            }
                        } else if (againMsg.getType() == 4) {
                            if (HttpToolKit.isNetworkAvailable(aty)) {
                                // Voice: the fields that DealUpLoadCompleteVoice copies are filled
                                // from the stored JSON before sendAudio creates it.
                                mContentModel = gson.fromJson(againMsg.getContent(), ContentModel.class);
                                mAudioPath = mContentModel.getLocalUrl();
                                mAudioTime = mContentModel.getTime();
                                mMessageId = againMsg.getMessageId();
                                sendAudio();
                            } else {
                                LostNetRefresh();
                            }
                        } else if (againMsg.getType() == 2 || againMsg.getType() == 7) {
                            if (HttpToolKit.isNetworkAvailable(aty)) {
                                sendMsg(againMsg);
                            } else {
                                LostNetRefresh();
                            }
                        } else if (againMsg.getType() == 3) {
                            if (HttpToolKit.isNetworkAvailable(aty)) {
                                // Video: mMessageId is set here, and sendTime was set from the
                                // message above, before the new handler copies them.
                                mMessageId = againMsg.getMessageId();
                                mRemoteVideoUrl = new ArrayList<String>();
                                FileUploadUtils.UploadVideo(mRequestQuee, againMsg.getContent(), mRemoteVideoUrl, new DealUpLoadCompleteVideo(), new GetKeyListener());
                            } else {
                                LostNetRefresh();
                            }
                        } else if (againMsg.getType() == 1) {
                            // Image: a one-path list is uploaded with isSendAgain set, so the
                            // handler pairs index 0 with mMessageId and sendTime instead of the
                            // batch lists.
                            mContentModel = gson.fromJson(againMsg.getContent(), ContentModel.class);

                            ArrayList<String> tempList = new ArrayList<String>();
                            tempList.add(mContentModel.getLocalUrl());
                            mUploadImgPaths = tempList;
                            mMessageId = againMsg.getMessageId();
                            sendTime = againMsg.getSendTime();
                            if (HttpToolKit.isNetworkAvailable(aty)) {
                                isSendAgain = true;
                                sendPhoto();
                            } else {
                                LostNetRefresh();
                            }
                        }
                        dialog.dismiss();
                    }
                });
                mLlCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) aty.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the raw content, so only types that keep plain text content show
                        // this entry.
                        cmb.setText(datas.get(position).getContent());
                        dialog.dismiss();
                    }
                });
                mTvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion asks for confirmation in a bottom popup. DeleteChatMsg keeps
                        // the position chosen when the menu opened.
                        BottomPopWindowOperat windowClearChatLog = new BottomPopWindowOperat(aty, getString(R.string.chat_cleat_this_msg), new DeleteChatMsg(position));
                        windowClearChatLog.showAtLocation(aty, getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        dialog.dismiss();
                    }
                });
            }
        };
        return listener;
    }

    /**
     * Confirmation callback that removes one message from storage and from the adapter at the
     * saved position.
     */
    class DeleteChatMsg implements BottomPopWindowOperat.OperatCallBack {

        int position;

        DeleteChatMsg(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Message msg = datas.get(position);
            // Deleted by its own message id, so other messages of the same send time stay.
            msgService.deleteMsgByMessageId(msg.getMessageId());
            mChatAdapter.deleteItem(position);
        }
    }

    /**
     * Result of the red packet lookup; a server error only shows a toast.
     */
    class DealRedPocketInfo implements RequestHandler<RedPacketList> {

        RedPacket redPacket;

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(aty, R.string.server_error);
        }

        @Override
        public void onResponse(final RedPacketList response) {
            if (response != null && response.getRedPacket() != null) {
                redPacket = response.getRedPacket();
                // A packet addressed to the current user with status 0 or 2 opens the popup. Any
                // other packet, or one for someone else, opens the detail screen.
                if (isToMe(redPacket) && (redPacket.getStatus() == 0 || redPacket.getStatus() == 2)) {
                    RedPopupWindow window = new RedPopupWindow(aty, redPacket, mRequestQuee);
                    window.showAtLocation(aty, getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    toRedDetailActivity(redPacket);
                }
            }
        }
    }

    /**
     * Completion handler for one image batch. It holds the batch's paths, message ids and times,
     * addressed by the index encoded in each uploaded key.
     */
    class DealUpLoadCompleteImage implements UpCompletionHandler {

        ArrayList<String> arrayList;
        ArrayList<String> messageIdList;
        ArrayList<Long> timeList;

        public DealUpLoadCompleteImage(ArrayList<String> arrayList, ArrayList<String> messageIdList, ArrayList<Long> timeList) {
            this.arrayList = arrayList;
            this.messageIdList = messageIdList;
            this.timeList = timeList;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject jSONObject) {
            String mCurrentPath;
            String msgId;
            long time;
            // A failed upload is only logged; the message stays as saved locally.
            if (!info.isOK()) {
                LogUtils.d("sgl", "failed");
            } else {
                Log.i("sgl", "changdu====================" + key);
                // the last character of the upload key is the image's index in the batch
                int number = Integer.valueOf(key.substring(key.length() - 1));
                // A key ending in 2 picks the third path, id and time. On a resend the single path
                // at index 0 is paired with mMessageId and sendTime.
                if (isSendAgain) {
                    mCurrentPath = arrayList.get(number);
                    msgId = mMessageId;
                    time = sendTime;
                } else {
                    mCurrentPath = arrayList.get(number);
                    msgId = messageIdList.get(number);
                    time = timeList.get(number);
                }
                // Stored content becomes JSON with the local path and remote URL, while the
                // published message carries only the remote URL. isSendAgain is cleared for the
                // next batch.
                mContentModel = new ContentModel(mCurrentPath, Constants.PRE_QINIU + key);
                String content = gson.toJson(mContentModel);
                LogUtils.d("sgl", "content：" + content + "time：" + time + "number" + number);
                msgService.updateContent(toUid, msgId, content);
                mMessage = createSendMessage(msgId, Constants.PRE_QINIU + key, 1, time);
                isSendAgain = false;

                sendMsg(mMessage);
            }
        }
    }

    /**
     * Field initialisers copy mMessageId, sendTime and mRemoteVideoUrl when the handler is built,
     * so it must be built after they are set. On success it publishes the first entry of that
     * list, prefixed with PRE_QINIU; on failure nothing is sent.
     */
    class DealUpLoadCompleteVideo implements UpCompletionHandler {

        String messageId = mMessageId;
        long time = sendTime;
        ArrayList<String> remoteUrl = mRemoteVideoUrl;

        @Override
        public void complete(String s, ResponseInfo responseInfo, JSONObject jSONObject) {
            if (responseInfo.isOK()) {
                mMessage = createSendMessage(messageId, com.nd.cosbox.common.Constants.PRE_QINIU +
                        remoteUrl.get(0), 3, time);
                sendMsg(mMessage);
            }
        }
    }

    /**
     * Copies the id, time, path and duration when built. On success, the stored and the published
     * content are the same JSON with local path, remote URL and rounded duration. On failure only
     * a toast is shown.
     */
    class DealUpLoadCompleteVoice implements UpCompletionHandler {

        String messageId = mMessageId;
        long time = sendTime;
        String audioPath = mAudioPath;
        float audioTime = mAudioTime;

        @Override
        public void complete(String s, ResponseInfo responseInfo, JSONObject jSONObject) {
            if (!responseInfo.isOK()) {
                CommonUI.toastMessage(aty, R.string.voice_upload_failed);
            } else {
                mContentModel = new ContentModel(audioPath, Constants.PRE_QINIU + s, Math.round(audioTime));
                Log.i("sgl", "contentMap====================" + gson.toJson(mContentModel));
                String content = gson.toJson(mContentModel);
                msgService.updateContent(toUid, messageId, content);
                mMessage = createSendMessage(messageId, content, 4, time);
                sendMsg(mMessage);
            }

        }
    }

    /**
     * Failures of the upload key request show a Volley error toast; success is only logged.
     */
    class GetKeyListener implements DealGetKeyListener.DealGetKey {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            CommonUI.toastVolleyError(aty, volleyError);
        }

        @Override
        public void onResponse(QnMsg qnsmsg) {
            LogUtils.d("sgl", "Qnsmsg");
        }
    }

    /**
     * Returns false so the list still receives the touch for scrolling and item clicks.
     */
    private View.OnTouchListener getOnTouchListener() {
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                box.hideLayout();
                box.hideKeyboard(aty);
                return false;
            }
        };
        return onTouchListener;
    }

    //刷新回调
    class ChangeListener implements PropertyChangeListener {
        /**
         * Runs on the UI thread because datas and the adapter are touched. It reads the
         * connection's latest message and drops a received one whose non-empty chat id differs
         * from toUid. A sent one updates the state of the local message with the same chat id and
         * message id; a received one is appended and resets this chat's unread count.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Message msg = Connections.getInstance(aty).getConnection(clientHandle).history();
                    if ((msg == null) || (msg.getIsSend() != 1) && (!StringUtils.isNullEmpty(msg.getChatId()) && !msg.getChatId().equals(toUid))) {
                        return;
                    }
                    Log.d("sgl", "24544=======" + msg.getFromUid());
                    if (msg.getIsSend() != 1) {
                        unReadService.setUnReadToZero(toUid);
                    }
                    if (msg.getIsSend() == 1) {
                        for (Message message : datas) {
                            if (message != null && !StringUtils.isNullEmpty(message.getChatId())
                                    && !StringUtils.isNullEmpty(message.getMessageId())
                                    && message.getChatId().equals(msg.getChatId()) && message.getMessageId().equals(msg.getMessageId())) {
                                message.setState(msg.getState());
                                break;
                            }
                        }
                    } else {
                        datas.add(msg);
                    }
                    mChatAdapter.refresh(datas);
                    ((ListView) mRealListView.getRefreshableView()).smoothScrollToPosition
                            (((ListView) mRealListView.getRefreshableView()).getCount(), 500);
                }
            });
        }
    }

    /**
     * Connection looked up by clientHandle. It stays null until one exists, and every register and
     * remove call checks for that.
     */
    private Connection connection = null;

    private ChangeListener changeListener = null;

    /**
     * Implemented in getOnChatItemLongClickListener and handed to ChatAdapter; positions index
     * into datas.
     */
    public interface OnChatItemLongClickListener {
        void onTextLongClick(int postion, View v);
    }

    /**
     * Implemented in getOnChatItemClickListener and handed to ChatAdapter; every position indexes
     * into datas.
     */
    public interface OnChatItemClickListener {
        void onTextClick(int postion);

        void onFaceClick(int postion);

        void onVoiceClick(View view, int position, int oldPosition);

        void onPhotoClick(int postion);

        void onRedClick(View view, int postion);

        void onSaishiClick(View v, int postion);
    }
}

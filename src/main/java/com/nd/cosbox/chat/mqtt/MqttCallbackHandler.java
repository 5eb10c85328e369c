/*
 * Receives MQTT callbacks for one connection, identified by its handle, and turns them into local
 * state changes and UI events. When the connection is lost, it drops the broken connection,
 * reconnects through MqttOperation.connectAction as the last chat uid, reattaches callbacks and
 * restarts keep-alives. Arriving messages are routed by topic. System and group topics change
 * subscriptions, the group table and contact lists. Any other topic is parsed as a JSON chat
 * message, which is filled with display data, deduplicated by message id, stored, announced
 * through EventBus and a status-bar notification, and handed to the connection one second later.
 */
package com.nd.cosbox.chat.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.database.service.GroupService;
import com.nd.cosbox.chat.database.service.MessageService;
import com.nd.cosbox.chat.utils.DbUtils;
import com.nd.cosbox.chat.utils.IMUtils;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttCallbackHandler implements MqttCallback {

	/** {@link Context} for the application used to format and import external strings **/
	private Context context;
	/** Client handle to reference the connection that this handler is attached to **/
	private String clientHandle;

	/**
	 * The handle must equal the key used in Connections, because every connection lookup in this
	 * class goes through getConnection(clientHandle).
	 */
	public MqttCallbackHandler(Context context, String clientHandle) {
		this.context = context;
		this.clientHandle = clientHandle;
	}

	@Override
	public void connectionLost(Throwable cause) {
		// Reconnection runs only when a cause is supplied; a null cause is just logged.
		if (cause != null) {
			Log.i ("sgl", cause.getMessage()+"==========");
			// The broken connection is unregistered and removed first, so the registry does not
			// keep a stale entry next to the one that connectAction adds.
			Connection c = Connections.getInstance(context).getConnection(clientHandle);
			if(c != null) {
				c.getClient().unregisterResources();
				Connections.getInstance(context).removeConnection(c);
			}
			String uid = CommonUtils.getLastUidForChat(context);
			// An empty uid means there is no chat user to reconnect as; reconnection is skipped,
			// but listeners are still notified and keep-alives still restart.
			if(!uid.equals("")) {
				// connectAction builds a new client, stores its handle on CosApp and registers its
				// Connection; 1883 is the standard unencrypted MQTT port.
				MqttOperation.connectAction(context, Constants.CHAT_IP, 1883, uid);
				Map<String, Connection> conns = Connections.getInstance(context).getConnections();
				// Each registered connection gets its resources re-registered and, when CosApp
				// holds a handle (just set by connectAction), a fresh callback bound to that
				// handle.
				for(Connection con : conns.values()) {
					con.getClient().registerResources(context);
					if(!CosApp.getInstance().getClinetHandle().equals(""))
						con.getClient().setCallback(new MqttCallbackHandler(context, CosApp.getInstance().getClinetHandle()));
				}
				
			}
			
			EventBusManager.NotifyChatListener listener = new EventBusManager.NotifyChatListener();
			EventBus.getDefault().post(listener);
			// Keep-alives are restarted with the reconnect action, so that further reconnection
			// attempts keep running if this one fails.
			IMUtils.startKeepAlives(context, "com.nd.cosbox.im.RECONNECT");
		} else {
			LogUtils.d("cosboxim", "connectionLost throwable null");
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		Log.i ("sgl------", "---------"+topic);
		// System topics are handled here and go no further. It reads uid from segment 1 and group
		// id from segment 3, the reverse of the Group topics below.
		if (!StringUtils.isEmpty(topic) && topic.contains("IMGroupSYS")) {
			chatSysMsg(topic);
			return;
		}
		// Group topics need at least four "/" segments, with the group id at index 1 and the uid
		// at index 3; for example, "Group/42/Add/7" gives group "42" and uid "7". Shorter topics,
		// or topics without Add, Delete or Rename, fall through and are parsed as chat messages.
		if (!StringUtils.isEmpty(topic) && topic.contains("Group")) {
			String[] strs = topic.split("/");
			if (strs.length >= 4) {
				String uid = strs[3];
				String goupid = strs[1];
				if (topic.contains("Add")) {// 加群、军团
					// 添加群，订阅消息
					getUserInfo(true);
					// Integer.parseInt throws on a non-numeric uid, and the exception leaves
					// messageArrived. The wildcard "/#" subscribes to every subtopic of the group,
					// but only when the event names the signed-in user.
					if (CosApp.getGameUser() != null && CosApp.getGameUser().getUid() == Integer.parseInt(uid)) {
						MqttOperation.subscribe(context, "Group/" + goupid + "/#", clientHandle);
					}
					EventBusManager.NotifyContactGroup notifyFragment = new EventBusManager.NotifyContactGroup();
					EventBus.getDefault().post(notifyFragment);
					return;
				} else if (topic.contains("Delete")) {// 删除群、军团
					// 删除群
					GroupService ser = new GroupService(context);
					// Only the signed-in user's own removal unsubscribes, closes the open chat and
					// clears unread counts. The toast prefers the team name when the group id
					// matches the user's team, and otherwise uses the name from the group table.
					if (CosApp.getGameUser() != null && CosApp.getGameUser().getUid() == Integer.parseInt(uid)) {
						MqttOperation.unSubscribe(context, "Group/" + goupid + "/#", clientHandle);
						EventBusManager.NotifyCloseChatView close = new EventBusManager.NotifyCloseChatView();
						EventBus.getDefault().post(close);
						if (CosApp.getGameUser().getTeam() != null && CosApp.getGameUser().getTeam().getId().equals(goupid)) {
							String groupName = CosApp.getGameUser().getTeam().getName();
							if(!StringUtils.isEmptyNull(groupName)) {
								CommonUI.toastMessage(context, "您已被移出军团 " + CosApp.getGameUser().getTeam().getName());
							}
						} else {
							String groupName = ser.getGroupName(goupid);
							if(!StringUtils.isEmptyNull(groupName)) {
								CommonUI.toastMessage(context, "您已被移除群 " + ser.getGroupName(goupid));
							}
						}
						DbUtils.clearUnReadMsg(context, goupid);
					}
					// deleteGroup() and the refresh of user info run for every Delete topic, not
					// only for the current user's removal.
					ser.deleteGroup();
					getUserInfo(true);
					EventBusManager.NotifyChatMsgCount chatListener = new EventBusManager.NotifyChatMsgCount();
					EventBus.getDefault().post(chatListener);
					EventBusManager.NotifyContactGroup notifyFragment = new EventBusManager.NotifyContactGroup();
					EventBus.getDefault().post(notifyFragment);
					return;
				} else if (topic.contains("Rename")) {// 群、军团更名
					String groupName = "";
					// The new name is the fifth segment; without one, the group is renamed to an
					// empty string.
					if (strs.length >= 5) {
						groupName = strs[4];
					}
					GroupService ser = new GroupService(context);
					ser.updateName(groupName, goupid);
					EventBusManager.NotifyContactGroup listener = new EventBusManager.NotifyContactGroup();
					EventBus.getDefault().post(listener);
					EventBusManager.NotifyChatTitle listener1 = new EventBusManager.NotifyChatTitle();
					listener1.title = groupName;
					EventBus.getDefault().post(listener1);
					EventBusManager.NotifyChatMsgCount chatListener = new EventBusManager.NotifyChatMsgCount();
					EventBus.getDefault().post(chatListener);
					return;
				}
			}
		}
		LogUtils.d("whs chat", clientHandle);
		// Any topic not consumed above is treated as a chat message; the payload is decoded with
		// the platform default charset and must be a JSON object matching Message.
		LogUtils.d("whs chat", "message:" + new String(message.getPayload()));
		// Fetch the appropriate connection
		final Connection con = Connections.getInstance(context).getConnection(clientHandle);
		Gson gson = new Gson();
		final Message msg = gson.fromJson(new String(message.getPayload()), Message.class);
		// Incoming messages are marked as received (isSend 0) and unread, with state 1.
		msg.setState(1);
		msg.setIsSend(0);
		msg.setIsRead(0);
		// Group chats (type 2) take their title and logo from the group table when stored there;
		// team chats (type 1) take them from the user's team.
		if (msg.getChatType() == 2) {
			GroupService ser = new GroupService(context);
			if (!StringUtils.isEmpty(ser.getGroupName(msg.getChatId()))) {
				msg.setTitleName(ser.getGroupName(msg.getChatId()));
			}
			if (!StringUtils.isEmpty(ser.getGroupAvatar(msg.getChatId()))) {
				msg.setTitleLogo(ser.getGroupAvatar(msg.getChatId()));
			}
		} else if (msg.getChatType() == 1) {
			if (CosApp.getGameUser() != null && CosApp.getGameUser().getTeam() != null) {
				msg.setTitleName(CosApp.getGameUser().getTeam().getName());
				msg.setTitleLogo(CosApp.getGameUser().getTeam().getLogo());
			}
		}
		Intent intent = new Intent();
		MessageService ser = new MessageService(context);
		// The chat id is rewritten before saving: one-to-one messages file under the sender, and
		// group types under toUid. The group intents are built before the rewrite, so they carry
		// the chat id from the payload.
		if (msg.getChatType() == 0) {
			msg.setChatId(msg.getFromUid());
			intent = ChatActivity.getIntentForChat(context, msg.getFromUid(), msg.getUserName(), msg.getUserAvatar());
		} else if (msg.getChatType() == 1) {
			intent = ChatActivity.getIntentForChatGroup(context, msg.getTitleName(), msg.getTitleLogo(), msg.getChatId(), msg.getUserName(), msg.getUserAvatar(), "1");
			msg.setChatId(msg.getToUid());
		} else if (msg.getChatType() == 2) {
			intent = ChatActivity.getIntentForChatGroup(context, msg.getTitleName(), msg.getTitleLogo(), msg.getChatId(), msg.getUserName(), msg.getUserAvatar(), "2");
			msg.setChatId(msg.getToUid());
		}
		// The duplicate check runs after the rewrite and before saving; a repeated message id
		// returns without saving, notifying or handing off.
		if (!ser.getMsgById(msg.getMessageId()).isEmpty()) {// 防止重复
			return;
		}
		ser.save(msg, false);
		EventBusManager.NotifyChatMsgCount chatListener = new EventBusManager.NotifyChatMsgCount();
		EventBus.getDefault().post(chatListener);
		// A notification is shown only when this chat is not open; a null currentChatId means no
		// chat is open. Type 6 messages are stored and counted but never produce a notification.
		if (CosApp.currentChatId == null || !CosApp.currentChatId.equals(msg.getChatId())) {// 不在当前屏幕时候
			String showText = dealShowNotifyText(msg.getType(), msg.getContent());
			if (msg.getType() != 6)
				Notify.notifcation(context, showText, intent, context.getString(R.string.notifyTitle, msg.getUserName()));
		}
		// new Handler() uses the Looper of the thread running this callback. The connection
		// captured at lookup gets the message after 1000 ms, or nothing if it was null.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (con != null) {
					con.addAction(msg);
				}
			}
		}, 1000);
	}

	/**
	 * 通知在当前聊天窗口有消息传入
	 */
	void refreshChatWindow(Message message) {
		// Posts a refresh event that carries the message, for an open chat window to show it.
		EventBusManager.NotifyChatLogRefresh listener = new EventBusManager.NotifyChatLogRefresh();
		listener.message = message;
		EventBus.getDefault().post(listener);

	}

	/**
	 * 通知显示到状态栏的文字
	 */
	private String dealShowNotifyText(int type, String contentStr) {
		// Types 1, 3, 4, 5 and 6 are replaced by resource labels, and types above 7 by the unknown
		// label. Types 0, 2 and 7 keep the raw content, which is cut to its first 20 characters;
		// for example, a 25-character text keeps characters 0–19.
		String showTextString = contentStr;
		if (type == 4) {
			showTextString = context.getString(R.string.yuyin);
		} else if (type == 1) {
			showTextString = context.getString(R.string.tupian);
		} else if (type == 3) {
			showTextString = context.getString(R.string.shiping);
		} else if (type == 5) {
			showTextString = context.getString(R.string.chat_red_notify);
		} else if (type == 6) {
			showTextString = context.getString(R.string.chat_red_notify);
		}
		if (type > 7) {// 未知的消息类型
			showTextString = context.getString(R.string.unkown_msg);
		}
		showTextString = showTextString.length()>20? showTextString.substring(0, 20): showTextString;
		return showTextString;
	}

	// 拿到用户信息
	private void getUserInfo(boolean sql) {
		Log.i ("sgl", "gegnxin");
		// Sets the shared first-subscribe flag before reloading the game user; sql is passed
		// through unchanged.
		CosApp.isFirstSubscribe = true;
		CosApp.getInstance();
		CosApp.getGameUserInfo(sql);
		
	}

	/**
	 * 处理个人通知 订阅自己被加入群
	 * 
	 * @throws MqttException
	 */
	private void chatSysMsg(String topic) throws MqttException {
		// Only topics that contain "AddTo" are acted on; other system topics are dropped after
		// messageArrived has already returned for them.
		if (!StringUtils.isEmpty(topic) && topic.contains("IMGroupSYS")) {
			String[] strs = topic.split("/");
			if (strs.length >= 4) {
				String uid = strs[1];
				String goupid = strs[3];
				if (topic.contains("AddTo")) {
					// 添加群，订阅消息
					getUserInfo(true);
					if (CosApp.getGameUser() != null && CosApp.getGameUser().getUid() == Integer.parseInt(uid)) {
						MqttOperation.subscribe(context, "Group/" + goupid + "/#", clientHandle);
					}
					EventBusManager.NotifyContactGroup notifyFragment = new EventBusManager.NotifyContactGroup();
					EventBus.getDefault().post(notifyFragment);
				}
			}
		}
	}

	/**
	 * Nothing is done on delivery; publish results reach the ActionListener that
	 * MqttOperation.publish attaches instead.
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {

	}
}

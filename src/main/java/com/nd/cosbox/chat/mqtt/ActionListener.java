/*
 * Routes the result of an asynchronous MQTT operation to a handler chosen by the Action this
 * listener was built with. Handlers look up their Connection in the Connections registry by client
 * handle. A connect success marks it connected, resets the shared retry counter and subscribes the
 * user's private, group-system, team and chat-group topics. A connect failure marks it errored,
 * removes it and either retries or falls back to keep-alives. Publish results decode the message
 * JSON from the first extra argument, store its send state and pass it to the connection.
 */
package com.nd.cosbox.chat.mqtt;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.graph.model.GroupModel;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.database.service.MessageService;
import com.nd.cosbox.chat.utils.IMUtils;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class ActionListener implements IMqttActionListener {

    private Context context;

    private ActionListener.Action action;

    private String clientHandle;

    /**
     * For PUBLISH the first element must hold the message as JSON; the other actions never read
     * these arguments.
     */
    private String[] additionalArgs;

    public ActionListener(Context context, ActionListener.Action action, String clientHandle, String... additionalArgs) {
        this.context = context;
        this.action = action;
        this.clientHandle = clientHandle;
        this.additionalArgs = additionalArgs;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {

        // The action is fixed at construction, so one listener instance handles only one kind of
        // operation.
        switch (action) {
            case CONNECT:
                connect();
                break;
            case DISCONNECT:

                disconnect();
                break;
            case SUBSCRIBE:
                subscribe();
                break;

            case UNSUBSCRIBE:
                unSubscribe();
                break;

            case PUBLISH:
                publish();
                break;
        }

    }

    private void publish() {
        Log.i("sgl", "post_success");

        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        Gson gson = new Gson();
        // With no extra argument this index throws ArrayIndexOutOfBoundsException, so publish
        // listeners must be built with the JSON argument.
        Message message = gson.fromJson(additionalArgs[0], Message.class);
        message.setIsSend(1);
        // State 1 here versus 2 in the failure path tells success from failure; isSend is set to 1
        // either way.
        message.setState(1);
        //改变该消息的发送状态
        MessageService messageService = new MessageService(context);
        messageService.updateSendState(message);

        LogUtils.d("cosboxim","sendsuccess..");
        // The database update runs even when the handle is no longer registered; only the hand-off
        // to the connection is skipped.
        if (c != null) {
            c.addAction(message);
        }
    }

    private void subscribe() {
        Log.i("sgl", "subsrcibe_success");

    }

    private void unSubscribe() {
        Log.i("sgl", "unsubsrcibe_success");

    }

    private void disconnect() {
        Log.i("sgl", "断开连接");

        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        if (c != null) {
            c.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
        }
    }

    private void connect() {
        Log.i("sgl", "connect_success");
        // Resetting the shared counter on success gives the next run of failures a fresh three
        // retries.
        Constants.CONNECT_NUM = 0;
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        if (c != null) {
            c.changeConnectionStatus(Connection.ConnectionStatus.CONNECTED);

            // 私人和群聊订阅
            if (CosApp.getmTiebaUser() != null) {
                MqttOperation.subscribe(context, CosApp.getmTiebaUser().getUid(), clientHandle);
                // The trailing "/#" is the MQTT multi-level wildcard, covering every subtopic
                // under this uid's group-system prefix.
                MqttOperation.subscribe(context, "IMGroupSYS/" + CosApp.getmTiebaUser().getUid() + "/#", clientHandle);
            }

            if (CosApp.getGameUser() != null && CosApp.getGameUser().getTeam() != null) {
                MqttOperation.subscribe(context,"Group/" + CosApp.getGameUser().getTeam().getId() + "/#", clientHandle);
                Log.i("sgl", "群聊---");
            }
            // Team and chat groups share the Group/<id>/# pattern, so a team id also listed in
            // chat groups is subscribed twice.
            if (CosApp.getGameUser() != null && CosApp.getGameUser().getChatGroups() != null) {

                for (GroupModel groupModel : CosApp.getGameUser().getChatGroups()) {
                    MqttOperation.subscribe(context, "Group/" + groupModel.getId() + "/#", clientHandle);
                    Log.i("sgl", "---" + groupModel.getId());
                }
            }
        }

    }

    @Override
    public void onFailure(IMqttToken token, Throwable exception) {
        switch (action) {
            case CONNECT:
                connect(exception);
                break;
            case DISCONNECT:
                disconnect(exception);
                break;
            case SUBSCRIBE:
                subscribe(exception);
                break;

            case UNSUBSCRIBE:
                unSubscribe(exception);
                break;

            case PUBLISH:
                publish(exception);
                break;
        }

    }

    private void publish(Throwable exception){

        Log.i("sgl", "post_failed");
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        Gson gson = new Gson();
        Message message = gson.fromJson(additionalArgs[0], Message.class);
        message.setIsSend(1);
        // State 2 records the failure, yet the message is still passed to the connection exactly
        // as on success.
        message.setState(2);
        //改变该消息的发送状态
        MessageService messageService = new MessageService(context);
        messageService.updateSendState(message);
        if (c != null) {
            c.addAction(message);
        }
    }

    private void subscribe(Throwable exception) {
        Log.i("sgl","subsrcibe_failed");
    }

    private void unSubscribe(Throwable exception) {
        Log.i("sgl","unsubsrcibe_failed");
    }

    private void disconnect(Throwable exception) {
        Log.i("sgl","disconnect");
    }

    private void connect(Throwable exception) {
        Log.i("sgl","connect_failed");

        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        if (c != null) {
            c.changeConnectionStatus(Connection.ConnectionStatus.ERROR);
            // Removal happens before the retry check, so every failed connect drops the registry
            // entry whatever the counter holds.
            Connections.getInstance(context).removeConnection(c);
            if (!c.isConnected()) {

                // Example: after a success the counter is 0, so failures seeing 0, 1 and 2 each
                // increment and retry; the fourth sees 3 and starts keep-alives without
                // incrementing.
                if(Constants.CONNECT_NUM < 3) {
                    Constants.CONNECT_NUM++;
                    // A retry needs a stored uid; when it is empty the counter still rises but no
                    // connect is attempted.
                    if(!CommonUtils.getLastUidForChat(context).equals("")) {
                        MqttOperation.connectAction(context, Constants.CHAT_IP, 1883, CommonUtils.getLastUidForChat(context));
                    }
                }else {
                    // after repeated failures, fall back to the keep-alive reconnect broadcast
                    IMUtils.startKeepAlives(context,"com.nd.cosbox.im.RECONNECT");
                }
            }
        }


        // Runs even when no connection was found, logging the counter after any increment.
        Log.d("sgl", Constants.CONNECT_NUM + "=========Client failed to connect" +  exception.getCause() );
    }

    /**
     * Kind of operation a listener reports on; it selects the branch in both callbacks.
     */
    public enum Action {
        CONNECT, DISCONNECT, SUBSCRIBE, PUBLISH, UNSUBSCRIBE;
    }
}

/*
 * Static helpers for the chat link. isAlive checks the current handle's connection in Connections,
 * and toConnectByUid starts an MQTT connect through MqttOperation. The keep-alive pair sets or
 * cancels a repeating alarm that broadcasts an action to IMReceiver. Start and stop build the
 * PendingIntent the same way, so stopKeepAlives cancels only an alarm started with
 * ACTION_RECONNECT.
 */
package com.nd.cosbox.chat.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.chat.mqtt.Connection;
import com.nd.cosbox.chat.mqtt.Connections;
import com.nd.cosbox.chat.mqtt.MqttOperation;
import com.nd.cosbox.chat.service.IMReceiver;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;

/**
 * State of the chat link, and the keep-alive alarm that sends IMReceiver the reconnect broadcast
 * while the link is down.
 */
public class IMUtils {

    public static final String ACTION_RECONNECT = "com.nd.cosbox.im.RECONNECT";

    /**
     * 保活广播间隔
     */
    private static final long KEEP_ALIVE_INTERVAL = TimeUtil.ONE_MINUTE;

    /**
     * The connection of the current client handle is connected
     */
    public static boolean isAlive() {
        // Looks up only the app's current client handle, so a connection registered under another
        // handle does not count.
        Connection c = Connections.getInstance(CosApp.getInstance()).getConnection(CosApp.getInstance().getClinetHandle());
        return c != null && c.isConnected();
    }

    /**
     * Connects as uid, or as the last chat user when uid is empty; without either it does nothing.
     */
    public static void toConnectByUid(CosApp app, String uid) {
        // An empty uid falls back to the uid CommonUtils keeps for the last chat.
        if (StringUtils.isEmpty(uid)) {
            uid = CommonUtils.getLastUidForChat(app);
        }
        if (!StringUtils.isEmpty(uid)) {
            MqttOperation.connectAction(app, Constants.CHAT_IP, 1883, uid);
        }
    }

    /**
     * Sends the action to IMReceiver every KEEP_ALIVE_INTERVAL, the first time one interval from now.
     */
    public static void startKeepAlives(Context context, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm counts elapsed time since boot, including sleep, and wakes the device to
        // deliver. Started at time T, it fires at T plus one interval, T plus two intervals and so
        // on.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + KEEP_ALIVE_INTERVAL,
                KEEP_ALIVE_INTERVAL, keepAliveIntent(context, action));
    }

    public static void stopKeepAlives(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager matches the PendingIntent by its intent, action included, so an alarm
        // started with another action keeps running.
        am.cancel(keepAliveIntent(context, ACTION_RECONNECT));
    }

    private static PendingIntent keepAliveIntent(Context context, String action) {
        Intent intent = new Intent(context, IMReceiver.class);
        intent.setAction(action);
        // Request code 0 and an equal Intent give the same PendingIntent each time, so calling
        // startKeepAlives again with the same action replaces the earlier alarm rather than adding
        // one. FLAG_IMMUTABLE stops others from filling in the intent.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

package com.nd.cosbox.chat.mqtt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.ShowNotificationReceiver;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class Notify {

    /**
     * Bundle keys read by showNotification and forwarded as extras to ShowNotificationReceiver.
     */
    public static final String TITLE = "TITLE";
    public static final String CONTENT = "CONTENT";
    public static final String TONAME = "toname";
    public static final String TOUID = "touid";
    public static final String TOLOGO = "tologo";
    public static final String URL = "URL";
    public static final String NOTIFYCODE = "NOTIFYCODE";
    public static final String MSGTYPE = "MSGTYPE";
    public static final String MSGID = "MSGID";
    
    public static final String TIKER = "TIKER";
    
    /**
     * Shared across calls; when touid is not numeric, it keeps its previous value, so that
     * notification reuses the last code.
     */
    private static int MessageID = 0;
    
    /**
     * Resolves a string-resource title, then delegates to the String overload.
     */
    static void notifcation(Context context, String messageString, Intent intent, int notificationTitle) {
        notifcation(context, messageString, intent, context.getString(notificationTitle));
    }

    static void notifcation(Context context, String messageString, Intent intent, String notificationTitle) {
        String timeString = Calendar.getInstance().getTime().toString();
        try {
            // A touid of "42" gives code 42, so every notification for chat 42 replaces the
            // previous one; a parse failure leaves the old value.
            MessageID = Integer.parseInt(intent.getStringExtra("touid"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        String urlString = "app://com.nd.cosbox/"+"chat?"+TOUID+"="+intent.getStringExtra("touid") + "&" +TONAME+"="+intent.getStringExtra("toname");
        if (!StringUtils.isEmpty(intent.getStringExtra("chat_type"))){
        	urlString += "&chat_type="+intent.getStringExtra("chat_type")
        			+ "&title_name="+intent.getStringExtra("title_name")
        			+ "&title_logo="+intent.getStringExtra("title_logo");
        }
        bundle.putString(URL, urlString);
        // 6666 sends this bundle into the message-count refresh branch of showNotification.
        bundle.putInt(MSGTYPE, 6666);
        bundle.putInt(NOTIFYCODE,MessageID);
        bundle.putString(TITLE, notificationTitle);
        bundle.putString(CONTENT, messageString);
        bundle.putString(TIKER, notificationTitle + " " + messageString);
        showNotification(context, bundle);
    }

    public static void showNotification(Context ctx, Bundle bundle) {
        String title = bundle.getString(TITLE);
        String content = bundle.getString(CONTENT);
        String tiker = bundle.getString(TIKER);
        // Type 11 refreshes the head image and type 6 checks the title for the invite string; 6 is
        // tested before the "<= 10" branch. Other types up to 10, and 6666, refresh counts. Types
        // 12–6665 and above 6666 skip side effects but still show a notification.
        int msgType = bundle.getInt(MSGTYPE, 0);
        if (msgType == 11) {
        	EventBusManager.NotifyFleshMeHead listener = new EventBusManager.NotifyFleshMeHead();
        	EventBus.getDefault().post(listener);
        } else if (msgType == 6) {
        	if (title.contains(CosApp.mCtx.getString(R.string.invite))) {
        		CosApp.getInstance().refreshMsgCount();
        	} else {
        		EventBusManager.NotifyZhanDui listener = new EventBusManager.NotifyZhanDui();
        		EventBus.getDefault().post(listener);
        		CosApp.getInstance().refreshMsgCount();
        	}
        } else if (msgType <= 10 || msgType == 6666){
        	CosApp.getInstance().refreshMsgCount();
        }
        
        int code = bundle.getInt(NOTIFYCODE,0);
        Intent notificationIntent = new Intent(ctx, ShowNotificationReceiver.class);
        notificationIntent.putExtras(bundle);
        notificationIntent.setAction("com.nd.cosbox.SHOWNOTIFY");
        // FLAG_CANCEL_CURRENT replaces any pending intent with the same code, so the tap delivers
        // this bundle's extras rather than older ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, code, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx).setContentText(content);
        mBuilder.setTicker(title);
        // Empty content falls back to the title as the text, and a present ticker overrides the
        // title-only ticker set above.
        if (content.isEmpty())
            mBuilder.setContentText(title);

        if (tiker != null)
        {
            mBuilder.setTicker(tiker);
        }
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.drawable.push);
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification no = mBuilder.build();
        // Posting with the same code replaces any notification already shown under that id.
        mNotificationManager.notify(code, no);
    }



}

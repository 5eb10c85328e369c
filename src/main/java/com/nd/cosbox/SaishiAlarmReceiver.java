/*
 * Posts a notification for a match alarm that opens SaishiDetailActivity, with both title and text
 * taken from the "msg" extra. The match "id" is attached to the target only when CosApp has a game
 * user. The target intent is also sent as a broadcast once the notification is posted.
 */
package com.nd.cosbox;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.utils.StringUtils;

public class SaishiAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("msg");
		String idString = intent.getStringExtra("id");
		Intent intent2 = new Intent(context,SaishiDetailActivity.class);
		if (CosApp.getGameUser() != null) {
			intent2.putExtra("id", idString);
		}
		// Each alarm gets its own request code, so a later alarm does not overwrite the "id" in the
		// PendingIntent of notifications already showing.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
				intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setContentText(title);
		if (StringUtils.isEmpty(title)) {
			builder.setContentText(title);
		}
		builder.setContentTitle(title);
		builder.setAutoCancel(true);
		builder.setLargeIcon(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher));
		builder.setContentIntent(contentIntent);
		Notification notification = builder.build();
		// These fields are set again after build(), and the values written here win over the
		// builder's; the small icon is set only here.
		notification.contentIntent = contentIntent;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.ic_launcher;
		notification.largeIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher);
		NotificationManager notification_manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The cast of 1.0 + random*10 gives 1 to 10, so the notification id is 101 to 110 and two
		// alarms can share one slot.
		int notifyId = (int) (1.0 + Math.random() * (10.0));
		notification_manager.notify(notifyId + 100, notification);
		// Both values are non-null at this point, so the broadcast is always sent.
		if(context != null && intent2 != null){
			context.sendBroadcast(intent2);
		}
	}

}

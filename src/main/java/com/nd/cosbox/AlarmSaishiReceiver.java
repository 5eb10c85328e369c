/*
 * Posts a notification when an alarm broadcast arrives, using the "msg" extra as both title and
 * text. Tapping it opens the bet screen through BodyActivity when CosApp has a game user, or
 * MainFragment otherwise. The same target intent is also sent as a broadcast after the
 * notification is posted.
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

import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.MainFragment;
import com.nd.cosbox.fragment.GameBetFragment;
import com.nd.cosbox.utils.StringUtils;

public class AlarmSaishiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("msg");
		Intent intent2;
		if (CosApp.getGameUser() != null) {
			intent2 = BodyActivity.getIntent(context,
					context.getString(R.string.esport_main_bet),
					GameBetFragment.class, false);
		} else {
			intent2 = new Intent(context, MainFragment.class);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification from this receiver
		// shares one PendingIntent, so the newest target intent replaces the one held by earlier
		// notifications.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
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
		// These fields are set again after build(), and the values written here win over what the
		// builder produced; the small icon is set only here.
		notification.contentIntent = contentIntent;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.ic_launcher;
		notification.largeIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher);
		NotificationManager notification_manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 1.0 + random*10 lies in [1.0, 11.0), so the cast gives 1 to 10 and the posted id is 101
		// to 110; two alarms that draw the same id share one notification slot.
		int notifyId = (int) (1.0 + Math.random() * (10.0));
		notification_manager.notify(notifyId + 100, notification);
		context.sendBroadcast(intent2);
	}
}

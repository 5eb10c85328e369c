/*
 * Posts a notification for an alarm broadcast, using the "msg" extra as both title and text. The
 * tap target depends on whether CosApp has a game user: the betting screen hosted by BodyActivity
 * if so, MainFragment if not. The builder is configured first, then several fields are set
 * directly on the built Notification. The notification is posted under a small random id, and the
 * same target intent is then broadcast.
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

public  class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String desc = intent.getStringExtra("msg");

		Intent rankIntent = null;
		if (CosApp.getGameUser() != null) {
			// 赛事
			rankIntent = BodyActivity.getIntent(context,
					context.getString(R.string.esport_main_bet), GameBetFragment.class,
					false);
		} else {
			// 首页
			rankIntent = new Intent(context, MainFragment.class);
		}

		// Request code 0 with FLAG_UPDATE_CURRENT means a later alarm with a matching intent
		// updates the extras of the existing PendingIntent instead of creating a new one.
		PendingIntent pi = PendingIntent.getActivity(context, 0, rankIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
		nb.setContentText(desc);
		if (desc.isEmpty()) {
			nb.setContentText(desc);
		}

		nb.setContentTitle(desc);

		nb.setAutoCancel(true);
		nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		nb.setContentIntent(pi);

		// Fields set directly after build() replace whatever the builder stored. The small icon is
		// set only here, because the builder was never given one.
		Notification ntf = nb.build();
		ntf.contentIntent = pi;
		ntf.flags = Notification.FLAG_AUTO_CANCEL;
		ntf.icon = R.drawable.ic_launcher;
		ntf.largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Math.random() is in [0,1), so 1 + value*10 truncates to 1..10 and the id falls in
		// 101..110. Posting with an id that is already shown replaces that notification, so at
		// most ten of these coexist.
		final int randomNum = (int) (1 + Math.random() * 10);

		nm.notify(100 + randomNum, ntf);
		context.sendBroadcast(rankIntent);
	}
}

/*
 * Handles a tap on a push notification. When MSGID is present it first reports a click (type 1) to
 * push statistics. If the app process is alive and has a current activity, it opens the URL extra
 * through Router with all extras, or MainFragment when the URL is empty. Otherwise it starts the
 * app's launch intent with the same extras.
 */
package com.nd.cosbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.cosbox.activity.MainFragment;
import com.nd.cosbox.business.PushTjRequest;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

public class ShowNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent2) {
		String msgId = intent2.getStringExtra("MSGID");

		// 推送统计
		if (msgId != null && !msgId.equals("")) {
			PushTjRequest.PostParam postParam = new PushTjRequest.PostParam();
			postParam.params.msg_id = msgId;
			// Type 1 marks a click, while PushReceiver reports type 0 for receipt; the signature
			// is built from msg_id, type and PUSH_SKEY the same way.
			postParam.params.type = 1;
			postParam.params.signature = CommonUtils.getMD5(msgId
					+ postParam.params.type + Constants.PUSH_SKEY);
			PushTjRequest postTiebaRequest = new PushTjRequest(
					new Response.Listener<TiebaServerStatus>() {
						@Override
						public void onResponse(TiebaServerStatus response) {

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(
						VolleyError error) {

				}
			}, postParam);
			CosApp.getInstance().requestQueue.add(postTiebaRequest);
		}

		if (CommonUtils.isAppAlive(context, "com.nd.cosbox") && CosApp.getInstance().hasCurrentActivity()) {
			String url = intent2.getStringExtra("URL");
			if (url != null && !url.equals("")) {

				Intent intent = Router.sharedRouter().getIntent(
						intent2.getStringExtra("URL"), intent2.getExtras(),
						context);
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver context has no activity
				// task to start into.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,
					MainFragment.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		} else {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage("com.nd.cosbox");
			// RESET_TASK_IF_NEEDED brings an existing task to a clean front, and the copied extras
			// let the launched activity act on the push.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.putExtras(intent2.getExtras());
			context.startActivity(intent);
		}
	}

}

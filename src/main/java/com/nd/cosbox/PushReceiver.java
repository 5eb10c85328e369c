/*
 * Handles push broadcasts by their "action" int. Action 10001 carries a JSON payload. The receiver
 * reads msgType, the body title, and the optional content and msg_id. It picks a target URL by
 * msgType and reports receipt (type 0) to push statistics when msg_id is present. It then hands a
 * bundle to Notify.showNotification. Action 10002 only logs the client id, and malformed JSON is
 * printed and dropped.
 */
package com.nd.cosbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.business.PushTjRequest;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.chat.mqtt.Notify;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String clientid;
		Bundle bundle = intent.getExtras();
		// Bundle.getInt gives 0 when "action" is absent, which matches no case.
		switch (bundle.getInt("action")) {
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				LogUtils.i(data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					// A payload without msgType is ignored and no notification is shown.
					if (jsonObject.has("msgType")) {
						int msgType = jsonObject.getInt("msgType");
						// getJSONObject and getString throw JSONException when msgBody or title is
						// missing, which ends handling in the catch without a notification.
						JSONObject jsonMsgBody = jsonObject.getJSONObject("msgBody");
						String title = jsonMsgBody.getString("title");
						String msg = "";
						if (jsonMsgBody.has("content")) {
							msg = jsonMsgBody.getString("content");
						}
						String msgId = "";
						if (jsonObject.has("msg_id")) {
							msgId = jsonObject.getString("msg_id");
						}
						Bundle bundleNotify = new Bundle();
						String url = "";
						// NOTIFYCODE defaults to msgType; only type 100 replaces it.
						bundleNotify.putInt("NOTIFYCODE", msgType);
						if (msgType == 1) {// 有人@我
							url = BodyActivity.getRouterUrl(context.getResources()
									.getString(R.string.post_atme), false, true,
									"0");
						} else if (msgType == 2) {// 有人评论我
							url = BodyActivity.getRouterUrl(context.getResources()
									.getString(R.string.post_comment), false,
									true, "2");
						} else if (msgType == 3) {
							url = BodyActivity.getRouterUrl(context.getResources()
									.getString(R.string.post_comment), false,
									true, "2");
						} else if (msgType == 4) {
							url = BodyActivity.getRouterUrl(context.getResources()
									.getString(R.string.gifts_received), false,
									true, "4");
						} else if (msgType == 5) {
							url = BodyActivity.getRouterUrl(context.getResources()
									.getString(R.string.sys_msg), false, true,
									"5");
						} else if (msgType == 6) {
							// Type 6 uses the body's url and falls back to the system-message
							// route when it is empty.
							url = jsonMsgBody.getString("url");
							if (url == null || url.equals("")) {
								url = BodyActivity.getRouterUrl(
										context.getResources().getString(
												R.string.sys_msg), false, true,
										"5");
							}
						} else if (msgType == 7) {
							url = BodyActivity.getRouterUrl(context.getResources()
									.getString(R.string.community_title), false,
									true, "1");
						} else if (msgType == 8) {
							url = BodyActivity.getRouterUrl(context.getResources()
									.getString(R.string.community_title), false,
									true, "0");
						} else if (msgType == 9) {
							url = BodyActivity.getRouterUrl(context.getResources()
									.getString(R.string.post_like), false, true,
									"3");
						} else if (msgType == 10) {
							url = BodyActivity.getRouterUrl(context.getResources()
									.getString(R.string.post_like), false, true,
									"3");
						} else if (msgType == 11) {
							// Type 11 sets funsCount to 1, then builds the fans route with the
							// last chat uid as an extra argument.
							CosApp.getInstance().funsCount = 1;
							url = BodyActivity.getRouterUrl(context
											.getString(R.string.fans), false,
									true, "6", CommonUtils
											.getLastUidForChat(context));
						} else if (msgType == 16) {
							// Type 16 broadcasts "action_dialog" with the title instead of
							// routing; url stays empty and the notification is still shown.
							Intent intent2 = new Intent();
							intent2.setAction("action_dialog");
							intent2.putExtra("title", title);
							context.sendBroadcast(intent2);
						}else if (msgType == 12) {
							// type 12 keeps an empty url
						} else if (msgType == 100) {
							url = jsonMsgBody.getString("url");
							// Messages whose content contains the invite string get the fixed code
							// 110; others get 101 to 110 from the random draw, since 1.0 +
							// random*10 truncates to 1 to 10.
							if (msg.contains(context.getString(R.string.invite))) {
								bundleNotify.putInt("NOTIFYCODE",110);
							} else {
								int notifyId = (int) (1.0 + Math.random() * (10.0));
								bundleNotify.putInt("NOTIFYCODE", notifyId + 100);
							}
						} else if (msgType == 17) { 
							url = jsonMsgBody.getString("url");
							// These TITLE and URL entries are written again with the same values
							// below.
							bundleNotify.putString("TITLE", title);
							bundleNotify.putString("URL", url);
						} else if (msgType == 21) { 
							url = "";
							// Type 21 toasts the content and still goes on to the notification
							// with an empty url.
							CommonUI.toastMessage(context, msg);
						}else{
							// Any other type, such as 13, must carry a url in the body; it is
							// stored under lowercase "url" as well as "URL".
							url = jsonMsgBody.getString("url");
							bundleNotify.putString("url", url);
						}
						bundleNotify.putString("MSGID", msgId);
						bundleNotify.putString("TITLE", title);
						bundleNotify.putString("URL", url);
						bundleNotify.putString("CONTENT", msg);
						bundleNotify.putInt("MSGTYPE", msgType);
						if (msgId != null && !msgId.equals("")) {
							// 推送统计
							PushTjRequest.PostParam postParam = new PushTjRequest.PostParam();
							postParam.params.msg_id = msgId;
							postParam.params.type = 0;
							// The signature is the MD5 of msg_id, then the type, then
							// Constants.PUSH_SKEY joined as one string; with msg_id "m1" the
							// hashed text starts "m10". The response and any error are ignored.
							postParam.params.signature = CommonUtils
									.getMD5(msgId + postParam.params.type
											+ Constants.PUSH_SKEY);
							PushTjRequest postTiebaRequest = new PushTjRequest(
									new Response.Listener<TiebaServerStatus>() {
										@Override
										public void onResponse(
												TiebaServerStatus response) {

										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {

										}
									}, postParam);
							CosApp.getInstance().requestQueue
									.add(postTiebaRequest);
						}
						// Every message that reaches this point is shown, whatever its msgType.
						Notify.showNotification(context, bundleNotify);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 10002:
			clientid = bundle.getString("clientid");
			LogUtils.i("clientid:" + clientid);
			break;
		}
	}
}

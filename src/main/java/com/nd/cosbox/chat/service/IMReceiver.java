/*
 * Keeps the IM connection up in response to broadcasts. A reconnect request, or a connectivity
 * change while a network exists, connects only when IMUtils reports the link is not alive; boot
 * completion always connects. When connectivity changes with no active network, pending messages
 * are marked failed and listeners are told through EventBus.
 */
package com.nd.cosbox.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.chat.database.service.MessageService;
import com.nd.cosbox.chat.utils.IMUtils;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class IMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            return;
        }

        if(intent.getAction().equals("com.nd.cosbox.im.RECONNECT")){
        	Log.i("sgl", "IMReceiver receive");
        	if(!IMUtils.isAlive())
        		IMUtils.toConnectByUid(CosApp.getInstance(), null);
        }else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			//开机启动
        	Log.i("sgl", "reconnect");
        	IMUtils.toConnectByUid(CosApp.getInstance(), null);
		}else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			LogUtils.d("cosboxim", "IMReceiver CONNECTIVITY_CHANGE");
			NetworkInfo info = ((ConnectivityManager) CosApp.getInstance().getSystemService(
					Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// A null active network means there is no connection at all, so there is nothing to
			// reconnect to.
			if (info != null) {
				if(!IMUtils.isAlive())
					IMUtils.toConnectByUid(CosApp.getInstance(), null);
			} else {
				LogUtils.d("sgl", "disconnect");
				MessageService msgService = new MessageService(context);
				//无网络状态下，将阻塞的对话置为发送失败状态 ,全部置为失败状态
				msgService.updateAllStateWhereLostNet();
				// This is posted after the database update, so any subscriber that reloads
				// messages sees them already marked failed.
				EventBusManager.NotifyChatLogWhereLostNet chatLogClear = new EventBusManager.NotifyChatLogWhereLostNet();
				EventBus.getDefault().post(chatLogClear);
			}
		}
    }
}

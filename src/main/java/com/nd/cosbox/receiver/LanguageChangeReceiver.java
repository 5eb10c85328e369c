/*
 * Listens for system broadcasts and, when the locale changes, passes that on to the app as an
 * EventBus event.
 */
package com.nd.cosbox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class LanguageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("this local change class receiver");
        if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
            LogUtils.e("this local change");
            // The event carries no data, so subscribers for NotifyLangugeChange on the default bus
            // react to its type alone.
            EventBusManager.NotifyLangugeChange notifyLangugeChange=new EventBusManager.NotifyLangugeChange();
            EventBus.getDefault().post(notifyLangugeChange);
        }
    }
}

/*
 * Reuses the DongtaiStoreAdapter rows and only replaces mRefresh with a handler that posts
 * NotifyVoiceViewChangeForTieba on the default EventBus. The constructor casts its Context, so it
 * must be given an Activity.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Context;

import com.nd.cosbox.common.EventBusManager;

import de.greenrobot.event.EventBus;

/**
 * 我收藏的帖子列表，行与DongtaiStoreAdapter相同。
 * 语音控件刷新时发NotifyVoiceViewChangeForTieba，只让帖子收藏页刷新。
 */
public class TiebaMyStoreAdapter extends DongtaiStoreAdapter {

	public TiebaMyStoreAdapter(Context context) {
		super((Activity) context);
		mRefresh = new TiebaRefresh();
	}

	class TiebaRefresh extends Refresh {

		@Override
		public void onRefresh() {
			EventBusManager.NotifyVoiceViewChangeForTieba event = new EventBusManager.NotifyVoiceViewChangeForTieba();
			EventBus.getDefault().post(event);
		}
	}
}

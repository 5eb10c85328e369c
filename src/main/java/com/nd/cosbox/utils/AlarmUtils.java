package com.nd.cosbox.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nd.cosbox.AlarmSaishiReceiver;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.SaishiAlarmReceiver;

import java.util.Calendar;

/**
 * @ClassName: AlarmUtils
 * @Description: 添加闹钟
 */
public class AlarmUtils {
	
	/**
	 * 
	 * @Title: setAlarm 设置闹钟
	 * @param intent
	 * @param time
	 * @param msg
	 * @param betId
	 * void
	 */
	@SuppressWarnings("rawtypes")
	public static void setAlarm(Class intent, long time, String msg, String betId) {
		Intent intentF = new Intent(CosApp.mCtx, AlarmSaishiReceiver.class);
		intentF.putExtra("msg", msg);
		intentF.putExtra("betId", CommonUtils.tranIdToInt(betId));
		// The converted bet id is the request code. With flags 0, a second alarm for the same bet
		// reuses the existing PendingIntent and replaces its schedule.
		PendingIntent sender = PendingIntent.getBroadcast(CosApp.mCtx, 
				CommonUtils.tranIdToInt(betId), intentF, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 2);
		calendar.setTimeInMillis(time);
		// Schedule the alarm!
		AlarmManager am = (AlarmManager) CosApp.mCtx.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP reads the time as wall-clock epoch millis and wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}
	
	
	/**
	 * 
	 * @Title: setSaishiAlarm 设置赛事闹钟
	 * @param time
	 * @param msg
	 * @param saishiId
	 * @param id
	 * void
	 */
	public static void setSaishiAlarm(long time, String msg, String saishiId, int id) {
		Intent intentF = new Intent(CosApp.mCtx, SaishiAlarmReceiver.class);
		intentF.putExtra("msg", msg);
		intentF.putExtra("id", saishiId);
		PendingIntent sender = PendingIntent.getBroadcast(CosApp.mCtx, 
				id, intentF, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 2);
		calendar.setTimeInMillis(time);
		// Schedule the alarm!
		AlarmManager am = (AlarmManager) CosApp.mCtx.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}
	
	
	/**
	 * 
	 * @Title: cancelSaishiAlarm 取消赛事闹钟
	 * @param id
	 * void
	 */
	public static void cancelSaishiAlarm(int id) {
		Intent intentF = new Intent(CosApp.mCtx, SaishiAlarmReceiver.class);
		// Intent matching ignores extras. The same receiver class and request code find the
		// PendingIntent made by setSaishiAlarm.
		PendingIntent sender = PendingIntent.getBroadcast(CosApp.mCtx, 
				id, intentF, 0);
		AlarmManager am = (AlarmManager) CosApp.mCtx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
	
	/**
	 * 
	 * @Title: cancelAlarm  取消提醒赛事
	 * @param id
	 * void
	 */
	public static void cancelAlarm(String id) {
		Intent intentF = new Intent(CosApp.mCtx, AlarmSaishiReceiver.class);
		// Matches AlarmSaishiReceiver alarms whose request code is the id after
		// CommonUtils.tranIdToInt conversion.
		PendingIntent sender = PendingIntent.getBroadcast(CosApp.mCtx, 
				CommonUtils.tranIdToInt(id), intentF, 0);
		AlarmManager am = (AlarmManager) CosApp.mCtx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
}

/*
 * Maps Calendar weekday constants to display names and column positions to weekday constants. Two
 * name tables are filled once in a static initializer: a fixed set of single characters and a set
 * of resource strings used by pop-up windows. The resource table reads CosApp.mCtx, so that
 * context must be available when the class is first used.
 */
package com.nd.cosbox.sign.calendar;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;

import java.util.Calendar;

public final class DayStyle {

	private static final String[] vecStrWeekDayNames;
	private static final String[] vecStrPopWeekDayNames;

	static {
		vecStrWeekDayNames = createWeekDayNames();
		vecStrPopWeekDayNames = createPopWeekDayNames();
	}

	private DayStyle() {
	}

	private static String[] createWeekDayNames ()
	{
		// Initialize the week days names
		String[] vec = new String[10];
		vec[Calendar.SUNDAY] = "日";
		vec[Calendar.MONDAY] = "一";
		vec[Calendar.TUESDAY] = "二";
		vec[Calendar.WEDNESDAY] = "三";
		vec[Calendar.THURSDAY] = "四";
		vec[Calendar.FRIDAY] = "五";
		vec[Calendar.SATURDAY] = "六";
		return vec;
	}

	/*
	 * 弹出窗使用的星期名称
	 */
	private static String[] createPopWeekDayNames() {
		// Initialize the week days names
		String[] vec = new String[10];
		vec[Calendar.SUNDAY] = CosApp.mCtx.getString(R.string.sunday);
		vec[Calendar.MONDAY] = CosApp.mCtx.getString(R.string.monday);
		vec[Calendar.TUESDAY] = CosApp.mCtx.getString(R.string.tuesday);
		vec[Calendar.WEDNESDAY] = CosApp.mCtx.getString(R.string.wednesday);
		vec[Calendar.THURSDAY] = CosApp.mCtx.getString(R.string.thursday);
		vec[Calendar.FRIDAY] = CosApp.mCtx.getString(R.string.firday);
		vec[Calendar.SATURDAY] = CosApp.mCtx.getString(R.string.saturday);
		return vec;
	}
	
	/***
	 * 获取某天的星期
	 * @param iDay 天
	 * @param isPopview 是否是弹出窗
	 * @return
	 */
	public static String getWeekDayName(int iDay,boolean isPopview) {
		// iDay must be a Calendar weekday constant from 1 to 7, since slots 0, 8 and 9 return
		// null.
		return isPopview ? vecStrPopWeekDayNames[iDay] : vecStrWeekDayNames[iDay];
	}

	/*
	 * 获取某天的星期x
	 * iFirstDayOfWeek 1为周日
	 * */
	public static int getWeekDay(int index, int iFirstDayOfWeek){
		// Any other first day of the week leaves this -1.
		int iWeekDay = -1;
		if ( iFirstDayOfWeek == Calendar.MONDAY ) {
			iWeekDay = index + Calendar.MONDAY;
			// Monday-first wraps the last column: index 6 gives 8, which exceeds SATURDAY and so
			// becomes SUNDAY. Index 0 gives MONDAY (2).
			if ( iWeekDay > Calendar.SATURDAY ) iWeekDay = Calendar.SUNDAY;
		}
		if ( iFirstDayOfWeek == Calendar.SUNDAY ) {
			// Sunday-first needs no wrap: index 0 to 6 maps to 1 to 7.
			iWeekDay = index + Calendar.SUNDAY;
		}
		return iWeekDay;
	}
}

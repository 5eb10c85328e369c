package com.nd.cosbox.sign.utils;

import java.util.Date;

public class TaskUtil {
	/**
	 * 根据日期获取相应年/月份
	 * @Title: getYearOrMonth
	 * @param date
	 * @param type 0 年, 1 月
	 * @return int
	 */
	public static int getYearOrMonth(Date date, int type) {
		int result = 0;
		String dateString = TaskPubFunction.DateFormat(date);
		String[] dateArray = dateString.split("-");
		// Any type other than 0 or 1 returns -1, while a parse failure returns 0.
		int datIntF = -1;
		try {
			if (type == 0) {
				datIntF = Integer.parseInt(dateArray[0]);
			}
			if (type == 1) {
				datIntF = Integer.parseInt(dateArray[1]);
			}
			result = datIntF;
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 根据时间获取月/日
	 * @Title: getMonthOrDate
	 * @param dateString
	 * @param type 按 "-" 分割后的下标
	 * @return int
	 */
	public static int getMonthOrDate(String dateString, int type){
		// type indexes the dash-split parts, e.g. "03-07" with type 1 gives 7. A short string or a
		// non-number gives 0. A null string throws, because the split runs outside the try.
		String[] parts = dateString.trim().split("-");
	    int parseInt;
		try {
		    parseInt=Integer.parseInt(parts[type]);
		} catch (Exception e) {
				e.printStackTrace();
				parseInt=0;
		}
	    return parseInt;
	}
	
}

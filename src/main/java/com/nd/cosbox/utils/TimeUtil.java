/*
 * Static helpers that convert between epoch timestamps, Date objects and formatted strings, and
 * compare times against the current clock. Most formatting paths create a new SimpleDateFormat per
 * call in the default time zone, with longToDate and dateToString as shared building blocks.
 * Timestamps arrive as milliseconds, as seconds, or in an unknown unit, and the unknown-unit
 * helpers scale by magnitude before formatting. Relative texts such as minutes ago, yesterday or
 * duration labels are built from app string resources read through the static CosApp.mCtx, so
 * those methods depend on that context being available.
 */
package com.nd.cosbox.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {


    /**
     * Digits-only pattern running from year to second, with no separators.
     */
    public static final String PATTERN_NO = "yyyyMMddHHmmss";
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_YEAR_MONTH_DAY = "yyyy-MM-dd";
    public static final String PATTERN_MMDDHHMM = "MM月dd日 HH:mm";
    public static final String PATTERN_MONTH_DAY = "MM.dd";
    /**
     * Day and month names in this pattern depend on the locale, which is why getTime_RFC_1123_en
     * pairs it with Locale.ENGLISH.
     */
    public static final String PATTERN_RFC_1123 = "EEE, dd MMM yyyy HH:mm:ss z";

    public static String getTime_RFC_1123_en(long times) {
        // Zero is treated as no time and gives an empty string rather than the epoch start; the
        // zone printed by z is the default time zone.
        if (times == 0) {
            return "";
        }
        Date date = longToDate(times);
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_RFC_1123, Locale.ENGLISH);
        String format = sdf.format(date);
        return format;
    }

    public static String getDateStr(long times, String pattern) {
        // Zero means no time; a null or empty pattern falls back to yyyy-MM-dd HH:mm:ss inside
        // dateToString.
        if (times == 0) {
            return "";
        }

        Date date = longToDate(times);
        return dateToString(date, pattern);
    }

    /**
     * 长整型转换为时间
     *
     * @return
     */
    public static Date longToDate(long lDate) {
        Date date = new Date(lDate);
        return date;
    }

    /**
     * Moves targetTime back by its elapsed hours, minutes and seconds to reach hour, minute and
     * second zero; with theDayAfter 0 that value is returned, otherwise 23:59:59 later on the same
     * day. Example: 14:30:15 subtracts 50400000 + 1800000 + 15000 = 52215000 ms.
     */
    private static long getMorning(Date targetTime, int theDayAfter) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(targetTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        long hourDntervalMills = hour * 60 * 60 * 1000;
        long minuteInterval = minute * 60 * 1000;
        long secondInterval = second * 1000;
        long totalInterval = hourDntervalMills + minuteInterval + secondInterval;
        calendar.setTimeInMillis(calendar.getTimeInMillis() - totalInterval);
        if (theDayAfter == 0) {// 当天凌晨
            return calendar.getTimeInMillis();
        }
        return calendar.getTimeInMillis() + 23 * 60 * 60 * 1000 + 59 * 60 * 1000 + 59 * 1000;// 当天23点59分59秒
    }

    /**
     * Today's getMorning value with theDayAfter 0, taken from the system clock.
     */
    private static long getTodayMorning() {
        long current = System.currentTimeMillis();
        Date date = longToDate(current);
        return getMorning(date, 0);
    }

    /**
     * True when compareTime, in milliseconds, falls in the current calendar year of the default
     * time zone.
     */
    private static boolean isTheSameYear(long compareTime) {
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(compareTime);
        Calendar today = Calendar.getInstance();
        return temp.get(Calendar.YEAR) == today.get(Calendar.YEAR);
    }


    /**
     * 时间戳转换为时间
     *
     * @param seconds
     * @param format
     * @return
     */
    public static String stringToDate(String seconds, String format) {
        // seconds must be a decimal count of epoch seconds; Long.parseLong throws
        // NumberFormatException otherwise, including for null or empty text.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String nowtime = sdf.format(new Date(Long.parseLong(seconds) * 1000l));
        return nowtime;
    }

    /**
     * 时间戳转换为时间
     *
     * @param seconds
     * @param format
     * @return
     */
    public static String timeStampToDate(String seconds, String format) {
        // Unlike stringToDate, empty input returns an empty string instead of throwing.
        if (StringUtils.isEmpty(seconds)) {
            return "";
        }
        if (StringUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" to the digits multiplies the seconds by 1000 to give milliseconds;
        // non-numeric text still throws NumberFormatException.
        String nowtime = sdf.format(new Date(Long.valueOf(seconds + "000").longValue()));
        return nowtime;
    }


    /**
     * 格式化String类型的时间
     *
     * @param stringDate 2010-4-11 13:06:07 或者 2010-4-11
     * @param format     解析和输出所用的格式
     * @return
     */
    public static String getStringToData(String stringDate, String format) throws ParseException {
        // Parsing and printing with the same pattern normalises the text: SimpleDateFormat is
        // lenient by default, so a month written as 4 parses under MM and comes back as 04.
        // Unparseable input propagates ParseException.
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date date = df.parse(stringDate);
        return dateToString(date, format);
    }

    /**
     * 格式化时间并将其作为String返回
     *
     * @param date   一个时间类型的值
     * @param format 需要的格式
     * @return String
     */
    public static String dateToString(Date date, String format) {
        if (format == null || "".equals(format)) {
            format = "yyyy-MM-dd HH:mm:ss"; // 缺省的模式
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 在给的的时间上增加一定的时间量并和当前时间比较，有效期内返回true
     *
     * @param str_date        2013-3-10 16:50
     * @param formate         "yyyy-MM-dd HH:mm:ss"
     * @param second_interval 增加的时间量（毫秒）
     * @return
     */
    public static boolean isInnerWhatTime(String str_date, String formate, long second_interval) {
        if (formate == null || "".equals(formate)) {
            formate = "yyyy-MM-dd HH:mm:ss"; // 缺省的模式
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formate);
        Date date = new Date();
        try {
            // The interval is in milliseconds: with 3600000 the result stays true until one hour
            // after str_date. A parse failure is printed and the method returns false.
            Date historyInterval = sdf.parse(str_date);
            if (historyInterval.getTime() + second_interval >= date.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Durations in milliseconds used by the relative-time formatters; ONE_WEEK is seven times
     * ONE_DAY.
     */
    public static final long ONE_MINUTE = 60000L;
    public static final long ONE_HOUR = 3600000L;
    public static final long ONE_DAY = 86400000L;
    public static final long ONE_WEEK = 604800000L;


    public static String format2HumanTime(long unix) {
        // unix is in epoch seconds; multiplying by 1000 gives the milliseconds
        // formatUnix2HumanTime expects.
        return formatUnix2HumanTime(unix * 1000);
    }

    public static String format2HumanTime(Context context, long unix) {
        // The context argument is not used; resources come from CosApp.mCtx inside
        // formatUnix2HumanTime.
        return format2HumanTime(unix);
    }

    /**
     * 按与今天相差的天数选择显示格式（前天、昨天、今天、明天、后天或完整日期）
     *
     * @param unix 时间戳，秒或毫秒均可
     * @return
     */
    @NonNull
    public static String formatUnix2AttendingLog(Context context, long unix) {
        // Scales by magnitude into milliseconds: below 10^10 multiplies by 1000, below 10^11 by
        // 100, below 10^12 by 10, and larger values stay as they are. Example: 1500000000 becomes
        // 1500000000000.
        if (unix < 10000000000L) {
            unix = unix * 1000;
        } else if (unix < 100000000000L) {
            unix = unix * 100;
        } else if (unix < 1000000000000L) {
            unix = unix * 10;
        }
        // Adding the zone's raw offset before dividing by ONE_DAY turns both instants into local
        // day numbers, so diffDate counts calendar days rather than 24-hour spans; the raw offset
        // leaves out daylight saving.
        int offSet = Calendar.getInstance().getTimeZone().getRawOffset();
        long today = (System.currentTimeMillis() + offSet) / ONE_DAY;
        long start = (unix + offSet) / ONE_DAY;
        long diffDate = today - start;
        String pattern;
        // Only offsets from -2 to 2 get their own pattern, and a negative offset means the
        // timestamp's day is after today; for example yesterday gives diffDate 1 and
        // zuotian_format, while anything outside the range uses time_in_year_detail.
        if (diffDate == -2) {
            pattern = context.getString(R.string.houtian_format);
        } else if (diffDate == -1) {
            pattern = context.getString(R.string.mingtian_format);
        } else if (diffDate == 0) {
            pattern = context.getString(R.string.today_format);
        } else if (diffDate == 1) {
            pattern = context.getString(R.string.zuotian_format);
        } else if (diffDate == 2) {
            pattern = context.getString(R.string.qiantian_format);
        } else {
            pattern = context.getString(R.string.time_in_year_detail);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(unix);
        return sdf.format(date);
    }


    /**
     * 如：yyyy-MM-dd
     *
     * @param unix 时间
     * @return
     */
    public static String formatUnix2HumanTime(long unix) {
        // A future timestamp clamps to a zero difference, which then shows as 1 minute.
        long diff = System.currentTimeMillis() - unix;
        if (diff <= 0) {
            diff = 0;
        }
        // Under an hour the text is whole minutes with a floor of 1, so a 30-second difference
        // divides to 0 and is shown as 1.
        if (diff < ONE_HOUR) {
            diff = diff / (1000 * 60);
            if (diff == 0) {
                diff = 1;
            }
            return diff + CosApp.mCtx.getString(R.string.minute_before);
        } else {
            StringBuilder formateDate = new StringBuilder();

            java.util.Calendar now = java.util.Calendar.getInstance();
            java.util.Calendar base = java.util.Calendar.getInstance();
            base.setTimeInMillis(unix);
            //如果差值是正值，说明base时间今年已经过去，那么直接以年为标准显示
            int diffDateNum = now.get(java.util.Calendar.YEAR) - base.get(java.util.Calendar.YEAR);
            String formate;
            FastDateFormat df;
            // An earlier year shows the full date; within the same year the day-of-year difference
            // picks the time alone for today, a 昨天 prefix for difference 1, and month-day
            // otherwise. Example: 90 minutes ago but before the last midnight gives difference 1.
            if (diffDateNum > 0) {
                formate = "yyyy-MM-dd";
            } else {
                diffDateNum = now.get(java.util.Calendar.DAY_OF_YEAR) - base.get(java.util.Calendar.DAY_OF_YEAR);
                if (diffDateNum == 0) {
                    formate = "HH:mm";
                } else if (diffDateNum == 1) {
                    formate = "昨天HH:mm";
                } else {
                    formate = "MM-dd";
                }
            }
            df = FastDateFormat.getInstance(formate, null, null);
            formateDate.append(df.format(unix));
            return formateDate.toString();
        }
    }

    /**
     * 专用时间格式转换
     *
     * @param date yyMMddHHmm -> yyyy-MM-dd HH:mm
     * @return
     */
    public static String specialDateToStr(String date) {
        // date needs at least ten characters or substring throws StringIndexOutOfBoundsException;
        // the first pair becomes the year after a fixed 20 prefix, then month, day, hour and
        // minute follow in pairs.
        String strDate = "20" + date.substring(0, 2) +
                "-" + date.substring(2, 4) +
                "-" + date.substring(4, 6) +
                " " + date.substring(6, 8) +
                ":" + date.substring(8, 10);
        return strDate;
    }

    public static String dateToStr(Date date, String formatStr) {
        // Unlike dateToString, a null date gives an empty string, and formatStr gets no default.
        if (date == null) {
            return "";
        }
        SimpleDateFormat df = new SimpleDateFormat(formatStr);
        return df.format(date);
    }

    public static String timestamp2String(long stamp) {
        // Uses the time_in_year_detail resource pattern with the same unit scaling as the
        // two-argument overload.
        return timestamp2String(stamp, CosApp.mCtx.getString(R.string.time_in_year_detail));
    }

    /**
     * 获取月日
     *
     * @param stamp
     * @return
     */
    public static String timestamp2MonthNDay(long stamp) {
        // Same scaling and formatting, with the time_in_year resource pattern.
        return timestamp2String(stamp, CosApp.mCtx.getString(R.string.time_in_year));
    }

    /**
     * 获取完整时间
     *
     * @param stamp
     * @return
     */
    public static String timestamp2AllString(long stamp) {
        // Same scaling and formatting, with the time_all resource pattern.
        return timestamp2String(stamp, CosApp.mCtx.getString(R.string.time_all));
    }

    public static String timestamp2String(long stamp, String format) {
        // Same magnitude scaling as formatUnix2AttendingLog, so both second and millisecond stamps
        // reach SimpleDateFormat as milliseconds.
        if (stamp < 10000000000L) {
            stamp = stamp * 1000;
        } else if (stamp < 100000000000L) {
            stamp = stamp * 100;
        } else if (stamp < 1000000000000L) {
            stamp = stamp * 10;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(stamp);
        return sdf.format(date);
    }

    /**
     * 秒数转为hh:mm:ss格式的时间
     *
     * @param longTime
     * @return
     */
    public static String secondToTime(long longTime) {
        // Zero returns the preset 00:00:00 directly. Example: 3725 gives hour 1, minute 62 - 60 =
        // 2 and second 3725 - 120 - 3600 = 5, each passed through CalUtils.changeToString and
        // joined with colons; hours are not wrapped, so 90000 gives hour 25.
        String formatTime = "00:00:00";
        if (longTime != 0) {
            int hour = (int) (longTime / 3600);
            int minute = (int) (longTime / 60 - hour * 60);
            int second = (int) (longTime - (minute * 60) - (hour * 60 * 60));
            formatTime = CalUtils.changeToString(hour) + ":" + CalUtils.changeToString(minute) + ":" + CalUtils.changeToString(second);
        }
        return formatTime;
    }

    /**
     * betTime is a duration in milliseconds, unboxed from Long, so null throws
     * NullPointerException. Over a week gives the one_week text alone, over a day gives whole
     * days, over an hour gives hours plus the remaining minutes with a literal 分钟, and otherwise
     * whole minutes. Example: 5400000 gives 1 hour and 30 minutes.
     */
    public static String formatBet(Long betTime){
        return moreThanWeek(betTime)?CosApp.mCtx.getString(R.string.one_week):
                moreThanDay(betTime)?(int)(betTime/(24*60*60*1000))+ CosApp.mCtx.getString(R.string.day):
                        moreThanHour(betTime)?betTime/(60*60*1000)+ CosApp.mCtx.getString(R.string.hour)+(int)((betTime%(60*60*1000))/(60*1000))+"分钟":
                                +betTime/(60*1000)+ CosApp.mCtx.getString(R.string.minute);
    }

    /**
     * The bounds are strict, so exactly 3600000 falls through to the minute branch of formatBet as
     * 60; every int product stays below Integer.MAX_VALUE, the largest being 604800000.
     */
    public static boolean moreThanHour(long betTime){
        return betTime>60*60*1000;
    }
    public static boolean moreThanDay(long betTime){
        return betTime>24*60*60*1000;
    }

    public static boolean moreThanWeek(long betTime){
        return betTime>7*24*60*60*1000;
    }

    /**
     * 获得当前时间
     *
     * @return
     */
    public static String getCurrentTime(String format) {
        Date date = new Date(); //设置要格式化的日期
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String currentTime = sdf.format(date);
        return currentTime;
    }

    /**
     * 两个时间比较
     *
     * @param DATE1
     * @param DATE2
     * @return
     */
    public static boolean compartDate(String DATE1, String DATE2, String format) {
        // Returns true when DATE1 is at or before DATE2 in the given format; a parse failure on
        // either string is swallowed and gives false.
        DateFormat df = new SimpleDateFormat(format);
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c2.setTime(df.parse(DATE2));
            c1.setTime(df.parse(DATE1));
            getOffectDay(c1.getTimeInMillis(), c2.getTimeInMillis());
            long diff = c1.getTimeInMillis() - c2.getTimeInMillis();
            if (diff > 0) {
                return false;
            } else if (diff <= 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 两个时间相差的天数
     *
     * @param milliseconds1
     * @param milliseconds2
     * @return
     */
    public static int getOffectDay(long milliseconds1, long milliseconds2) {
        // Counts calendar days from milliseconds2 to milliseconds1 using DAY_OF_YEAR in the
        // default zone; when the years differ, the earlier year's length is added once to bridge
        // the boundary. Example: the last day of a 365-day year to the next year's first day gives
        // 1 - 365 + 365 = 1.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(milliseconds1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(milliseconds2);
        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);
        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);
        int dayOffect;
        if (year1 - year2 > 0) {
            int maxDays = calendar2.getActualMaximum(Calendar.DAY_OF_YEAR);
            dayOffect = day1 - day2 + maxDays;
        } else if (year1 - year2 < 0) {
            int maxDays = calendar1.getActualMaximum(Calendar.DAY_OF_YEAR);
            dayOffect = day1 - day2 - maxDays;
        } else {
            dayOffect = day1 - day2;
        }
        return dayOffect;
    }

    /**
     * 字符串类型时间转为long
     */
    public static long dateToLong(String formate, String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(formate);
        // A parse failure is printed and returns 0, so callers get 0 for unparseable text.
        long longTime = 0;
        try {
            longTime = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    /**
     * long转为字符
     */
    public static String longToDate(long longTime, String formate) {
        // Timestamp extends Date, so SimpleDateFormat formats it like any other Date.
        Timestamp ts = new Timestamp(longTime);
        String tsStr = "";
        DateFormat sdf = new SimpleDateFormat(formate);
        tsStr = sdf.format(ts);
        return tsStr;
    }
    /**
     * 比对时间是否过去
     */

    public static boolean isPast(long compareTime){
        // today is the current UTC day number built from milliseconds, while compareTime is read
        // as epoch seconds and divided by 86400; the result is true when that day is today or
        // earlier.
        long today=System.currentTimeMillis()/1000/24/3600;
        long thatday=compareTime/86400;
        if(thatday<=today)
            return true;
        return false;
    }
    public static boolean isOver7Day(long compareTime){
        Log.i("sgl","dfdfdfdfdf==="+((System.currentTimeMillis()-compareTime)/ONE_DAY));
        // compareTime is in milliseconds, and integer division counts whole days, so the result
        // turns true only after 8 full days: 7.5 days divides to 7 and returns false.
        if((System.currentTimeMillis()-compareTime)/ONE_DAY>7)
            return true;
        return false;
    }


}

/*
 * Formats and parses times. getFormatDate turns a millisecond time or a yyyy-MM-dd HH:mm:ss string
 * into a label from app string resources. The label is chosen by how long ago the time was: under
 * a minute, under an hour with the minute count, then today, yesterday or two days back with
 * HH:mm. After that it shows MM-dd within the same year and yy-MM-dd otherwise. dateFormat and
 * getCurrentDate print a time with a pattern, and getTimeStamp parses a string in a time zone,
 * GMT+8 by default, into milliseconds or -1.
 */
package com.netease.micronews.business.common;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cm.core.log.NTLog;
import com.netease.micronews.business.R;
import com.netease.micronews.business.base.BBaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Durations in milliseconds.
     */
    public static final long ONE_MIN = 1000 * 60;
    public static final long ONE_DAY = 24 * 3600 * 1000;
    public static final long ONE_HOUR = 60 * 60 * 1000;
    public static final String FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Parses the strings passed to getFormatDate(String), in the device's default time zone,
     * unlike getTimeStamp.
     */
    public static SimpleDateFormat detailedDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 输入格式

    private static SimpleDateFormat mYmdDateFormat = new SimpleDateFormat("yy-MM-dd");

    private static SimpleDateFormat mMdDateFormat = new SimpleDateFormat("MM-dd");

    public static String getCurrentDate() {
        return getCurrentDate(FORMAT_PATTERN);
    }

    /**
     * A new formatter is built on each call, so an invalid pattern throws IllegalArgumentException
     * to the caller.
     */
    public static String getCurrentDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    public static String getFormatDate(long time) {
        NTLog.d("TimeUtils", "getFormatDate==long>>" + time);
        // A negative time gives ""; zero is formatted as the epoch.
        if (time < 0L) {
            return "";
        }
        Date date = new Date(time);
        return getFormatDate(date);
    }

    public static String getFormatDate(String time) {
        NTLog.d("TimeUtils", "getFormatDate==String>>" + time);
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            Date date = detailedDateFormat.parse(time);
            return getFormatDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that does not parse is returned unchanged.
        return time;
    }

    private static String getFormatDate(Date date) {
        String dateStr = "";
        Context context = BBaseApplication.getInstance();
        try {
            Date nowdate = new Date();
            Calendar begin = Calendar.getInstance();
            begin.setTime(date);
            Calendar end = Calendar.getInstance();
            end.setTime(nowdate);

            // The gap is in milliseconds; a future time gives a negative gap, which falls into the
            // first branch below.
            long gap = nowdate.getTime() - date.getTime();
            // Counts calendar days, not 24-hour periods: from 22:00 one day to 01:00 the next, gap
            // is 3 hours but dayGap is 1, so the yesterday label is used.
            int dayGap = end.get(Calendar.DAY_OF_YEAR) - begin.get(Calendar.DAY_OF_YEAR);
            int yeargap = end.get(Calendar.YEAR) - begin.get(Calendar.YEAR);
            if (yeargap > 0) {
                // 跨年时补上起始年份及中间年份的天数
                dayGap += begin.getActualMaximum(Calendar.DAY_OF_YEAR) + (yeargap - 1) * 365;
            }
            int hour = begin.get(Calendar.HOUR_OF_DAY);
            int min = begin.get(Calendar.MINUTE);

            // The branches are tried in order, so the millisecond gap beats the day count: a gap
            // of 150000 ms gives min_ago with 2 even across midnight.
            if (gap < ONE_MIN) {
                dateStr = context.getString(R.string.just_right);
            } else if (gap < ONE_HOUR) {
                dateStr = context.getString(R.string.min_ago, gap / ONE_MIN);
            } else if (dayGap <= 0) {
                String hourStr;
                // Pads to two digits, so hour 7 becomes "07"; the next two branches pad the same
                // way.
                if (hour < 10) {
                    hourStr = "0" + hour;
                } else {
                    hourStr = "" + hour;
                }
                String minStr;
                if (min < 10) {
                    minStr = "0" + min;
                } else {
                    minStr = "" + min;
                }
                dateStr = context.getString(R.string.today_time, hourStr, minStr);
            } else if (dayGap <= 1) {
                String hourStr;
                if (hour < 10) {
                    hourStr = "0" + hour;
                } else {
                    hourStr = "" + hour;
                }
                String minStr;
                if (min < 10) {
                    minStr = "0" + min;
                } else {
                    minStr = "" + min;
                }
                dateStr = context.getString(R.string.yesterday_time, hourStr, minStr);
            } else if (dayGap <= 2) {
                String hourStr;
                if (hour < 10) {
                    hourStr = "0" + hour;
                } else {
                    hourStr = "" + hour;
                }
                String minStr;
                if (min < 10) {
                    minStr = "0" + min;
                } else {
                    minStr = "" + min;
                }
                dateStr = context.getString(R.string.day_before_time, hourStr, minStr);
            } else if (yeargap <= 0) {
                dateStr = mMdDateFormat.format(begin.getTime());
            } else {
                dateStr = mYmdDateFormat.format(begin.getTime());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String dateFormat(long date) {
        return dateFormat(date, FORMAT_PATTERN);
    }

    public static String dateFormat(long date, String pattern) {
        String str = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // format(Object) takes the long as a Number; any exception, including a bad pattern,
            // leaves "".
            str = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 默认：yyyy-MM-dd HH:mm:ss，GMT+8
     *
     * @param dateTime 时间字符串
     * @return 时间戳，解析失败时为-1
     */
    public static long getTimeStamp(String dateTime) {
        return getTimeStamp(dateTime, "GMT+8");
    }

    /**
     * 格式：yyyy-MM-dd HH:mm:ss，时区由time_zone指定
     *
     * @param dateTime 时间字符串
     * @return 时间戳，解析失败时为-1
     */
    public static long getTimeStamp(String dateTime, String time_zone) {
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_PATTERN);
        // An empty zone keeps the device default; an unknown zone id gives GMT, as
        // TimeZone.getTimeZone does.
        if (!TextUtils.isEmpty(time_zone)) {
            // 时区，为空时使用系统默认时区
            df.setTimeZone(TimeZone.getTimeZone(time_zone));
        }
        return getTimeStamp(dateTime, df);
    }

    public static long getTimeStamp(String dateTime,
                                    SimpleDateFormat datetimeFormatter) {
        // Stays -1 for empty text, a null formatter or a parse failure.
        long timeStamp = -1l;
        try {
            if (!TextUtils.isEmpty(dateTime) && datetimeFormatter != null) {
                Date date = datetimeFormatter.parse(dateTime);
                timeStamp = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }
}

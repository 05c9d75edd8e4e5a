/*
 * Formats and parses dates with shared static SimpleDateFormat instances in fixed Locale.CHINA
 * patterns, and does plain millisecond arithmetic for day counts and durations. Formatters that
 * take a Long return "" for null, except formatTimestamp. The two parsers handle failure
 * differently: parseDateTime returns null, while parseDate returns the current time.
 */
package app.util;

import com.mall.fanxun.entity.TimeDiff;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    private static final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    private static final SimpleDateFormat chineseYearDateFormat = new SimpleDateFormat("yy年MM月dd日", Locale.CHINA); //带年份的中文日期格式
    private static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA); //中文日期格式

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat hourTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * 返回完整的日期时间格式 格式 yyyy-MM-dd HH:mm:ss
     */
    public static String format(Date date) {
        return fullDateTimeFormat.format(date);
    }

    /**
     * 获得月份天数
     */
    public static int getDaysInMonth(int year, int month) {
        // The month argument is 1-based and is converted to Calendar's 0-based MONTH.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);
        // The day is set to 1 before the roll so that a current day such as 31 cannot spill a
        // short month into the next one. Rolling DATE by -1 from day 1 wraps inside the same month
        // to its last day: year 2024, month 2 gives 29.
        time.set(Calendar.DAY_OF_MONTH, 1);
        time.roll(Calendar.DATE, -1);
        int maxDate = time.get(Calendar.DATE);
        time.setTime(new Date());
        return maxDate;
    }

    /**
     * 比较两个日期之间相隔天数
     *
     * @return 返回传入参数相隔的天数
     */
    public static int daysBetween(Date before, Date after) {
        long between = after.getTime() - before.getTime();
        // Integer division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
        // The count is in whole 24-hour spans, not calendar days.
        long days = between / 1000 / 60 / 60 / 24;
        return (int) days;
    }

    public static TimeDiff millisToTimeDiff(long millis) {
        // Example: 3,725,000 ms gives hour 1, minute 62 - 60 = 2 and second 3725 - 3600 - 120 = 5,
        // so the result is "01", "02", "05". Hours are not capped at 24.
        long hour = millis / 1000 / 60 / 60;
        long minute = millis / 1000 / 60 - (60 * hour);
        long second = millis / 1000 - (60 * 60 * hour) - (60 * minute);
        String formatHour = hour + "";
        String formatMinute = minute + "";
        String formatSecond = second + "";
        formatHour = hour < 10 ? "0" + hour : formatHour;
        formatMinute = minute < 10 ? "0" + minute : formatMinute;
        formatSecond = second < 10 ? "0" + second : formatSecond;
        return new TimeDiff(formatHour, formatMinute, formatSecond);
    }

    public static String formatDuration(long millis) {
        // Example: 90,061,000 ms gives day 1, hour 25 - 24 = 1 and minute 1501 - 1440 - 60 = 1, so
        // the result is "1天1时1分". Seconds are dropped, so 59,999 ms gives "0分钟".
        long day = millis / 1000 / 60 / 60 / 24;
        long hour = millis / 1000 / 60 / 60 - (24 * day);
        long minute = millis / 1000 / 60 - (24 * day * 60) - (60 * hour);
        if (day != 0) {
            return day + "天" + hour + "时" + minute + "分";
        } else if (hour != 0) {
            return hour + "时" + minute + "分";
        }
        return minute + "分钟";
    }

    /**
     * 根据指定的时间戳返回具体的日期时间
     *
     * @param timestamp 时间戳
     * @return 返回对应格式的日期时间
     */
    public static String formatTimestamp(SimpleDateFormat format, Long timestamp) {
        // There is no null check here, so a null timestamp throws when it is unboxed.
        Timestamp ts = new Timestamp(timestamp);
        return format.format(ts);
    }

    /**
     * 得到短格式时间（例如：01-25 20:00）
     */
    public static String formatShortDateTime(Long timestamp) {
        if (timestamp != null) {
            Timestamp ts = new Timestamp(timestamp);
            return shortDateTimeFormat.format(ts);
        }
        return "";
    }

    /**
     * 将字符串转换为日期类型
     *
     * @param str 字符串
     * @return 返回Data类型日期
     */
    public static Date parseDateTime(String str) {
        try {
            // The text must start with yyyy-MM-dd HH:mm:ss. DateFormat.parse(String) ignores any
            // characters after a successful match.
            Date date = fullDateTimeFormat.parse(str);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取时间
     */
    public static Date parseDate(DateFormat format, String str) {
        Date date;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            // On failure the current time is returned, so a caller cannot tell bad input from a
            // real "now".
            date = new Date();
        }
        return date;
    }

    /**
     * 格式化时间
     */
    public static String formatWith(final Long timestamp, SimpleDateFormat format) {
        if (timestamp != null) {
            Timestamp ts = new Timestamp(timestamp);
            return format.format(ts);
        }
        return "";
    }

    /**
     * 获取智能化的日期
     *
     * @param timestamp 时间戳
     * @return 如果是当前年，则返回中文的月日，否则返回中文的年月日
     */
    public static String formatSmartDate(final Long timestamp) {
        if (timestamp != null) {
            // One Calendar is reused: first it reads the current year, then it is reset to the
            // timestamp for comparison. The same year gives "MM月dd日"; any other year gives
            // "yy年MM月dd日".
            Calendar now = Calendar.getInstance(Locale.CHINA);
            int year = now.get(Calendar.YEAR);

            Timestamp date = new Timestamp(timestamp);
            now.setTime(date);
            return year == now.get(Calendar.YEAR) ? chineseDateFormat.format(date) : chineseYearDateFormat.format(date);
        }
        return "";
    }

    /**
     * 根据指定的时间戳返回具体的日期，格式为"yyyy-MM-dd"
     *
     * @param timestamp 时间戳
     * @return 返回具体的日期
     */
    public static String formatDate(final Long timestamp) {
        if (timestamp != null) {
            Timestamp ts = new Timestamp(timestamp);
            return dateFormat.format(ts);
        }
        return "";
    }

    public static String formatMinute(final Long timestamp) {
        if (timestamp != null) {
            Timestamp ts = new Timestamp(timestamp);
            return minuteFormat.format(ts);
        }
        return "";
    }


    /**
     * 格式化月份
     */
    public static String formatMonth(final Long timestamp) {
        if (timestamp != null) {
            Timestamp ts = new Timestamp(timestamp);
            return monthFormat.format(ts);
        }
        return "";
    }

}

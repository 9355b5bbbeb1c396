/*
 * Converts server timestamps in the yyyy-MM-dd HH:mm:ss form into display strings: relative ages
 * in days or minutes, fixed date layouts and date ranges. Most methods parse through getDate
 * first, so input in any other form raises ParseException to the caller. The relative methods
 * measure against the current system time. Formatting uses the CHINA locale and the device's
 * default time zone.
 */
package com.obvalor.shop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    final static String fromServer = "yyyy-MM-dd HH:mm:ss"; // 服务器端的时间字符串

    /**
     * 获取距离现在的时间描述（今天、天前、月前、年前）
     *
     * @param fromDateStr
     * @return
     */
    public static String getBeforeTime(String fromDateStr) throws ParseException {
        // gap counts whole days of 86400000 ms, rounded down. For example, 45 gives "1月前" and 400
        // gives 400/30/12 = 1, so "1年前". A time in the future gives "".
        long createTime = getDate(fromDateStr).getTime();
        long gap = (System.currentTimeMillis() - createTime) / 86400000L;
        if (gap < 0) return "";
        if (gap == 0) return "今天";
        if (gap < 30) return gap + "天前";
        if (gap < 360) return (gap / 30) + "月前";
        return (gap / 30 / 12) + "年前";
    }

    /**
     * 获取聊天列表的时间格式
     *
     * @param fromDateStr
     * @return
     */
    public static String getChatListTime(String fromDateStr) throws ParseException {
        long createTime = getDate(fromDateStr).getTime();
        // gap is whole minutes, rounded down. For example, 90 minutes gives 1小时前, 1500 minutes
        // (over 1440) gives 昨天, and 2880 or more falls through to getFormatTime. A time in the
        // future gives an empty string.
        long gap = (System.currentTimeMillis() - createTime) / (1000 * 60);
        if (gap < 0) return "";
        if (gap == 0) return "现在";
        if (gap < 60) return gap + "分前";
        if (gap < 1440) return (gap / 60) + "小时前"; // 一天
        if (gap < 1440 * 2) return "昨天"; // 两天
        return getFormatTime(fromDateStr); // 超过两天显示具体时间

    }

    public static String getPaymentDateStr(String fromDateStr) throws ParseException {
        Date date = getDate(fromDateStr);
        return new SimpleDateFormat("yyyy-MM-dd / HH:mm:ss", Locale.CHINA).format(date);
    }

    public static String getCommentDateStr(String fromDateStr) throws ParseException {
        Date date = getDate(fromDateStr);
        return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(date);
    }


    public static String getFormatTime(String fromDateStr) throws ParseException {
        Date date = getDate(fromDateStr);
        return new SimpleDateFormat("M月 dd日 HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 把服务器端的时间字符串转换成 Date 对象
     *
     * @param dateStr
     * @return
     */
    public static Date getDate(String dateStr) throws ParseException {
        // Each call builds a new SimpleDateFormat, because that class keeps mutable parse state
        // and one instance must not be shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.parse(dateStr);
    }

    /**
     * 根据年， 月， 日获取对应的日期
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static Date getDateFromYMD(int year, int month, int day) throws ParseException {
        // month is 1-based here because the pattern uses M, so 3 means March. This differs from
        // the 0-based value that getMonth returns.
        String dateStr = String.format(Locale.CHINA, "%d-%d-%d", year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        return sdf.parse(dateStr);
    }

    public static String getDateStringFromYMD(int year, int month, int day) throws ParseException {
        Date date = getDateFromYMD(year, month, day);
        // Prints month/day/year, with month and day padded to two digits. getDateStringFromString
        // uses the same output layout.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.CHINA).format(date);
    }

    public static String getDateStringFromString(String dateStr) throws ParseException {
        Date date = getDate(dateStr);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.CHINA).format(date);
    }

    /**
     * 根据 Date 对象返回对应的年
     *
     * @param date
     * @return
     */
    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 根据 Date 对象返回对应的月（从 0 开始）
     *
     * @param date
     * @return
     */
    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH);
    }

    /**
     * 根据 Date 对象返回对应的一年中的第几天
     *
     * @param date
     * @return
     */
    public static int getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Returns the day within the year, from 1 to 366, not the day of the month.
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 返回从今天到 days 天之后的日期区间字符串
     *
     * @param days
     * @return
     */
    public static String getDegreePeriod(int days) {
        // The end date is days after now, so a negative days gives an end earlier than the start.
        // Both ends are formatted as yyyy-MM-dd with no time.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_YEAR, days);

        Date date1 = c.getTime();


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String from = sdf.format(new Date());
        String to = sdf.format(date1);

        return String.format(Locale.CHINA, "%s ~ %s", from, to);

    }


    /**
     * returnedAt must be yyyy-MM-dd, not the full server format. The length is added as calendar
     * months, and Calendar clamps the day when the target month is shorter, so a 31st plus one
     * month becomes the last day of a 30-day month.
     */
    public static String getUnreturnedDate(String returnedAt, int returnedDateLength) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = sdf.parse(returnedAt);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, returnedDateLength);
        Date dayAfter = c.getTime();
        return sdf.format(dayAfter);
    }


}

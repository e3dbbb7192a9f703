package com.example.tanxin.aiguiquan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. The backend sends dates as "yyyy-MM-dd HH:mm:ss" strings (or epoch milliseconds).
 */
public class DateUtils {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    /** Now as "yyyy-MM-dd HH:mm:ss" (the paging snapshot sent as createTime). */
    public static String NowDate() {
        return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }

    /** "yyyy-MM-dd HH:mm:ss" (or epoch ms) to "yyyy-MM-dd". */
    public static String stringToyymmdd(String date) {
        long time = getTimeStamp(date);
        return time == 0 ? (date == null ? "" : date) : new SimpleDateFormat(DAY, Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or a number of ms to epoch ms; 0 when unreadable. */
    public static long getTimeStamp(String date) {
        if (date == null) {
            return 0;
        }
        String s = date.trim();
        if (s.isEmpty()) {
            return 0;
        }
        if (s.matches("\\d{9,}")) {
            return Long.parseLong(s);
        }
        String[] patterns = {FULL, MINUTE, DAY};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(s).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /** Epoch ms to "yyyy-MM-dd HH:mm". */
    public static String getDate(long time) {
        if (time <= 0) {
            return "";
        }
        return new SimpleDateFormat(MINUTE, Locale.CHINA).format(new Date(time));
    }

    /** Epoch ms (a birthday) to "yyyy-MM-dd". */
    public static String formatDate(long time) {
        return time == 0 ? "" : new SimpleDateFormat(DAY, Locale.CHINA).format(new Date(time));
    }

    /** Time left from now until end, e.g. "2天3小时", "5小时10分钟", "8分钟". */
    public static String getTimeStampDistance(long now, long end) {
        long minutes = Math.max(0, end - now) / 60000;
        long days = minutes / (60 * 24);
        long hours = minutes / 60 % 24;
        long mins = minutes % 60;
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        if (hours > 0) {
            return hours + "小时" + mins + "分钟";
        }
        return mins + "分钟";
    }
}

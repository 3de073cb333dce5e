/*
 * Formats a date by pattern, building a new SimpleDateFormat on each call so that threads never
 * share one.
 */
package com.zenbevan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 按格式输出日期，如 yyyyMMdd
     */
    public static String formatStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}

/*
 * Turns a Unix timestamp in seconds, given as text, into a yyyy-MM-dd string in the default time
 * zone; appending "000" makes it milliseconds, and unparsable input yields null.
 */
package com.quavavex.huaxiatiku.utils;

import java.text.SimpleDateFormat;

/*************************************
 * 时间戳转换时间
 */

public class DateFormatUtils {

	public static String toTime(String phpTime) {
		String timedisplay = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Long tmill = Long.parseLong(phpTime+"000");
            timedisplay = df.format(tmill);
        } catch (Exception e) {

        }
        return timedisplay;

    }
}

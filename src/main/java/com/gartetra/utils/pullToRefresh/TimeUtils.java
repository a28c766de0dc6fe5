/*
 * Formats the present moment as a year-month-day hour:minute string, using a new SimpleDateFormat
 * for every call.
 */
package com.gartetra.utils.pullToRefresh;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/** 当前时间，如 2015-06-01 12:30 */
	public static String getCurrentTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}
}

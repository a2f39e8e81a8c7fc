/*
 * Formats and parses dates with SimpleDateFormat patterns the caller supplies, such as the two
 * constants here. Each call builds its own formatter, so none is shared between threads; the only
 * shared object is a Calendar whose time zone stringToLocalDate reads.
 */
package com.taltevel.frame.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date util.
 *
 */
public class DateUtil {
	
	/** (24小时时间格式) */
	public static final String FORMAT_H24MM = "HH:mm";
	/** (年月日时分时间格式) */
	public static final String FORMAT_YYYYMMDDH24MM = "yyyy/MM/dd HH:mm";

	/**
	 * Created once at class load, so it holds the default time zone from that moment rather than
	 * the zone current at call time.
	 */
	private static final Calendar cal = Calendar.getInstance();
	
	/**  时间格式化  */
	public static String formatDate(Date date, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	/**  时间格式化  */
	public static String formatDate(long milliseconds, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		return dateFormat.format(calendar.getTime());
	}
	
	/** 日期解析  */
	public static Date parseDate(String dateTime, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		ParsePosition parsePosition = new ParsePosition(0);
		// Parsing with a ParsePosition returns null instead of throwing when the text does not
		// match, e.g. "12:30" against yyyy/MM/dd HH:mm.
		return dateFormat.parse(dateTime, parsePosition);
	}
	
	/** String转Date  */
	public static Date stringToLocalDate(String aDate, String format) {
		ParsePosition pos = null;
		Date returnDate = null;
		// A null input returns null before any formatter is built.
		if(aDate == null){
			return returnDate;
		}
		pos = new ParsePosition(0);
		SimpleDateFormat df = new SimpleDateFormat(format);
		df.setTimeZone(cal.getTimeZone());
		returnDate = df.parse(aDate, pos);
		return returnDate;
	}

	/**  获得当前的时间  */
	public static String getCurrentTime(String format) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(calendar.getTime());
	}
}

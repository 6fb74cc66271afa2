/*
 * Formatting helpers for dates and times; the two timestamp methods take seconds since the epoch.
 */
package com.elnofen.tong.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormats {

	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	/**
	 * Unlike the other two formats, this one uses the default locale.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

	public static final String formatTimestamp(final long timestamp) {
		Time time = new Time();
		time.set(timestamp * 1000L);
		return time.format("%Y-%m-%d %H:%M");
	}
	
	public static String getMonthDayCode() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd");
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * The difference is in whole seconds: 11 or less, a future time or under a minute all give 刚刚,
	 * and 7200 gives 2小时前. Between one and three days it compares the day of month, showing hours
	 * when equal and whole days otherwise, so 50 hours gives 2天前.
	 */
	public static String formatRelativeTime(long timestamp) {
		Date timeDate = new Date(timestamp * 1000);
		Date nowDate = new Date();
		long diff = nowDate.getTime() - timestamp * 1000;
		diff /= 1000;
		if(diff > 11 && nowDate.getTime() > timestamp * 1000){
			if(diff < 60) {//1分钟前
				return "刚刚";
			} else if(diff < 60 * 60) {//1小时前
				return diff / 60 + "分钟前";
			} else if(diff < 60 * 60 * 24) {//1天前
				return diff / 3600 + "小时前";
			} else if(diff < 60 * 60 * 24 * 3){ //3天内
				long timeDiff = nowDate.getDate() - timeDate.getDate();
				if(0 == timeDiff) {
					return diff / 3600 + "小时前";
				} else {
					return diff / 86400 + "天前";
				}
			} else { //3天后
				return diff / 86400 + "天前";
			}
		} else {
			return "刚刚";
		}
	}

}

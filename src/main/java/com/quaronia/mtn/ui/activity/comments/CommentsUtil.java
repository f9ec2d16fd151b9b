/*
 * Turns a past Date into a short relative-age label, a number followed by one of the unit labels,
 * or the "now" label. The labels are read once from application resources when the class is
 * loaded. Years and months are compared by calendar field and smaller units by elapsed
 * milliseconds, and the first non-zero unit wins.
 */
package com.quaronia.mtn.ui.activity.comments;

import android.content.Context;

import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.RBTApplication;

import java.util.Date;

/**
 * CommentsUtil
 * 
 */
public class CommentsUtil {
	/**
	 * Year
	 */
	private static final String YEAR = " "
			+ RBTApplication
					.getInstance()
					.getResources()
					.getString(
							R.string.gui_tonelistopr_comment_fieldlabel_year);

	/**
	 * Month
	 */
	private static final String MONTH = " "
			+ RBTApplication
					.getInstance()
					.getResources()
					.getString(
							R.string.gui_tonelistopr_comment_fieldlabel_month);
	/**
	 * Day
	 */
	private static final String DAY = " "
			+ RBTApplication
					.getInstance()
					.getResources()
					.getString(
							R.string.gui_tonelistopr_comment_fieldlabel_days);
	/**
	 * Hour
	 */
	private static final String HOUR = " "
			+ RBTApplication
					.getInstance()
					.getResources()
					.getString(
							R.string.gui_tonelistopr_comment_fieldlabel_hour);
	/**
	 * Minute
	 */
	private static final String MINUTE = " "
			+ RBTApplication
					.getInstance()
					.getResources()
					.getString(
							R.string.gui_tonelistopr_comment_fieldlabel_minutes);
	/**
	 * Second
	 */
	private static final String SECOND = " "
			+ RBTApplication
					.getInstance()
					.getResources()
					.getString(
							R.string.gui_tonelistopr_comment_fieldlabel_second);
	/**
	 * NOW
	 */
	private static final String NOW = RBTApplication
			.getInstance()
			.getResources()
			.getString(R.string.gui_tonelistopr_comment_fieldlabel_now);

	/**
	 * Returns the unknown-text string for null, and NOW for a date in the future or one less than
	 * a second old. Example: from 10:00:00 to 12:30:15 on the same day is 9015000 ms, so day is 0
	 * and hour is 9015000 / 3600000 = 2, giving "2" plus the hour label.
	 */
	@SuppressWarnings("deprecation")
	public static String getTime(Date pastDate, Context context) {

		if (pastDate == null) {
			return context.getResources().getString(
					R.string.calltext_unknow);
		}
		long startTime = System.currentTimeMillis() - pastDate.getTime();
		if (startTime < 0) {
			return NOW;
		}
		Date currentDate = new Date();
		// This is a calendar difference, not elapsed time: going from 31 December to 1 January of
		// the next year already gives 1 plus the year label.
		int tempStr = currentDate.getYear() - pastDate.getYear();
		if (tempStr != 0) {
			return tempStr + YEAR;
		}
		tempStr = currentDate.getMonth() - pastDate.getMonth();
		if (tempStr != 0) {
			return tempStr + MONTH;
		}
		long day = startTime / (24 * 60 * 60 * 1000);
		if (day != 0) {
			return day + DAY;
		}
		long hour = startTime / (60 * 60 * 1000) - day * 24;
		if (hour != 0) {
			return hour + HOUR;
		}
		long minute = startTime / (60 * 1000) - day * 24 * 60 - hour * 60;
		if (minute != 0) {
			return minute + MINUTE;
		}
		long second = startTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
				- minute * 60;
		if (second != 0) {
			return second + SECOND;
		} else {
			return NOW;
		}
	}

}

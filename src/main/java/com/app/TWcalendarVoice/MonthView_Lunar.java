/*
 * Extends the month view by rewriting each day cell of the current month, after the parent has
 * drawn it. Each cell shows the day number above the lunar date that ICU's ChineseCalendar gives
 * for that day.
 */
package com.app.TWcalendarVoice;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The month view with each day's Chinese lunar date under its day of month. A lunar month's first
 * day shows the month's name instead of its day.
 */
public class MonthView_Lunar extends MonthView {
	private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "十一月", "十二月"};
	private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六",
			"初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七",
			"十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八",
			"廿九", "三十"};

	@Override
	public void setScreen() {
		super.setScreen();
		for (int day = 1; day <= daysOfMonth; day++) {
			tvDay[monthStartIndex + day - 1].setText(day + "\n" + lunarDate(mYear, mMonth, day));
		}
	}

	public static String lunarDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Noon on the given day, so that a time zone shift cannot carry the instant into a
		// neighbouring day.
		cal.set(year, month - 1, day, 12, 0);
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.setTimeInMillis(cal.getTimeInMillis());
		int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		if (lunarDay == 1) {
			// MONTH is zero-based in ChineseCalendar, so the first lunar month reads index 0.
			String name = LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)];
			return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "閏" + name : name;
		}
		// Day 15 reads LUNAR_DAYS[14]; the array covers days 1 to 30.
		return LUNAR_DAYS[lunarDay - 1];
	}
}

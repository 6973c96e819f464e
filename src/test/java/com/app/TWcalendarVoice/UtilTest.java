/*
 * Checks Util's round trips between Calendar and packed yyyyMMdd dates, HHmm times, yyyyMMddHHmm
 * longs and days of the year, and its 12-hour time text.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Date and time packing the event store, alerts and month views rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void datesPackAndDayOfYearRoundTripsAcrossLeapYears() {
		// Alert times: yyyyMMddHHmm in a long.
		assertEquals(201312312359L, Util.convCalendarToYYYYMMDDHHMM(Util.convYYYYMMDDHHMMToCalendar(20131231, 2359)));
		// Time 5 is 00:05: the HHmm int has no leading zeros, yet it packs as ...0005.
		assertEquals(201201010005L, Util.convCalendarToYYYYMMDDHHMM(Util.convYYYYMMDDHHMMToCalendar(20120101, 5)));
		// 2012 is a leap year, so March 1 is day 61 there but day 60 in 2013. d[0] / 10000 gives
		// the year, for example 20120229 / 10000 = 2012.
		int[][] days = { { 20120229, 60 }, { 20120301, 61 }, { 20121231, 366 }, { 20130301, 60 }, { 20131231, 365 } };
		for (int[] d : days) {
			assertEquals(d[1], Util.convYYYYMMDDToDayOfYear(d[0]));
			assertEquals(d[0], Util.convDayOfYearToYYYYMMDD(d[0] / 10000, d[1]));
		}
	}

	@Test
	public void timesFormatAsTwelveHourClock() {
		// Hour 0 shows as 12am and hour 12 as 12pm. Hours and minutes are zero-padded to two
		// digits.
		assertEquals("12:00am", Util.formatTime(0));
		assertEquals("09:05am", Util.formatTime(905));
		assertEquals("12:30pm", Util.formatTime(1230));
		assertEquals("01:05pm", Util.formatTime(1305));
		assertEquals("11:59pm", Util.formatTime(2359));
	}
}

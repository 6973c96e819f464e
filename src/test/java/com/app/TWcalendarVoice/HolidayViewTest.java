/*
 * Checks HolidayView's table screens for HK and for other regions, and the static HolidayList they
 * draw on. Each screen test writes country and language into the shared preferences before
 * building the activity. It then reads the table's title through title() after clicking buttons
 * found by their text. The last test sets the static Global fields directly and calls
 * HolidayList.init without any screen.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The holiday tables (HolidayView) and the holiday rule they rest on (HolidayList). */
@RunWith(RobolectricTestRunner.class)
public class HolidayViewTest {

	@Test
	public void hkTableSwitchesYearAndLanguage() {
		prefs("HK", Global.ENG);
		HolidayView a = Robolectric.buildActivity(HolidayView.class).setup().get();
		// The table shown first follows the current year: the 2012 table only in 2012, the 2013
		// table in every other year.
		String year = (Util.getYear() == 2012) ? "2012" : "2013";
		assertEquals("Hong Kong Public Holidays " + year, title(a));

		// The year buttons switch between the 2012 table and the 2013 one shown for any other year.
		Host.viewWithText(a, "2012").performClick();
		assertEquals("Hong Kong Public Holidays 2012", title(a));
		// Clicking the language button rewrites the title in the other language while keeping the
		// year shown.
		Host.viewWithText(a, "\u4e2d\u6587").performClick();
		assertEquals("2012\u5e74 \u9999\u6e2f\u516c\u773e\u5047\u671f", title(a));
		Host.viewWithText(a, "2013").performClick();
		assertEquals("2013\u5e74 \u9999\u6e2f\u516c\u773e\u5047\u671f", title(a));
	}

	@Test
	public void otherRegionShowsItsOwnTable() {
		prefs("TW", Global.ENG);
		HolidayView a = Robolectric.buildActivity(HolidayView.class).setup().get();
		String year = (Util.getYear() == 2012) ? "2012" : "2013";
		assertEquals(year + "\u5e74 \u53f0\u7063\u570b\u5b9a\u5047\u65e5", title(a));
		Host.viewWithText(a, "2012").performClick();
		assertEquals("2012\u5e74 \u53f0\u7063\u570b\u5b9a\u5047\u65e5", title(a));
		// Only HK tables have a language button.
		assertNull(Host.viewWithText(a, "\u4e2d\u6587"));
	}

	/** HolidayList.init: 2012 tables for 2012, the 2013 ones for any other year, none for an unknown region. */
	@Test
	public void holidayListByYearAndRegion() {
		Global.language = Global.ENG;
		Global.country = "HK";
		// The 2012 table puts Ching Ming Festival under key 95 and the 2013 table under 94;
		// init(2031) falls back to the 2013 table, so only 94 answers there.
		HolidayList.init(2012);
		assertEquals("Ching Ming Festival", HolidayList.get(95));
		assertNull(HolidayList.get(94));
		HolidayList.init(2031);
		assertEquals("Ching Ming Festival", HolidayList.get(94));
		assertNull(HolidayList.get(95));
		// An unknown country code gives an empty list for either year.
		Global.country = "DK";
		HolidayList.init(2012);
		assertTrue(HolidayList.vHolidayList.isEmpty());
		HolidayList.init(2013);
		assertTrue(HolidayList.vHolidayList.isEmpty());
	}

	private static void prefs(String country, int language) {
		// Clearing first keeps values from earlier tests out; commit() writes before the activity
		// is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().clear()
				.putString("country", country).putInt("language", language).commit();
	}

	private static String title(HolidayView a) {
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		// title() relies on the layout: the content view's first child holds the table, whose
		// first child is the title TextView.
		ViewGroup table = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		return ((TextView) table.getChildAt(0)).getText().toString();
	}
}

/*
 * Checks MonthView_Lunar, reached through the lunar menu item of MonthView, and the lunar line
 * shown under each day number. Preferences fix English and Taiwan, and the static weather flag is
 * cleared before each test so no earlier test's values carry in. The first test steps month by
 * month with the right arrow and reads cells by their day number. The second lays out the grid
 * with native graphics and checks that both lines of each cell fit.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LunarMonthTest {

	@Before
	public void setUp() {
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().clear()
				.putInt("language", Global.ENG).putString("country", "TW").commit();
		// bWeatherAvail is static, so it is reset here rather than left as an earlier test set it.
		WeatherData.bWeatherAvail = false;
	}

	private static TextView cell(MonthView mv, int day) {
		for (TextView tv : mv.tvDay) {
			// Lunar cells read day, newline, lunar date; matching the newline too keeps day 1 from
			// matching 11 or 21.
			if (tv.getText().toString().startsWith(day + "\n")) {
				return tv;
			}
		}
		return null;
	}

	private static String text(MonthView mv, int id) {
		return ((TextView) mv.findViewById(id)).getText().toString();
	}

	/** Menu -> Lunar Calendar shows each day's lunar date; month names on a lunar month's first day. */
	@Test
	public void lunarMonthShowsLunarDates() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthView.class)
				.putExtra("year", 2012).putExtra("month", 4);
		MonthView month = Robolectric.buildActivity(MonthView.class, intent).setup().get();
		shadowOf(month).clickMenuItem(R.id.menu_lunar);
		// The started intent is passed on unchanged, so the lunar screen is built with the extras
		// MonthView put in it; it is expected to open on January 2012, not on April.
		Intent started = shadowOf(month).getNextStartedActivity();
		assertEquals(MonthView_Lunar.class.getName(), started.getComponent().getClassName());

		MonthView lunar = Robolectric.buildActivity(MonthView_Lunar.class, started).setup().get();
		assertEquals("2012 Jan", text(lunar, R.id.lblMonth));
		// Cell 0 holds day 1 because the month starts in the grid's first column; day 23 shows a
		// month name instead of a lunar day, marking where a lunar month begins.
		assertEquals("1\n初八", lunar.tvDay[0].getText().toString());
		assertEquals("22\n廿九", cell(lunar, 22).getText().toString());
		assertEquals("23\n正月", cell(lunar, 23).getText().toString());
		assertEquals("24\n初二", cell(lunar, 24).getText().toString());

		// Four right clicks move January to May, where day 21 begins a lunar month; clicking that
		// cell also selects the date.
		for (int i = 0; i < 4; i++) {
			lunar.findViewById(R.id.btnRight).performClick();
		}
		assertEquals("2012 May", text(lunar, R.id.lblMonth));
		assertEquals("21\n閏四月", cell(lunar, 21).getText().toString());
		cell(lunar, 21).performClick();
		assertEquals("Mon, 21 May 2012", text(lunar, R.id.selectedDate));

		// Nine more clicks reach February 2013, where another lunar month begins on the 10th.
		for (int i = 0; i < 9; i++) {
			lunar.findViewById(R.id.btnRight).performClick();
		}
		assertEquals("2013 Feb", text(lunar, R.id.lblMonth));
		assertEquals("9\n廿九", cell(lunar, 9).getText().toString());
		assertEquals("10\n正月", cell(lunar, 10).getText().toString());
	}

	/** Both lines of every day stand whole inside their row, also in rows with blank cells. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void lunarDatesShowWholeInRowsWithBlankCells() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthView_Lunar.class)
				.putExtra("year", 2013).putExtra("month", 6); // blank cells before the 1st and after the 30th
		MonthView lunar = Robolectric.buildActivity(MonthView_Lunar.class, intent).setup().get();
		// Empty cells are skipped; each filled cell must break into exactly two lines, sit within
		// its row's height and give its text layout no more height than the view has.
		for (TextView tv : lunar.tvDay) {
			if (tv.length() > 0) {
				String text = tv.getText().toString();
				assertEquals(text, 2, tv.getLineCount());
				assertTrue(text, tv.getTop() >= 0 && tv.getBottom() <= ((View) tv.getParent()).getHeight());
				assertTrue(text, tv.getLayout().getHeight() <= tv.getHeight());
			}
		}
	}
}

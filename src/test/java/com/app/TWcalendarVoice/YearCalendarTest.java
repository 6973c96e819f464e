/*
 * Drives HKCalendar, the year view, starting from setup already stored in "myPrefs". Each test
 * builds the activity with Robolectric, then finds day cells by their "day<N>" ids and checks
 * colours, scroll position, year switching, text fitting and the upgrade notice. setUp clears the
 * prefs and stores country HK, English and version 3; the upgrade test overwrites the version with
 * 2 before building. Holidays are read back from the static HolidayList.vHolidayList after the
 * activity is built.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The year calendar (HKCalendar) once setup is done. */
@RunWith(RobolectricTestRunner.class)
public class YearCalendarTest {

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().clear()
				.putString("country", "HK").putInt("language", Global.ENG).putInt("version", 3).commit();
	}

	@Test
	public void yearGridMarksSwitchesYearAndOpensMonth() {
		int year = Util.getYear();
		int today = Util.getDayOfYear();
		// Keeps the event off today so the two background checks look at different cells; e.g. on
		// day 10 the event goes to day 11.
		int eventDay = (today == 10) ? 11 : 10;
		new DataProvider(app, (tag, msg) -> { }).addEvent(Util.convDayOfYearToYYYYMMDD(year, eventDay), 900, "Dentist",
				"N", 0, "Y", "", "N");

		HKCalendar a = Robolectric.buildActivity(HKCalendar.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The grid shows 2012 only when run in 2012, and 2013 otherwise.
		String shown = (year == 2012) ? "2012" : "2013";
		assertTrue(Host.viewWithText(a, shown) instanceof TextView);
		assertEquals(0xFFFFFF00, ((ColorDrawable) day(a, today).getBackground()).getColor());
		assertEquals(R.drawable.circle, shadowOf(day(a, eventDay).getBackground()).getCreatedFromResId());
		assertTrue(!HolidayList.vHolidayList.isEmpty());
		for (Integer d : HolidayList.vHolidayList.keySet()) {
			assertEquals(0xFFFF0000, day(a, d).getCurrentTextColor());
		}
		// Scrolled to the current month's row (two months a row, a row is 20% of the screen).
		int rowHeight = (int) (a.getWindowManager().getDefaultDisplay().getHeight() * 0.2);
		// E.g. in May, month 5, (5 - 1) / 2 + 1 = 3 rows are scrolled; on an 800-pixel-high
		// display rowHeight is 160, giving 480.
		assertEquals(((Util.getMonth() - 1) / 2 + 1) * rowHeight, a.findViewById(R.id.scrollView).getScrollY());
		// The layout's rows are that high, so the current month's pair is at the top.
		assertEquals(((View) day(a, today).getParent().getParent().getParent()).getTop(), a.findViewById(R.id.scrollView).getScrollY());

		// The year buttons move between 2012 and 2013; the app holds 2013 when run in 2013.
		a.yearShown = 2013;
		Host.viewWithText(a, "<").performClick();
		assertNull(Host.viewWithText(a, "2013"));
		assertTrue(Host.viewWithText(a, "2012") != null);
		// 2012 is a leap year, so 4 Apr is day 95 there; in 2013 the same date is day 94.
		assertEquals(0xFFFF0000, day(a, 95).getCurrentTextColor()); // Ching Ming 4 Apr 2012
		assertNotEquals(0xFFFF0000, day(a, 94).getCurrentTextColor());
		// The month heading is in both English and Chinese; clicking it must start MonthView with
		// the shown year and the month number as extras.
		Host.viewWithText(a, "Mar \u4e09\u6708").performClick();
		Intent month = shadowOf(a).getNextStartedActivity();
		assertEquals(MonthView.class.getName(), month.getComponent().getClassName());
		assertEquals(2012, month.getIntExtra("year", 0));
		assertEquals(3, month.getIntExtra("month", 0));
		Host.viewWithText(a, ">").performClick();
		assertTrue(Host.viewWithText(a, "2013") != null);
		assertEquals(0xFFFF0000, day(a, 94).getCurrentTextColor()); // Ching Ming 4 Apr 2013
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dayNumbersAndWeekdayHeadsFitOnOneLine() {
		HKCalendar a = Robolectric.buildActivity(HKCalendar.class).setup().get();
		// Walks every view under the scroll view breadth-first; each non-empty TextView must lay
		// out as a single line whose height fits its view.
		ArrayDeque<View> views = new ArrayDeque<View>(Collections.singleton(a.findViewById(R.id.scrollView)));
		while (!views.isEmpty()) {
			View v = views.poll();
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					views.add(((ViewGroup) v).getChildAt(i));
				}
			} else if (v instanceof TextView && ((TextView) v).length() > 0) {
				TextView t = (TextView) v;
				assertEquals(t.getText().toString(), 1, t.getLineCount());
				assertTrue(t.getText().toString(), t.getLayout().getHeight() <= t.getHeight());
			}
		}
	}

	@Test
	public void olderStoredVersionShowsUpgradeNoticeOnce() {
		// A stored version 2, below the 3 from setUp, brings up the notice and one notification.
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("version", 2).commit();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		Robolectric.buildActivity(HKCalendar.class).setup();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upgrade Notice", shadowOf(notice).getTitle().toString());
		assertEquals("Fix image problem under Android 4.1. Thank you!", shadowOf(notice).getMessage().toString());
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals("Web Page Shortcut", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());

		// Both shadows keep their state across builds within a test, so they are cleared first;
		// the second build then shows nothing, which holds only if the first run stored the newer
		// version.
		nm.cancelAll();
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(HKCalendar.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	private static TextView day(HKCalendar a, int dayOfYear) {
		// getIdentifier gives 0 for an unknown name, which matches no day cell, so the caller then
		// fails.
		return (TextView) a.findViewById(a.getResources().getIdentifier("day" + dayOfYear, "id", a.getPackageName()));
	}
}

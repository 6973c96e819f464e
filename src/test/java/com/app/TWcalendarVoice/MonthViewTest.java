/*
 * Checks MonthView against the event store and the Taiwan holiday rules. The tests cover the
 * grid's colours and event markers, day selection, the Add and Events buttons, month navigation
 * and its bounds, and DataProvider.getEventByMonth. setUp fixes English and Taiwan, clears the
 * static weather flag and opens a second handle on the event store, which tests fill before
 * opening a month. Cells are found by their exact day-number text. Swipes are sent as a down and
 * an up event, followed by idling the main looper.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

	private Context app;
	private DataProvider store;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().clear()
				.putInt("language", Global.ENG).putString("country", "TW").commit();
		WeatherData.bWeatherAvail = false;
		// The report-back listener ignores replies; the tests read the store with direct calls.
		store = new DataProvider(app, new IReportBack() {
			public void reportBack(String reply, String tag) {
			}
		});
	}

	private MonthView open(int year, int month) {
		Intent intent = new Intent(app, MonthView.class).putExtra("year", year).putExtra("month", month);
		return Robolectric.buildActivity(MonthView.class, intent).setup().get();
	}

	private static TextView cell(MonthView mv, int day) {
		for (TextView tv : mv.tvDay) {
			// Exact equality: plain cells hold only the day number, so 1 does not match 11 or 21,
			// and blank cells never match.
			if (tv.getText().toString().equals(String.valueOf(day))) {
				return tv;
			}
		}
		return null;
	}

	private static String text(MonthView mv, int id) {
		return ((TextView) mv.findViewById(id)).getText().toString();
	}

	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down at fromX and up at toX 50 ms later on the same row: a larger fromX makes a leftward
		// swipe, and equal values make a tap without movement.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View button(MonthView mv, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches contained text regardless of case, and the first hit is
		// returned, so the label must be unique on the screen.
		mv.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** The month grid, selecting a day, Add, Events and the menu button. */
	@Test
	public void monthViewShowsSelectsAndOpens() {
		// The event sits on a TW holiday, so clicking day 4 later shows both the holiday names and
		// the event row.
		store.addEvent(20120404, 930, "Tomb sweeping", "", 0, "Y", "", "");
		MonthView mv = open(2012, 4);

		assertEquals("2012 Apr", text(mv, R.id.lblMonth));
		// April 2012 starts on Sunday, so day 1 sits in cell 0 and day 30 in cell 29.
		assertEquals(Color.RED, cell(mv, 1).getCurrentTextColor()); // Sunday
		assertEquals(Color.RED, cell(mv, 4).getCurrentTextColor()); // TW holiday
		assertEquals(Color.BLACK, cell(mv, 3).getCurrentTextColor());
		assertEquals(mv.tvDay[0], cell(mv, 1));
		assertEquals(mv.tvDay[29], cell(mv, 30));
		// Not this month: day 1 is selected, with no holiday and no event.
		assertEquals("Sun, 1 Apr 2012", text(mv, R.id.selectedDate));
		assertEquals("", text(mv, R.id.tvHoliday));
		// With no event on the selected day, the event area holds an image rather than a list.
		assertTrue(((LinearLayout) mv.findViewById(R.id.eventArea)).getChildAt(0) instanceof ImageView);

		cell(mv, 4).performClick();
		assertEquals("Wed, 4 Apr 2012", text(mv, R.id.selectedDate));
		assertEquals("兒童節、民族掃墓節", text(mv, R.id.tvHoliday));
		// Once the day has events, the area's first child is a ListView whose adapter yields
		// EventRowData rows.
		ListView list = (ListView) ((LinearLayout) mv.findViewById(R.id.eventArea)).getChildAt(0);
		EventRowData row = (EventRowData) list.getAdapter().getItem(0);
		assertEquals("Tomb sweeping", row.detail);

		button(mv, "Add").performClick();
		Intent add = shadowOf(mv).getNextStartedActivity();
		assertEquals(EventView.class.getName(), add.getComponent().getClassName());
		// Add passes the selected day, not day 1, as the eventdate extra EventView reads.
		assertEquals(20120404, add.getIntExtra("eventdate", 0));

		button(mv, "Events").performClick();
		assertEquals(EventMgtActivity.class.getName(), shadowOf(mv).getNextStartedActivity().getComponent().getClassName());

		mv.findViewById(R.id.btnMenu).performClick();
		// Idling the main looper lets the menu button's work finish, so myMenu is filled before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(mv.myMenu);
		assertTrue(mv.myMenu.findItem(R.id.menu_lunar).isVisible());
	}

	/** Back from deleting a day's only event, its cell loses the marker; a day that keeps one keeps it. */
	@Test
	public void deletedEventLosesItsMarkerOnReturn() {
		store.addEvent(20120410, 930, "Dentist", "", 0, "Y", "", "");
		store.addEvent(20120412, 930, "Gym", "", 0, "Y", "", "");
		ActivityController<MonthView> controller = Robolectric.buildActivity(MonthView.class,
				new Intent(app, MonthView.class).putExtra("year", 2012).putExtra("month", 4)).setup();
		MonthView mv = controller.get();
		// A day with events is marked by a bitmap background on its cell.
		assertTrue(cell(mv, 10).getBackground() instanceof BitmapDrawable);

		// get(0) is the 10 April event because getEventByMonth orders by date.
		store.removeEvent(store.getEventByMonth(2012, 4).get(0).eventID);
		// Stopping and restarting the same screen is what a return from another screen does; the
		// markers must be redrawn from the store on the way back.
		controller.pause().stop().restart().start().resume();
		assertFalse(cell(mv, 10).getBackground() instanceof BitmapDrawable);
		assertTrue(cell(mv, 12).getBackground() instanceof BitmapDrawable);
	}

	/** Arrows and swipes move a month, only within Jan 2012 - Dec 2013; a blank cell does not select. */
	@Test
	public void navigationStaysWithinBounds() {
		MonthView mv = open(2012, 1);
		// January 2012 is the lower bound, so the left arrow leaves the month as it is.
		mv.findViewById(R.id.btnLeft).performClick();
		assertEquals("2012 Jan", text(mv, R.id.lblMonth));
		mv.findViewById(R.id.btnRight).performClick();
		assertEquals("2012 Feb", text(mv, R.id.lblMonth));
		// A swipe from x=300 to x=100 moves forward a month and the reverse moves back; after each
		// move day 1 is selected.
		swipe(mv.tvDay[10], 300, 100);
		assertEquals("2012 Mar", text(mv, R.id.lblMonth));
		swipe(mv.tvDay[10], 100, 300);
		assertEquals("2012 Feb", text(mv, R.id.lblMonth));
		assertEquals("Wed, 1 Feb 2012", text(mv, R.id.selectedDate));

		// Feb 2012 starts on Wednesday: cell 0 is blank and a tap on it keeps the selection.
		cell(mv, 9).performClick();
		// Cell 0 is blank in February 2012, and a tap on it leaves day 9 selected.
		swipe(mv.tvDay[0], 20, 20);
		assertEquals("Thu, 9 Feb 2012", text(mv, R.id.selectedDate));

		mv = open(2012, 12);
		// Crossing the year boundary works both ways; the new month selects day 1, whose TW
		// holiday name is shown.
		mv.findViewById(R.id.btnRight).performClick();
		assertEquals("2013 Jan", text(mv, R.id.lblMonth));
		assertEquals("Tue, 1 Jan 2013", text(mv, R.id.selectedDate));
		assertEquals("中華民國開國紀念日", text(mv, R.id.tvHoliday));
		mv.findViewById(R.id.btnLeft).performClick();
		assertEquals("2012 Dec", text(mv, R.id.lblMonth));

		mv = open(2013, 12);
		// December 2013 is the upper bound: the right arrow is ignored there, while the left arrow
		// still works.
		mv.findViewById(R.id.btnRight).performClick();
		assertEquals("2013 Dec", text(mv, R.id.lblMonth));
		mv.findViewById(R.id.btnLeft).performClick();
		assertEquals("2013 Nov", text(mv, R.id.lblMonth));
	}

	/** getEventByMonth keeps only the month's events, by date then time. */
	@Test
	public void eventsByMonthFilterOtherMonths() {
		store.addEvent(20110420, 800, "year before", "", 0, "Y", "", "");
		store.addEvent(20120320, 800, "month before", "", 0, "Y", "", "");
		store.addEvent(20120415, 1000, "b", "", 0, "Y", "", "");
		store.addEvent(20120403, 800, "a", "", 0, "Y", "", "");
		store.addEvent(20120415, 900, "c", "", 0, "Y", "", "");
		store.addEvent(20120501, 800, "month after", "", 0, "Y", "", "");
		store.addEvent(20130410, 800, "year after", "", 0, "Y", "", "");

		// Only April 2012 events are kept: the same month in other years and the neighbouring
		// months drop out. b and c share a date, so time orders them, 900 before 1000, after a on
		// the 3rd.
		Vector<EventItem> april = store.getEventByMonth(2012, 4);
		assertEquals(3, april.size());
		assertEquals("a", april.get(0).eventContent);
		assertEquals("c", april.get(1).eventContent);
		assertEquals("b", april.get(2).eventContent);
		// A month with no events gives an empty result rather than null.
		assertFalse(store.getEventByMonth(2012, 6).iterator().hasNext());
	}
}

/*
 * Checks that the month view shows the forecast read from a local fake weather site. setUp builds
 * two pages dated today, one for tonight's regions and one for the week, then starts an HttpServer
 * on a free port. The HTTP proxy properties point at that server, so the reader's requests reach
 * it whatever host they name. openAndRead opens MonthView, expects a WeatherReader start request,
 * and idles until both pages are served and the reader threads it started have ended. Only then do
 * tests compare cell backgrounds, the selected-date text and the empty-day picture.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Weather. The weather site is played by a server on 127.0.0.1 reached through the HTTP proxy
 * properties; its pages hold only the lines WeatherReader reads, for today's date.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {

	private HttpServer server;
	/**
	 * Incremented on the server thread and read on the test thread, hence atomic.
	 */
	private AtomicInteger served = new AtomicInteger();
	private String todayPage;
	private String weekPage;
	private Calendar tomorrow;

	@Before
	public void setUp() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().clear()
				.putInt("language", Global.ENG).putString("country", "TW").putInt("city", 17).commit(); // Taipei City
		// WeatherData's fields are static, so results from an earlier test are cleared.
		WeatherData.bWeatherAvail = false;
		// With every stored day zeroed, no day of the year matches old forecast slots.
		Arrays.fill(WeatherData.aWeatherDayOfYear, 0);

		// Tomorrow may fall in next month. Tests check its cell only when it is in this month.
		tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		Calendar day = Calendar.getInstance();

		// The Taipei City row holds night picture 04 and 18~23, which is today's expected result
		// because the city is 17. The Keelung row comes first and must be skipped.
		todayPage = "<tr><td class=\"current\">TONIGHT</td><td><a href=\"index2.htm\">TOMORROW</a></td></tr>\n"
				+ todayRows("Keelung City", "day/01", "10~15")
				+ todayRows("Taipei City", "night/04", "18~23");
		StringBuilder week = new StringBuilder("<li>Outlying Islands</li>\n");
		// The header carries today's date as MM/DD, for example 03/05, so the first week column is
		// today.
		week.append(String.format("<tr><th>Day/Night</th><th>%02d/%02d<br />x</th></tr>\n",
				day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
		week.append("<th>Keelung City</th>\n");
		// Another region's seven cells come first, so only a match on the Taipei City row yields
		// the values checked later.
		for (int i = 0; i < 7; i++) {
			week.append("<td><img src=\"../../symbol/weather/gif/day/01.gif\" /><br />\n1 ~ 2</td>\n");
		}
		week.append("<th>Taipei City</th>\n");
		// The week starts today (pictures 43, mist); tomorrow has picture 02 (cloud).
		for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) {
			// Column 1 is tomorrow: picture 02 and 12 ~ 22. Every other day has 43 and 15 ~ 25.
			week.append("<td><img src=\"../../symbol/weather/gif/day/" + (i == 1 ? "02" : "43") + ".gif\" /><br />\n"
					+ (i == 1 ? "12 ~ 22" : "15 ~ 25") + "</td>\n");
		}
		weekPage = week.toString();

		// Port 0 takes any free port. The proxy port is read back from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		// Plain-HTTP requests go to this proxy with their full URL, and serve matches the path by
		// suffix.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static String todayRows(String city, String gif, String temp) {
		String town = "../town/" + city.replace(' ', '_') + ".htm";
		return "<tr><td><a href=\"" + town + "\">" + city + "</a></td>\n"
				+ "<td><a href=\"" + town + "\">" + temp + "C</a></td>\n"
				+ "<td>&nbsp;</td>\n"
				+ "<td><img src=\"../symbol/weather/gif/" + gif + ".gif\" /></td></tr>\n";
	}

	private void serve(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		// Only the two page paths get a body. Any other path gets a 404.
		String body = path.endsWith("/forecast/index.htm") ? todayPage
				: path.endsWith("/forecast/week/week.htm") ? weekPage : "";
		byte[] bytes = body.getBytes("UTF-8");
		// A length of -1 tells HttpServer there is no response body.
		ex.sendResponseHeaders(body.isEmpty() ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
		// Counted after the body is written and closed, so a count of two means both pages were
		// sent.
		served.incrementAndGet();
	}

	/** MonthView for this month, with WeatherReader run as Android would, until it has read both pages. */
	private MonthView openAndRead() throws Exception {
		return openAndRead(Util.getYear(), Util.getMonth());
	}

	private MonthView openAndRead(int year, int month) throws Exception {
		// Reader threads alive before opening are excluded from the wait. pages is two more than
		// the count served so far.
		Set<Thread> earlier = readers();
		int pages = served.get() + 2;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthView.class)
				.putExtra("year", year).putExtra("month", month);
		MonthView mv = Robolectric.buildActivity(MonthView.class, intent).setup().get();
		assertTrue(Host.startRequestedServices().get(0) instanceof WeatherReader);
		// Waits for both pages and for the new WeatherReader threads to end, so the data is
		// complete before anything is checked.
		assertTrue(Host.idleUntil(() -> served.get() == pages && earlier.containsAll(readers())));
		// Runs whatever the reader left queued on the main looper before the views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		return mv;
	}

	/** The live worker threads WeatherReader starts. */
	private static Set<Thread> readers() {
		Set<Thread> readers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("WeatherReader") && t.isAlive()) {
				readers.add(t);
			}
		}
		return readers;
	}

	private static TextView cell(MonthView mv, Calendar day) {
		// The grid index is the day's offset from the view's first day of the year plus the
		// month's start index. For example, startDayOfYear 60, monthStartIndex 4 and day 62 give
		// index 6.
		return mv.tvDay[day.get(Calendar.DAY_OF_YEAR) - mv.startDayOfYear + mv.monthStartIndex];
	}

	private static Bitmap bitmap(Drawable d) {
		assertTrue(d instanceof BitmapDrawable);
		return ((BitmapDrawable) d).getBitmap();
	}

	private static Bitmap emptyDayPicture(MonthView mv) {
		ImageView img = (ImageView) ((LinearLayout) mv.findViewById(R.id.eventArea)).getChildAt(0);
		return bitmap(img.getDrawable());
	}

	private static Bitmap resource(MonthView mv, int id) {
		return bitmap(mv.getResources().getDrawable(id));
	}

	@Test
	public void forecastShowsOnTheMonthView() throws Exception {
		MonthView mv = openAndRead();
		TextView today = cell(mv, Calendar.getInstance());
		String date = ((TextView) mv.findViewById(R.id.selectedDate)).getText().toString();

		assertTrue(WeatherData.bWeatherAvail);
		// Today: the chosen region's night picture 04 (rain), selected, with today's temperature.
		assertTrue(bitmap(mv.makeDrawable(R.drawable.picnight04, 0xffff0000, 2)).sameAs(bitmap(today.getBackground())));
		assertEquals(Util.getToday() + "  cur temp.：18 ~ 23 ℃", date);
		assertTrue(resource(mv, R.drawable.b2listenrain).sameAs(emptyDayPicture(mv)));

		// Tomorrow, when it is in this month: a tap selects it with its forecast.
		if (tomorrow.get(Calendar.MONTH) + 1 == Util.getMonth()) {
			TextView next = cell(mv, tomorrow);
			assertTrue(bitmap(mv.makeDrawable(R.drawable.pic02, 0xff888888, 1)).sameAs(bitmap(next.getBackground())));
			next.performClick();
			assertTrue(bitmap(mv.makeDrawable(R.drawable.pic02, 0xff000000, 2)).sameAs(bitmap(next.getBackground())));
			// Once no longer selected, today keeps its picture and red colour but is built with 1
			// instead of 2.
			assertTrue(bitmap(mv.makeDrawable(R.drawable.picnight04, 0xffff0000, 1)).sameAs(bitmap(today.getBackground())));
			assertTrue(((TextView) mv.findViewById(R.id.selectedDate)).getText().toString().endsWith("  forecast：12 ~ 22 ℃"));
			assertTrue(resource(mv, R.drawable.b2listencloud).sameAs(emptyDayPicture(mv)));
		}
	}

	/** The forecast belongs to this year: the same days of another year show none of it. */
	@Test
	public void forecastStaysOffOtherYears() throws Exception {
		// Today's day of the year in another year the month view knows.
		Calendar day = Calendar.getInstance();
		int dayOfYear = day.get(Calendar.DAY_OF_YEAR);
		// Picks 2012 when this is 2013, and 2013 otherwise.
		day.set(Calendar.YEAR, Util.getYear() == 2013 ? 2012 : 2013);
		day.set(Calendar.DAY_OF_YEAR, dayOfYear);
		MonthView mv = openAndRead(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
		assertTrue(WeatherData.bWeatherAvail);
		// A plain background, with no forecast picture.
		assertFalse(cell(mv, day).getBackground() instanceof BitmapDrawable);
		cell(mv, day).performClick();
		// The selected-date text is only the date, with no temperature.
		assertEquals(Util.convDate(day.get(Calendar.YEAR), dayOfYear), ((TextView) mv.findViewById(R.id.selectedDate)).getText().toString());
		assertTrue(resource(mv, R.drawable.month_background).sameAs(emptyDayPicture(mv)));
	}

	@Test
	public void hideWeatherShowsPlainCells() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
				.putBoolean("hideweather", true).commit();
		MonthView mv = openAndRead();
		assertTrue(WeatherData.bWeatherAvail);
		TextView today = cell(mv, Calendar.getInstance());
		// With hideweather set, the forecast is still read, but cells get no pictures.
		assertFalse(today.getBackground() instanceof BitmapDrawable);
		if (tomorrow.get(Calendar.MONTH) + 1 == Util.getMonth()) {
			assertFalse(cell(mv, tomorrow).getBackground() instanceof BitmapDrawable);
			cell(mv, tomorrow).performClick();
			assertFalse(cell(mv, tomorrow).getBackground() instanceof BitmapDrawable);
			assertFalse(today.getBackground() instanceof BitmapDrawable);
		}
	}

	@Test
	public void unreadablePagesLeaveTheMonthPlain() throws Exception {
		// Pages without the expected lines must leave bWeatherAvail false.
		todayPage = "<html>Service unavailable</html>\n";
		weekPage = "Outlying Islands\nNight\nTaipei City\n";
		MonthView mv = openAndRead();
		assertFalse(WeatherData.bWeatherAvail);
		assertFalse(cell(mv, Calendar.getInstance()).getBackground() instanceof BitmapDrawable);
		// Only the date shows, with no temperature.
		assertEquals(Util.getToday(), ((TextView) mv.findViewById(R.id.selectedDate)).getText().toString());
		assertTrue(resource(mv, R.drawable.month_background).sameAs(emptyDayPicture(mv)));
	}
}

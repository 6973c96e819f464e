/*
 * Checks the options menu built by the year, month and event-management screens: item titles in
 * the saved language, which items each region shows, and which screen each item starts. menu()
 * calls onCreateOptionsMenu on a RoboMenu directly, so no menu panel is opened. Clicks go through
 * the shadow activity, and each started intent is popped with getNextStartedActivity. prefs()
 * clears earlier values and writes country, language and version before each activity is built.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The options menu (MenuHandler) of the year, month and event-management screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void yearScreenMenuOpensEachScreen() {
		prefs("HK", Global.ENG);
		HKCalendar a = Robolectric.buildActivity(HKCalendar.class).setup().get();
		Menu menu = menu(a);
		assertEquals("Holidays", menu.findItem(R.id.menu_holiday).getTitle().toString());
		assertEquals("Lunar Calendar", menu.findItem(R.id.menu_lunar).getTitle().toString());
		assertTrue(menu.findItem(R.id.menu_lunar).isVisible());
		assertTrue(menu.findItem(R.id.menu_selectver).isVisible());
		// Items and expected screens are paired by index; each click starts one activity, which
		// the check pops, so the queue is empty for the next item.
		int[] items = { R.id.menu_holiday, R.id.menu_lunar, R.id.menu_settings, R.id.menu_selectver };
		Class<?>[] screens = { HolidayView.class, MonthView_Lunar.class, ActivitySetting.class, ActivitySelectVer.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(a).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void monthAndEventScreensShowTheMenuForTaiwan() {
		// Taiwan with the simplified-script language: the lunar title is expected in that script,
		// while select version and select movie are both hidden.
		prefs("TW", Global.SCH);
		// The intent has no component; buildActivity supplies the class, so only the year and
		// month extras matter.
		Intent month = new Intent().putExtra("year", 2013).putExtra("month", 3);
		Activity[] screens = { Robolectric.buildActivity(MonthView.class, month).setup().get(),
				Robolectric.buildActivity(EventMgtActivity.class).setup().get() };
		for (Activity a : screens) {
			Menu menu = menu(a);
			assertEquals("\u519c\u5386", menu.findItem(R.id.menu_lunar).getTitle().toString());
			assertTrue(menu.findItem(R.id.menu_lunar).isVisible());
			assertFalse(menu.findItem(R.id.menu_selectver).isVisible());
			assertFalse(menu.findItem(R.id.menu_selectmovie).isVisible());
			shadowOf(a).clickMenuItem(R.id.menu_lunar);
			assertEquals(MonthView_Lunar.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Lunar shows for HK, CN and TW only; select version for HK only; select movie hides for TW only. */
	@Test
	public void menuItemsFollowRegion() {
		String[] regions = { "CN", "US" };
		boolean[] lunar = { true, false };
		for (int i = 0; i < regions.length; i++) {
			// Language 1 is passed as a raw int; only visibility is checked here, not titles.
			prefs(regions[i], 1);
			Menu menu = menu(Robolectric.buildActivity(HKCalendar.class).setup().get());
			// CN shows the lunar item and US does not; neither shows select version, and both show
			// select movie and holidays.
			assertEquals(lunar[i], menu.findItem(R.id.menu_lunar).isVisible());
			assertFalse(menu.findItem(R.id.menu_selectver).isVisible());
			assertTrue(menu.findItem(R.id.menu_selectmovie).isVisible());
			assertTrue(menu.findItem(R.id.menu_holiday).isVisible());
		}
	}

	/** A language saved in Settings rebuilds the year screen's menu when it opens next. */
	@Test
	public void menuFollowsLanguageSavedInSettings() {
		prefs("HK", Global.ENG);
		HKCalendar a = Robolectric.buildActivity(HKCalendar.class).setup().get();
		Menu menu = menu(a);
		ActivitySetting s = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		s.findViewById(R.id.langChnRBtn).performClick();
		s.findViewById(R.id.btnFinish).performClick();
		// Settings saves the Traditional Chinese choice through its Finish button; calling
		// onMenuOpened on the already built menu must redo the titles in that language.
		a.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		// Five items means the menu was rebuilt in place rather than gaining a second copy of each
		// item.
		assertEquals(5, menu.size());
		assertEquals("\u5047\u671f", menu.findItem(R.id.menu_holiday).getTitle().toString());
		assertEquals("\u8fb2\u66c6", menu.findItem(R.id.menu_lunar).getTitle().toString());
	}

	private static Menu menu(Activity a) {
		// A RoboMenu is a plain in-memory menu, so titles and visibility can be read without
		// showing anything.
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	private static void prefs(String country, int language) {
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().clear()
				.putString("country", country).putInt("language", language).putInt("version", 3).commit();
	}
}

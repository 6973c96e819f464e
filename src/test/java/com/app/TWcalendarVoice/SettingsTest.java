/*
 * Drives the settings screen and the version picker against the shared "myPrefs" store. Each test
 * starts from the same seeded preferences, committed so they are stored before any activity reads
 * them. It builds the activity through setup() so the activity is resumed, then clicks its views.
 * Afterwards it reads the store back to check that Finish saved the picks, that Cancel left them
 * alone, and that each version button started a store-page view intent.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings (ActivitySetting) and select version (ActivitySelectVer). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The same preferences file the activities read and write, so a read after a click sees what
	 * the screen committed.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// clear() first drops keys left by other tests. City 3 and CHN are what the first test
		// expects the screen to restore.
		prefs.edit().clear().putString("country", "TW").putInt("language", Global.CHN).putInt("city", 3)
				.putInt("widgetcolor", Global.WIDGET_BLACK).putBoolean("funnyvoice", true).putBoolean("hideweather", false).commit();
	}

	@Test
	public void saveStoresTheChosenSettings() {
		ActivitySetting a = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		TextView label = (TextView) a.findViewById(R.id.tvSettingLabel);
		Spinner region = (Spinner) a.findViewById(R.id.spinnerRegion);
		// The screen restores its controls from the seeded values: CHN checks the Chinese button,
		// and city 3 becomes the spinner's selected position.
		assertTrue(a.langChnRBtn.isChecked());
		assertEquals(3, region.getSelectedItemPosition());
		assertEquals("\u65b0\u7af9\u5e02", region.getSelectedItem().toString());

		// The user picks Taipei City; the language buttons relabel the screen and keep that pick.
		region.setSelection(17);
		// Switching language relabels the screen but must keep spinner position 17, because the
		// saved city index is checked against it later.
		a.findViewById(R.id.langEngRBtn).performClick();
		assertEquals("Settings", label.getText().toString());
		assertEquals("Taipei City", region.getSelectedItem().toString());
		a.findViewById(R.id.langSchRBtn).performClick();
		assertEquals("\u8bbe\u7f6e", label.getText().toString());
		a.findViewById(R.id.widgetWhiteRBtn).performClick();
		a.findViewById(R.id.voiceNormalRBtn).performClick();
		a.findViewById(R.id.cbHideWeather).performClick();
		// Finish writes every choice at once and closes the screen. The cancel test shows the
		// clicks before it store nothing by themselves.
		a.findViewById(R.id.btnFinish).performClick();

		assertTrue(a.isFinishing());
		assertEquals(Global.SCH, prefs.getInt("language", -1));
		assertEquals(Global.WIDGET_WHITE, prefs.getInt("widgetcolor", -1));
		assertFalse(prefs.getBoolean("funnyvoice", true));
		assertTrue(prefs.getBoolean("hideweather", false));
		// The city is stored as the spinner position, so it matches setSelection(17). This screen
		// never changes the country, so it stays TW.
		assertEquals(17, prefs.getInt("city", -1));
		assertEquals("TW", prefs.getString("country", null));
	}

	@Test
	public void cancelLeavesTheSettings() {
		ActivitySetting a = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		a.findViewById(R.id.langEngRBtn).performClick();
		a.findViewById(R.id.widgetWhiteRBtn).performClick();
		a.findViewById(R.id.cbHideWeather).performClick();
		// Cancel closes without writing, so every key keeps its seeded value.
		a.findViewById(R.id.btnCancel).performClick();

		assertTrue(a.isFinishing());
		assertEquals(Global.CHN, prefs.getInt("language", -1));
		assertEquals(Global.WIDGET_BLACK, prefs.getInt("widgetcolor", -1));
		assertFalse(prefs.getBoolean("hideweather", true));
		// The static Global.language also reads CHN after cancel, even though English was clicked
		// to relabel the screen.
		assertEquals(Global.CHN, Global.language);
	}

	@Test
	public void eachVersionButtonOpensItsStorePage() {
		// Country HK with English selects the HK store ids and the English button labels checked
		// below.
		prefs.edit().putString("country", "HK").putInt("language", Global.ENG).commit();
		ActivitySelectVer a = Robolectric.buildActivity(ActivitySelectVer.class).setup().get();
		int[] buttons = { R.id.btnFreeV1, R.id.btnFreeV2, R.id.btnFreeV3, R.id.btnPaidV1, R.id.btnPaidV2,
				R.id.btnPaidV3, R.id.btnPaidV4 };
		String[] apps = { "HKcalendar", "HKcalendarEvent", "HKcalendarOnly", "HKcalendarFullPaid",
				"TWcalendarVoicePaid", "HKcalendarBasic", "HKcalendarOnlyPaid" };
		assertEquals("Pure Holiday Calendar", ((TextView) a.findViewById(R.id.btnFreeV3)).getText().toString());
		// Buttons and app ids pair by index. getNextStartedActivity consumes each intent, so every
		// loop turn sees only its own button's intent.
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			Intent store = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=com.app." + apps[i], store.getDataString());
		}
		// Opening a store page leaves the version picker open.
		assertFalse(a.isFinishing());
	}
}

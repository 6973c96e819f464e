/*
 * Runs the launcher screen HKCalendar on empty preferences to check the first-run setup dialog.
 * The tests cover what it shows before it is answered, what its OK saves, and how its initial
 * language and region follow the device locale. The second test changes the JVM default locale and
 * restores it in a finally block, so later tests start from the usual locale.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * First run: the launcher starts HKCalendar with nothing saved; the setup dialog's OK saves the
 * choice and the year calendar appears with the new-install notification.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Clearing every saved preference makes each test look like a first install, which is what
		// brings up the setup dialog.
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@Test
	public void setupOkSavesChoiceShowsYearAndNotifies() {
		// setup() runs create, start and resume; the dialog is already showing when it returns.
		HKCalendar a = Robolectric.buildActivity(HKCalendar.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// No year calendar until the dialog is answered.
		assertNull(a.findViewById(R.id.scrollView));

		// The user picks Traditional Chinese and Taipei City, then OK.
		((RadioButton) dialog.findViewById(R.id.langChnRBtn)).performClick();
		((Spinner) dialog.findViewById(R.id.spinnerRegion)).setSelection(17);
		// OK saves the choice; idling the main looper then lets work queued there run before the
		// checks.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences p = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		assertEquals(Global.CHN, p.getInt("language", -1));
		assertEquals("TW", p.getString("country", null));
		assertEquals(17, p.getInt("city", -1));
		// Version 3 is saved alongside language, country and city; MenuTest writes the same value
		// into its preferences.
		assertEquals(3, p.getInt("version", 0));
		assertNotNull(a.findViewById(R.id.scrollView));
		assertNotNull(a.findViewById(R.id.day1));

		// Exactly one notification is expected after setup; its ticker text and the data string of
		// its content intent are compared as fixed strings.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(1, all.size());
		assertEquals("\u53f0\u7063\u5929\u6c23\u9810\u6e2c Widget\u200f", all.get(0).tickerText.toString());
		assertEquals("market://details?id=com.example.weatherwidgettw",
				shadowOf(all.get(0).contentIntent).getSavedIntent().getDataString());
	}

	/** The dialog opens in the device's language: English, China -> Simplified, else Traditional. */
	@Test
	public void setupDialogFollowsDeviceLanguage() {
		// Locale.setDefault changes the whole JVM, so the old default is kept here and put back in
		// finally, even when an assertion fails.
		Locale saved = Locale.getDefault();
		try {
			Object[][] cases = {
					{ Locale.US, "Initial Setup", R.id.langEngRBtn, "Changhua County" },
					{ Locale.SIMPLIFIED_CHINESE, "\u9996\u6b21\u8bbe\u7f6e", R.id.langSchRBtn, "\u5f70\u5316\u53bf" },
					{ Locale.TRADITIONAL_CHINESE, "\u9996\u6b21\u8a2d\u7f6e", R.id.langChnRBtn, "\u5f70\u5316\u7e23" } };
			for (Object[] c : cases) {
				Locale.setDefault((Locale) c[0]);
				// Each pass builds a new HKCalendar; the preferences are still empty from setUp,
				// so each one opens the setup dialog again, and getLatestAlertDialog returns the
				// one just shown.
				Robolectric.buildActivity(HKCalendar.class).setup();
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(c[1], shadowOf(dialog).getTitle().toString());
				assertTrue(((RadioButton) dialog.findViewById((Integer) c[2])).isChecked());
				// The region spinner's preselected item is compared by its displayed text, which
				// is expected in that pass's language.
				assertEquals(c[3], ((Spinner) dialog.findViewById(R.id.spinnerRegion)).getSelectedItem().toString());
			}
		} finally {
			Locale.setDefault(saved);
		}
	}
}

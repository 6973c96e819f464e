/*
 * Drives EventView through Robolectric against the same event store the screen writes to, then
 * reads the store back to check what a save, update, delete or cancel left behind. Each test opens
 * the screen with four intent extras, works its widgets and clicks a button. It then checks the
 * stored EventItem, the latest toast and whether the screen finishes. Every controller opened is
 * kept in a list so tearDown can take it down after the test, next to the static recorder being
 * cleared before each test.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Event edit: EventView saves, updates, deletes and cancels events in the event store. */
@RunWith(RobolectricTestRunner.class)
public class EventViewTest {

	private Application app;
	private DataProvider store;
	/**
	 * Every controller open() builds, in opening order; tearDown walks this list so no screen
	 * outlives its test.
	 */
	private List<ActivityController<EventView>> opened = new ArrayList<ActivityController<EventView>>();

	@Before
	public void setUp() {
		// The screen's recorder is static: one left by an earlier test would keep that test's context.
		ReflectionHelpers.setStaticField(EventView.class, "recorder", null);
		app = RuntimeEnvironment.getApplication();
		// English is set because the toasts are checked against their English text; commit()
		// writes synchronously, so the values are in place before any screen is built.
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("language", Global.ENG).putBoolean("funnyvoice", true).commit();
		// A second handle on the event store the screen writes to; its report-back callback does
		// nothing, since the tests read results with direct queries.
		store = new DataProvider(app, (a, b) -> { });
	}

	@After
	public void tearDown() {
		// The screen's recorder is static; releasing it keeps the next test's recorder fresh.
		for (ActivityController<EventView> c : opened) {
			// The lifecycle calls run in the platform's order, so each screen is destroyed before
			// the next test's setUp runs.
			c.pause().stop().destroy();
		}
	}

	/** Opens the event screen as the month view does: a new event has id 0. */
	private EventView open(int date, int time, int id, String content) {
		Intent intent = new Intent(app, EventView.class).putExtra("eventdate", date).putExtra("eventtime", time)
				.putExtra("eventid", id).putExtra("eventcontent", content);
		// setup() takes the screen through create, start and resume, so its widgets are laid out
		// and clickable on return.
		ActivityController<EventView> c = Robolectric.buildActivity(EventView.class, intent).setup();
		opened.add(c);
		return c.get();
	}

	private EventView openNew(int date, int time) {
		return open(date, time, 0, null);
	}

	private EventView openStored(EventItem ev) {
		return open(ev.eventDate, ev.eventTime, ev.eventID, ev.eventContent);
	}

	/**
	 * Asserts the store holds exactly one event and returns it, so each use also checks that a
	 * save did not add a second row.
	 */
	private EventItem only() {
		Vector<EventItem> all = store.getAllEvents();
		assertEquals(1, all.size());
		return all.get(0);
	}

	@Test
	public void saveAddsEventWithAlertAndStartsAlertService() {
		EventView activity = openNew(20130305, 1430);
		((EditText) activity.findViewById(R.id.etEventContent)).setText("  Dentist ");
		((Spinner) activity.findViewById(R.id.spinnerAlert)).setSelection(4);
		((CheckBox) activity.findViewById(R.id.cbMarkCal)).setChecked(true);
		activity.findViewById(R.id.btnFinish).performClick();

		// Worked example: spinner position 4 is stored as alert code "4" and puts the alert one
		// hour before 14:30, giving 201303051330 in yyyyMMddHHmm form; the surrounding spaces are
		// trimmed from the text.
		EventItem ev = only();
		assertEquals(20130305, ev.eventDate);
		assertEquals(1430, ev.eventTime);
		assertEquals("Dentist", ev.eventContent);
		assertEquals("4", ev.eventAlert);
		assertEquals(201303051330L, ev.eventAlertDateTime);
		assertEquals("Y", ev.markCal);
		assertEquals("", ev.eventVoice);
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// getNextStartedService pops the oldest queued start request; a save with an alert is
		// expected to queue one for AlertService.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AlertService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void alertCodesSetAlertTimeBeforeEvent() {
		// Event at 00:10 on 1 March 2013: earlier alerts cross hour, day and month.
		long[] expected = { 0L, 201303010010L, 201303010005L, 201302282355L, 201302282310L,
				201302280010L, 201302270010L, 201302220010L };
		// Code 0 means no alert: the stored time is 0 and no service starts. Codes 1 to 7 put the
		// alert 0 minutes, 5 minutes, 15 minutes, 1 hour, 1 day, 2 days and 7 days before the
		// event. For example, code 3 takes 00:10 on the 1st back to 23:55 on 28 February.
		for (int code = 0; code < expected.length; code++) {
			// A fresh screen per code; the distinct text lets the lookup below find this code's
			// event among those saved earlier in the loop.
			EventView activity = openNew(20130301, 10);
			((EditText) activity.findViewById(R.id.etEventContent)).setText("code " + code);
			((Spinner) activity.findViewById(R.id.spinnerAlert)).setSelection(code);
			activity.findViewById(R.id.btnFinish).performClick();
			EventItem ev = store.getEvents("eventcontent=?", new String[] { "code " + code }, null).get(0);
			assertEquals("code " + code, expected[code], ev.eventAlertDateTime);
			// Each pass pops the request its own save queued, so the next code's check is not
			// fooled by an earlier one.
			Intent service = shadowOf(app).getNextStartedService();
			assertEquals("code " + code, code != 0, service != null);
		}
	}

	@Test
	public void pickersSetDateAndTime() {
		EventView activity = openNew(20130305, 1430);
		((EditText) activity.findViewById(R.id.etEventContent)).setText("Moved");
		activity.findViewById(R.id.btnEventDate).performClick();
		// The date picker opens on the event's date; DatePicker months count from 0, so 2 is
		// March.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, date.getDatePicker().getMonth());
		assertEquals(5, date.getDatePicker().getDayOfMonth());
		// Month 11 is December, so the saved date becomes 20121231.
		date.updateDate(2012, 11, 31);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's click handling before the next button is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnEventTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The stored time is hour * 100 + minute, so 9:05 becomes 905.
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnFinish).performClick();

		EventItem ev = only();
		assertEquals(20121231, ev.eventDate);
		assertEquals(905, ev.eventTime);
	}

	@Test
	public void storedEventLoadsAndSaveUpdatesIt() {
		// Arguments in order: date, time, text, alert code, alert time, mark-calendar flag,
		// recording name and one more flag; the two "Y" flags come back below as the two checked
		// boxes.
		store.addEvent(20130305, 1430, "Old", "2", 201303051425L, "Y", "", "Y");
		EventView activity = openStored(only());
		EditText text = activity.findViewById(R.id.etEventContent);
		assertEquals("Old", text.getText().toString());
		assertEquals(2, ((Spinner) activity.findViewById(R.id.spinnerAlert)).getSelectedItemPosition());
		assertTrue(((CheckBox) activity.findViewById(R.id.cbMarkCal)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.cbVoiceAlert)).isChecked());
		text.setText("New");
		activity.findViewById(R.id.btnFinish).performClick();

		EventItem ev = only();
		assertEquals("New", ev.eventContent);
		// Only the text changed, so the loaded alert time is saved unchanged: code 2 at 14:30
		// stays 201303051425.
		assertEquals(201303051425L, ev.eventAlertDateTime);
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyEventIsNotSavedOrIsDeleted() {
		// A new event with no text saves nothing but still closes the screen.
		EventView fresh = openNew(20130305, 1430);
		fresh.findViewById(R.id.btnFinish).performClick();
		assertEquals("Nothing Entered!", ShadowToast.getTextOfLatestToast());
		assertTrue(store.getAllEvents().isEmpty());
		assertTrue(fresh.isFinishing());

		store.addEvent(20130305, 1430, "Gone soon", "0", 0, "", "", "");
		EventView stored = openStored(only());
		((EditText) stored.findViewById(R.id.etEventContent)).setText("   ");
		// Whitespace-only text on a stored event counts as empty once trimmed, so Finish deletes
		// the event instead of saving it.
		stored.findViewById(R.id.btnFinish).performClick();
		assertEquals("Deleted!", ShadowToast.getTextOfLatestToast());
		assertTrue(store.getAllEvents().isEmpty());
	}

	@Test
	public void deleteRemovesEventWithRecordingAndCancelLeaves() throws Exception {
		// The seventh argument names the voice recording; the next line creates its file as "r" +
		// that name + ".pcm" in the app's files directory, and deleting the event is expected to
		// remove it.
		store.addEvent(20130305, 1430, "Voice memo", "0", 0, "", "N20130305143000", "");
		app.openFileOutput("rN20130305143000.pcm", 0).close();
		EventView cancelled = openStored(only());
		((EditText) cancelled.findViewById(R.id.etEventContent)).setText("Changed");
		// Cancel closes without saving, so the edited text never reaches the store.
		cancelled.findViewById(R.id.btnCancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals("Voice memo", only().eventContent);

		EventView deleted = openStored(only());
		deleted.findViewById(R.id.btnDelete).performClick();
		assertTrue(store.getAllEvents().isEmpty());
		assertFalse(app.getFileStreamPath("rN20130305143000.pcm").exists());
		assertEquals("Deleted!", ShadowToast.getTextOfLatestToast());
		assertTrue(deleted.isFinishing());
	}
}

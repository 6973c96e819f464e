/*
 * Builds EventMgtActivity over a store holding two events, one of which has a voice recording
 * file, and drives it by clicks. The tests cover the listed rows and what opening and adding
 * start, and playing a recording through the audio shadow. They also cover a quick re-tap during
 * the delayed switch between two clips, deleting with and without confirming, and that deleting a
 * calendar-marked event redraws the widgets. The row helper reads list rows only after the main
 * looper has drained.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Event management: EventMgtActivity lists, opens, adds and deletes events. */
@RunWith(RobolectricTestRunner.class)
public class EventMgtTest {

	private Application app;
	private DataProvider store;
	private ActivityController<EventMgtActivity> controller;
	private EventMgtActivity activity;
	private LinearLayout area;

	@Before
	public void setUp() throws Exception {
		// The screen's recorder and view are static: earlier tests may have left them set.
		ReflectionHelpers.setStaticField(EventMgtActivity.class, "recorder", null);
		ReflectionHelpers.setStaticField(EventMgtActivity.class, "curView", 0);
		app = RuntimeEnvironment.getApplication();
		// English makes the header and the dates read as the asserts expect.
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("language", Global.ENG).putBoolean("funnyvoice", false).commit();
		store = new DataProvider(app, (a, b) -> { });
		store.addEvent(20130305, 1430, "Dentist", "0", 0, "", "", "");
		// Call mum is calendar-marked and has a recording. Its file name is r plus the voice field
		// plus .pcm, and its eight bytes are checked when played.
		store.addEvent(20120110, 905, "Call mum", "0", 0, "Y", "N20120110090500", "");
		try (FileOutputStream out = app.openFileOutput("rN20120110090500.pcm", 0)) {
			out.write(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		}
		controller = Robolectric.buildActivity(EventMgtActivity.class).setup();
		activity = controller.get();
		area = activity.findViewById(R.id.eventArea);
	}

	@After
	public void tearDown() {
		// Runs the screen's pause, stop and destroy so each test starts with a new screen.
		controller.pause().stop().destroy();
	}

	private View row(int i) {
		shadowOf(Looper.getMainLooper()).idle();
		// The ListView is the child of eventArea that the tests use, and getChildAt counts its
		// visible rows.
		return ((ListView) area.getChildAt(0)).getChildAt(i);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEventsOpensRowAndAdds() {
		assertEquals("All Events", ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
		// Rows are ordered by date, so Call mum's older date puts it first though it was added
		// second; its time 905 shows as 09:05am.
		assertEquals("10-Jan-2012   09:05am", text(row(0), R.id.title));
		assertEquals("Call mum", text(row(0), R.id.detail));
		assertEquals("05-Mar-2013   02:30pm", text(row(1), R.id.title));
		assertEquals("Dentist", text(row(1), R.id.detail));
		// Play and share answer clicks only for an event that has a recording.
		assertTrue(row(0).findViewById(R.id.imgPlay).isClickable());
		assertTrue(row(0).findViewById(R.id.imgShare).isClickable());
		assertFalse(row(1).findViewById(R.id.imgPlay).isClickable());
		assertFalse(row(1).findViewById(R.id.imgShare).isClickable());

		row(1).findViewById(R.id.detail).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventView.class.getName(), open.getComponent().getClassName());
		assertEquals(store.getEventByDate(20130305).get(0).eventID, open.getIntExtra("eventid", 0));

		activity.findViewById(R.id.btnAddItem).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventView.class.getName(), add.getComponent().getClassName());
		assertEquals(Util.getTodayYYYYMMDD(), add.getIntExtra("eventdate", 0));
		assertFalse(add.hasExtra("eventid"));
	}

	@Test
	public void playButtonPlaysRecording() throws Exception {
		final byte[][] heard = new byte[1][];
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
			if (heard[0] == null) {
				// Only the first write is kept, since the clip's bytes start that write.
				heard[0] = data;
			}
		};
		ShadowAudioTrack.addAudioDataListener(speaker);
		try {
			ImageView play = row(0).findViewById(R.id.imgPlay);
			play.performClick();
			// The blackmew picture shows while the clip plays.
			assertEquals(R.drawable.blackmew, shadowOf(play.getDrawable()).getCreatedFromResId());
			// When playback ends the button shows the talking cat again.
			assertTrue(Host.idleUntil(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.a2talk48));
			// Only the first eight bytes are compared, the length of the recording file.
			assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, Arrays.copyOf(heard[0], 8));
		} finally {
			ShadowAudioTrack.removeAudioDataListener(speaker);
		}
	}

	@Test
	public void secondPlayTapWithinTheSecondStartsOneClip() throws Exception {
		store.addEvent(20130306, 900, "Gym", "0", 0, "", "N20130306090000", "");
		// Each file's first byte, 10, 11 or 12, tells which clip was heard; the daily lists use
		// files named rec plus the date.
		String[] files = { "recN20130305.pcm", "recN20130306.pcm", "rN20130306090000.pcm" };
		for (int i = 0; i < files.length; i++) {
			try (FileOutputStream out = app.openFileOutput(files[i], 0)) {
				out.write(new byte[] { (byte) (10 + i), 0 });
			}
		}
		List<Byte> heard = Collections.synchronizedList(new ArrayList<Byte>());
		// Keeps the first byte of each write, so a short clip counts once.
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> heard.add(data[0]);
		ShadowAudioTrack.addAudioDataListener(speaker);
		try {
			// The daily recordings (rows 0 and 1), then all events again with Gym's recording in row 2.
			int[][] lists = { { R.id.btnDayRecording, 1, 10 }, { R.id.btnAllEvents, 2, 1 } };
			// Each entry holds the list button, the row index of the other clip and the byte
			// expected twice. That byte is 10 for the first daily recording, and 1 for Call mum's
			// recording from setUp, since Call mum sorts first among all events.
			for (int[] list : lists) {
				activity.findViewById(list[0]).performClick();
				ImageView first = row(0).findViewById(R.id.imgPlay), other = row(list[1]).findViewById(R.id.imgPlay);
				first.performClick();
				// The first clip plays to its end; its end message waits, so the row still counts as playing.
				for (int i = 0; i < 100 && heard.isEmpty(); i++) {
					Thread.sleep(10);
				}
				// After up to one second of waiting for the first clip to be heard, 100 ms more
				// lets it finish.
				Thread.sleep(100);
				// Tapping the other row stops the first and starts the other a second later; within
				// that second the user taps the first again.
				other.performClick();
				first.performClick();
				Thread.sleep(100);
				// Advances the looper clock past the one-second delay, so a start still pending
				// would run now.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				assertTrue(Host.idleUntil(() -> heard.size() >= 2));
				// The extra wait and idle let any third write show up before the list is compared.
				Thread.sleep(200);
				shadowOf(Looper.getMainLooper()).idle();
				// Passing needs the first clip twice and the other never, so the re-tap must
				// replace the other row's delayed start.
				assertEquals(Arrays.asList((byte) list[2], (byte) list[2]), heard);
				heard.clear();
			}
		} finally {
			ShadowAudioTrack.removeAudioDataListener(speaker);
		}
	}

	@Test
	public void deleteSelectedRemovesEventsAndRecordingsCancelKeeps() {
		activity.findViewById(R.id.btnDelItem).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDelSelected).getVisibility());
		ListView del = (ListView) area.getChildAt(0);
		View first = row(0);
		// Selects Call mum, row 0, for deletion.
		del.performItemClick(first, 0, 0);
		activity.findViewById(R.id.btnDelSelected).performClick();

		Vector<EventItem> left = store.getAllEvents();
		assertEquals(1, left.size());
		assertEquals("Dentist", left.get(0).eventContent);
		// Deleting an event also removes its recording file.
		assertFalse(app.getFileStreamPath("rN20120110090500.pcm").exists());
		assertEquals("Dentist", text(row(0), R.id.detail));
		// The list is rebuilt without the deleted row, and delete mode ends.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnDelSelected).getVisibility());

		activity.findViewById(R.id.btnDelItem).performClick();
		del.performItemClick(row(0), 0, 0);
		// Cancel leaves the selected event undeleted.
		activity.findViewById(R.id.btnCancelDel).performClick();
		assertEquals(1, store.getAllEvents().size());
		assertEquals("Dentist", text(row(0), R.id.detail));
	}

	@Test
	public void deletingMarkedEventRedrawsWidgets() {
		// Row 0 is Call mum, the only calendar-marked event.
		activity.findViewById(R.id.btnDelItem).performClick();
		((ListView) area.getChildAt(0)).performItemClick(row(0), 0, 0);
		activity.findViewById(R.id.btnDelSelected).performClick();
		// WidgetUtil redraws the widgets, which sets the after-midnight redraw alarm.
		AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}
}

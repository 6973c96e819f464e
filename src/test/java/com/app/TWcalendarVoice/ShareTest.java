/*
 * Checks sharing a voice memo from the event management screen. A recording is written as raw
 * little-endian 16-bit PCM into the app's files directory, and the screen is then built. Next the
 * share icon in the first row of the first list is tapped, and the started chooser is unpacked to
 * read back the WAV file it points to. setUp seeds one event whose voice name matches the
 * recording's file name after its r prefix. assertHeader checks the 44-byte header field by field
 * and leaves the buffer at the first sample, so tests read samples straight after it.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Share a voice memo: the list adapters write the recording as a WAV file and open a send chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private Application app;
	private ActivityController<EventMgtActivity> controller;
	private EventMgtActivity activity;

	@Before
	public void setUp() {
		// The screen's recorder and view are static: earlier tests may have left them set.
		ReflectionHelpers.setStaticField(EventMgtActivity.class, "recorder", null);
		// Reset to 0 so the screen does not open on whatever view an earlier test switched to.
		ReflectionHelpers.setStaticField(EventMgtActivity.class, "curView", 0);
		app = RuntimeEnvironment.getApplication();
		// The voice name N20120110090500 is the recording file's name without its r prefix and
		// .pcm suffix. The second argument is an empty callback.
		new DataProvider(app, (a, b) -> { }).addEvent(20120110, 905, "Call mum", "0", 0, "", "N20120110090500", "");
	}

	@After
	public void tearDown() {
		// Switches the static view back to all events so the next test does not start on the daily
		// recordings list.
		activity.findViewById(R.id.btnAllEvents).performClick();
		controller.pause().stop().destroy();
	}

	private void start(boolean funnyVoice, String recording) throws Exception {
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("language", Global.ENG).putBoolean("funnyvoice", funnyVoice).commit();
		// One second of speech: 8000 16-bit samples counting 0, 1, 2, ...
		ByteBuffer pcm = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN);
		// Sample i holds value i, so the values left in the WAV show which samples were dropped.
		// 8000 samples of 2 bytes fill the 16000-byte buffer.
		for (int i = 0; i < 8000; i++) {
			pcm.putShort((short) i);
		}
		// Mode 0 is private. The recording is written before the activity is built, so it is in
		// place when the list loads.
		try (FileOutputStream out = app.openFileOutput(recording, 0)) {
			out.write(pcm.array());
		}
		controller = Robolectric.buildActivity(EventMgtActivity.class).setup();
		activity = controller.get();
	}

	private void tapShare() {
		// Runs pending main-thread work so the list rows exist before the first row's share icon
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout area = activity.findViewById(R.id.eventArea);
		((ListView) area.getChildAt(0)).getChildAt(0).findViewById(R.id.imgShare).performClick();
	}

	/** Checks the chooser sends the WAV file and returns the file's little-endian header and data. */
	private ByteBuffer sharedWav() throws Exception {
		// Consumes the one started activity. It must be a chooser wrapping an audio send whose
		// stream is calendar/voice.wav on external storage.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		File wav = new File(Environment.getExternalStorageDirectory(), "calendar/voice.wav");
		assertEquals(Uri.fromFile(wav).getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		return ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
	}

	private String tag(ByteBuffer b) {
		byte[] s = new byte[4];
		b.get(s);
		return new String(s);
	}

	/** Checks an 8 kHz mono 16-bit PCM header for dataLength bytes and leaves the buffer at the data. */
	private void assertHeader(ByteBuffer b, int dataLength) {
		// At 8000 mono 16-bit samples a second, the byte rate is 8000 * 1 * 2 = 16000 and the
		// block align is 2. The RIFF size is 36 + data and the file is 44 + data, so 12000 data
		// bytes give a 12044-byte file with RIFF size 12036.
		assertEquals(44 + dataLength, b.limit());
		assertEquals("RIFF", tag(b));
		assertEquals(36 + dataLength, b.getInt());
		assertEquals("WAVE", tag(b));
		assertEquals("fmt ", tag(b));
		assertEquals(16, b.getInt());
		assertEquals(1, b.getShort());
		assertEquals(1, b.getShort());
		assertEquals(8000, b.getInt());
		assertEquals(16000, b.getInt());
		assertEquals(2, b.getShort());
		assertEquals(16, b.getShort());
		assertEquals("data", tag(b));
		assertEquals(dataLength, b.getInt());
	}

	@Test
	public void shareWritesFunnyVoiceWavAndOpensChooser() throws Exception {
		start(true, "rN20120110090500.pcm");
		tapShare();
		ByteBuffer wav = sharedWav();
		// Funny voice keeps three of every four samples.
		assertHeader(wav, 12000);
		// Values 0, 1 and 2 are kept, 3 is dropped, then 4 follows. In the same way 8000 samples
		// become 6000, which is 12000 bytes.
		assertEquals(0, wav.getShort());
		assertEquals(1, wav.getShort());
		assertEquals(2, wav.getShort());
		assertEquals(4, wav.getShort());
	}

	@Test
	public void withoutFunnyVoiceWavHoldsRecordingAndMissingOneIsRefused() throws Exception {
		start(false, "rN20120110090500.pcm");
		tapShare();
		ByteBuffer wav = sharedWav();
		assertHeader(wav, 16000);
		// The last sample, 7999, sits at byte 44 + 2 * 7999 = 16042, which shows nothing was
		// dropped.
		wav.position(44 + 2 * 7999);
		assertEquals(7999, wav.getShort());

		// With the file gone, the same tap only shows a toast and starts no activity.
		app.deleteFile("rN20120110090500.pcm");
		tapShare();
		assertEquals("Function not supported!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void dailyRecordingSharesAsWav() throws Exception {
		start(true, "recN20130305.pcm");
		// The daily recordings list (ClickableSimpleAdapter) is switched to by its button's handler.
		activity.findViewById(R.id.btnDayRecording).performClick();
		tapShare();
		ByteBuffer wav = sharedWav();
		assertHeader(wav, 12000);
		// Data bytes 6..7 hold the fourth kept sample, whose value is 4 because 3 was dropped.
		wav.position(44 + 6);
		assertEquals(4, wav.getShort());
	}
}

/*
 * Exercises the voice memo on the event view with the microphone and the speaker simulated. A fake
 * AudioRecord source yields numbered samples for `spoken` chunks and then silence. An AudioTrack
 * listener collects every byte the app plays. record() taps play and waits until the source is
 * read past the speech, then discards the intro. It then taps the cat, waits for the Garbage view
 * and returns the single rN...pcm file. Tests compare the played samples with what funny voice
 * keeps, check what Finish stores, and drag the cat onto the can to delete the memo.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Voice memo: EventView's cat records from the microphone through Recorder; Garbage bins it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMemoTest {

	private Application app;
	private ActivityController<EventView> controller;
	private EventView activity;
	private LinearLayout area;
	/**
	 * Written from the audio thread and read from the test thread, so every access locks on it.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	/**
	 * Each read takes the next number as its chunk index. A count above `spoken` means a silent
	 * read has already happened.
	 */
	private final AtomicInteger reads = new AtomicInteger();
	/**
	 * Chunks of speech before silence. Tests set it to Integer.MAX_VALUE for speech that never
	 * ends.
	 */
	private int spoken = 3;
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
		synchronized (played) {
			played.write(data, 0, data.length);
		}
	};

	@Before
	public void setUp() {
		// The screen's recorder is static: one left by an earlier test would keep that test's context.
		ReflectionHelpers.setStaticField(EventView.class, "recorder", null);
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("language", Global.ENG).putBoolean("funnyvoice", true).commit();
		// The microphone gives `spoken` chunks of speech, 16-bit samples counting 0, 1, 2, ..., then silence.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
				int chunk = reads.getAndIncrement();
				// Past the speech the source sleeps 20 ms and returns 0 bytes, so the recorder
				// keeps polling and gets no data.
				if (chunk >= spoken) {
					try { Thread.sleep(20); } catch (InterruptedException e) { }
					return 0;
				}
				for (int i = 0; i < size; i += 2) {
					// Numbering runs on across chunks: with a 4000-byte read, chunk 1 starts at
					// sample 2000. The low byte is written first.
					int s = chunk * size / 2 + i / 2;
					b[off + i] = (byte) s;
					b[off + i + 1] = (byte) (s >> 8);
				}
				return size;
			}
		});
		// Added before the activity is built so no played audio is missed. It is removed in
		// tearDown because the listener is registered statically.
		ShadowAudioTrack.addAudioDataListener(speaker);
		// The date and time extras pick the event the screen opens for.
		controller = Robolectric.buildActivity(EventView.class, new Intent(app, EventView.class)
				.putExtra("eventdate", 20130305).putExtra("eventtime", 1430)).setup();
		activity = controller.get();
		area = activity.findViewById(R.id.eventArea);
	}

	@After
	public void tearDown() {
		ShadowAudioTrack.removeAudioDataListener(speaker);
		controller.pause().stop().destroy();
	}

	private byte[] takePlayed() {
		synchronized (played) {
			byte[] out = played.toByteArray();
			played.reset();
			return out;
		}
	}

	/**
	 * Looks for the raw resource's full byte image at any offset in the collected bytes, which
	 * proves that sound was played.
	 */
	private boolean playedContains(int rawId) {
		byte[] sound;
		try {
			sound = app.getResources().openRawResource(rawId).readAllBytes();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		byte[] all;
		synchronized (played) {
			all = played.toByteArray();
		}
		for (int i = 0; i + sound.length <= all.length; i++) {
			if (Arrays.equals(all, i, i + sound.length, sound, 0, sound.length)) {
				return true;
			}
		}
		return false;
	}

	/** Taps the cat, lets it record the spoken chunks and returns the recording's file. */
	private File record() throws Exception {
		activity.findViewById(R.id.btnPlay).performClick();
		// Host.idleUntil must report the condition met. reads > spoken means the first silent read
		// has happened, so all speech has been captured.
		assertTrue(Host.idleUntil(() -> reads.get() > spoken));
		assertTrue(playedContains(R.raw.intro_eng));
		// Discards the intro so later checks see only what follows.
		takePlayed();
		// The event area's first child is the cat. Tapping it ends recording, and the child
		// becomes a Garbage view once that is done.
		area.getChildAt(0).performClick();
		assertTrue(Host.idleUntil(() -> area.getChildAt(0) instanceof Garbage));
		// Exactly one recording file must exist.
		File[] files = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("rN") && name.endsWith(".pcm"));
		assertEquals(1, files.length);
		return files[0];
	}

	private List<Integer> samples(byte[] pcm, int n) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			// Rebuilds unsigned little-endian 16-bit values, for example bytes 0xe8, 0x03 give
			// 1000.
			out.add((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] & 0xff) << 8);
		}
		return out;
	}

	@Test
	public void tapRecordsPlaysBackSaysByeAndSaveKeepsMemo() throws Exception {
		File rec = record();
		// Three chunks are stored as 12000 bytes: the file keeps every sample, and funny voice
		// only affects playback.
		assertEquals(12000, rec.length());
		assertTrue(Host.idleUntil(() -> playedContains(R.raw.bye)));
		// Funny voice drops every fourth sample of a new recording; the bye follows its last one.
		byte[] played = takePlayed();
		assertEquals(Arrays.asList(0, 1, 2, 4, 5, 6, 8), samples(played, 7));
		// 9000 bytes is 12000 * 3 / 4, the speech with every fourth sample dropped, and it is
		// followed by exactly the bye sound.
		assertEquals(9000 + app.getResources().openRawResource(R.raw.bye).readAllBytes().length, played.length);

		activity.findViewById(R.id.btnFinish).performClick();
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
		EventItem ev = new DataProvider(app, (a, b) -> { }).getAllEvents().get(0);
		// The event's voice field is the file name without r and .pcm.
		assertEquals(rec.getName(), "r" + ev.eventVoice + ".pcm");
		// Nothing was typed, so the content is empty and the memo alone saves the event.
		assertEquals("", ev.eventContent);
	}

	@Test
	public void withoutFunnyVoicePlaybackKeepsEverySample() throws Exception {
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putBoolean("funnyvoice", false).commit();
		record();
		// Value 3 is played here, unlike with funny voice.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), samples(takePlayed(), 5));
	}

	@Test
	public void funnyVoiceAtNormalSpeedPlaysWholeRecording() throws Exception {
		// Fetches the recorder that the screen built in setUp from the static field.
		Recorder recorder = ReflectionHelpers.getStaticField(EventView.class, "recorder");
		recorder.setSpeedNormal(null);
		try {
			record();
			// Every sample plays, the last quarter of the recording too.
			List<Integer> heard = samples(takePlayed(), 6000);
			// 6000 samples are the whole 12000-byte file, played in order with none dropped.
			for (int i = 0; i < 6000; i++) {
				assertEquals(i, (int) heard.get(i));
			}
		} finally {
			// The speed is shared by every recorder.
			recorder.setSpeedFast(null);
		}
	}

	@Test
	public void fullRecordingStopsAndPlaysBackAfterGarbageSound() throws Exception {
		// Speech never stops, so only the recorder's own limit ends recording.
		spoken = Integer.MAX_VALUE;
		activity.findViewById(R.id.btnPlay).performClick();
		// Near 50 s of speech the recorder stops by itself, says "garbage" and plays back 3 s later.
		assertTrue(Host.idleUntil(() -> playedContains(R.raw.garbage_eng)));
		File[] files = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("rN"));
		// More than 790000 bytes is close to 50 s at 16000 bytes a second (50 * 16000 = 800000).
		assertTrue(files[0].length() > 790000);
		takePlayed();
		// Advances the main looper's clock by the 3 s before the posted playback.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(Host.idleUntil(() -> area.getChildAt(0) instanceof Garbage));
		// Playback starts at the first sample and drops every fourth one.
		assertEquals(Arrays.asList(0, 1, 2, 4), samples(takePlayed(), 4));
	}

	@Test
	public void leavingBeforeFullRecordingPlaysBackIsSafe() throws Exception {
		spoken = Integer.MAX_VALUE;
		activity.findViewById(R.id.btnPlay).performClick();
		assertTrue(Host.idleUntil(() -> playedContains(R.raw.garbage_eng)));
		takePlayed();
		// The user leaves within the 3 s before playback and comes back later: the playback is dropped.
		controller.pause().stop();
		// The playback's 3 s pass while the activity is stopped.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		controller.restart().start().resume();
		// Nothing is played after returning.
		assertEquals(0, takePlayed().length);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-hdpi")
	public void draggingCatOntoCanDeletesMemo() throws Exception {
		File rec = record();
		Garbage garbage = (Garbage) area.getChildAt(0);
		// The cat starts at (w / 2 - 20, h - 120) of the background and the can stands at (0.75 w, h - 120),
		// which at this density is below the top 70 pixels.
		BitmapDrawable bg = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.nomewmorning);
		// Pixel sizes of the morning background at the configured hdpi density, used for the cat
		// and can positions.
		int w = bg.getBitmap().getWidth(), h = bg.getBitmap().getHeight();
		assertTrue(h - 120 >= 70);
		// Both show inside the area the event screen gives them.
		assertTrue(h - 120 + activity.getResources().getDrawable(R.drawable.blackcat65).getIntrinsicHeight() <= garbage.getHeight());
		// dx runs from the cat's start x, w / 2 - 20, to 25 left of the can at 0.75 w on the same
		// row, so dy is 0. For example, w = 480 gives 360 - 25 - 220 = 115.
		float dx = w * 0.75f - 25 - (w / 2 - 20), dy = 0;
		long t = SystemClock.uptimeMillis();
		// A down, a halfway move and an up at the end point make the drag.
		garbage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		garbage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
		garbage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
		View window = activity.getWindow().getDecorView();
		// Draws the whole window once after the drop, and the next idle runs the queued
		// main-thread work, before checking that the recording is gone.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(rec.exists());
		activity.findViewById(R.id.btnFinish).performClick();
		// With the memo deleted and no text, Finish saves no event.
		assertEquals("Nothing Entered!", ShadowToast.getTextOfLatestToast());
		assertTrue(new DataProvider(app, (a, b) -> { }).getAllEvents().isEmpty());
	}
}

/*
 * Runs AdService under Robolectric with https traffic sent to a local socket. The socket records
 * each request's first line and then closes the connection. One test checks that a failed fetch
 * still stores today, as yyyymmdd, under the adservice preference and posts no notification. The
 * other checks that a stored today ends the service before any request is made.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Daily promotion check. Every https request goes to a local proxy that reads the request
 * line and hangs up, so no promotion page is reachable and nothing leaves 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
	private ServerSocket proxy;
	/**
	 * The proxy thread writes this list and the test thread reads it, hence a concurrent list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		Global.mAdService = false;
		// Port 0 takes any free port, with a backlog of 5, bound to loopback only.
		proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Accepts connections until close makes accept throw, which ends the thread.
		new Thread(() -> {
			try {
				while (true) {
					try (Socket s = proxy.accept()) {
						// Closing right after the first line refuses the tunnel, so the page fetch
						// fails.
						requests.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
					}
				}
			} catch (Exception closed) {
			}
		}).start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	@After
	public void tearDown() throws Exception {
		// Cleared so that later tests don't send https to a port that is about to close.
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		proxy.close();
	}

	private Service runAdService(Application app) throws Exception {
		// As BootService's daily task starts it.
		app.startService(new Intent(app, AdService.class));
		Service service = Host.startRequestedServices().get(0);
		// Waits until the service stops itself, which is how it ends in both tests.
		assertTrue(Host.idleUntil(() -> shadowOf(service).isStoppedBySelf()));
		return service;
	}

	@Test
	public void unreachablePageRecordsTheDayAndPostsNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		runAdService(app);
		assertTrue(requests.get(0), requests.get(0).startsWith("CONNECT ads.example:443"));
		assertEquals(Util.getTodayYYYYMMDD(), app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getInt("adservice", 0));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void pageIsFetchedAtMostOnceADay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("adservice", Util.getTodayYYYYMMDD()).commit();
		runAdService(app);
		// Gives the proxy thread time to record a request that arrives late.
		Thread.sleep(300);
		assertEquals(0, requests.size());
	}
}

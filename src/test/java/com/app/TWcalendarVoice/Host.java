/*
 * Test helpers that stand in for the system around the app. startRequestedServices turns queued
 * start requests into running services, idleUntil pumps the main looper while background threads
 * finish, and viewWithText finds a view by its exact text. All three are static and work on the
 * Robolectric application and its main looper.
 */
package com.app.TWcalendarVoice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the system's part for tests and the launcher: starts the services the app asked for,
 * and waits for background work that reports through the main looper.
 */
public class Host {

	/** Creates and starts each service requested so far; returns them in order. */
	public static List<Service> startRequestedServices() throws Exception {
		List<Service> services = new ArrayList<Service>();
		Intent started;
		// The queue is read again after each start, so a service requested while another starts is
		// run too; the loop ends only when the queue is empty.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(started, 0);
			Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
			// The service class comes from the package manager's resolution of the intent; start
			// ids count 1, 2, 3 in start order.
			services.add(Robolectric.buildService(cls, started).create().startCommand(0, services.size() + 1).get());
		}
		return services;
	}

	/** Idles the main looper until the condition holds or about ten seconds pass. */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 100 rounds with a 100 ms sleep give the ten-second limit; the condition is checked after
		// each idle, so work that other threads posted to the main looper has run first.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** The view in the activity's window whose text is exactly this, or null. */
	public static View viewWithText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches any text that contains the string, ignoring case, so only an
		// exact match is returned; every view found is cast to TextView.
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(text)) {
				return v;
			}
		}
		return null;
	}
}

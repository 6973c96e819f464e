/*
 * Sends the boot broadcast and checks that it starts BootService. It then reads BootService's
 * private timer and tasks by reflection to check their schedule. Finally it runs each task once by
 * hand to see which service it starts.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After boot, BootService schedules AlertService and AdService. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	@Test
	public void bootStartsBootServiceWhichSchedulesAlertAndAdService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits delivery to this app's receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		long created = System.currentTimeMillis();
		Service boot = Host.startRequestedServices().get(0);
		assertTrue(boot instanceof BootService);

		// The timer's delays (50 s, 180 s) and periods (hourly, daily) are not waited for: a task
		// scheduled with fixed delay reports its first run time minus its period.
		TimerTask alertTask = (TimerTask) field(boot, "mAlertServiceTask");
		TimerTask adTask = (TimerTask) field(boot, "mAdServiceTask");
		// The 2000 ms tolerance allows for time passing between the service starting and created
		// being read.
		try {
			assertEquals(created + 50000 - 3600000, alertTask.scheduledExecutionTime(), 2000);
			assertEquals(created + 180000 - 86400000, adTask.scheduledExecutionTime(), 2000);
		} finally {
			((Timer) field(boot, "mTimer")).cancel();
		}
		alertTask.run();
		assertEquals(AlertService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		adTask.run();
		assertEquals(AdService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}

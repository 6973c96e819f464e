/*
 * Stores three events with alerts, two already due and one an hour ahead, then starts AlertService
 * and checks what it leaves. The test expects one notification for the due alerts and the due
 * alert times cleared while all three events remain. It also expects an alarm whose broadcast
 * starts the service again.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Event alerts (AlertService). */
@RunWith(RobolectricTestRunner.class)
public class AlertServiceTest {

	@Test
	public void dueAlertIsSentAndClearedNextGetsAlarmThatRestartsService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Reports from the store are ignored.
		DataProvider dp = new DataProvider(app, (a, b) -> {});
		// Due: yesterday at 23:59 and today at 00:00. Pending: an hour from now.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Alert times are yyyyMMddHHmm, so yesterday's date times 10000 plus 2359 is 23:59 on that
		// day.
		dp.addEvent(20130520, 900, "Dentist", "1", Util.convCalendarToYYYYMMDD(yesterday) * 10000L + 2359, "N", "", "N");
		dp.addEvent(20130621, 1230, "Picnic", "1", Util.getTodayYYYYMMDD() * 10000L, "N", "", "N");
		Calendar next = Calendar.getInstance();
		next.add(Calendar.HOUR_OF_DAY, 1);
		dp.addEvent(20130722, 900, "Later", "1", Util.convCalendarToYYYYMMDDHHMM(next), "N", "", "N");

		// As EventView starts it after saving an event with an alert.
		app.startService(new Intent(app, AlertService.class));
		Service service = Host.startRequestedServices().get(0);
		assertTrue(Host.idleUntil(() -> shadowOf(service).isStoppedBySelf()));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> sent = shadowOf(nm).getAllNotifications();
		assertEquals(1, sent.size());
		// Each alert replaces the previous one (id 0); the last opens its own month.
		assertEquals("21-Jun-2013 12:30pm Picnic", shadowOf(sent.get(0)).getContentText().toString());
		Intent open = shadowOf(sent.get(0).contentIntent).getSavedIntent();
		assertEquals(MonthView.class.getName(), open.getComponent().getClassName());
		// The month and year likewise come from the event date, not the alert time.
		assertEquals(6, open.getIntExtra("month", 0));
		assertEquals(2013, open.getIntExtra("year", 0));

		// The sent alerts are cleared; the pending one stays.
		Vector<EventItem> pending = dp.getEventByAlertDateTime();
		// Only alerts still pending come back, while getAllEvents still holds all three, so
		// sending clears the alert but keeps the event.
		assertEquals(1, pending.size());
		assertEquals("Later", pending.get(0).eventContent);
		assertEquals(3, dp.getAllEvents().size());

		// An alarm at the start of the pending alert's minute; its broadcast starts the service again.
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The expected trigger drops seconds and milliseconds, e.g. an alert set at 14:37:42 fires
		// at 14:37:00.
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);
		alarm.operation.send();
		// Idling delivers the broadcast, and handling it starts the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent restarted = shadowOf(app).getNextStartedService();
		assertEquals(AlertService.class.getName(), restarted.getComponent().getClassName());
	}
}

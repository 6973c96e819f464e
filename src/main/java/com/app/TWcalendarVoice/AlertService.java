/*
 * Posts a notification for each stored event whose alert time has come, then sets a one-shot
 * wake-up alarm for the next event and stops itself. Each start command launches a thread that
 * runs the shared ServiceWorker. The worker reads events from DataProvider and splits each alert
 * value into a YYYYMMDD date and an HHMM time. It notifies through sendAlert and writes an alert
 * value of 0 back for each event it notified. The first event not yet due goes to createAlarm,
 * which sends a broadcast to AlertAlarmUpdateReceiver at that time.
 */
package com.app.TWcalendarVoice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;
import java.util.Vector;

public class AlertService extends Service implements IReportBack{
	public static final String TAG = "AlertService";

	private ThreadGroup myThreads = new ThreadGroup("ServiceWorker");
	private DataProvider dataProv = null;
	Vector<EventItem> vEvents;
	Vector<EventItem> vAlertMsg = new Vector<EventItem>();
	// Every start runs this one worker, whose run is synchronized, so overlapping starts take turns
	// over the lists above.
	private ServiceWorker worker = new ServiceWorker(1);

	class ServiceWorker implements Runnable {

		private int counter = -1;

		public ServiceWorker(int counter) {
			this.counter = counter;
		};

		public synchronized void run() {

			EventItem ev;

			int curDate = Util.getTodayYYYYMMDD();
			int curTime = Util.getCurTimeHHMM();

			// The loop below stops at the first event whose alert is still ahead, and the alarm
			// step reads the entry just after the due ones, so both rely on this list being in
			// ascending alert order.
			vEvents = dataProv.getEventByAlertDateTime();
			vAlertMsg.clear();

			// collect events whose alert time has already passed
			for (int i = 0; i < vEvents.size(); i++) {
				ev = vEvents.get(i);
				Log.v(TAG, "event " + ev.eventDate + ","
						+ ev.eventAlertDateTime);
				// Alert values pack date and time as YYYYMMDDHHMM: a value ending in 0930 gives
				// evAlertTime 930, which is compared with curTime in the same HHMM form, and the
				// leading digits give the YYYYMMDD date.
				long evAlertDate = ev.eventAlertDateTime / 10000;
				long evAlertTime = ev.eventAlertDateTime % 10000;
				if (evAlertDate > curDate) {
					break;
				}
				if (evAlertDate == curDate) {
					if (evAlertTime > curTime) {
						break;
					}
					vAlertMsg.add(ev);
				} else {
					vAlertMsg.add(ev);
				}
			}
			for (int i = 0; i < vAlertMsg.size(); i++) {
				ev = vAlertMsg.get(i);
				// Only an event whose notification was posted is cleared; a failed one keeps its
				// alert value and is picked up again on the next run.
				if (sendAlert(ev)) {
					ev.eventAlertDateTime = 0;
					dataProv.updateEvent(ev);
				}
			}
			// schedule an alarm for the next pending event
			if (vAlertMsg.size() < vEvents.size()) {
				// Due events form a prefix of vEvents, so the index equal to the count of due
				// events is the first event not yet due.
				ev = vEvents.get(vAlertMsg.size());
				createAlarm(ev.eventAlertDateTime);
			}
			// The service stops after every pass; a later start creates it again.
			stopSelf();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "in onCreate()");
		// One provider per service instance is used by every worker run, with this service passed
		// as its report-back callback.
		dataProv = new DataProvider(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		Log.v(TAG, "in onStartCommand");
		// Run a thread

		new Thread(myThreads, worker, TAG).start();

		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "in onDestroy()");
		myThreads.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Log.v(TAG, "in onBind()");

		return null;
	}

	@Override
	public void reportBack(String tag, String message) {
	}

	/**
	 * Returns true once the notification is handed to NotificationManager and false if any step
	 * throws, and the caller uses this result to decide whether to clear the event.
	 */
	public boolean sendAlert(EventItem ev) {
		boolean res = false;
		try {
			NotificationManager mManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					R.drawable.blackcaticon, "Calendar Event Alert",
					System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_ALL;
			// Auto-cancel removes the notification when the user taps it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			Intent notifyIntent = new Intent(this, MonthView.class);

			// Calendar counts months from 0, so the +1 puts the extra in the range 1 to 12; a
			// calendar month of 0 is sent as 1.
			int month = Util.convYYYYMMDDToCalendar(ev.eventDate).get(
					Calendar.MONTH)+1; //special for calendar take 0-11
			notifyIntent.putExtra("month", month);
			notifyIntent.putExtra("year", ev.eventDate / 10000);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			String msg = Util.convYYYYMMDDtoddMMMyyyy(ev.eventDate) + " "
					+ Util.formatTime(ev.eventTime) + " " + ev.eventContent;
			notification.setLatestEventInfo(this, "Calendar Event Alert", msg,
					contentIntent);
			// Every alert uses notification id 0, so a newer alert replaces the one already shown
			// instead of stacking.
			mManager.notify(0, notification);
			Log.d(TAG, "send OK");
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "send failed");
		}
		return res;
	}

	/**
	 * Turns a YYYYMMDDHHMM value into a wall-clock time in the default time zone and sets an
	 * RTC_WAKEUP alarm for it.
	 */
	public void createAlarm(long yyyymmddhhmm) {

		Context context = this.getApplicationContext();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Calendar alarmCal = Calendar.getInstance();
		// Clearing first leaves seconds and milliseconds at zero, so the alarm fires on the exact
		// minute.
		alarmCal.clear();

		// get input date
		int yyyymmdd = (int) (yyyymmddhhmm / 10000);
		int hhmm = (int) (yyyymmddhhmm % 10000);
		int dd = yyyymmdd % 100;
		// Subtracts 1 because Calendar months run 0-11; a middle pair of 12 becomes 11.
		int mm = (yyyymmdd / 100) % 100 - 1;
		int yyyy = yyyymmdd / 10000;
		int hh = hhmm / 100;
		int mi = hhmm % 100;
		alarmCal.set(yyyy, mm, dd, hh, mi);
		Log.v(TAG, "createAlarm " + yyyy + mm + dd + hh + mi);

		Intent iAlarm = new Intent(context, AlertAlarmUpdateReceiver.class);

		// Every call uses request code 1 with the same intent, and AlarmManager cancels an earlier
		// alarm set with a matching PendingIntent.
		PendingIntent pi = PendingIntent.getBroadcast(context, 1, iAlarm,
				PendingIntent.FLAG_ONE_SHOT);

		// set alarm
		am.set(AlarmManager.RTC_WAKEUP, alarmCal.getTimeInMillis(), pi);
	}

}

/*
 * Drives the app's home-screen widget providers through Robolectric's widget host. Each test
 * creates widgets, then reads the drawn RemoteViews, the scheduled alarms and the package-manager
 * state back out of the shadows. setUp writes English and the black colour into "myPrefs" before
 * any widget exists, so the first draw already uses them. The nested WidgetHost shadow, registered
 * by @Config, passes updates sent to a whole provider on to the widgets created here. Events are
 * inserted through a DataProvider before a widget is drawn or redrawn.
 */
package com.app.TWcalendarVoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Home-screen widgets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {

	/**
	 * Robolectric's widget host drops updateAppWidget(ComponentName, ...); Android applies it to
	 * every widget of that provider, as here.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// getAppWidgetIds gives the ids that createWidget made for that provider, so each
			// one's view is replaced; a provider with no widgets gives an empty array and nothing
			// changes.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private Application app;
	private AppWidgetManager awm;
	private AlarmManager am;
	private DataProvider dp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
				.putInt(Global.LANGUAGE, Global.ENG).putInt(Global.WIDGETCOLOR, Global.WIDGET_BLACK).commit();
		awm = AppWidgetManager.getInstance(app);
		am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The callback ignores both arguments; this DataProvider is used only to insert events.
		dp = new DataProvider(app, (a, b) -> {});
	}

	private String text(int widgetId, int viewId) {
		// getViewFor returns the widget's view as last updated, so each call reads the latest
		// draw; the cast fails if viewId is not a TextView.
		return ((TextView) shadowOf(awm).getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	private int background(int widgetId) {
		// The cast assumes widgetLayout's background was set as a plain colour, e.g. 0xFF000000
		// for WIDGET_BLACK.
		return ((ColorDrawable) shadowOf(awm).getViewFor(widgetId).findViewById(R.id.widgetLayout).getBackground()).getColor();
	}

	@Test
	public void widgetShowsTodayAndComingMarkedEventsAndIsRedrawnAfterMidnight() throws Exception {
		int today = Util.getTodayYYYYMMDD();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		// Of the three events, only Dentist is both from today on and marked "Y" in the sixth
		// argument, so it alone fills widgetEvent1 and widgetEvent2 stays empty; yesterday's Past
		// and the "N" Unmarked are left out.
		dp.addEvent(Util.convCalendarToYYYYMMDD(cal), 900, "Past", "0", 0, "Y", "", "N");
		dp.addEvent(today, 1000, "Unmarked", "0", 0, "N", "", "N");
		dp.addEvent(today, 1100, "Dentist", "0", 0, "Y", "", "N");

		// Adding the widget sends the provider its APPWIDGET_UPDATE.
		int id = shadowOf(awm).createWidget(HKcalWidgetProvider.class, R.layout.widget);
		View view = shadowOf(awm).getViewFor(id);
		assertEquals(Util.getToday(), text(id, R.id.widgetToday));
		assertEquals(Util.convYYYYMMDDtoddMMMyyyy(today) + "  Dentist", text(id, R.id.widgetEvent1));
		assertEquals("", text(id, R.id.widgetEvent2));
		// The black setting gives a black background with white event text.
		assertEquals(0xFF000000, background(id));
		assertEquals(0xFFFFFFFF, ((TextView) view.findViewById(R.id.widgetEvent1)).getCurrentTextColor());

		// A one-shot alarm just after midnight to WidgetUpdateReceiver redraws it.
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(Util.getTomorrow().getTimeInMillis(), alarms.get(0).triggerAtTime);
		assertEquals(WidgetUpdateReceiver.class.getName(),
				shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
		// cal was yesterday, so adding 2 makes it tomorrow; Party is added after the first draw,
		// so only a redraw can show it.
		cal.add(Calendar.DATE, 2);
		dp.addEvent(Util.convCalendarToYYYYMMDD(cal), 800, "Party", "0", 0, "Y", "", "N");
		// Sending the PendingIntent only queues the broadcast on the main looper; idle() delivers
		// it to WidgetUpdateReceiver before the text is read.
		alarms.get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Party lands in widgetEvent2 because Dentist, today, still takes widgetEvent1.
		assertEquals(Util.convYYYYMMDDtoddMMMyyyy(Util.convCalendarToYYYYMMDD(cal)) + "  Party", text(id, R.id.widgetEvent2));
	}

	@Test
	public void colourChangeRedrawsEveryKindWhiteAndArmsEachItsOwnReceiver() throws Exception {
		int normal = shadowOf(awm).createWidget(HKcalWidgetProvider.class, R.layout.widget);
		int large = shadowOf(awm).createWidget(HKcalWidgetProviderLarge.class, R.layout.widget);
		int small = shadowOf(awm).createWidget(HKcalWidgetProviderSmall.class, R.layout.widget);
		// As ActivitySetting saves a new colour.
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt(Global.WIDGETCOLOR, Global.WIDGET_WHITE).commit();
		// The colour is changed without any broadcast, so WidgetUtil.updateWidget alone must
		// redraw all three kinds: white background with black text.
		WidgetUtil.updateWidget(app);
		for (int id : new int[] { normal, large, small }) {
			assertEquals(0xFFFFFFFF, background(id));
			assertEquals(0xFF000000, ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.widgetToday)).getCurrentTextColor());
		}
		// Alarms are compared by receiver class, so each kind must arm its own receiver; the set
		// would hide a duplicate alarm for one kind.
		Set<String> receivers = new HashSet<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		assertEquals(new HashSet<String>(Arrays.asList(WidgetUpdateReceiver.class.getName(),
				WidgetUpdateReceiverLarge.class.getName(), WidgetUpdateReceiverSmall.class.getName())), receivers);
	}

	/** First widget added, last removed: the provider sets its own component, its alarm goes, and each kind can still be added. */
	@Test
	public void removingTheLastWidgetCancelsItsAlarmAndKeepsItsKind() {
		for (Class<? extends AppWidgetProvider> provider : Arrays.asList(HKcalWidgetProvider.class, HKcalWidgetProviderLarge.class, HKcalWidgetProviderSmall.class)) {
			shadowOf(awm).createWidget(provider, R.layout.widget);
			ComponentName component = new ComponentName(app, provider);
			// The provider must answer ENABLED by enabling its own component, and DISABLED by
			// returning it to DEFAULT rather than DISABLED, which would stop further widgets of
			// that kind being added; idle() runs each broadcast before the check.
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(component));
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(component));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(component));
		}
		// After all three DISABLED broadcasts, no alarm of any kind remains.
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
		assertEquals(3, app.getPackageManager().queryBroadcastReceivers(update, 0).size());
	}

	@Test
	public void configureStepReturnsOkWithTheWidgetId() {
		// 42 is just a widget id; setup() runs the activity through resume, and it must already
		// have set RESULT_OK with the same id echoed back, which a host needs before it keeps the
		// widget.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
		Activity activity = Robolectric.buildActivity(ConfigureWidgetSmallActivity.class, intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(42, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}
}

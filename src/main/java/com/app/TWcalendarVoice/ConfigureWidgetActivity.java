/*
 * Acts as a widget configure screen with no interface: it redraws the widgets and returns the
 * widget id at once. The static five-argument updateAppWidget does all the drawing. It loads the
 * saved settings into Global, fills one RemoteViews from DataProvider's calendar-marked events,
 * applies it to every widget of a provider and arms the next redraw for that provider's receiver.
 * Subclasses only choose the provider and receiver pair.
 */
package com.app.TWcalendarVoice;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.Vector;

/**
 * Configure step of the home screen widget: draws the widgets and returns the widget id. Its
 * static updateAppWidget draws every widget of HKcalWidgetProvider; the Large and Small kinds
 * share the same code path with their own provider and update receiver.
 */
public class ConfigureWidgetActivity extends Activity implements IReportBack {
	/**
	 * The three event lines in top-to-bottom order; the array's length caps how many events a
	 * widget lists.
	 */
	private static final int[] EVENT_VIEWS = {R.id.widgetEvent1, R.id.widgetEvent2, R.id.widgetEvent3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		drawWidgets(AppWidgetManager.getInstance(this));
		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// RESULT_OK with the id is what tells the widget host to keep the new widget.
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Subclasses override this so that the call reaches their own static updateAppWidget, since
	 * static methods are hidden rather than overridden.
	 */
	protected void drawWidgets(AppWidgetManager manager) {
		updateAppWidget(this, manager, this);
	}

	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, IReportBack reportTo) {
		updateAppWidget(context, appWidgetManager, reportTo, HKcalWidgetProvider.class, WidgetUpdateReceiver.class);
	}

	/**
	 * Shows today's date and the next three calendar-marked events, black or white as saved, on
	 * every widget of the provider, then sets a one-shot alarm for just after midnight to the
	 * receiver, built as the provider's cancelAlarm builds it.
	 */
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, IReportBack reportTo,
			Class<?> provider, Class<?> receiver) {
		SharedPreferences myPrefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// A missing language keeps the current Global value; a missing colour means black.
		Global.language = myPrefs.getInt(Global.LANGUAGE, Global.language);
		Global.widgetColor = myPrefs.getInt(Global.WIDGETCOLOR, Global.WIDGET_BLACK);
		int textColor = (Global.widgetColor == Global.WIDGET_BLACK) ? 0xFFFFFFFF : 0xFF000000;

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setInt(R.id.widgetLayout, "setBackgroundColor",
				(Global.widgetColor == Global.WIDGET_BLACK) ? 0xFF000000 : 0xFFFFFFFF);
		views.setTextViewText(R.id.widgetToday, Util.getToday());
		views.setTextColor(R.id.widgetToday, textColor);

		Vector<EventItem> vEv = new DataProvider(context, reportTo).getEventByMarkCal();
		int today = Util.getTodayYYYYMMDD();
		int shown = 0;
		// Events before today are skipped without using a slot. With events dated yesterday, today
		// and tomorrow, today's goes to slot 0 and tomorrow's to slot 1.
		for (int i = 0; i < vEv.size() && shown < EVENT_VIEWS.length; i++) {
			EventItem ev = vEv.get(i);
			if (ev.eventDate >= today) {
				views.setTextViewText(EVENT_VIEWS[shown++],
						Util.convYYYYMMDDtoddMMMyyyy(ev.eventDate) + "  " + ev.eventContent);
			}
		}
		// Slots past shown get empty text, e.g. shown 1 blanks slots 1 and 2.
		for (int i = 0; i < EVENT_VIEWS.length; i++) {
			if (i >= shown) {
				views.setTextViewText(EVENT_VIEWS[i], "");
			}
			views.setTextColor(EVENT_VIEWS[i], textColor);
		}

		PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, HKCalendar.class), 0);
		views.setOnClickPendingIntent(R.id.widgetLayout, openApp);
		appWidgetManager.updateAppWidget(new ComponentName(context, provider), views);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, receiver);
		// The alarm uses request code 1 with FLAG_ONE_SHOT. RTC does not wake the device, so the
		// redraw runs the next time the device is awake after that time.
		PendingIntent pi = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
		am.set(AlarmManager.RTC, Util.getTomorrow().getTimeInMillis(), pi);
	}

	@Override
	public void reportBack(String tag, String message) {
	}
}

/*
 * Draws all three widget kinds in turn with no report target. Each call also re-arms that kind's
 * after-midnight redraw alarm.
 */
package com.app.TWcalendarVoice;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * Redraws the home screen widgets of all three kinds, e.g. after the widget colour or a
 * calendar-marked event changed.
 */
public class WidgetUtil {

	public static void updateWidget(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ConfigureWidgetActivity.updateAppWidget(context, manager, null);
		ConfigureWidgetLargeActivity.updateAppWidget(context, manager, null);
		ConfigureWidgetSmallActivity.updateAppWidget(context, manager, null);
	}
}

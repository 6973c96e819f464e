/*
 * Points ConfigureWidgetActivity's configure step and drawing at the large provider and
 * WidgetUpdateReceiverLarge, so its redraw alarm refreshes only large widgets.
 */
package com.app.TWcalendarVoice;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * Configure step and drawing of the large home screen widget (HKcalWidgetProviderLarge).
 */
public class ConfigureWidgetLargeActivity extends ConfigureWidgetActivity {

	/**
	 * Needed so this class's static updateAppWidget is the one called.
	 */
	@Override
	protected void drawWidgets(AppWidgetManager manager) {
		updateAppWidget(this, manager, this);
	}

	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, IReportBack reportTo) {
		updateAppWidget(context, appWidgetManager, reportTo, HKcalWidgetProviderLarge.class, WidgetUpdateReceiverLarge.class);
	}
}

/*
 * Each redraw it starts also arms the next after-midnight alarm back to this receiver, so large
 * widgets keep refreshing once a day after the first redraw.
 */
package com.app.TWcalendarVoice;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

/**
 * On any broadcast, redraws the large widgets, as WidgetUpdateReceiver does for the standard ones.
 */
public class WidgetUpdateReceiverLarge extends WidgetUpdateReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ConfigureWidgetLargeActivity.updateAppWidget(context, manager, this);
	}

}

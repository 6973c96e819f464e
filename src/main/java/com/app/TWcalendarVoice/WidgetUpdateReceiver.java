/*
 * On every broadcast it receives, refreshes the app widgets through
 * ConfigureWidgetActivity.updateAppWidget, passing itself as an IReportBack whose reportBack
 * discards every report.
 */
package com.app.TWcalendarVoice;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WidgetUpdateReceiver extends BroadcastReceiver implements IReportBack {
	
	private static final String TAG = "WidgetUpdateReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ConfigureWidgetActivity.updateAppWidget(context, manager, this);
	}

	@Override
	public void reportBack(String tag, String message) {
	}
	
}

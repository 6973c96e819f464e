/*
 * Runs the small home-screen calendar widget: each update request from the system is passed to
 * ConfigureWidgetSmallActivity.updateAppWidget, which receives this provider as its IReportBack.
 * Deletion broadcasts are caught in onReceive and routed to onDeleted, and every other action goes
 * through the standard AppWidgetProvider dispatch that leads to onUpdate, onEnabled and
 * onDisabled. onEnabled marks the provider component as enabled. onDisabled returns it to the
 * manifest state and cancels the pending update alarm aimed at WidgetUpdateReceiverSmall.
 */
package com.app.TWcalendarVoice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class HKcalWidgetProviderSmall extends AppWidgetProvider implements IReportBack {
	
	private static final String tag = "HKcalWidgetProviderSmall";
	/**
	 * Progress text passed back during an update is dropped here.
	 */
	@Override
	public void reportBack(String tag, String msg) {		
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d( tag, "onUpdate called");
		
		final int N = appWidgetIds.length;
		Log.d( tag, "Number of widgets:" + N );
		
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i=0; i<N; i++) {
			// updateAppWidget takes no widget id, so each pass makes the same call, and N ids mean
			// N identical refreshes.
			updateAppWidget(context, appWidgetManager);
		}
	}
	
	@Override
	public void onDeleted( Context context, int[] appWidgetIds ) {
		Log.d( tag, "onDelete called" );
	}
	
	@Override
	public void onReceive( Context context, Intent intent ) {
        final String action = intent.getAction();
        // Deletion is handled here and not by the superclass; a missing id falls back to
        // INVALID_APPWIDGET_ID, and in that case onDeleted is skipped.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            final int appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        } else {
            super.onReceive(context, intent);
        }
	}
	
    @Override
    public void onEnabled(Context context) {
    	Log.d( tag, "onEnabled called" );
    	
    	PackageManager pm = context.getPackageManager();
    	// DONT_KILL_APP keeps the app process running while its component state changes.
    	pm.setComponentEnabledSetting(
                new ComponentName(context, HKcalWidgetProviderSmall.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);		
    }

    @Override
    public void onDisabled(Context context) {
    	Log.d( tag, "onDisabled called" );
    	
    	PackageManager pm = context.getPackageManager();
    	// Back to the manifest's state: a disabled provider leaves the widget list and could not be added again.
    	pm.setComponentEnabledSetting(
                new ComponentName(context, HKcalWidgetProviderSmall.class),
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);		
    	// The system calls onDisabled when the last instance of this widget is removed, so no
    	// further scheduled refresh is needed.
    	cancelAlarm( context );
    }		
    
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager) {
    	ConfigureWidgetSmallActivity.updateAppWidget(context, appWidgetManager, this);
    }
    
    private void cancelAlarm( Context context ) {
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent alarmIntent = new Intent(context, WidgetUpdateReceiverSmall.class);
		// AlarmManager.cancel only removes an alarm whose PendingIntent matches this one, meaning
		// the same receiver class and request code 1; the flag does not take part in that match.
		final PendingIntent pi = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
		try {
			am.cancel(pi);
		} catch (Exception e) {
			Log.d( tag, "alarm cancel error" );
		}
    }
}

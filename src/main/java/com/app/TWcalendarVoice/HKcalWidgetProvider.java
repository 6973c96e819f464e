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

/**
 * Home screen widget provider. Drawing is delegated to ConfigureWidgetActivity.updateAppWidget.
 */
public class HKcalWidgetProvider extends AppWidgetProvider implements IReportBack {
	private static final String tag = "HKcalWidgetProvider";

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) 
    {
        Log.d(tag, "onUpdate called");    
        final int N = appWidgetIds.length;
        Log.d(tag, "Number of widgets:" + N);
 
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i=0; i<N; i++) {
            // The update receives no widget id, so every pass of this loop performs the same
            // update.
            updateAppWidget(context, appWidgetManager);
        }             
    }   
    
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d(tag, "onDelete called");
	}
    
    // Handle widget deletion here; pass every other intent to the AppWidgetProvider super class,
    // which routes it to the appropriate lifecycle methods such as onUpdate
    @Override   
    public void onReceive(Context context, Intent intent) {
    	final String action = intent.getAction();
    	// Deletion is handled here rather than by the super class. An intent without a valid id is
    	// ignored.
    	if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
    		final int appWidgetId = intent.getExtras().getInt(
    				AppWidgetManager.EXTRA_APPWIDGET_ID,
    				AppWidgetManager.INVALID_APPWIDGET_ID);
    		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
    			this.onDeleted(context, new int[] {appWidgetId});
    		}
    	} else {     	
             super.onReceive(context, intent);
  	     }
    }    

	// This method is called by Android OS when an instance of this app widget is added to the home screen for the first time.
    @Override
    public void onEnabled(Context context) {
        // Perform this operation only the first instance of this widget is added
        Log.d(tag, "onEnabled called");    
        PackageManager pm = context.getPackageManager();
        // Enables this receiver component when the first instance is added; DONT_KILL_APP keeps
        // the running process alive.
        pm.setComponentEnabledSetting(new ComponentName(context, HKcalWidgetProvider.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    // When the last app widget instance is removed from the home screen, Android OS will invoke this method
    @Override
    public void onDisabled(Context context) {
        // Perform this operation after the last instance of this app widget is removed from the home screen
    	Log.d(tag, "onDisabled called");
        PackageManager pm = context.getPackageManager();
        // Back to the manifest's state: a disabled provider leaves the widget list and could not be added again.
        pm.setComponentEnabledSetting(new ComponentName(context, HKcalWidgetProvider.class),
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        // Removes the periodic update alarm once no instance remains.
        cancelAlarm(context);
    }
    
    // Update the widget through the static update method of ConfigureWidgetActivity
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager) {
    	ConfigureWidgetActivity.updateAppWidget(context, appWidgetManager, this); 
	}

	private void cancelAlarm(Context context) {
        // Cancel alarms
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context,  WidgetUpdateReceiver.class);
		// Must match the PendingIntent used to set the alarm, meaning the same receiver class and
		// request code 1, or cancel has nothing to remove.
		PendingIntent pi = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
		try {
			am.cancel(pi);
		} catch (Exception e) {
			Log.d(tag, "alarm cancel error");
		}
    }

	@Override
	public void reportBack(String from, String result) {		
	}
}

/*
 * Starts AlertService with a plain explicit intent each time a broadcast arrives, whatever the
 * intent's action or extras.
 */
package com.app.TWcalendarVoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlertAlarmUpdateReceiver extends BroadcastReceiver {
	private static final String TAG = "AlertAlarmUpdateReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
    	Intent serviceIntent = new Intent(context, AlertService.class);
    	context.startService(serviceIntent);
	}
}

/*
 * Starts BootService when the broadcast this receiver is registered for arrives, addressing the
 * service by action name and limiting the intent to this app's own package.
 */
package com.app.TWcalendarVoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiverApp extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent bootintent) {
		
		Intent mServiceIntent = new Intent();
		mServiceIntent.setAction("com.app.TWcalendarVoice.BootService");
		mServiceIntent.setPackage(context.getPackageName());
		context.startService(mServiceIntent);

	}

}

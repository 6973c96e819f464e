/*
 * Runs in the background and, once created, copies the stored last-access value into Global and
 * schedules two repeating timer tasks. One task starts AlertService and the other starts
 * AdService. Both run on the single Timer thread, so cancelling that timer in onDestroy stops
 * both.
 */
package com.app.TWcalendarVoice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class BootService extends Service {

	private final String TAG="BootService";
	private Timer mTimer;
	private AlertServiceTask mAlertServiceTask;
	private AdServiceTask mAdServiceTask;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		Log.i(TAG,"created");
		
		//For AD Service related info
		getPref();
		
		mTimer=new Timer();
		mAlertServiceTask=new AlertServiceTask();
		mAdServiceTask=new AdServiceTask();
		// The first alert check runs 50 s after creation (10*5000 ms) and then every hour; the ad
		// task first runs after 180 s and then every 24 hours.
		mTimer.schedule(mAlertServiceTask, 10*5000L, 3600000);
		mTimer.schedule(mAdServiceTask, 36*5000L, 86400000);
	
	}
	
	@Override
	public void onDestroy(){
		// A new instance schedules its own timer in onCreate.
		mTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent,int startId){
		super.onStart(intent, startId);
		Log.i(TAG,"started");
	}
	
	private class AlertServiceTask extends TimerTask{
		public void run(){
			Log.i(TAG,"AlertServiceTask started");
			Intent intent = new Intent(BootService.this, AlertService.class);
			startService(intent);
		}
	} // end of AlertServiceTask

	//For AD Service related info
	private class AdServiceTask extends TimerTask{
		public void run(){
			Log.i(TAG,"AdServiceTask started");
			Intent intent = new Intent(BootService.this, AdService.class);
			startService(intent);
		}
	} // end of AdServiceTask	
	
	//For AD Service related info
	public void getPref() {

		SharedPreferences mPrefs = getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		
		// A missing key reads as 0.
		Global.iLastAccessDate = mPrefs.getInt("lastaccessdate", 0);
		
	}
	
}

/*
 * Runs a background check, at most once per calendar day, of a remote text file that controls ads,
 * and may post a notification pointing to a store listing. Each start command launches a
 * ServiceWorker thread in a shared ThreadGroup. The worker compares today's day number with the
 * last checked one kept in "myPrefs", and if the day is newer it reads and parses the page, saves
 * the day and the ad flag, and then stops the service. onDestroy interrupts every thread in the
 * group.
 */
package com.app.TWcalendarVoice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class AdService extends Service{
    public static final String TAG = "AdService";
	private static final int APP_ID = 0;
	private NotificationManager mManager;
	private String mAppUrl="";
	private String mAppName="";
	private String mAppMsg="";
	/**
	 * Day number of the last completed check; getPref overwrites it from the preferences at each
	 * check, so the stored value is what decides.
	 */
	private static int lastCheckDay=-1;
	private ThreadGroup myThreads= new ThreadGroup("ServiceWorker");

    @Override
	public void onCreate() {
		super.onCreate();
        Log.v(TAG, "in onCreate()");
        mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
	     super.onStartCommand(intent, flags, startId);
	     final int MSG = 1;
	     Log.v(TAG, "in onStartCommand");
	     Thread thread= new Thread(myThreads, new ServiceWorker(MSG),"AdService");
	     thread.start();
	     // START_STICKY asks the system to recreate the service if its process is killed while the
	     // service is started.
	     return(START_STICKY);
	}

	@Override 
	public void onDestroy() { 
	    Log.v(TAG,"in onDestroy()");
	    myThreads.interrupt();
	    super.onDestroy(); 
	} 
	
	@Override 
	public IBinder onBind(Intent intent) { 
		Log.v(TAG,"in onBind()");
		return null;
	} 
	
	class ServiceWorker implements Runnable {
		private int counter=-1;
		public ServiceWorker(int counter) {
			this.counter=counter;
		}
		@Override
		public void run() {
			chkAdService();
			// stopSelf with no start id stops the service even if other start commands arrived in
			// the meantime.
			stopSelf();
		}
	}

	/**
	 * check the ad service page once a day
	 */
	public void chkAdService() {
        int YYYYMMDD = Util.getTodayYYYYMMDD();
        getPref();
        
        // Day numbers are eight-digit YYYYMMDD integers, so a later day compares greater; when no
        // day is stored, getPref's default 0 is below any of them and the page is read.
        if (lastCheckDay<YYYYMMDD){
	    	readAdServicePage();
    		// The day is stored even when the read failed, so a failed read is not retried until
    		// the next day.
    		lastCheckDay = YYYYMMDD;
    		storePref();
    		
    		if (Global.mAdService) sendAdNotification();
    	} 
 	}
	
	/**
	 * read and analyse AdService page
	 */
	public boolean readAdServicePage(){
        URL url;
		boolean bAvail  = false;
        BufferedReader reader=null;
		try {
			url = new URL("https://ads.example/twcalendar/adservice.txt");
        	reader = new BufferedReader(new InputStreamReader(url.openStream()));
        	String sAd;
            while((sAd=reader.readLine())!=null) {
	        	Log.v(TAG,"readServicePage "+sAd);
		        if (sAd.contains("AdService=")){
                    int iAdService = sAd.indexOf("AdService=");
                    // The flags are single characters at fixed offsets: "AdService=" is ten
                    // characters long, so its flag sits at index+10 and the second flag eight
                    // characters later, at index+18. Only "Y" sets a flag, and nothing here sets
                    // either one back to false.
                    String sAdService  = sAd.substring(iAdService+10, iAdService+11);
                    String sAdmob  = sAd.substring(iAdService+18, iAdService+19);
			        if (sAdService.equals("Y")) 
			        	Global.mAdService = true;
			        if (sAdmob.equals("Y")) 
				        Global.mAdmob = true;
				    int iAppurl = sAd.indexOf("appurl=");
				    int iAppname= sAd.indexOf("#appname");
				    int iMsg= sAd.indexOf("#msg");
				    // Example: with "appurl=" at index 0, the url runs from index 7 up to
				    // "#appname", the name starts 9 past "#appname" and the message starts 5 past
				    // "#msg". A missing marker gives indexOf -1 and a substring exception, which
				    // the catch below turns into the end of the read.
				    mAppUrl = sAd.substring(iAppurl+7,iAppname);
				    mAppName = sAd.substring(iAppname+9,iMsg);
				    mAppMsg = sAd.substring(iMsg+5);
		        	bAvail = true;
                }
            }            		
            reader.close ();
		}	catch(Exception e) {
	    	e.printStackTrace();
		}	finally{
			if (reader!=null)
            try {
                    reader.close();
            } catch (IOException e) { e.printStackTrace();
            }
		} 
		return bAvail;
	}


	/**
	 * send company AD notification to user
	 */
	public void sendAdNotification(){
		Notification notification = new Notification(R.drawable.download, mAppName, System.currentTimeMillis());
		// Every default applies: sound, vibration and lights.
		notification.defaults=Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
    	Intent notifyIntent=new Intent(Intent.ACTION_VIEW);
    	notifyIntent.setData(Uri.parse("market://details?id="+mAppUrl));

        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service rather
        // than from an activity.
        PendingIntent contentIntent=PendingIntent.getActivity(this,0,notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
													0);
		notification.setLatestEventInfo(this, mAppName,mAppMsg, contentIntent);
		// The fixed id of 0 makes each new notification replace the previous one instead of
		// stacking.
		mManager.notify(APP_ID, notification);
	}
	
	public void getPref() {
		 SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
	     lastCheckDay  = myPrefs.getInt("adservice", 0);
	}

	public void storePref() {
		 SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
		 SharedPreferences.Editor editor = myPrefs.edit();
		 editor.putInt("adservice",lastCheckDay);
		 // Only the admob flag is persisted; mAdService lives in Global for this process only.
		 editor.putBoolean("admob", Global.mAdmob);
		 editor.commit();
	}

}

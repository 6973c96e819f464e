/*
 * Shows a year calendar grid in which each day is a TextView found by reflection on the generated
 * id name "day" plus its day of year, and colours today, event days and holidays on it. When the
 * "country" preference is missing, onCreate only shows a setup dialog, and the rest of setup waits
 * until a MSG_CONTINUE message reaches the static handler, which calls continueCreate.
 * onCreatePart2 reads and writes preferences, starts a background service, shows a new-install or
 * upgrade notice, measures the screen and picks a layout. Once setup is done, initCommon repaints
 * every mark and scrolls to the current month from onStart, onResume and onRestart. The options
 * menu is rebuilt whenever the language has changed since it was built.
 */
package com.app.TWcalendarVoice;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.XeDbcoyZ.XisAdOne102628.Airpush;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Vector;

public class HKCalendar extends Activity implements IReportBack{

	private static final String TAG = "HKCalendar";
	public static final int MSG_CONTINUE = 1;
	/**
	 * Static, so it is shared by every instance; while true the lifecycle callbacks skip
	 * initCommon, because dataProv and the layout are not created until setup continues.
	 */
	private static boolean bFirstTime = false;
	/**
	 * Static so that code outside the activity can reach it; a message with what equal to
	 * MSG_CONTINUE finishes the deferred setup.
	 */
	public  static MyHandler myHandler = null;
	/**
	 * Language the options menu was last built in; onMenuOpened compares it with Global.language
	 * to decide whether to rebuild.
	 */
	private static int menu_lang;
	private static final String VERSION = "version";
	/**
	 * Compared with mStoredVer in onCreatePart2: stored 0 means a new install, stored 1 or 2 means
	 * an upgrade, and stored 3 shows nothing.
	 */
	private static int mThisVer = 3;
	private static int mStoredVer = 0;
	private static final String sAlertMessage_Eng = "Fix image problem under Android 4.1. Thank you!";
	private static final String sAlertMessageTitle_Eng = "Upgrade Notice";
	private static final String sAlertMessage_Chn = "\u4fee\u6b63 Android 4.1 \u4e0b\u7684\u5716\u50cf\u554f\u984c\u3002\u8b1d\u8b1d!";
	private static final String sAlertMessageTitle_Chn = "\u5347\u7d1a\u63d0\u793a";
	private static final String sAlertMessage_Sch = "\u4fee\u6b63 Android 4.1 \u4e0b\u7684\u56fe\u50cf\u95ee\u9898\u3002\u8c22\u8c22!";
	private static final String sAlertMessageTitle_Sch = "\u5347\u7ea7\u63d0\u793a";
	
	private static final int COLOR_EVENT = 0xFF99FF99;
	private static final int COLOR_EVENT_TODAY = 0xFFFFCCFF;
	private DataProvider dataProv = null;	
	/**
	 * curYear is the real current year and yearShown is the year on screen; today is highlighted
	 * and scrolled to only while the two are equal.
	 */
	int dayOfYear = 0, monthOfYear = 0, curYear = 0, yearShown = 0;
    /**
     * Days that got an event background in the last markEvent pass, kept so unMarkEvent can
     * restore exactly those days.
     */
    Vector<Integer> vMarkedDays = new Vector<Integer>();
    /**
     * Scroll target computed in scrollMonth; kept as a field so the posted Runnable can read it.
     */
    int yMonth = 0;
    int m_scrnWidth = 0, m_scrnHeight = 0;
    DisplayMetrics dm;
    double screenInches;
    ScrollView scrollView;
    Menu myMenu = null;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	Log.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, which selLayout performs; Android rejects window
        // features requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myHandler = new MyHandler(); 
        SharedPreferences myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // A stored "country" marks setup as done; without it the layout, data provider and marks
        // are all deferred.
        if (myPrefs.contains("country")) {
        	bFirstTime = false;
        	onCreatePart2();
        } else {
        	bFirstTime = true;
        	Global.country = "TW";	// default country to TW
			InitDialog.show(this);        	
        }  
    }
   
    /**
     * Order matters: getAndStorePref must run first, because mStoredVer and Global.language are
     * read below, and selLayout needs yearShown and the screen metrics set before it picks a
     * layout.
     */
    public void onCreatePart2() {
    	Log.v(TAG, "onCreatePart2");
    	getAndStorePref();    	
    	MenuHacker.addOptionsMenuHackerInflaterFactory(this);
    	Airpush airpush = new Airpush(this);
    	airpush.startPushNotification(false);

    	Intent mServiceIntent = new Intent();
    	mServiceIntent.setAction("com.app.TWcalendarVoice.BootService");
    	// Setting the package limits this action-based intent to a service in this app's own
    	// package.
    	mServiceIntent.setPackage(getPackageName());
    	startService(mServiceIntent);
    	
    	// Because getAndStorePref has already stored mThisVer, each notice appears once; the next
    	// launch finds stored and current versions equal.
    	if (mThisVer > mStoredVer) {
    		if (mStoredVer == 0) {
    			// new installation
    			sendNewAppNotification();
    		} else {
    			// upgrade
        		if (Global.language == Global.ENG) {
    				Alerts.showAlert(sAlertMessageTitle_Eng, sAlertMessage_Eng, HKCalendar.this);
    			} else if (Global.language == Global.CHN) {
    				Alerts.showAlert(sAlertMessageTitle_Chn, sAlertMessage_Chn, HKCalendar.this);
    			} else {
    				Alerts.showAlert(sAlertMessageTitle_Sch, sAlertMessage_Sch, HKCalendar.this);
    			}
    			sendNewAppNotification_Upgrade();
    		}
    	}
    	dayOfYear = Util.getDayOfYear();
    	monthOfYear = Util.getMonth();
    	curYear = Util.getYear();
    	yearShown = curYear;
    	
    	dm = new DisplayMetrics();
    	Display display = getWindowManager().getDefaultDisplay(); 
    	m_scrnHeight = display.getHeight();
    	m_scrnWidth = display.getWidth();
    	display.getMetrics(dm);
    	// Diagonal in inches by Pythagoras; for example 720 by 1280 pixels at 320 dpi gives 2.25
    	// and 4.0 inches, squared 5.0625 and 16, so about 4.59 inches.
    	double x = Math.pow(dm.widthPixels/dm.xdpi,2);
    	double y = Math.pow(dm.heightPixels/dm.ydpi,2);
    	screenInches = Math.sqrt(x+y);
    	Log.v(TAG, "Screen inches : " + screenInches);    	
    	selLayout();
    	
    	// Looked up only after selLayout has set a content view, since before that the view does
    	// not exist.
    	scrollView = (ScrollView) findViewById(R.id.scrollView);
    	// Created last; it receives this activity both as context and as the IReportBack listener.
    	dataProv = new DataProvider(this, this);
    }
    
    /**
     * Needed because onStart and onResume already ran while bFirstTime was true and skipped
     * initCommon.
     */
    private void continueCreate() {
    	bFirstTime = false;
    	onCreatePart2();
    	initCommon();
    }
    
    protected void onResume() {
        Log.v(TAG, "on Resume");    	
    	super.onResume();
    	if (!bFirstTime) {
    		initCommon();
    	}
    }
    
    protected void onStart() {
        Log.v(TAG, "on Start");    	
    	super.onStart();
    	if (!bFirstTime) {
    		initCommon();
    	}
    }
    
    protected void onRestart() {
        Log.v(TAG, "on Restart");    	
    	super.onRestart();
    	if (!bFirstTime) {
    		initCommon();
    	}
    }
	
	/**
	 * Order matters: today's yellow comes first, unMarkEvent clears the previous pass's event
	 * days, markEvent then draws event circles over them, and holidays only change the text
	 * colour, so they combine with either background.
	 */
	private void initCommon() {
		markToday();
    	unMarkEvent();
    	markEvent();
    	markHoliday();  
    	scrollMonth();
	}
    
    private void markToday() {
    	if (curYear == yearShown) {
    		TextView tvDay = getTextViewFromDayOfYear(dayOfYear);
    		if (tvDay != null) {
    			tvDay.setBackgroundColor(0xFFFFFF00);
    		}
    	}
    }
    
    private void markHoliday() {
    	// Fills vHolidayList for the shown year; its keys are used directly as days of the year.
    	HolidayList.init(yearShown);
    	Object[] aHolidays = HolidayList.vHolidayList.keySet().toArray();
    	for (int i = 0; i < aHolidays.length; i++) {
    		Integer key = (Integer) aHolidays[i];
    		getTextViewFromDayOfYear(key).setTextColor(0xFFFF0000);
    	}
    }
    
    // Looks up the view with id "day<doy>" by reflection on R.id
	private TextView getTextViewFromDayOfYear(int doy) {
		TextView tvDay;
		
		String id = "day" + doy;
		try {
			// Reads the static int constant for that name from the generated R.id class; for day
			// of year 45 this looks up the field "day45".
			Class res = Class.forName("com.app.TWcalendarVoice.R$id");  
			Field field = res.getField(id);  
			// The argument is ignored for a static field; any lookup failure, such as a day number
			// with no matching id, ends in the catch and returns null.
			int tvID = field.getInt(field);  
			tvDay = (TextView)findViewById(tvID);  
		}     
		catch (Exception e) { 
			tvDay = null;
			e.printStackTrace();  
		}   		
		return tvDay;
	}
    
    private void markEvent() {
    	// Cleared first, so afterwards the list holds only days marked in this pass.
    	vMarkedDays.clear();
    	Vector<EventItem> vEv = dataProv.getEventByMarkCal();
    	// A null result from the data provider leaves every day unmarked.
    	if (vEv != null) {
    		for (int i = 0; i < vEv.size(); i++) {
    			EventItem ev = vEv.get(i);
    			// Dates are stored as yyyymmdd, so dividing by 10000 gives the year; for example
    			// 20130215 gives 2013.
    			int evYear = ev.eventDate/10000;
    			if (evYear == yearShown) {
    				int doy = Util.convYYYYMMDDToDayOfYear(ev.eventDate);
    				TextView tvDay = getTextViewFromDayOfYear(doy);
    				if (tvDay != null) {
    					vMarkedDays.add(doy);
    					// Today gets a combined drawable so that its highlight stays visible under
    					// the event circle.
    					if (doy == dayOfYear) {
    						tvDay.setBackgroundResource(R.drawable.circle_on_rectangle);
    					} else {
    						tvDay.setBackgroundResource(R.drawable.circle);
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Relies on vMarkedDays still holding the previous pass's days, so it has to run before
     * markEvent clears the list.
     */
    private void unMarkEvent() {
    	for (int i = 0; i < vMarkedDays.size(); i++) {
    		int doy = vMarkedDays.get(i);
			TextView tvDay = getTextViewFromDayOfYear(doy);
			if (tvDay != null) {
				// Today returns to its yellow highlight instead of white, in the current year only.
				if (doy == dayOfYear && curYear == yearShown) {
					tvDay.setBackgroundColor(0xFFFFFF00);
				} else {
					tvDay.setBackgroundColor(0xFFFFFFFF);
				}
			}    		
    	}
    }

    /**
     * Moves only from 2012 to 2013; on any other year the tap does nothing. The layout is
     * replaced, so all marks are redrawn through initCommon.
     */
    public void getNextYear(View view){
    	if (yearShown == 2012) {
    		yearShown = 2013;
    		selLayout();
    		initCommon();
    	}
    }
    
    /**
     * Moves only from 2013 back to 2012, and otherwise leaves the view as it is.
     */
    public void getPrevYear(View view){
    	if (yearShown == 2013) {
        	yearShown = 2012;
        	selLayout();
        	initCommon();
    	}
    }
    
    /**
     * Each month button opens MonthView with the shown year and a month numbered from 1 to 12.
     */
    public void getJan(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 1);
    	startActivity(intent);
    }
    
    public void getFeb(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 2);
    	startActivity(intent);
    }
    public void getMar(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 3);
    	startActivity(intent);
    }
    public void getApr(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 4);
    	startActivity(intent);
    }
    public void getMay(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 5);
    	startActivity(intent);
    }
    public void getJun(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 6);
    	startActivity(intent);
    }
    public void getJul(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 7);
    	startActivity(intent);
    }
    public void getAug(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 8);
    	startActivity(intent);
    }
    public void getSep(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 9);
    	startActivity(intent);
    }
    public void getOct(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 10);
    	startActivity(intent);
    }
    public void getNov(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 11);
    	startActivity(intent);
    }
 
    public void getDec(View view){
    	Intent intent=new Intent(this, MonthView.class);	
		intent.putExtra("year", yearShown);
		intent.putExtra("month", 12);
    	startActivity(intent);
    }    
   
    @Override
    public void onDestroy()
    {
      super.onDestroy();
    }
    
    public void getAndStorePref() {
    	
		/****************** read prefs *******************/
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefsEditor = myPrefs.edit();
		// The old version is read before the new one is put, so mStoredVer still reflects the
		// previous run when onCreatePart2 compares it.
		mStoredVer = myPrefs.getInt(VERSION, 0);
		myPrefsEditor.putInt(VERSION, mThisVer);
        
        // A stored language wins; otherwise it is derived once from the locale and saved, so later
        // locale changes no longer affect it.
        if (myPrefs.contains("language")) {
        	Global.language = myPrefs.getInt("language", Global.CHN);
        } else {
			// derive language from the device locale
			String country = Locale.getDefault().getCountry(); 
			String lang = Locale.getDefault().getDisplayLanguage();
			// The display language name is localized, so an English locale reports "English" and
			// selects ENG; otherwise a CN country code selects SCH, and any other locale falls
			// back to CHN.
			if (lang.toLowerCase().contains("english")) {
				Global.language = Global.ENG;
			} else if (country.equals("CN")) {
				Global.language = Global.SCH;
			} else {
				Global.language = Global.CHN;
			}
			
        	myPrefsEditor.putInt("language", Global.language);
        }
        // Falls back to "HK" when no country has been stored.
        Global.country = myPrefs.getString("country", "HK");        
        // On the first run the stored date is today's yyyymmdd; after that it is only read here,
        // never updated.
        if (myPrefs.contains("lastaccessdate")) {
            Global.iLastAccessDate = myPrefs.getInt("lastaccessdate", 0); 
        } else {
        	Global.iLastAccessDate = Util.getTodayYYYYMMDD();        	    			
        	myPrefsEditor.putInt("lastaccessdate", Global.iLastAccessDate);
        }        
        if (myPrefs.contains("admob")) {
        	Global.mAdmob = myPrefs.getBoolean("admob", false);        	
        } else {
        	Global.mAdmob = true;
        	myPrefsEditor.putBoolean("admob", Global.mAdmob);
        }
        // Writes all queued edits at once; commit writes synchronously, so the values are on disk
        // before setup continues.
        myPrefsEditor.commit();
    }
    
    private void scrollMonth() {
    	if (curYear == yearShown) {
 	    	// Assumes two months per row with each row 20% of the screen height; for month 5 on a
 	    	// 1280-pixel screen this gives 256 times ((5-1)/2+1), which is 3, so 768 pixels.
 	    	int monthHeight = (int) (m_scrnHeight * 0.2);
	    	yMonth = ((monthOfYear - 1) / 2 + 1) * monthHeight;
	    	// Looked up again, since selLayout replaces the layout when the year changes.
	    	scrollView = (ScrollView) findViewById(R.id.scrollView);
	    	// Posting defers the scroll until the view has been laid out; scrolling earlier could
	    	// be ignored because the content has no height yet.
	    	scrollView.post(new Runnable() {

	    		@Override
	    		public void run() {
	    			scrollView.scrollTo(0, yMonth);

	    		}
	    	});
    	}
    }    

	/*************************************************************/
	// Advertise the weather widget to the user
	/*************************************************************/
    public void sendNewAppNotification() {     
       // Both notification methods use id 0, so a later notice replaces an earlier one instead of
       // stacking.
       final int APP_ID = 0;
       NotificationManager mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);                           
       //Create a notification pointing to Market
       Notification notification = new Notification(R.drawable.weather_icon, Util.selLang("Taiwan Weather Widget", "\u53f0\u7063\u5929\u6c23\u9810\u6e2c Widget\u200f", "\u53f0\u7063\u5929\u6c14\u9884\u6d4b Widget\u200f"), System.currentTimeMillis());
       notification.defaults = Notification.DEFAULT_ALL; // should alert the user about the new app
       // The notification disappears once the user taps it.
       notification.flags = Notification.FLAG_AUTO_CANCEL;
       //Create intent with AppId that will be launched from notification
       Intent notifyIntent = new Intent(Intent.ACTION_VIEW);
       notifyIntent.setData(Uri.parse("market://details?id=com.example.weatherwidgettw"));
       // The store page opens in a new task, because a notification launches it from outside any
       // activity task.
       PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
       notification.setLatestEventInfo(this, Util.selLang("Taiwan Weather Widget", "\u53f0\u7063\u5929\u6c23\u9810\u6e2c Widget\u200f", "\u53f0\u7063\u5929\u6c14\u9884\u6d4b Widget\u200f"), Util.selLang("Taiwan Weather Widget", "\u53f0\u7063\u5929\u6c23\u9810\u6e2c Widget\u200f", "\u53f0\u7063\u5929\u6c14\u9884\u6d4b Widget\u200f"), contentIntent);
       mManager.notify(APP_ID, notification);

     }    
    
    public void sendNewAppNotification_Upgrade() {     
       final int APP_ID = 0;
       NotificationManager mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);                           
       //Create a notification pointing to Market
       Notification notification = new Notification(R.drawable.browsershortcut_icon, Util.selLang("Web Page Shortcut", "\u7db2\u9801\u6377\u5f91\u200f", "\u7f51\u9875\u6377\u5f84\u200f"), System.currentTimeMillis());
       notification.defaults = Notification.DEFAULT_ALL; // should alert the user about the new app
       notification.flags = Notification.FLAG_AUTO_CANCEL;
       //Create intent with AppId that will be launched from notification
       Intent notifyIntent = new Intent(Intent.ACTION_VIEW);
       notifyIntent.setData(Uri.parse("market://details?id=com.example.browsershortcut"));
       PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
       notification.setLatestEventInfo(this, Util.selLang("Web Page Shortcut", "\u7db2\u9801\u6377\u5f91\u200f", "\u7f51\u9875\u6377\u5f84\u200f"), Util.selLang("Web Page Shortcut", "\u7db2\u9801\u6377\u5f91\u200f", "\u7f51\u9875\u6377\u5f84\u200f"), contentIntent);
       mManager.notify(APP_ID, notification);

     }        

	@Override
	public void reportBack(String tag, String message) {
	}
    
    /**
     * Created in onCreate on the main thread, so handleMessage, and therefore continueCreate, runs
     * on the UI thread.
     */
    class MyHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {
    		Log.v(TAG, "rec msg " + msg.what);
    		switch (msg.what) {
    		case MSG_CONTINUE :
    			continueCreate();
    			break;
    		}
    		super.handleMessage(msg);
    	}
    }
	
	/*****************************************************************************************/
	// Menu stuff
	/*****************************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	

		myMenu = MenuHandler.createMenu(menu, this);
		// Records the menu's language so onMenuOpened can detect a later change.
		menu_lang = Global.language;	
		
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{		
		MenuHandler.processXmlMenu(item.getItemId(), this);
	    return true;
	}
	
	@Override 
	public boolean onMenuOpened (int featureId, Menu menu) {
	
		// Before the first onCreateOptionsMenu there is nothing to rebuild.
		if (myMenu == null) {
			return super.onMenuOpened (featureId, menu);
		}
		
		// When the language has changed since the menu was built, the old items are cleared and
		// the menu is rebuilt in the new language.
		if (Global.language != menu_lang) {
			if (menu != null) {
				menu.clear();
			}
			myMenu = MenuHandler.createMenu(menu, this);
			menu_lang = Global.language;
		}
		
		MenuHacker.setMenuTextColor();

		return super.onMenuOpened (featureId, menu);
	}	
	
	/**
	 * Picks one of twelve layouts by size class, English or not, and year: a screen diagonal over
	 * 6 inches or a width over 600 pixels is large, a width over 320 pixels is normal, and
	 * anything else is small. Any year other than 2012 gets the 2013 layout.
	 */
	private void selLayout() {
    	if ((screenInches > 6) || (m_scrnWidth > 600)) {
    		if (Global.language == Global.ENG) {
        		if (yearShown == 2012) {
        			setContentView(R.layout.main_large_eng);
        		} else {
        			setContentView(R.layout.main_large_eng_2013);
        		}
    		} else {
        		if (yearShown == 2012) {
        			setContentView(R.layout.main_large);
        		} else {
        			setContentView(R.layout.main_large_2013);
        		}
    		}
    	} else if (dm.widthPixels > 320) {
    		if (Global.language == Global.ENG) {
        		if (yearShown == 2012) {
        			setContentView(R.layout.main_eng);
        		} else {
        			setContentView(R.layout.main_eng_2013);
        		}
    		} else {
        		if (yearShown == 2012) {
        			setContentView(R.layout.main);
        		} else {
        			setContentView(R.layout.main_2013);
        		}
    		}
    	} else {
    		if (Global.language == Global.ENG) {
        		if (yearShown == 2012) {
        			setContentView(R.layout.main_small_eng);
        		} else {
        			setContentView(R.layout.main_small_eng_2013);
        		}
    		} else {
        		if (yearShown == 2012) {
        			setContentView(R.layout.main_small);
        		} else {
        			setContentView(R.layout.main_small_2013);
        		}
    		}    		
    	}
	}
}

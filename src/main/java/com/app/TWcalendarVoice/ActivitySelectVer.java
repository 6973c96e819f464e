/*
 * Shows a screen of download choices, free and paid variants, whose labels follow the saved
 * language, and sends the user to a store listing when a choice is tapped. onCreate loads the
 * language and country from the shared "myPrefs" file into Global, inflates the layout, binds the
 * views and then sets every label. The loading step has to run before the labels are set, because
 * each label text is picked through Util.selLang from three language variants. The download
 * handlers do not depend on each other and differ only in the package id they open.
 */
package com.app.TWcalendarVoice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ActivitySelectVer extends Activity {
	private static final String TAG = "ActivitySelectVer";

	TextView tvSelectVer,tvFreeVer,tvPaidVer;
	Button btnFreeV1,btnFreeV2,btnFreeV3,btnPaidV1,btnPaidV2,btnPaidV3,btnPaidV4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the preferences before initDisplay, so the label choice uses the stored language
		// rather than whatever Global held before.
		getPref();
		setContentView(R.layout.select_ver);
		// Binding must follow setContentView, since findViewById searches the inflated layout and
		// would find nothing before it.
		getView();
		initDisplay();
	}

	/**
	 * retrieve information from SharedPreferences
	 */
	public void getPref() {
		// Same preferences file and keys that the settings screen writes, so a saved language
		// change shows up here the next time this screen is created.
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
	    Global.language  = myPrefs.getInt("language", Global.CHN);			// default 1 (Chinese)
	    Global.country   = myPrefs.getString("country", "HK");		// default select Hong Kong
	}

	/**
	 * get view layout
	 */
	public void getView() {
		tvSelectVer  = (TextView)findViewById(R.id.tvSelectVer);
		tvFreeVer    = (TextView)findViewById(R.id.tvFreeVer);
		tvPaidVer    = (TextView)findViewById(R.id.tvPaidVer);
		btnFreeV1    = (Button)findViewById(R.id.btnFreeV1);
		btnFreeV2    = (Button)findViewById(R.id.btnFreeV2);
		btnFreeV3    = (Button)findViewById(R.id.btnFreeV3);
		btnPaidV1    = (Button)findViewById(R.id.btnPaidV1);
		btnPaidV2    = (Button)findViewById(R.id.btnPaidV2);
		btnPaidV3    = (Button)findViewById(R.id.btnPaidV3);
		btnPaidV4    = (Button)findViewById(R.id.btnPaidV4);
	}
	
	/**
	 * Initial display (language sensitive)
	 */
	public void initDisplay() {
		// Each call passes three variants, English first, and Util.selLang returns the one shown;
		// a newline in a button text splits it into a title line and a feature line.
		tvSelectVer.setText(Util.selLang("Select the version you like to download",
							"\u9078\u64c7\u4f60\u559c\u611b\u7684\u7248\u672c\u4e0b\u8f09",
							"\u9009\u62e9\u4f60\u559c\u7231\u7684\u7248\u672c\u4e0b\u8f7d"));
		tvFreeVer.setText(Util.selLang("Free Version (with Ads)",
							"\u514d\u8cbb\u7248 (\u6709\u5ee3\u544a)",
							"\u514d\u8d39\u7248 (\u6709\u5e7f\u544a)"));
		tvPaidVer.setText(Util.selLang("Paid Version (no Ads)",
							"\u4ed8\u8cbb\u7248 (\u6c92\u6709\u5ee3\u544a)",
							"\u4ed8\u8d39\u7248 (\u6ca1\u6709\u5e7f\u544a)"));
		btnFreeV1.setText(Util.selLang("Full Version\nVoice event, Postbox, SMS scheduler, Game",
								"\u5b8c\u6574\u7248\n\u9304\u97f3\u8a18\u4e8b,\u5716\u7247\u8a0a\u606f,\u9810\u8a2d\u77ed\u8a0a,\u6349\u9b5a\u904a\u6232",
								"\u5b8c\u6574\u7248\n\u5f55\u97f3\u8bb0\u4e8b,\u56fe\u7247\u8baf\u606f,\u9884\u8bbe\u77ed\u8baf,\u6349\u9c7c\u904a\u620f"));
		btnFreeV2.setText(Util.selLang("Lite\nWritten event",
								"\u6587\u5b57\u8a18\u4e8b\u7248\n\u6587\u5b57\u8a18\u4e8b,\u5047\u671f,\u8fb2\u66c6",
								"\u6587\u5b57\u8bb0\u4e8b\u7248\n\u6587\u5b57\u8bb0\u4e8b,\u5047\u65e5,\u519c\u5386"));
		btnFreeV3.setText(Util.selLang("Pure Holiday Calendar",
								"\u7d14\u5047\u671f\u65e5\u66c6\u7248\n\u5047\u671f,\u8fb2\u66c6",
								"\u7eaf\u5047\u65e5\u65e5\u5386\u7248\n\u5047\u65e5,\u519c\u5386"));

		btnPaidV1.setText(Util.selLang("Full Version\nVoice event, Postbox, SMS scheduler, Game",
								"\u5b8c\u6574\u7248\n\u9304\u97f3\u8a18\u4e8b,\u5716\u7247\u8a0a\u606f,\u9810\u8a2d\u77ed\u8a0a,\u6349\u9b5a\u904a\u6232",
								"\u5b8c\u6574\u7248\n\u5f55\u97f3\u8bb0\u4e8b,\u56fe\u7247\u8baf\u606f,\u9884\u8bbe\u77ed\u8baf,\u6349\u9c7c\u904a\u620f"));
		btnPaidV2.setText(Util.selLang("Voice Event Version\nVoice event, weather forecast",
								"\u9304\u97f3\u8a18\u4e8b\u7248\n\u9304\u97f3\u8a18\u4e8b,\u5929\u6c23\u9810\u6e2c,\u5047\u671f,\u8fb2\u66c6",
								"\u5f55\u97f3\u8bb0\u4e8b\u7248\n\u5f55\u97f3\u8bb0\u4e8b,\u5929\u6c14\u9884\u6d4b,\u5047\u65e5,\u519c\u5386"));
		btnPaidV3.setText(Util.selLang("Lite\nWritten event",
								"\u6587\u5b57\u8a18\u4e8b\u7248\n\u6587\u5b57\u8a18\u4e8b,\u5047\u671f,\u8fb2\u66c6",
								"\u6587\u5b57\u8bb0\u4e8b\u7248\n\u6587\u5b57\u8bb0\u4e8b,\u5047\u65e5,\u519c\u5386"));
		btnPaidV4.setText(Util.selLang("Pure Holiday Calendar\nHoliday only, no event",
								"\u7d14\u5047\u671f\u65e5\u66c6\u7248\n\u5047\u671f,\u8fb2\u66c6",
								"\u7eaf\u5047\u65e5\u65e5\u5386\u7248\n\u5047\u65e5,\u519c\u5386"));
	}

	/**
	 * Download free full version
	 * @param v
	 */
	public void doFreeV1(View v){
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse("market://details?id=com.app.HKcalendar"));
    	startActivity(i);
	}

	/**
	 * Download free lite (written event) version
	 * @param v
	 */
	public void doFreeV2(View v){
    	// Same store-page intent as the other handlers, with only the package id changed.
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse("market://details?id=com.app.HKcalendarEvent"));
    	startActivity(i);
	}

	/**
	 * Download free pure holiday version
	 * @param v
	 */
	public void doFreeV3(View v){
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse("market://details?id=com.app.HKcalendarOnly"));
    	startActivity(i);
	}
	
	/**
	 * Download paid full version
	 * @param v
	 */
	public void doPaidV1(View v){
    	// Paid handlers follow the same pattern, and the id string alone decides which listing
    	// opens.
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse("market://details?id=com.app.HKcalendarFullPaid"));
    	startActivity(i);
	}

	/**
	 * Download paid voice event version
	 * @param v
	 */
	public void doPaidV2(View v){
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse("market://details?id=com.app.TWcalendarVoicePaid"));
    	startActivity(i);
	}

	/**
	 * Download paid lite (written event) version
	 * @param v
	 */
	public void doPaidV3(View v){
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse("market://details?id=com.app.HKcalendarBasic"));
    	startActivity(i);
	}

	/**
	 * Download paid pure holiday version
	 * @param v
	 */
	public void doPaidV4(View v){
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse("market://details?id=com.app.HKcalendarOnlyPaid"));
    	startActivity(i);
	}

}

/*
 * Handles the OK button of the first-run dialog. It reads the language radio buttons and region
 * spinner from the dialog view, sets Global.language and Global.cityID, and saves them to
 * "myPrefs" together with the current Global.country. It then posts MSG_CONTINUE to the HKCalendar
 * handler.
 */
package com.app.TWcalendarVoice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

public class InitDialogListener implements DialogInterface.OnClickListener {
	private static final String tag = "InitDialogListener";
	private View promptView;
	private Context context;
	RadioButton langEngRBtn;
	RadioButton langChnRBtn;	
	RadioButton langSchRBtn;
	Spinner spinnerRegion;	
	int defaultLang;
	
	/**
	 * The views are looked up once here, so the view passed in must be the same inflated dialog
	 * view that the user edits.
	 */
	public InitDialogListener( View view, Context context, int defaultLanguage ) {
		promptView = view;
		this.context = context;
		defaultLang = defaultLanguage;
		langEngRBtn = (RadioButton)promptView.findViewById(R.id.langEngRBtn);
		langChnRBtn = (RadioButton)promptView.findViewById(R.id.langChnRBtn);	
		langSchRBtn = (RadioButton)promptView.findViewById(R.id.langSchRBtn);	
		spinnerRegion = (Spinner) promptView.findViewById(R.id.spinnerRegion);	
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button acts; any other button leaves Global and the preferences
		// unchanged.
		if ( which == DialogInterface.BUTTON_POSITIVE ) {
			// Checked in order English, then Traditional Chinese; any other state, including no
			// button checked, gives SCH.
			if ( langEngRBtn.isChecked() ) {
				Global.language = Global.ENG;
			}
			else if ( langChnRBtn.isChecked() ) {
				Global.language = Global.CHN;
			} else {
				Global.language = Global.SCH;
			}
			Global.cityID = spinnerRegion.getSelectedItemPosition();
			// commit writes synchronously, so the stored values are in place before the continue
			// message is sent.
			storePref();
			sendMsg();
			Log.v(tag, "storePref");								
		}
	}
	  
	public void storePref() {
		SharedPreferences myPrefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putInt("language", Global.language );
		// Global.country is saved as it stands, because this listener does not change it.
		editor.putString("country", Global.country);
		editor.putInt("city", Global.cityID);
		editor.commit();			
	}
	   
	private void sendMsg() {
	    Message msg = new Message();
	    // The handler receives MSG_CONTINUE. If HKCalendar.myHandler is null, nothing is sent.
	    msg.what = HKCalendar.MSG_CONTINUE;
	    if ( HKCalendar.myHandler != null )
	    	HKCalendar.myHandler.sendMessage(msg); 			
	}	
	   
}

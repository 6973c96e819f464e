/*
 * Builds the first-run setup dialog. A default language is guessed from the device locale, which
 * selects the matching layout, checks its language radio button, and fills the region spinner from
 * that language's string array. The OK button goes to an InitDialogListener built on the same
 * inflated view, so it reads whatever the user finally picked. The static spinnerRegion is shared
 * by show, createSpinnerRegion and setSpinnerRegionPos, so show assigns it before calling the
 * other two.
 */
package com.app.TWcalendarVoice;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.Locale;

public class InitDialog {
	private static final String tag = "InitDialog";

	/**
	 * Holds the spinner of the most recently shown dialog; createSpinnerRegion and
	 * setSpinnerRegionPos fail unless it has been assigned first.
	 */
	public static Spinner spinnerRegion;
	
	public static void show( Context context ) {
		String country;
		int defaultLanguage;
		String titleTxt, OKbuttonText;
		View promptsView;
			
		country = Locale.getDefault().getCountry();
		String lang = Locale.getDefault().getDisplayLanguage();
		// The display name is matched as lowercase text. An English locale such as en_US gives
		// ENG, a non-English locale with country CN gives SCH, and anything else, such as zh_TW,
		// gives CHN.
		if ( lang.toLowerCase().contains("english") ) {
			//If the default language is English, default to English
			defaultLanguage = Global.ENG;
		} else if ( country.equals("CN") ) {
			//the default language is not English, but the user is in Mainland China
			defaultLanguage = Global.SCH;
		} else {
			//other than that, set default to Traditional Chinese
			defaultLanguage = Global.CHN;
		}
		
		LayoutInflater li = LayoutInflater.from(context);
		// InitDialogListener calls isChecked on langEngRBtn and langChnRBtn and reads
		// spinnerRegion, so each of the three layouts needs all of those ids.
		if ( defaultLanguage == Global.ENG ) {
			titleTxt = "Initial Setup";
			OKbuttonText = "OK";
			// Inflated with no parent, since the AlertDialog takes the view through setView.
			promptsView = li.inflate(R.layout.initdialog_layout, null);
			RadioButton r = (RadioButton)promptsView.findViewById(R.id.langEngRBtn);
			r.setChecked(true);
		} else if ( defaultLanguage == Global.SCH ) {
			titleTxt = "首次设置";
			OKbuttonText = "确定";
			promptsView = li.inflate(R.layout.initdialog_layout_sch, null);    
			RadioButton r = (RadioButton)promptsView.findViewById(R.id.langSchRBtn);
			r.setChecked(true);
		} else {
			titleTxt = "首次設置";
			OKbuttonText = "確定";
			promptsView = li.inflate(R.layout.initdialog_layout_chn, null);
			RadioButton r = (RadioButton)promptsView.findViewById(R.id.langChnRBtn);
			r.setChecked(true);
		} 
		
		InitDialog.spinnerRegion = (Spinner) promptsView.findViewById(R.id.spinnerRegion);        	
		createSpinnerRegion( defaultLanguage, context );
    	InitDialog.setSpinnerRegionPos( defaultLanguage );	    	
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( context );
		alertDialogBuilder.setTitle(titleTxt);
		alertDialogBuilder.setView(promptsView);

		InitDialogListener inputHandler = new InitDialogListener(promptsView, context, defaultLanguage );
		alertDialogBuilder.setPositiveButton(OKbuttonText, inputHandler );

		AlertDialog ad = alertDialogBuilder.create();
		ad.show();	
	}
	
	/**
	 * Any language value other than ENG or SCH gets the Traditional Chinese region list and
	 * prompt.
	 */
	public static void createSpinnerRegion( int lang, Context context ) {
		int arrayId;
		
		if ( lang == Global.ENG )
			arrayId = R.array.region;
		else if ( lang == Global.SCH )
			arrayId = R.array.region_sch;
		else
			arrayId = R.array.region_chn;
    	ArrayAdapter<CharSequence> adapter = 
    			ArrayAdapter.createFromResource( context, arrayId, android.R.layout.simple_spinner_item);    	
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	// The spinner position becomes Global.cityID when OK is pressed, so its meaning follows
    	// the entry order of the chosen array.
    	spinnerRegion.setAdapter(adapter);
    	
    	if ( lang == Global.ENG ) 
    		spinnerRegion.setPrompt("Select Region");
    	else if ( lang == Global.SCH )
    		spinnerRegion.setPrompt("选择地区");
    	else
        	spinnerRegion.setPrompt("選擇地區");
	}	
	
	private static void setSpinnerRegionPos( int lang ) {
		if ( lang == Global.ENG ) {
			// Each branch selects position 0, so the first region in the list is preselected in
			// every language.
			spinnerRegion.setSelection( 0 ); //English
		} else if ( lang == Global.CHN ) {
			spinnerRegion.setSelection( 0 ); //Chinese
		} else {
			spinnerRegion.setSelection( 0 ); //Simplified Chinese
		}
		
	}
}

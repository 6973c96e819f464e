/*
 * Edits the app's user settings: display language, widget colour, voice style, weather visibility
 * and region. onCreate copies the saved values from "myPrefs" into Global fields, builds the
 * region spinner, then checks the matching controls and labels them in the saved language. Tapping
 * a language button only relabels the screen and reloads the spinner; nothing in Global or the
 * preferences changes until Save, which reads every control back into Global, commits the values
 * and refreshes the widget if its colour changed. Cancel just closes, leaving Global as loaded
 * from the preferences.
 */
package com.app.TWcalendarVoice;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

public class ActivitySetting extends Activity {
	private static final String TAG = "ActivitySetting";

	TextView tvSettingLabel,tvMiscLabel,tvRegion,tvWidgetColorLabel;
	RadioButton langEngRBtn,langChnRBtn,langSchRBtn,
				widgetWhiteRBtn, widgetBlackRBtn, funnyVoiceRBtn, normalVoiceRBtn;
	CheckBox cbHideWeather;
	Button btnFinish,btnCancel;
	Spinner spinnerRegion;
	/**
	 * Widget colour as read at start, kept so doFinish can tell whether the user changed it.
	 */
	int mInitialWidgetColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPref();
		setContentView(R.layout.setting);
		getView();
		// First spinner build, using the stored language, so the spinner already has an adapter
		// when initDisplay rebuilds it and selects the stored city.
		createSpinnerRegion(Global.language);
		initDisplay();
	}

	/**
	 * retrieve information from SharedPreferences
	 */
	public void getPref() {
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
	    Global.language   = myPrefs.getInt("language", Global.CHN);			// default 1 (Chinese)
	    Global.bFunnyVoice = myPrefs.getBoolean("funnyvoice", true);// default true (funny voice)
	    Global.bHideWeather= myPrefs.getBoolean("hideweather", false);// default false (show weather)
	    Global.country    = myPrefs.getString("country", "HK");		// default select Hong Kong
	    Global.widgetColor= myPrefs.getInt("widgetcolor", Global.WIDGET_BLACK);		// default 0 (black)
	    // Snapshot taken right after loading, before any control can change Global.widgetColor.
	    mInitialWidgetColor = Global.widgetColor;
	    // Region index, used directly as the spinner position; 0 selects the first entry of the
	    // region array.
	    Global.cityID     = myPrefs.getInt("city", 0);
	}

	/**
	 * store SharedPreferences (on return from the Activity)
	 */
	public void storePref() {
		 // Writes five keys; country is read in getPref but not written here, so its stored value
		 // is left as it was.
		 SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
		 SharedPreferences.Editor editor = myPrefs.edit();
		 editor.putInt("language",Global.language);
		 editor.putBoolean("funnyvoice",Global.bFunnyVoice);
		 editor.putBoolean("hideweather",Global.bHideWeather);
		 editor.putInt("city",Global.cityID);
		 editor.putInt("widgetcolor",Global.widgetColor);
		 // commit writes synchronously, so the values are saved before doFinish goes on to update
		 // the widget and close.
		 editor.commit();
	}

	/**
	 * get view layout
	 */
	public void getView() {
		langEngRBtn  = (RadioButton)findViewById(R.id.langEngRBtn);
		langChnRBtn  = (RadioButton)findViewById(R.id.langChnRBtn);
		langSchRBtn  = (RadioButton)findViewById(R.id.langSchRBtn);
		widgetWhiteRBtn  = (RadioButton)findViewById(R.id.widgetWhiteRBtn);
		widgetBlackRBtn  = (RadioButton)findViewById(R.id.widgetBlackRBtn);
		funnyVoiceRBtn    = (RadioButton)findViewById(R.id.voiceFunnyRBtn);
		normalVoiceRBtn    = (RadioButton)findViewById(R.id.voiceNormalRBtn);
		tvWidgetColorLabel  = (TextView)findViewById(R.id.tvWidgetColorLabel);
		tvSettingLabel  = (TextView)findViewById(R.id.tvSettingLabel);
		tvMiscLabel   = (TextView)findViewById(R.id.tvMiscLabel);
		cbHideWeather    = (CheckBox)findViewById(R.id.cbHideWeather);
		btnFinish    = (Button)findViewById(R.id.btnFinish);
		btnCancel    = (Button)findViewById(R.id.btnCancel);
		tvRegion  = (TextView)findViewById(R.id.tvRegion);
		spinnerRegion  = (Spinner)findViewById(R.id.spinnerRegion);
	}
	
	/**
	 * Initial display (language sensitive)
	 */
	public void initDisplay() {
		// Any language value other than ENG or CHN falls to the Simplified Chinese branch, so an
		// unexpected stored number still checks one language button.
		if (Global.language == Global.ENG) {
			langEngRBtn.setChecked(true);				// setting - English
			showEngDisp();
		} else if (Global.language == Global.CHN) {
			langChnRBtn.setChecked(true);				// setting - Chinese
			showChnDisp();
		} else {
			langSchRBtn.setChecked(true);				// setting - Simplified Chinese
			showSchDisp();
		}
		// Any colour other than WIDGET_BLACK checks White, and Save then stores it as
		// WIDGET_WHITE.
		if (Global.widgetColor==Global.WIDGET_BLACK) 
			widgetBlackRBtn.setChecked(true);			// setting - Black
		else
			widgetWhiteRBtn.setChecked(true);			// setting - white
		if (Global.bFunnyVoice) 
			funnyVoiceRBtn.setChecked(true);			// setting - funny voice
		else
			normalVoiceRBtn.setChecked(true);			// setting - normal voice
		if (Global.bHideWeather)
			cbHideWeather.setChecked(true);
		else
			cbHideWeather.setChecked(false);
		// Must come after the show*Disp call, because createSpinnerRegion sets the spinner's first
		// adapter there.
		spinnerRegion.setSelection(Global.cityID);
	}

	/**
	 * Save pressed
	 * @param v
	 */
	public void doFinish(View v){
		// Reads the radio buttons back in the same order as initDisplay; if neither English nor
		// Chinese is checked, the language becomes SCH.
		if (langEngRBtn.isChecked()) 
			Global.language = Global.ENG;
		else if (langChnRBtn.isChecked()) 
			Global.language = Global.CHN;
		else 
			Global.language = Global.SCH;
		if (widgetBlackRBtn.isChecked()) 
			Global.widgetColor= Global.WIDGET_BLACK;
		else
			Global.widgetColor = Global.WIDGET_WHITE;
		if (funnyVoiceRBtn.isChecked()) 
			Global.bFunnyVoice = true;
		else
			Global.bFunnyVoice = false;
		if (cbHideWeather.isChecked()) 
			Global.bHideWeather = true;
		else
			Global.bHideWeather = false;
		// The spinner position is saved as the city index, the same index that createSpinnerRegion
		// carries across when it swaps the language-specific arrays.
		Global.cityID=spinnerRegion.getSelectedItemPosition();
		storePref();
		// Example: the colour loaded as WIDGET_BLACK, the user picks White and saves, so the two
		// values differ and updateWidget runs; saving with the colour unchanged skips it.
		if (mInitialWidgetColor != Global.widgetColor )
			WidgetUtil.updateWidget(this);
    	finish();
	}

	/**
	 * Cancel pressed
	 * @param v
	 */
	public void doCancel(View v){
    	// Global still holds the values loaded in getPref and no preferences are written, so any
    	// relabelling done by the language buttons is discarded with the screen.
    	finish();
	}

	/**
	 * setting - English
	 * @param v
	 */
	public void showEng(View v){
		// Public and taking a View, the signature a layout onClick attribute needs; it relabels
		// only, and Global.language is set in doFinish.
		showEngDisp();
	}

	/**
	 * setting - Chinese
	 * @param v
	 */
	public void showChn(View v){
		showChnDisp();
	}

	/**
	 * setting - Simplified Chinese
	 * @param v
	 */
	public void showSch(View v){
		showSchDisp();
	}

	/**
	 * show display for English setting
	 */
	private void showEngDisp(){
		tvSettingLabel.setText("Settings");
		tvWidgetColorLabel.setText("Widget Color");
		widgetBlackRBtn.setText("Black");
		widgetWhiteRBtn.setText("White");
		funnyVoiceRBtn.setText("Funny Voice");
		normalVoiceRBtn.setText("Normal Voice");
		tvMiscLabel.setText("Others");
		cbHideWeather.setText("Hide Weather");
		btnFinish.setText("Save");
		btnCancel.setText("Cancel");
		tvRegion.setText("Region");
		// Rebuilds the spinner so the region names follow the language now shown.
		createSpinnerRegion(Global.ENG);		
	}

	/**
	 * show display for Chinese setting
	 */
	private void showChnDisp(){
		tvSettingLabel.setText("\u8a2d\u7f6e");
		tvWidgetColorLabel.setText("\u90e8\u4ef6\u984f\u8272");
		widgetBlackRBtn.setText("\u9ed1\u8272");
		widgetWhiteRBtn.setText("\u767d\u8272");
		funnyVoiceRBtn.setText("\u6709\u8da3\u8072\u97f3");
		normalVoiceRBtn.setText("\u6b63\u5e38\u8072\u97f3");
		tvMiscLabel.setText("\u5176\u4ed6");
		cbHideWeather.setText("\u96b1\u85cf\u5929\u6c23");
		btnFinish.setText("\u5132\u5b58");
		btnCancel.setText("\u53d6\u6d88");
		tvRegion.setText("\u5730\u5340");
		createSpinnerRegion(Global.CHN);		
	}

	/**
	 * show display for Simplified Chinese setting
	 */
	private void showSchDisp(){
		tvSettingLabel.setText("\u8bbe\u7f6e");
		tvWidgetColorLabel.setText("\u90e8\u4ef6\u989c\u8272");
		widgetBlackRBtn.setText("\u9ed1\u8272");
		widgetWhiteRBtn.setText("\u767d\u8272");
		funnyVoiceRBtn.setText("\u6709\u8da3\u58f0\u97f3");
		normalVoiceRBtn.setText("\u6b63\u5e38\u58f0\u97f3");
		tvMiscLabel.setText("\u5176\u4ed6");
		cbHideWeather.setText("\u9690\u85cf\u5929\u6c14");
		btnFinish.setText("\u50a8\u5b58");
		btnCancel.setText("\u53d6\u6d88");
		tvRegion.setText("\u5730\u533a");
		createSpinnerRegion(Global.SCH);		
	}

	/**
	 * create Region Spinner for the given language
	 * @param defaultLang  - language selection
	 */
	public void createSpinnerRegion(int defaultLang){
		// Example: ENG picks R.array.region and the English prompt, CHN picks region_chn, and SCH
		// or any other value picks region_sch.
		int regionArray;
		if (defaultLang==Global.ENG) {
			regionArray = R.array.region;
		} else if (defaultLang==Global.CHN) {
			regionArray = R.array.region_chn;
		} else {
			regionArray = R.array.region_sch;
		}
		
	     ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
	    		 										regionArray, android.R.layout.simple_spinner_item);

	     adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     // The position is read before setAdapter and restored after it, so switching languages
	     // keeps the same region index selected in the new array.
	     int pos = spinnerRegion.getSelectedItemPosition();
	     spinnerRegion.setAdapter(adapter);
	     spinnerRegion.setSelection(pos);

	     if (defaultLang==Global.ENG)
	    	 spinnerRegion.setPrompt("Select Region");
	     else if (defaultLang==Global.SCH)
	    	 spinnerRegion.setPrompt("\u9009\u62e9\u5730\u533a");
	     else
	    	 spinnerRegion.setPrompt("\u9078\u64c7\u5730\u5340");
	}
}

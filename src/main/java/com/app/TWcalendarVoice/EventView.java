/*
 * Edits one calendar event on a single screen. onCreate takes the id, date, time and text from the
 * starting Intent, reloads the full row through DataProvider when the id is non-zero, and copies
 * the fields into the widgets. doFinish, doClose and doDel read the widgets back and add, update
 * or remove the row; doFinish also derives the alert time, starts AlertService when an alert is
 * set and calls WidgetUtil.updateWidget depending on the calendar mark. A voice note is recorded
 * and played through the static Recorder, with recState stepped by playAnimation, by taps on the
 * record image and by messages arriving on the static MyHandler. Pause, stop and destroy drop the
 * recorder, stop and destroy also drop the image views, and reInit, run on start, restart and
 * resume, rebuilds them.
 */
package com.app.TWcalendarVoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class EventView extends Activity implements IReportBack {

	private static final String TAG = "EventView";
	
	/**
	 * Public and static; initEventRecorder replaces it, and reinitRecorder and showBye pass it to
	 * the Recorder and the Garbage view, while its REC_* cases drive recState.
	 */
	public static MyHandler myHandler = null;

	private DataProvider dataProv = null;
	private int mEventID = 0;
	/**
	 * Date as a YYYYMMDD integer; onDateSet builds it and onCreateDialog splits it.
	 */
	private int mEventDate = 0;
	/**
	 * Time as an HHMM integer, for example 1430 for 14:30.
	 */
	private int mEventTime = 0;
	private String mEventContent ="";
	/**
	 * Spinner position kept as a string; setAlertDateTime maps '1' to '7' to an offset and any
	 * other value to no alert.
	 */
	private String mEventAlert = "N";
	/**
	 * 'Y' when the event is marked on the calendar, empty otherwise.
	 */
	private String mEventMarkCal = "";
	/**
	 * Voice file name of this event; empty means no recording, which doFinish uses to decide
	 * whether an event with no text is cancelled.
	 */
	private String mEventVoice = "";
	private String mEventVoiceAlert = "";
	/**
	 * Alert moment as a YYYYMMDDHHMM long, or 0 for no alert; a positive value makes doFinish
	 * start AlertService.
	 */
	private long mEventAlertDateTime = 0;
	/**
	 * Mark as loaded from the database, kept apart from mEventMarkCal so the save and delete paths
	 * can tell whether the widget needs refreshing.
	 */
	private String mInitialEventMarkCal = "";
	/**
	 * True from 18:00 up to 06:00, chosen once in onCreate; selects the night drawables.
	 */
	private boolean bNight = false;

	/**
	 * Screen size read in onCreate; showBye uses width and height to size the Garbage view.
	 */
	private static int m_scrnWidth, m_scrnHeight;
	
	Spinner spinnerAlert;
	Button btnEventDate, btnEventTime, btnCancel, btnFinish, btnDelete;
	TextView tvEventDescription, tvVoice;
	EditText etEventContent;
	CheckBox cbMarkCal, cbVoiceAlert;
	
	ImageView btnPlay;

	private static final int STATE_IDLE = 0;
	private static final int STATE_PLAY_INTRO = 1;
	private static final int STATE_INTRO_END = 2;
	private static final int STATE_START_REC = 3;
	private static final int STATE_RECORDING = 4;
	private static final int STATE_STOP_REC = 5;
	private static final int STATE_REC_ENDED = 6;
	private static final int STATE_START_PLAY = 7;
	private static final int STATE_PLAYING = 8;
	private static final int STATE_STOP_PLAY = 9;
	private static final int STATE_PLAY_ENDED = 10;
	private static final int STATE_PLAY_BYE = 11;
	private static final int STATE_BYE_END = 12;
	private static final int STATE_REC_FULL = 13;
	
	private static final int EVENTAREA_STATE_EMPTY = 0;
	private static final int EVENTAREA_STATE_IMAGE = 2;
	private static final int EVENTAREA_STATE_BYE = 3;
	private static final boolean BTN_SLEEP = true;
	private static final boolean BTN_SLEEP_FALSE = false;
	
	/**
	 * Static, so the voice state outlives a single EventView instance; play, playAnimation, the
	 * image click listener and MyHandler all read and write it.
	 */
	private static int recState = STATE_IDLE;
	/**
	 * Which view the event area shows: EMPTY after showEmptyEvent, IMAGE after play swaps in
	 * imgRecord, BYE after showBye.
	 */
	private static int eventAreaState = EVENTAREA_STATE_EMPTY;
	
	/**
	 * Static and shared; reinitRecorder creates it and pause, stop and destroy set it to null
	 * after destroy, which is what playAnimation's null guard checks.
	 */
	private static Recorder recorder = null;

	LinearLayout eventArea;
	ImageView imgRecord = null;
	AnimationDrawable recAnimation = null;
	AnimationDrawable playAnimation = null;
	Garbage garbage;
	ImageView imgEmptyEvent = null;
	
	SharedPreferences myPrefs;
	SharedPreferences.Editor myPrefsEditor;

	int dayOfYear;
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	
	/**
	 * Order matters here: getPref sets Global.language before setDispLang and createAlertSpinner
	 * read it, the database load overwrites the Intent values before they reach the widgets, and
	 * getView binds the widgets before anything touches them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// HHMM integer: 545 and 1800 count as night, 600 and 1759 as day.
		int curTime = Util.getCurTimeHHMM();
		
		if (curTime < 600 || curTime >= 1800) {
			bNight = true;
		}
		else {
			bNight = false;
		}
		
		getPref();

		Display display = getWindowManager().getDefaultDisplay(); 
		
		m_scrnHeight = display.getHeight();
		m_scrnWidth = display.getWidth();

		Log.v(TAG, "screen width " + m_scrnWidth + ", height " + m_scrnHeight); 

		setContentView(R.layout.event);
		
		Intent intent = getIntent();
		// Missing number extras fall back to 0, and getStringExtra gives null for missing content.
		if (intent != null) {
			mEventID = intent.getIntExtra("eventid", 0);
			mEventDate = intent.getIntExtra("eventdate", 0);
			mEventTime = intent.getIntExtra("eventtime", 0);
			mEventContent = intent.getStringExtra("eventcontent");
		}
		
		Log.v(TAG, "id " + mEventID + " date " + mEventDate + " time " + mEventTime + " content " + mEventContent);
	
		dataProv = new DataProvider(this, this);

				
		// Id 0 means a new event, so only existing events are reloaded; if no row is found the
		// Intent values stay.
		if (mEventID != 0) {
			getEventFromDB();
		}
		
		getView();
		setDispLang();
		createAlertSpinner();
		
		updateDateDisplay(mEventDate);
		updateTimeDisplay(mEventTime);
		
		etEventContent.setText(mEventContent);
		// The stored alert string is turned back into a spinner position.
		spinnerAlert.setSelection(Util.strToInt(mEventAlert));
		
		// Anything other than exactly 'Y', including null, leaves the box unchecked.
		if (mEventMarkCal != null && mEventMarkCal.equals("Y")) {
			cbMarkCal.setChecked(true);
		}
		else {
			cbMarkCal.setChecked(false);
		}

		if (mEventVoiceAlert != null && mEventVoiceAlert.equals("Y")) {
			cbVoiceAlert.setChecked(true);
		}
		else {
			cbVoiceAlert.setChecked(false);
		}

		initDatePicker();
		initTimePicker();

		// Must run after setContentView and getView, since it attaches imgRecord or imgEmptyEvent
		// to eventArea.
		initEventRecorder();
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "on Resume");
		super.onResume();
		reInit();
	}
	
	@Override
	protected void onStart() {
		Log.v(TAG, "on Start");
		super.onStart();
		reInit();
	}
	
	@Override
	protected void onRestart() {
		Log.v(TAG, "on Restart");
		super.onRestart();
		reInit();
	}

	/**
	 * Runs from onStart, onRestart and onResume, so after a pause or stop it recreates the
	 * recorder and views that were released; it always ends by showing the empty-event image with
	 * the area state EMPTY, so the next play tap takes play's first branch.
	 */
	private void reInit() {
		Log.v(TAG, "reInit");
		getPref();
		initImgRecord();
		initImgEmptyEvent();		
		reinitRecorder();
		showEmptyEvent();
	}

	public void getView() {
		
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnDelete = (Button) findViewById(R.id.btnDelete);

		tvEventDescription = (TextView) findViewById(R.id.tvEventDescription);
		tvVoice = (TextView) findViewById(R.id.tvVoice);

		btnEventDate = (Button) findViewById(R.id.btnEventDate);
		btnEventTime = (Button) findViewById(R.id.btnEventTime);
		etEventContent = (EditText) findViewById(R.id.etEventContent);
		spinnerAlert = (Spinner) findViewById(R.id.spinnerAlert);
		btnPlay = (ImageView) findViewById(R.id.btnPlay);
		cbMarkCal = (CheckBox) findViewById(R.id.cbMarkCal);
		cbVoiceAlert = (CheckBox) findViewById(R.id.cbVoiceAlert);
	}

	/**
	 * Global.CHN gets the first set of Chinese labels and any other non-English value gets the
	 * second set.
	 */
	public void setDispLang() {
		if (Global.language == Global.ENG) {
			// English: keep the layout's labels
		} else if (Global.language == Global.CHN) {
			btnFinish.setText("儲存");
			btnCancel.setText("取消");
			btnDelete.setText("刪除");
			tvEventDescription.setText("事項內容");
			tvVoice.setText("錄音");
			cbMarkCal.setText("月曆標記");
			cbVoiceAlert.setText("錄音提醒");
			
		} else {

			btnFinish.setText("储存");
			btnCancel.setText("取消");
			btnDelete.setText("删除");
			tvEventDescription.setText("事项内容");
			tvVoice.setText("录音");
			cbMarkCal.setText("月曆标记");
			cbVoiceAlert.setText("录音提醒");
		}
	}

	/**
	 * The selected position is what doFinish stores as mEventAlert, so the entry order in each of
	 * the three arrays must match the '1' to '7' cases in setAlertDateTime.
	 */
	public void createAlertSpinner() {

		int arrayID;

		if (Global.language == Global.ENG) {
			spinnerAlert.setPrompt("Alert");
			arrayID = R.array.alertperiod;
		} else if (Global.language == Global.CHN) {
			spinnerAlert.setPrompt("提醒");
			arrayID = R.array.alertperiod_chn;
		} else {
			spinnerAlert.setPrompt("提醒");
			arrayID = R.array.alertperiod_sch;
		}

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, arrayID, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAlert.setAdapter(adapter);

	}
	
	/**
	 * mInitialEventMarkCal is set only here, so for a new event it stays empty.
	 */
	public void getEventFromDB() {
		
		EventItem ei = dataProv.getEventByID(mEventID);
		if (ei != null) {
			mEventDate = ei.eventDate; 
			mEventTime = ei.eventTime;
			mEventContent = ei.eventContent;
			mEventAlert = ei.eventAlert;
			mEventAlertDateTime = ei.eventAlertDateTime;
			mEventMarkCal = ei.markCal;
			mInitialEventMarkCal = ei.markCal;
			mEventVoice = ei.eventVoice;
			mEventVoiceAlert = ei.eventVoiceAlert;
		}
	}
	

	/**
	 * The dialog itself is built in onCreateDialog from the current mEventDate.
	 */
	public void initDatePicker() {

		btnEventDate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
	}

	public void initTimePicker() {

		btnEventTime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
	}



	private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
	    public void onDateSet(DatePicker view, int year,
	            int monthOfYear, int dayOfMonth) {
	    	// monthOfYear is zero based, hence the +1; for example monthOfYear 11 and dayOfMonth
	    	// 31 add 1231 to year * 10000.
	    	mEventDate = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
			updateDateDisplay(mEventDate);
	    }
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	        new TimePickerDialog.OnTimeSetListener() {
	    public void onTimeSet(TimePicker view, int hourOfDay,
	            int minute) {
	    	// For example 14 and 30 give 1430.
	    	mEventTime = hourOfDay * 100 + minute;
			updateTimeDisplay(mEventTime);
	    }
	};

	private void updateDateDisplay(int date) {
	    btnEventDate.setText(Util.formatDateFromYYYYMMDD(date));
	}

	private void updateTimeDisplay(int time) {
	    btnEventTime.setText(Util.formatTime(time));
	}

	
	/**
	 * showDialog creates each id only once and reuses it afterwards, so later openings start from
	 * the values seeded on the first.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	   
	    switch(id) {
	    	case DATE_DIALOG_ID:
	    		
	    		int mDay, mMonth, mYear; 
	    		
	    	 // split the event date (YYYYMMDD)
	    		mDay = mEventDate % 100;
	    		// Month is made zero based for the picker; a value ending in 1231 gives month 11
	    		// and day 31.
	    		mMonth = mEventDate / 100 % 100 - 1;
	    		mYear = mEventDate / 10000;

	    		dialog = new DatePickerDialog(this, 
	                    mDateSetListener,
	                    mYear, mMonth, mDay);
	    		break;
	    	case TIME_DIALOG_ID:

	    		int mHour, mMinute;

	    		// 1430 splits into hour 14 and minute 30; the false argument asks for a 12-hour
	    		// picker.
	    		mHour = mEventTime / 100;
	    		mMinute = mEventTime % 100;
			    
			    dialog = new TimePickerDialog(this,
		            mTimeSetListener, mHour, mMinute, false);

	    		break;
	    	}
	    return dialog;
	}

	@Override
	public void onBackPressed() {	
		
		// Back saves just like the finish button, passing btnFinish as the view.
		this.doFinish(btnFinish);
		
		super.onBackPressed();
	}

	
	public void doFinish(View target) {
		
		// Before saving, an existing recorder is reset with initAudio, or a new one is created if
		// a pause dropped it.
		reinitRecorder();
		
		// Spinner position as text, e.g. position 3 becomes '3', which setAlertDateTime turns into
		// 15 minutes early.
		mEventAlert = String.valueOf(spinnerAlert.getSelectedItemPosition());
		setAlertDateTime();
		
		if (cbMarkCal.isChecked()) {
			mEventMarkCal = "Y";
		}
		else {
			mEventMarkCal = "";
		}

		if (cbVoiceAlert.isChecked()) {
			mEventVoiceAlert = "Y";
		}
		else {
			mEventVoiceAlert = "";
		}

		mEventContent = etEventContent.getText().toString().trim();
		
		// if no content and no voice, consider as cancel
		if (mEventContent.length() == 0 && mEventVoice.length() == 0) {
			// A new event with nothing entered is dropped; an existing one is deleted from the
			// database.
			if (mEventID == 0) {
				showToastMsg("Nothing Entered!", "沒有輸入,儲存取消", "没有输入,储存取消");
			}
			else {
				// delete this event 
				dataProv.removeEvent(mEventID);
				showToastMsg("Deleted!", "刪除完畢", "删除完毕");

				// The widget is refreshed only if the removed event had been marked.
				if (mInitialEventMarkCal.equals("Y")) {
					WidgetUtil.updateWidget(this);
				}
			}
		}
		else {
			
			if (mEventID == 0) {
				dataProv.addEvent(mEventDate, mEventTime, mEventContent, mEventAlert, mEventAlertDateTime,
						mEventMarkCal, mEventVoice, mEventVoiceAlert);
			}
			else {
				dataProv.updateEvent(mEventID, mEventDate, mEventTime, mEventContent, mEventAlert, mEventAlertDateTime,
						mEventMarkCal, mEventVoice, mEventVoiceAlert);
			}
			
			Log.v(TAG, "doFinish " + mEventAlertDateTime);
			
			// Only a positive alert time, from spinner positions 1 to 7, starts AlertService.
			if (mEventAlertDateTime > 0) {
				Intent intent = new Intent(this, AlertService.class);
				startService(intent);
			}
			
			if (mEventID == 0) {
				if (mEventMarkCal.equals("Y")) {
					WidgetUtil.updateWidget(this);
				}
			}
			else {
				
				// The condition is false only when both the current and the initial mark are 'Y';
				// in every other case the widget is refreshed.
				if (mEventMarkCal.equals("Y") && !mInitialEventMarkCal.equals("Y") ||
						!mEventMarkCal.equals("Y") || !mInitialEventMarkCal.equals("Y")
						) {
					WidgetUtil.updateWidget(this);
				}
				
			}
			
			showToastMsg("Saved!", "儲存完畢", "储存完毕");

		}

		// Reached on every path, so the screen closes whether it saved, deleted or cancelled.
		finish();

	}

	
	/**
	 * Leaves without saving; the recorder is reset as in doFinish.
	 */
	public void doClose(View target) {
		
		reinitRecorder();
		
		finish();
	}

	public void doDel(View target) {

		reinitRecorder();

		// A new event (id 0) has nothing stored, so it just closes; otherwise the row and its
		// voice file are removed together.
		if (mEventID != 0) {
			dataProv.removeEvent(mEventID);
			deleteVoice(mEventVoice);
			showToastMsg("Deleted!", "刪除完畢", "删除完毕");
			
			if (mInitialEventMarkCal.equals("Y")) {
				WidgetUtil.updateWidget(this);
			}
		}
		finish();

	}

	public void deleteVoice(String sFileName) {

		// Voice files sit in app-private storage as 'r' + name + '.pcm'; a null or empty name
		// deletes nothing, and failures are only printed.
		if (sFileName != null && sFileName.length() > 0) {
			try {
				deleteFile("r" + sFileName + ".pcm");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Works on a Calendar so Calendar.add rolls across hour, day and month borders; an event at
	 * 0010 with '3' gives 2355 of the previous day.
	 */
	private void setAlertDateTime() {
		
		Calendar ca = Util.convYYYYMMDDHHMMToCalendar(mEventDate, mEventTime);
		
		Log.v(TAG, "setAlertDateTime " + mEventDate + "," + mEventTime + ", " + mEventAlert);
		
		if (mEventAlert.equals("1")) {	// at event time
			
		} else if (mEventAlert.equals("2")) { // 5 min early
			ca.add(Calendar.MINUTE, -5);
		}
		else if (mEventAlert.equals("3")) { // 15 min early
			ca.add(Calendar.MINUTE, -15);
		}
		else if (mEventAlert.equals("4")) {	// 1 hr early
			ca.add(Calendar.MINUTE, -60);
		}
		else if (mEventAlert.equals("5")) {	// 1 day early
			ca.add(Calendar.DATE, -1);
		}
		else if (mEventAlert.equals("6")) {	// 2 days early
			ca.add(Calendar.DATE, -2);
		}
		else if (mEventAlert.equals("7")) {	// 1 week early
			ca.add(Calendar.DATE, -7);
		}
		else {
			// '0' or any unknown value means no alert and skips the conversion.
			mEventAlertDateTime = 0;
			return;
		}
		
		mEventAlertDateTime = Util.convCalendarToYYYYMMDDHHMM(ca);
		
	}

	/**
	 * Required by IReportBack; this screen ignores every report.
	 */
	@Override
	public void reportBack(String tag, String message) {
		
	}
	
	/**
	 * Created on the UI thread in initEventRecorder, so its cases run there; each end or full
	 * message sets recState and re-enters playAnimation.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			Log.v(TAG, "rec msg " + msg.what);

			switch (msg.what) {
			case Global.REC_INTRO_END:
				recState = STATE_INTRO_END;
				playAnimation();
				break;
			case Global.REC_PLAY_END:
				recState = STATE_PLAY_ENDED;
				playAnimation();
				break;
			case Global.REC_BYE_END:
				recState = STATE_BYE_END;
				playAnimation();
				break;
			case Global.REC_REC_FULL:
				recState = STATE_REC_FULL;
				playAnimation();
				break;
			case Global.REC_REDRAW_PLAYBTN_SLEEP:
				// Puts the button back to the sleeping image and clears mEventVoice, so a later
				// doFinish treats the event as having no recording.
				redrawPlayBtnImage(BTN_SLEEP);
				mEventVoice = "";
				break;
			default:
				break;
			}
			
	        super.handleMessage(msg);
		}
		
	}
	
	/**
	 * myHandler is created before reinitRecorder so the recorder is given the new handler, and
	 * both images are created before either is added to eventArea.
	 */
	private void initEventRecorder() {

		myHandler = new MyHandler();
		
		eventArea = (LinearLayout) findViewById(R.id.eventArea);

		reinitRecorder();

		dayOfYear = Util.getDayOfYear();

		initImgRecord();
		initImgEmptyEvent();
		
		// if vc  exists --> event area = imgView, name = this event's vc
		//  else if no vc --> event area = emptyEvent
		//  play btn = make sure no recording exists
		if (mEventID != 0 && mEventVoice != null && mEventVoice.length() != 0) {
			recorder.setEvent(mEventVoice);
			
			redrawPlayBtnImage(!BTN_SLEEP);

			eventArea.removeAllViews();
			eventArea.addView(imgRecord);
		}
		else {
			recorder.setEvent(Util.newVoiceFileName());
			
			redrawPlayBtnImage(BTN_SLEEP);

			eventArea.removeAllViews();
			eventArea.addView(imgEmptyEvent);
		}

	}
	
	/**
	 * Keeps one static Recorder: made once, then only reset with initAudio; the handler is
	 * reattached each time because myHandler may have been replaced.
	 */
	private void reinitRecorder() {
		
		if (recorder == null) {
			recorder = new Recorder(this);
		}
		else {
			recorder.initAudio();
		}

		recorder.setHandler(myHandler);

	
	}
	
	/**
	 * Shows the talking image when the recorder reports a recording, the sleeping one otherwise.
	 */
	public void setPlayBtnImage() {
		
		if (recorder.recordingExist()) {

			btnPlay.setImageResource(R.drawable.a2talk48firstpage);
		}
		else {
			btnPlay.setImageResource(R.drawable.a1sleepz48firstpage);
		}
		
	}
	
	/**
	 * BTN_SLEEP (true) shows the sleeping image; false shows the talking one.
	 */
	public void redrawPlayBtnImage(boolean bMute) {

		if (bMute == BTN_SLEEP) {
			btnPlay.setImageResource(R.drawable.a1sleepz48firstpage);
		}
		else {
			btnPlay.setImageResource(R.drawable.a2talk48firstpage);
		}
			
	}
	
	
	/**
	 * Created once until releaseMemory clears it; both animations come from the same background,
	 * the second setBackgroundResource replacing the first, so loadRecAnimation and
	 * loadPlayAnimation reload the right one before each start.
	 */
	public void initImgRecord() {

		if (imgRecord == null) {
			imgRecord = new ImageView(this);
			imgRecord.setAdjustViewBounds(true);
			imgRecord.setScaleType(ImageView.ScaleType.FIT_START);
			imgRecord
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

			if (bNight) {
				imgRecord.setBackgroundResource(R.drawable.ani_rec_listen_night);
			}
			else {
				imgRecord.setBackgroundResource(R.drawable.ani_rec_listen);
			}
			
			recAnimation = (AnimationDrawable) imgRecord.getBackground();
			
			if (bNight) {
				imgRecord.setBackgroundResource(R.drawable.ani_rec_talk_night);
			}
			else {
				imgRecord.setBackgroundResource(R.drawable.ani_rec_talk);
			}
			
			playAnimation = (AnimationDrawable) imgRecord.getBackground();

			imgRecord.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Taps only stop an active recording or playback; in any other state they do
					// nothing.
					switch (recState) {
					case STATE_RECORDING:
						recState = STATE_STOP_REC;
						playAnimation();
						break;
					case STATE_PLAYING:
						recState = STATE_STOP_PLAY;
						playAnimation();
						break;
					}
				}
			});
		}

	}
	
	/**
	 * Fills the area; its picture is set later by loadImageEmptyEvent, which picks the day or
	 * night image.
	 */
	public void initImgEmptyEvent() {

		if (imgEmptyEvent == null) {
			imgEmptyEvent = new ImageView(this);
			imgEmptyEvent.setAdjustViewBounds(true);
			imgEmptyEvent.setScaleType(ImageView.ScaleType.FIT_START);
			imgEmptyEvent.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
		}

	}
	
	public void loadRecAnimation() {
		
		if (bNight) {
			imgRecord.setBackgroundResource(R.drawable.ani_rec_listen_night);
		}
		else {
			imgRecord.setBackgroundResource(R.drawable.ani_rec_listen);
		}
		
		recAnimation = (AnimationDrawable) imgRecord.getBackground();

	}
	
	public void loadPlayAnimation() {
		
		if (bNight) {
			imgRecord.setBackgroundResource(R.drawable.ani_rec_talk_night);
		}
		else {
			imgRecord.setBackgroundResource(R.drawable.ani_rec_talk);
		}
		
		playAnimation = (AnimationDrawable) imgRecord.getBackground();

	}

	public void loadImageEmptyEvent() {

		if (bNight) {
			imgEmptyEvent.setImageResource(R.drawable.n8list);
		}
		else {
			imgEmptyEvent.setImageResource(R.drawable.p8listen);
		}
	}

	
	/**
	 * The first tap while the area is not the image swaps in imgRecord; an existing recording is
	 * played, otherwise a new file name is set and the intro starts. While the image is up, taps
	 * are ignored unless recState is IDLE.
	 */
	public void play(View target) {

		if (eventAreaState != EVENTAREA_STATE_IMAGE) {
			recorder.initAudio();

			eventArea.removeAllViews();
			eventArea.addView(imgRecord);

			eventAreaState = EVENTAREA_STATE_IMAGE;

			if (recorder.recordingExist()) {
				recState = STATE_START_PLAY;
				playAnimation();
			}
			else {
				recorder.setEvent(Util.newVoiceFileName());
				recState = STATE_PLAY_INTRO;
				playAnimation();
			}
		}
		else {
			if (recState == STATE_IDLE) {
				recorder.initAudio();
				if (recorder.recordingExist()) {
					recState = STATE_START_PLAY;
					playAnimation();
				}
				else {
					recorder.setEvent(Util.newVoiceFileName());
					recState = STATE_PLAY_INTRO;
					playAnimation();
				}
			}
		}
	}

	
	/**
	 * This is the voice state machine. Each step either calls the recorder or advances recState
	 * and re-enters this method. Intro → REC_INTRO_END → INTRO_END starts recording → tapping the
	 * image gives STOP_REC → playback → REC_PLAY_END → PLAY_ENDED → BYE → REC_BYE_END → BYE_END →
	 * IDLE. A full recording (REC_REC_FULL) takes the REC_FULL path instead. Once pause or stop has
	 * released the recorder and views, late messages and the delayed replay do nothing.
	 */
	public void playAnimation() {

		// Bound to the UI thread; used only by the REC_FULL case for its delayed replay.
		Handler handler = new Handler();

		Log.v(TAG, "playAnimation state " + recState);
		if (recorder == null || imgRecord == null)
			return;

		switch (recState) {
		case STATE_PLAY_INTRO: {
			// play the intro and show the listening animation

			recorder.playIntro();
			// The listening animation keeps running through the intro and recording until STOP_REC
			// or REC_FULL stops it.
			startRecAnimation();

		}
			break;
		case STATE_INTRO_END: {
			recorder.startRecord();
			recState = STATE_RECORDING;
		}
			break;
		case STATE_STOP_REC: {
			recAnimation.stop();
			recorder.stopRecord();

			// The saved file name becomes the event's voice so doFinish stores it.
			mEventVoice = recorder.getEventFileName();
			
			startPlayAnimation();
			recorder.startPlay();

			redrawPlayBtnImage(!BTN_SLEEP);
			
			recState = STATE_PLAYING;
		}
			break;
		case STATE_START_PLAY: {
			startPlayAnimation();
			recorder.startPlay();

			recState = STATE_PLAYING;
		}
			break;
		// recState stays STOP_PLAY; only a REC_PLAY_END message to MyHandler moves it on, and
		// until then play ignores taps.
		case STATE_STOP_PLAY: {
			playAnimation.stop();
			recorder.stopPlay();
		}
			break;
		case STATE_PLAY_ENDED: {
			// After showEmptyEvent the area is no longer the image, so the bye step is skipped and
			// the machine goes straight to IDLE.
			if (eventAreaState == EVENTAREA_STATE_IMAGE) {
				recState = STATE_PLAY_BYE;
				playAnimation();
			}
			else {
				recState = STATE_IDLE;
			}
		}
			break;
		case STATE_PLAY_BYE: {
			
			// The area becomes BYE, so a later play tap sees a non-image area and swaps imgRecord
			// back in.
			showBye();
			recorder.playBye();

		}
			break;
		case STATE_BYE_END: {
			recState = STATE_IDLE;
		}
			break;
		case STATE_REC_FULL: {
			
			// The recording hit its limit: it is stopped and kept as the event's voice, then
			// replayed through START_PLAY after 3000 ms.
			recAnimation.stop();
			recorder.stopRecord();
			
			recorder.playGarbage();
			
			mEventVoice = recorder.getEventFileName();

			redrawPlayBtnImage(!BTN_SLEEP);

			// play back the recording once the garbage sound is over
			handler.postDelayed(new Runnable() {
				public void run() {
					recState = STATE_START_PLAY;
					playAnimation();
				}
			}, 3000L);
		}
			break;
			
		default:
			break;

		}

	}

	/**
	 * The Garbage view gets the width, recorder, handler and night flag; its height steps with
	 * screen height, e.g. an 854-pixel-high screen falls in the 800 band and gets 280.
	 */
	public void showBye() {

		eventArea.removeAllViews();

		garbage = new Garbage(EventView.this, m_scrnWidth, recorder, myHandler, Garbage.GARBAGE_EVENTVIEW, bNight);

		int garbageH;
		
		if (m_scrnHeight >= 1200) {
			garbageH = 400;
		}
		else if (m_scrnHeight >= 1000) {
			garbageH = 360;
		}
		else if (m_scrnHeight >= 800) {
			garbageH = 280;
		}
		else if (m_scrnHeight >= 600) {
			garbageH = 200;
		}
		else if (m_scrnHeight >= 480) {
			garbageH = 160;
		}
		else {
			garbageH = 120;
		}
		
		garbage.setLayoutParams(new ViewGroup.LayoutParams(m_scrnWidth, garbageH));
		
		eventArea.addView(garbage);

		eventAreaState = EVENTAREA_STATE_BYE;

	}

	public void startRecAnimation() {
		loadRecAnimation();
		recAnimation.start();
	}

	public void startPlayAnimation() {
		loadPlayAnimation();
		playAnimation.start();
	}
	
	/**
	 * Drops the recorder on every pause; reInit creates a new one when the screen returns.
	 */
	@Override
	protected void onPause() {
		
		Log.v(TAG, "Pausing...");
		
		if (recorder != null) {
			recorder.destroy();
			recorder = null;
		}

		super.onPause();
	}

	
	/**
	 * Also releases the image views; the null checks make destroy run at most once per Recorder.
	 */
	@Override
	protected void onStop() {

		Log.v(TAG, "Stopping...");

		if (recorder != null) {
			recorder.destroy();
			recorder = null;
		}
		releaseMemory();

		super.onStop();
	}
	
	@Override
	protected void onDestroy() {

		Log.v(TAG, "Destroying...");
		
		if (recorder != null) {
			recorder.destroy();
			recorder = null;
		}

		releaseMemory();
		
		super.onDestroy();
	}

	
	/**
	 * Nulling the views makes initImgRecord and initImgEmptyEvent rebuild them on the next reInit;
	 * System.gc only asks for a collection.
	 */
	private void releaseMemory() {
		
		imgRecord = null;
		recAnimation = null;
		playAnimation = null;
		imgEmptyEvent = null;

		System.gc();
	}
	
	/**
	 * Resets the area to the empty image and the EMPTY state, which also makes the PLAY_ENDED case
	 * skip the bye.
	 */
	public void showEmptyEvent() {

		eventArea.removeAllViews();

		loadImageEmptyEvent();
		eventArea.addView(imgEmptyEvent);

		eventAreaState = EVENTAREA_STATE_EMPTY;

	}

	
	/**
	 * Global.language defaults to Global.CHN when nothing is stored and must be read before any
	 * label or toast text is chosen.
	 */
	public void getPref() {
		myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
		myPrefsEditor = myPrefs.edit();

		Global.language = myPrefs.getInt("language", Global.CHN);
		Global.sMyPhone = myPrefs.getString("myphone", "");
	}

	
	/**
	 * Util.selLang picks one of the three strings, shown as a short toast.
	 */
	public void showToastMsg(String strEng, String strChn, String strSch) {

		String toastMsg = Util.selLang(strEng, strChn, strSch);

		Toast toast = Toast.makeText(EventView.this, toastMsg,
				Toast.LENGTH_SHORT);

		toast.show();

	}


}

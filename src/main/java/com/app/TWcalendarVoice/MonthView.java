/*
 * Shows a month calendar for 2012 and 2013 as a grid of 42 day cells, seven columns wide, with the
 * selected day's events, temperature and holiday name below it. Each month's layout comes from
 * fixed tables that set monthStartIndex, daysOfMonth and startDayOfYear. Lookups by day of year
 * map to a cell as day - startDayOfYear + monthStartIndex. initCommon sets labels and tables,
 * setScreen paints cell backgrounds in layers (today, holidays, weather, event markers), and
 * createListView fills the event area. The selection lives in the static lastSelDayOfYear and
 * lastSelView; taps change it in showEvent, and a month change resets it to 0 so markToday picks a
 * default. Weather arrives later through MyHandler, which redraws weather backgrounds and markers
 * once WeatherData and aCartoon are filled.
 */
package com.app.TWcalendarVoice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Acts as its own touch listener for the table and every day cell, so swipes anywhere on the grid
 * reach onTouch; the IReportBack callback is ignored.
 */
public class MonthView extends Activity implements IReportBack, View.OnTouchListener
{
	/**
	 * Created in onCreate and public static so code outside this activity can post the
	 * weather-ready message (what == 1) to the current instance.
	 */
	public static MyHandler myHandler = null;

	/**
	 * Records what the event area shows; createListView and showEmptyEvent set it, and MyHandler
	 * reloads the empty image only in the EMPTY state.
	 */
	private static final int EVENTAREA_STATE_EMPTY = 0;
	private static final int EVENTAREA_STATE_EVENT = 1;
	private static final int EVENTAREA_STATE_IMAGE = 2;
	private static final int EVENTAREA_STATE_BYE = 3;
	private static final int EVENTAREA_STATE_BLACKMEW = 4;
	
	private static final String TAG = "MonthView";
	/**
	 * Language the options menu was last built in; onMenuOpened rebuilds the menu when
	 * Global.language differs from it.
	 */
	private static int menu_lang = 0;

	static final int tvType_EMPTY 					= 0;
	static final int tvType_NORMAL 					= 1;
	static final int tvType_NORMAL_SELECTED 		= 2;
	static final int tvType_TODAY 					= 3;
	static final int tvType_TODAY_SELECTED 			= 4;
	static final int tvType_TODAY_WEATHER 			= 5;
	static final int tvType_TODAY_WEATHER_SELECTED 	= 6;
	static final int tvType_WEATHER 				= 7;
	static final int tvType_WEATHER_SELECTED 		= 8;
	
	/**
	 * Display size read in onCreate; setScreen divides the width among the seven day columns.
	 */
	private static int m_scrnWidth =  0;
	private static int m_scrnHeight =  0;
	
	/**
	 * Border colors passed to makeDrawable: gray for plain days, black for a selected day, red for
	 * today.
	 */
	private static final int COLOR_BORDER_GRAY	= 0xff888888;
	private static final int COLOR_BORDER_SEL	= 0xff000000;
	private static final int COLOR_BORDER_TODAY	= 0xffff0000;
	
	/**
	 * Month names in three forms, passed to Util.selLang in the order English only, combined,
	 * Chinese only, to label lblMonth.
	 */
	private static final String lblJan = "Jan 一月";
	private static final String lblJan_eng = "Jan";
	private static final String lblJan_sch = "一月";
	private static final String lblFeb = "Feb 二月";
	private static final String lblFeb_eng = "Feb";
	private static final String lblFeb_sch = "二月";
	private static final String lblMar = "Mar 三月";
	private static final String lblMar_eng = "Mar";
	private static final String lblMar_sch = "三月";
	private static final String lblApr = "Apr 四月";
	private static final String lblApr_eng = "Apr";
	private static final String lblApr_sch = " 四月";
	private static final String lblMay = "May 五月";
	private static final String lblMay_eng = "May";
	private static final String lblMay_sch = "五月";
	private static final String lblJun = "Jun 六月";
	private static final String lblJun_eng = "Jun";
	private static final String lblJun_sch = "六月";
	private static final String lblJul = "Jul 七月";
	private static final String lblJul_eng = "Jul";
	private static final String lblJul_sch = "七月";
	private static final String lblAug = "Aug 八月";
	private static final String lblAug_eng = "Aug";
	private static final String lblAug_sch = "八月";
	private static final String lblSep = "Sep 九月";
	private static final String lblSep_eng = "Sep";
	private static final String lblSep_sch = "九月";
	private static final String lblOct = "Oct 十月";
	private static final String lblOct_eng = "Oct";
	private static final String lblOct_sch = "十月";
	private static final String lblNov = "Nov 十一月";
	private static final String lblNov_eng = "Nov";
	private static final String lblNov_sch = "十一月";
	private static final String lblDec = "Dec 十二月";
	private static final String lblDec_eng = "Dec";
	private static final String lblDec_sch = "十二月";
	
	TextView tvMonthLabel1;
	TextView tvMonthLabel2;
	TextView tvMonthLabel3;
	TextView tvMonthLabel4;
	TextView tvMonthLabel5;
	TextView tvMonthLabel6;
	TextView tvMonthLabel7;

	ImageView btnMenu;
	ImageView btnLeft;
	ImageView btnRight;
	
	TextView lblMonth;
	TextView tvHoliday;
	TextView tvSelectedDate;
	
	private LinearLayout monthLayout = null;

	TableLayout tblCalendar;
	/**
	 * Sixth grid row, kept in a field so it can be removed and re-added; it is attached only for
	 * months that need six weeks.
	 */
	TableRow lastTblRow;

	LinearLayout eventArea;
	TextView tvEmpty;
	/**
	 * Built in code in getView rather than taken from the layout, and swapped in and out of
	 * eventArea by createListView and showEmptyEvent.
	 */
	ListView lvEvent; 
	
	SharedPreferences myPrefs;
	SharedPreferences.Editor myPrefsEditor;

	private DataProvider dataProv = null;

	Intent intentEvent;
	
	Menu myMenu = null;
	
	/**
	 * Border widths in pixels for makeDrawable: 1 for unselected backgrounds, 2 for selected ones;
	 * the width also enlarges the bitmap by that many pixels.
	 */
	int borderWidth_1 	= 1;
	int borderWidth_2 	= 2;
	
	ImageView imgEmptyEvent = null;
	
	/**
	 * Static cell backgrounds loaded in initDrawable; the Event variants come from makeDrawable
	 * and are always BitmapDrawables, which createEventDrawable needs in order to draw its marker.
	 */
	public static Drawable dBackNormal = null;
	public static Drawable dBackSel = null;
	public static Drawable dBackToday = null;
	public static Drawable dBackTodaySel = null;
	
	public static Drawable dBackEvent = null;
	public static Drawable dBackEventSel = null;
	public static Drawable dBackEventToday = null;
	public static Drawable dBackEventTodaySel = null;
	
	/**
	 * Drawable resource IDs of weather pictures, one per WeatherData entry, with 0 meaning no
	 * picture; dWeather and dWeatherSelected hold the matching backgrounds at the same index.
	 */
	public static int[] aCartoon = new int[8];
	public static Drawable[] dWeather = new Drawable[aCartoon.length];
	public static Drawable[] dWeatherSelected = new Drawable[aCartoon.length];
	
	private static final boolean PREV_MONTH = false;
	private static final boolean NEXT_MONTH = true;
	
	int mYear;
	int mMonth;
	int curYear;
	int dayOfYear;
	int dayOfMonth;
	
	/**
	 * Grid cell holding day 1, which is also that day's weekday with Sunday as 0; e.g. February
	 * 2012 starts on a Wednesday, so 3.
	 */
	int monthStartIndex = 0;
	int daysOfMonth = 31;
	/**
	 * Day of year of the 1st of the shown month; day d of the month is startDayOfYear + d - 1.
	 */
	int startDayOfYear = 1;
	/**
	 * Day of year of the selected cell, 0 when none is chosen; static, so onCreate and changeMonth
	 * reset it to let markToday pick a default.
	 */
	private static int lastSelDayOfYear = 0; 
	private static TextView lastSelView = null;
	private static int eventAreaState = 0;

	/**
	 * Holiday days of the shown month as day-of-month numbers, filled by
	 * HolidayList.initHolidayVector.
	 */
	Vector<Integer> vHoliday = new Vector<Integer>();
	
	/**
	 * Six weeks of seven days: cell i is in row i / 7 and column i % 7, column 0 being Sunday.
	 */
	TextView[] tvDay = new TextView[42];
	int tvType[] = new int[42];
	Drawable tvDrawable[] = new Drawable[42];

	/**
	 * Days of year in the shown month that have at least one event, filled by getEventDates and
	 * read by markEvent and decorateDrawable.
	 */
	Vector<Integer> vEventDates = new Vector<Integer>();
	/**
	 * Events of the selected date; the list click handlers index it by row id.
	 */
	Vector<EventItem> vEvents;

	/**
	 * X position of the last ACTION_DOWN, compared on ACTION_UP to detect a swipe.
	 */
	float initialX = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.v(TAG, "onCreate");
    	
    	// Called before super.onCreate, so it runs before any view of this activity is inflated.
    	MenuHacker.addOptionsMenuHackerInflaterFactory(this);
        super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView, which Android enforces.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Preferences are read before anything is drawn, since initCommon picks texts by
    	// Global.language.
    	getPref();

    	setContentView(R.layout.month);
    	monthLayout = (LinearLayout)findViewById(R.id.monthLayout);
    	
		myHandler = new MyHandler();
		
		Display display = getWindowManager().getDefaultDisplay(); 
		m_scrnHeight = display.getHeight();
		m_scrnWidth = display.getWidth();
		
		Log.v(TAG, "screen width "+m_scrnWidth+", height "+m_scrnHeight);
		
		Intent intent = getIntent();

		if (intent != null)
		{
			// Missing extras fall back to January 2012, the first month the tables cover.
			mYear = intent.getIntExtra("year", 2012);
			mMonth = intent.getIntExtra("month", 1);
		}
		
        // Views are looked up first; touchScroll and initCommon use the fields this sets.
        getView();
        initImgEmptyEvent();
		
		// The DataProvider must exist before getEventDates queries events.
		dataProv = new DataProvider(this, this);
		
		HolidayList.init(mYear);
		// aCartoon is cleared before getWeatherHTML checks entry 0, so a weather fetch is started
		// here.
		initCartoon();
		// Weather backgrounds start as copies of the plain and today ones until MyHandler calls
		// prepareWeatherDrawable.
		initDrawable();
		getWeatherHTML();
		
		touchScroll();
		getEventDates();
		
		// The static selection may still hold a value from an earlier instance; 0 makes markToday
		// select today or the 1st.
		lastSelDayOfYear = 0;
		
		initCommon();
    }
    
    @Override
    protected void onResume()
    {
    	Log.v(TAG, "on Resume");
    	getPref();
    	// Event dates are reloaded so events changed in EventView show up on return. Days that lost
    	// all their events are redrawn without the marker, which markEvent does not remove.
    	Vector<Integer> vOldEventDates = new Vector<Integer>(vEventDates);
    	getEventDates();
    	for (int i=0; i<vOldEventDates.size(); i++)
    	{
    		int day = vOldEventDates.get(i);
    		if (!vEventDates.contains(day))
    			tvDay[day-startDayOfYear+monthStartIndex].setBackgroundDrawable(getDrawable(day, day == lastSelDayOfYear));
    	}
    	super.onResume();
    	reInit();
    }
    
    @Override
    protected void onStart()
    {
    	// Each lifecycle entry rereads preferences and redraws, so language or hide-weather
    	// changes made in other screens show up here.
    	Log.v(TAG, "on Start");
    	
    	getPref();
    	super.onStart();
    	reInit();
    }
    
    @Override
    protected void onRestart()
    {
    	Log.v(TAG, "on Restart");
    	getPref();
    	super.onRestart();
    	reInit();
    }
    
    /**
     * Redraws labels, grid and event area for the current mYear and mMonth without looking up
     * views again.
     */
    private void reInit()
    {
    	Log.v(TAG, "reInit");
    	initImgEmptyEvent();
    	initCommon();
    }
    
    /**
     * The month tables must set monthStartIndex, daysOfMonth and startDayOfYear before setScreen
     * draws with them, and createListView reads lastSelDayOfYear, which markToday inside setScreen
     * may set.
     */
    private void initCommon()
    {
    	if (Global.language == Global.ENG)
    	{
    		btnMenu.setImageResource(R.drawable.menueng);
    	}
    	else if (Global.language == Global.CHN)
    	{
    		btnMenu.setImageResource(R.drawable.menuchn);
    	}
    	else
    	{
    		btnMenu.setImageResource(R.drawable.menusch);
    	}

		setMonthLabel();
		
		// Any year other than 2012 uses the 2013 table; changeMonth keeps mYear within these two
		// years.
		if (mYear == 2012)
			initMonthData2012();
		else
			initMonthData2013();
		
		setScreen();
		createListView();
   }
    
    
	/**
	 * Sets the grid offset, length and first day of year from fixed 2012 values, labels the month
	 * and shows the sixth row only when needed. 2012 is a leap year, so March starts at day 61 (31
	 * + 29 + 1).
	 */
	public void initMonthData2012()
    {
		HolidayList.initHolidayVector(mYear, mMonth, vHoliday);
		
		switch (mMonth)
		{
		case 1:
			monthStartIndex = 0;
			daysOfMonth = 31;
			startDayOfYear = 1;
			lblMonth.setText(mYear + " " + Util.selLang(lblJan_eng, lblJan, lblJan_sch));
			break;

		case 2:
			monthStartIndex = 3;
			daysOfMonth = 29;
			startDayOfYear = 32;
			lblMonth.setText(mYear + " " + Util.selLang(lblFeb_eng, lblFeb, lblFeb_sch));
			break;

		case 3:
			monthStartIndex = 4;
			daysOfMonth = 31;
			startDayOfYear = 61;
			lblMonth.setText(mYear + " " + Util.selLang(lblMar_eng, lblMar, lblMar_sch));
			break;

		case 4:
			monthStartIndex = 0;
			daysOfMonth = 30;
			startDayOfYear = 92;
			lblMonth.setText(mYear + " " + Util.selLang(lblApr_eng, lblApr, lblApr_sch));
			break;

		case 5:
			monthStartIndex = 2;
			daysOfMonth = 31;
			startDayOfYear = 122;
			lblMonth.setText(mYear + " " + Util.selLang(lblMay_eng, lblMay, lblMay_sch));
			break;

		case 6:
			monthStartIndex = 5;
			daysOfMonth = 30;
			startDayOfYear = 153;
			lblMonth.setText(mYear + " " + Util.selLang(lblJun_eng, lblJun, lblJun_sch));
			break;

		case 7:
			monthStartIndex = 0;
			daysOfMonth = 31;
			startDayOfYear = 183;
			lblMonth.setText(mYear + " " + Util.selLang(lblJul_eng, lblJul, lblJul_sch));
			break;

		case 8:
			monthStartIndex = 3;
			daysOfMonth = 31;
			startDayOfYear = 214;
			lblMonth.setText(mYear + " " + Util.selLang(lblAug_eng, lblAug, lblAug_sch));
			break;

		case 9:
			monthStartIndex = 6;
			daysOfMonth = 30;
			startDayOfYear = 245;
			lblMonth.setText(mYear + " " + Util.selLang(lblSep_eng, lblSep, lblSep_sch));
			break;

		case 10:
			monthStartIndex = 1;
			daysOfMonth = 31;
			startDayOfYear = 275;
			lblMonth.setText(mYear + " " + Util.selLang(lblOct_eng, lblOct, lblOct_sch));
			break;

		case 11:
			monthStartIndex = 4;
			daysOfMonth = 30;
			startDayOfYear = 306;
			lblMonth.setText(mYear + " " + Util.selLang(lblNov_eng, lblNov, lblNov_sch));
			break;

		case 12:
			monthStartIndex = 6;
			daysOfMonth = 31;
			startDayOfYear = 336;
			lblMonth.setText(mYear + " " + Util.selLang(lblDec_eng, lblDec, lblDec_sch));
			break;
			
		default:
			break;
		}
		
		// Six rows are needed when monthStartIndex + daysOfMonth exceeds 35: September (6 + 30 =
		// 36) and December (6 + 31 = 37). The findViewById check keeps the row from being added or
		// removed twice.
		if (mMonth == 9 || mMonth == 12)
		{
			if (findViewById(R.id.lastRow) == null)
				tblCalendar.addView(lastTblRow);
		}
		else
		{
			if (findViewById(R.id.lastRow) != null)
				tblCalendar.removeView(lastTblRow);
		}
    }
	
	/**
	 * Same as initMonthData2012 with 2013 values; February has 28 days, so March starts at day 60.
	 */
	public void initMonthData2013()
    {
		HolidayList.initHolidayVector(mYear, mMonth, vHoliday);
		
		switch (mMonth)
		{
		case 1:
			monthStartIndex = 2;
			daysOfMonth = 31;
			startDayOfYear = 1;
			lblMonth.setText(mYear + " " + Util.selLang(lblJan_eng, lblJan, lblJan_sch));
			break;

		case 2:
			monthStartIndex = 5;
			daysOfMonth = 28;
			startDayOfYear = 32;
			lblMonth.setText(mYear + " " + Util.selLang(lblFeb_eng, lblFeb, lblFeb_sch));
			break;

		case 3:
			monthStartIndex = 5;
			daysOfMonth = 31;
			startDayOfYear = 60;
			lblMonth.setText(mYear + " " + Util.selLang(lblMar_eng, lblMar, lblMar_sch));
			break;

		case 4:
			monthStartIndex = 1;
			daysOfMonth = 30;
			startDayOfYear = 91;
			lblMonth.setText(mYear + " " + Util.selLang(lblApr_eng, lblApr, lblApr_sch));
			break;

		case 5:
			monthStartIndex = 3;
			daysOfMonth = 31;
			startDayOfYear = 121;
			lblMonth.setText(mYear + " " + Util.selLang(lblMay_eng, lblMay, lblMay_sch));
			break;

		case 6:
			monthStartIndex = 6;
			daysOfMonth = 30;
			startDayOfYear = 152;
			lblMonth.setText(mYear + " " + Util.selLang(lblJun_eng, lblJun, lblJun_sch));
			break;

		case 7:
			monthStartIndex = 1;
			daysOfMonth = 31;
			startDayOfYear = 182;
			lblMonth.setText(mYear + " " + Util.selLang(lblJul_eng, lblJul, lblJul_sch));
			break;

		case 8:
			monthStartIndex = 4;
			daysOfMonth = 31;
			startDayOfYear = 213;
			lblMonth.setText(mYear + " " + Util.selLang(lblAug_eng, lblAug, lblAug_sch));
			break;

		case 9:
			monthStartIndex = 0;
			daysOfMonth = 30;
			startDayOfYear = 244;
			lblMonth.setText(mYear + " " + Util.selLang(lblSep_eng, lblSep, lblSep_sch));
			break;

		case 10:
			monthStartIndex = 2;
			daysOfMonth = 31;
			startDayOfYear = 274;
			lblMonth.setText(mYear + " " + Util.selLang(lblOct_eng, lblOct, lblOct_sch));
			break;

		case 11:
			monthStartIndex = 5;
			daysOfMonth = 30;
			startDayOfYear = 305;
			lblMonth.setText(mYear + " " + Util.selLang(lblNov_eng, lblNov, lblNov_sch));
			break;

		case 12:
			monthStartIndex = 0;
			daysOfMonth = 31;
			startDayOfYear = 335;
			lblMonth.setText(mYear + " " + Util.selLang(lblDec_eng, lblDec, lblDec_sch));
			break;
			
		default:
			break;
		}
		
		// In 2013 only March (5 + 31 = 36) and June (6 + 30 = 36) need the sixth row.
		if (mMonth == 3 || mMonth == 6)
		{
			if (findViewById(R.id.lastRow) == null)
				tblCalendar.addView(lastTblRow);
		}
		else
		{
			if (findViewById(R.id.lastRow) != null)
				tblCalendar.removeView(lastTblRow);
		}
    }
	
	public void setScreen()
	{
		int i;
		// The seventh column absorbs the remainder of the division; e.g. width 480 gives 68 per
		// column and 480 - 408 = 72 for the last.
		int labelCellWidth = m_scrnWidth / 7;
		
    	for (i=0; i<6; i++)
    	{
    		tvDay[i].setWidth(labelCellWidth);
    	}
    	tvDay[6].setWidth(m_scrnWidth - (labelCellWidth * 6));

    	
		// empty cells before the first day of the month
		for (i=0; i<monthStartIndex; i++)
		{
			tvDay[i].setText("");
			tvDay[i].setClickable(false);
		}
		
		// Cells monthStartIndex to monthStartIndex + daysOfMonth - 1 show 1 to daysOfMonth and are
		// the only clickable ones.
		for (i=monthStartIndex; i<(monthStartIndex + daysOfMonth); i++)
		{
			tvDay[i].setText(String.valueOf(i-monthStartIndex+1));
			tvDay[i].setClickable(true);
		}
		for (i=(monthStartIndex + daysOfMonth); i<tvDay.length; i++)
		{
			tvDay[i].setText("");
			tvDay[i].setClickable(false);
		}

		// Later steps overwrite earlier backgrounds: weather replaces the today and selection
		// backgrounds of its days, and markEvent reads the current background to lay its marker
		// over it, so it must come after markWeather.
		markToday();
		markHoliday();
		markWeather();
		markEvent();
		displayHoliday();
		setSelectedDateInfo();
	}

	/**
	 * Saves the background of each of the 42 cells so restoreDrawable can put them back.
	 */
	public void storeDrawable()
	{
		for (int i=0; i<tvDay.length; i++)
		{
			tvDrawable[i] = tvDay[i].getBackground();
		}
	}
	
	public void restoreDrawable()
	{
		for (int i=0; i<tvDay.length; i++)
		{
			tvDay[i].setBackgroundDrawable(tvDrawable[i]);
		}
	}
	
	/**
	 * Resets every cell to the plain background and black text, so markers of the old month do not
	 * stay in cells the new month does not repaint.
	 */
	private void clearOldView()
	{
		for (int i=0; i<tvDay.length; i++)
		{
			tvDay[i].setBackgroundDrawable(dBackNormal);
			tvDay[i].setTextColor(Color.BLACK);
		}
	}

	/**
	 * The empty-day image view is created once; later calls keep the same view.
	 */
	public void initImgEmptyEvent()
	{
		if (imgEmptyEvent == null)
		{
			imgEmptyEvent = new ImageView(this);
			imgEmptyEvent.setAdjustViewBounds(true);
			imgEmptyEvent.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imgEmptyEvent.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * Shows a picture for the weather type of the selected day when WeatherData has an entry for
	 * it in the shown year, otherwise the default month background.
	 */
	public void loadImageEmptyEvent()
	{
		if (WeatherData.bWeatherAvail)
		{
			int emptyDrawable = 0;
			
			for (int i=0; i<WeatherData.aWeatherDayOfYear.length; i++)
			{
				if (WeatherData.aWeatherDayOfYear[i] == lastSelDayOfYear && WeatherData.aWeatherYear[i] == mYear)
				{
					emptyDrawable = getEmptyEventDrawableFromWeatherType(WeatherData.aWeatherType[i]);
					break;
				}
			}
			
			// emptyDrawable stays 0 only when no entry matched, since
			// getEmptyEventDrawableFromWeatherType never returns 0.
			if (emptyDrawable != 0)
				imgEmptyEvent.setImageResource(emptyDrawable);
			else
				imgEmptyEvent.setImageResource(R.drawable.month_background);
		}
		else
		{
			imgEmptyEvent.setImageResource(R.drawable.month_background);
		}
	}
	
	/**
	 * Maps weather types 1 to 6 to pictures; any other value gets the same picture as type 1.
	 */
	public int getEmptyEventDrawableFromWeatherType(int weatherType)
	{
		int drawable = 0;
		
		switch (weatherType)
		{
		case 1:
			drawable = R.drawable.b2listen;
			break;
		case 2:
			drawable = R.drawable.b2listencloud;
			break;
		case 3:
			drawable = R.drawable.b2listenrain;
			break;
		case 4:
			drawable = R.drawable.b2listenmist;
			break;
		case 5:
			drawable = R.drawable.b2listenwind;
			break;
		case 6:
			drawable = R.drawable.b2listensnow;
			break;
		default:
			drawable = R.drawable.b2listen;
			break;
		}
		
		return drawable;
	}
	
	/**
	 * tvDay[i] is the cell with id monthView(i+1), matching the 1-based sel numbers in showEvent.
	 */
	public void getView()
	{
		tvMonthLabel1 = (TextView)findViewById(R.id.monthLabel1);
		tvMonthLabel2 = (TextView)findViewById(R.id.monthLabel2);
		tvMonthLabel3 = (TextView)findViewById(R.id.monthLabel3);
		tvMonthLabel4 = (TextView)findViewById(R.id.monthLabel4);
		tvMonthLabel5 = (TextView)findViewById(R.id.monthLabel5);
		tvMonthLabel6 = (TextView)findViewById(R.id.monthLabel6);
		tvMonthLabel7 = (TextView)findViewById(R.id.monthLabel7);
		
		btnMenu = (ImageView)findViewById(R.id.btnMenu);
		btnLeft = (ImageView)findViewById(R.id.btnLeft);
		btnRight = (ImageView)findViewById(R.id.btnRight);
		
		lblMonth = (TextView)findViewById(R.id.lblMonth);
		tvHoliday = (TextView)findViewById(R.id.tvHoliday);
		tvSelectedDate = (TextView)findViewById(R.id.selectedDate);
		
		tblCalendar = (TableLayout)findViewById(R.id.calendarTable);
		lastTblRow = (TableRow)findViewById(R.id.lastRow);
		
		eventArea = (LinearLayout)findViewById(R.id.eventArea);
		tvEmpty = (TextView)findViewById(R.id.tvEmpty);
		// The list is created here, with two white footers: the first has zero lines and is
		// selectable, the second is one line high and not selectable.
		lvEvent = new ListView(this);
		lvEvent.setDividerHeight(1);
		TextView footerView = new TextView(this);
		footerView.setBackgroundColor(Color.WHITE);
		footerView.setLines(0);
		TextView footerView2 = new TextView(this);
		footerView2.setBackgroundColor(Color.WHITE);
		footerView2.setLines(1);
		lvEvent.addFooterView(footerView, null, true);
		lvEvent.addFooterView(footerView2, null, false);
		lvEvent.setFooterDividersEnabled(true);
		
		tvDay[0] = (TextView)findViewById(R.id.monthView1);
		tvDay[1] = (TextView)findViewById(R.id.monthView2);
		tvDay[2] = (TextView)findViewById(R.id.monthView3);
		tvDay[3] = (TextView)findViewById(R.id.monthView4);
		tvDay[4] = (TextView)findViewById(R.id.monthView5);
		tvDay[5] = (TextView)findViewById(R.id.monthView6);
		tvDay[6] = (TextView)findViewById(R.id.monthView7);
		tvDay[7] = (TextView)findViewById(R.id.monthView8);
		tvDay[8] = (TextView)findViewById(R.id.monthView9);
		tvDay[9] = (TextView)findViewById(R.id.monthView10);
		tvDay[10] = (TextView)findViewById(R.id.monthView11);
		tvDay[11] = (TextView)findViewById(R.id.monthView12);
		tvDay[12] = (TextView)findViewById(R.id.monthView13);
		tvDay[13] = (TextView)findViewById(R.id.monthView14);
		tvDay[14] = (TextView)findViewById(R.id.monthView15);
		tvDay[15] = (TextView)findViewById(R.id.monthView16);
		tvDay[16] = (TextView)findViewById(R.id.monthView17);
		tvDay[17] = (TextView)findViewById(R.id.monthView18);
		tvDay[18] = (TextView)findViewById(R.id.monthView19);
		tvDay[19] = (TextView)findViewById(R.id.monthView20);
		tvDay[20] = (TextView)findViewById(R.id.monthView21);
		tvDay[21] = (TextView)findViewById(R.id.monthView22);
		tvDay[22] = (TextView)findViewById(R.id.monthView23);
		tvDay[23] = (TextView)findViewById(R.id.monthView24);
		tvDay[24] = (TextView)findViewById(R.id.monthView25);
		tvDay[25] = (TextView)findViewById(R.id.monthView26);
		tvDay[26] = (TextView)findViewById(R.id.monthView27);
		tvDay[27] = (TextView)findViewById(R.id.monthView28);
		tvDay[28] = (TextView)findViewById(R.id.monthView29);
		tvDay[29] = (TextView)findViewById(R.id.monthView30);
		tvDay[30] = (TextView)findViewById(R.id.monthView31);
		
		tvDay[31] = (TextView)findViewById(R.id.monthView32);
		tvDay[32] = (TextView)findViewById(R.id.monthView33);
		tvDay[33] = (TextView)findViewById(R.id.monthView34);
		tvDay[34] = (TextView)findViewById(R.id.monthView35);
		tvDay[35] = (TextView)findViewById(R.id.monthView36);
		tvDay[36] = (TextView)findViewById(R.id.monthView37);
		tvDay[37] = (TextView)findViewById(R.id.monthView38);
		tvDay[38] = (TextView)findViewById(R.id.monthView39);
		tvDay[39] = (TextView)findViewById(R.id.monthView40);
		tvDay[40] = (TextView)findViewById(R.id.monthView41);
		tvDay[41] = (TextView)findViewById(R.id.monthView42);
	}

	/**
	 * Weekday headers start on Sunday to match column 0 of tvDay; both Chinese language settings
	 * use the same characters.
	 */
	private void setMonthLabel()
	{
		if (Global.language == Global.ENG)
		{
			tvMonthLabel1.setText("S");
			tvMonthLabel2.setText("M");
			tvMonthLabel3.setText("T");
			tvMonthLabel4.setText("W");
			tvMonthLabel5.setText("T");
			tvMonthLabel6.setText("F");
			tvMonthLabel7.setText("S");
		}
		else
		{
			tvMonthLabel1.setText("日");
			tvMonthLabel2.setText("一");
			tvMonthLabel3.setText("二");
			tvMonthLabel4.setText("三");
			tvMonthLabel5.setText("四");
			tvMonthLabel6.setText("五");
			tvMonthLabel7.setText("六");
		}
	}
	
	/**
	 * Refreshes curYear, dayOfYear and dayOfMonth, which the other drawing methods compare
	 * against, and picks a selection only when none exists: today if it falls in the shown month,
	 * otherwise the 1st.
	 */
	public void markToday()
	{
		curYear = Util.getYear();
		dayOfYear = Util.getDayOfYear();
		dayOfMonth = Util.getDayOfMonth();

		if (lastSelDayOfYear == 0)
		{
			if (curYear == mYear && dayOfYear >= startDayOfYear && dayOfYear < (startDayOfYear + daysOfMonth))
			{
				// E.g. 5 March 2012 is day 65, and 65 - 61 + 4 = cell 8, the Monday of the second
				// row.
				int viewIdx = dayOfYear - startDayOfYear + monthStartIndex;
				tvDay[viewIdx].setBackgroundDrawable(dBackToday);
				lastSelView = tvDay[viewIdx];
				lastSelDayOfYear = dayOfYear;
			}
			else
			{
				int viewIdx = monthStartIndex;
				tvDay[viewIdx].setBackgroundDrawable(dBackSel);
				lastSelView = tvDay[viewIdx];
				lastSelDayOfYear = startDayOfYear;
			}
		}
	}
	
	/**
	 * Column 0 cells (Sundays) are always red; a holiday on day 25 with monthStartIndex 3 colors
	 * cell 3 + 25 - 1 = 27.
	 */
	public void markHoliday()
	{
		tvDay[0].setTextColor(Color.RED);
		tvDay[7].setTextColor(Color.RED);
		tvDay[14].setTextColor(Color.RED);
		tvDay[21].setTextColor(Color.RED);
		tvDay[28].setTextColor(Color.RED);
		tvDay[35].setTextColor(Color.RED);

    	for (int i=0; i<vHoliday.size(); i++)
		{
    		int holiday = vHoliday.get(i);
    		tvDay[monthStartIndex+holiday-1].setTextColor(Color.RED);
		}

	}
	
	/**
	 * Entry i of WeatherData pairs with dWeather[i] and dWeatherSelected[i]. Entry 0 is drawn with
	 * the today backgrounds when weather is hidden. Entries outside the shown month and year are
	 * ignored.
	 */
	public void markWeather()
	{
		// using lastSelDayOfYear
		
		if (WeatherData.bWeatherAvail == false)
    		return;
		
		for (int i=0; i<WeatherData.aWeatherDayOfYear.length; i++)
		{
			// Only entries of the shown year and month are drawn; the bounds tests keep the cell
			// index within this month's cells.
			if (WeatherData.aWeatherYear[i] != mYear)
				continue;
			if (WeatherData.aWeatherDayOfYear[i] < startDayOfYear)
				continue;
			if (WeatherData.aWeatherDayOfYear[i] >= (startDayOfYear + daysOfMonth))
				continue;
			
			// skip the second entry when it is the same day as the first one
			if ((i==1) && (WeatherData.aWeatherDayOfYear[1] == WeatherData.aWeatherDayOfYear[0]))
				continue;
				
			// The selected day gets the selected variant; with weather hidden, entry 0 keeps the
			// red today background, the others the plain one.
			if (WeatherData.aWeatherDayOfYear[i] == lastSelDayOfYear)
			{
				if (Global.bHideWeather)
				{
					if (i==0)
						tvDay[WeatherData.aWeatherDayOfYear[i]-startDayOfYear+monthStartIndex].setBackgroundDrawable(dBackTodaySel);
					else
						tvDay[WeatherData.aWeatherDayOfYear[i]-startDayOfYear+monthStartIndex].setBackgroundDrawable(dBackSel);
				}
				else
				{
					tvDay[WeatherData.aWeatherDayOfYear[i]-startDayOfYear+monthStartIndex].setBackgroundDrawable(dWeatherSelected[i]);
				}
			}
			else
			{
				if (Global.bHideWeather)
				{
					if (i==0)
						tvDay[WeatherData.aWeatherDayOfYear[i]-startDayOfYear+monthStartIndex].setBackgroundDrawable(dBackToday);
					else
						tvDay[WeatherData.aWeatherDayOfYear[i]-startDayOfYear+monthStartIndex].setBackgroundDrawable(dBackNormal);
				}
				else
				{
					tvDay[WeatherData.aWeatherDayOfYear[i]-startDayOfYear+monthStartIndex].setBackgroundDrawable(dWeather[i]);
				}
			}	
		}
	}
	
	public void getEventDates()
	{
		// get a vector of dayOfYears that have events
    	vEventDates.clear();
    	
    	// An event with the same date as the one before adds nothing, so each date is added once
    	// when getEventByMonth returns events grouped by date; lastDate starts at 0, which no
    	// YYYYMMDD date equals.
    	int lastDate = 0;
    	
		Vector<EventItem> vEv = dataProv.getEventByMonth(mYear, mMonth);
		
		for (int i=0; i<vEv.size(); i++)
    	{
    		int evDate = vEv.get(i).eventDate;
    		if (evDate != lastDate)
    		{
    			int evDayOfYear = Util.convYYYYMMDDToDayOfYear(evDate);
        		vEventDates.add(evDayOfYear);
    			lastDate = evDate;
    		}
    	}
	}
	
	public void markEvent()
	{
		for (int i=0; i<vEventDates.size(); i++)
    	{
    		int eventDate = vEventDates.get(i);

    		// Dates outside the shown month are skipped so the cell index stays between
    		// monthStartIndex and monthStartIndex + daysOfMonth - 1.
    		if (eventDate < startDayOfYear)
    			continue;
    		if (eventDate >= (startDayOfYear+daysOfMonth))
    			continue;
    		
    		// A weather or event picture is already a BitmapDrawable and gets the marker drawn
    		// over it; any other background is replaced by the event background matching today and
    		// selection.
    		Drawable drawable = tvDay[eventDate-startDayOfYear+monthStartIndex].getBackground();
    		if (!(drawable instanceof BitmapDrawable))
    		{
        		if (eventDate == lastSelDayOfYear)
        		{
        			if (eventDate == dayOfYear)
        				drawable = dBackEventTodaySel;
        			else
        				drawable = dBackEventSel;
        		}
        		else
        		{
        			if (eventDate == dayOfYear)
        				drawable = dBackEventToday;
        			else 
        				drawable = dBackEvent;
        		}
    		}
			
    		// createEventDrawable paints into a new bitmap, so the shared static backgrounds stay
    		// unmarked.
    		Drawable eventDrawable = createEventDrawable(drawable);
    		
    		tvDay[eventDate-startDayOfYear+monthStartIndex].setBackgroundDrawable(eventDrawable);
    	}
	}

	public void setSelectedDateInfo()
	{
		String sTempRange = "";
		
		// Builds the date text, plus in English e.g. "  forecast：" + range + " ℃", where the
		// temperature part is added only if WeatherData has a non-empty range for the selected day
		// in the shown year.
		String sDate = Util.convDate(mYear, lastSelDayOfYear);
		
		for (int k=0; k<WeatherData.aWeatherDayOfYear.length; k++)
		{
			if (lastSelDayOfYear == WeatherData.aWeatherDayOfYear[k] && WeatherData.aWeatherYear[k] == mYear)
			{
				sTempRange = WeatherData.aTempRange[k];
				break;
			}
		}
		
		String tempLabel;
		String sDegree;

		String text = sDate;
		// The label reads current temperature when the selected day of year equals today's,
		// forecast otherwise.
		if (lastSelDayOfYear == dayOfYear)
		{
			if (Global.language == Global.ENG)
			{
				tempLabel = "  cur temp.：";
			}
			else if (Global.language == Global.CHN)
			{
				tempLabel = "   現時氣溫：";
			}
			else
			{
				tempLabel = "   现时气温：";
			}
		}
		else
		{
			if (Global.language == Global.ENG)
			{
				tempLabel = "  forecast：";
			}
			else if (Global.language == Global.CHN)
			{
				tempLabel = "   預測氣溫：";
			}
			else
			{
				tempLabel = "   预测气温：";
			}
		}
		
		if (Global.language == Global.ENG)
			sDegree = " ℃";
		else
			sDegree = " 度";
		
		if (sTempRange != null && sTempRange.length() > 0)
			text += tempLabel + sTempRange + sDegree;
		tvSelectedDate.setText(text);
	}
	
	/**
	 * Layout click handler that opens the options menu.
	 */
	public void openMenu(View target)
	{
		openOptionsMenu();
	}
	
	/**
	 * Tap handler for a day cell: the cell id becomes its 1-based number sel, and only cells
	 * holding a day of this month change the selection.
	 */
	public void showEvent(View target)
	{
    	int viewID = target.getId();
    	TextView curView = (TextView)target;
    	
    	int sel = 0;
    	switch (viewID)
    	{
    	case R.id.monthView1:
    		sel = 1;
    		break;
    	case R.id.monthView2:
    		sel = 2;
    		break;
    	case R.id.monthView3:
    		sel = 3;
    		break;
    	case R.id.monthView4:
    		sel = 4;
    		break;
    	case R.id.monthView5:
    		sel = 5;
    		break;
    	case R.id.monthView6:
    		sel = 6;
    		break;
    	case R.id.monthView7:
    		sel = 7;
    		break;
    	case R.id.monthView8:
    		sel = 8;
    		break;
    	case R.id.monthView9:
    		sel = 9;
    		break;
    	case R.id.monthView10:
    		sel = 10;
    		break;
    	case R.id.monthView11:
    		sel = 11;
    		break;
    	case R.id.monthView12:
    		sel = 12;
    		break;
    	case R.id.monthView13:
    		sel = 13;
    		break;
    	case R.id.monthView14:
    		sel = 14;
    		break;
    	case R.id.monthView15:
    		sel = 15;
    		break;
    	case R.id.monthView16:
    		sel = 16;
    		break;
    	case R.id.monthView17:
    		sel = 17;
    		break;
    	case R.id.monthView18:
    		sel = 18;
    		break;
    	case R.id.monthView19:
    		sel = 19;
    		break;
    	case R.id.monthView20:
    		sel = 20;
    		break;
    	case R.id.monthView21:
    		sel = 21;
    		break;
    	case R.id.monthView22:
    		sel = 22;
    		break;
    	case R.id.monthView23:
    		sel = 23;
    		break;
    	case R.id.monthView24:
    		sel = 24;
    		break;
    	case R.id.monthView25:
    		sel = 25;
    		break;
    	case R.id.monthView26:
    		sel = 26;
    		break;
    	case R.id.monthView27:
    		sel = 27;
    		break;
    	case R.id.monthView28:
    		sel = 28;
    		break;
    	case R.id.monthView29:
    		sel = 29;
    		break;
    	case R.id.monthView30:
    		sel = 30;
    		break;
    	case R.id.monthView31:
    		sel = 31;
    		break;
    	case R.id.monthView32:
    		sel = 32;
    		break;
    	case R.id.monthView33:
    		sel = 33;
    		break;
    	case R.id.monthView34:
    		sel = 34;
    		break;
    	case R.id.monthView35:
    		sel = 35;
    		break;
    	case R.id.monthView36:
    		sel = 36;
    		break;
    	case R.id.monthView37:
    		sel = 37;
    		break;
    	case R.id.monthView38:
    		sel = 38;
    		break;
    	case R.id.monthView39:
    		sel = 39;
    		break;
    	case R.id.monthView40:
    		sel = 40;
    		break;
    	case R.id.monthView41:
    		sel = 41;
    		break;
    	case R.id.monthView42:
    		sel = 42;
    		break;
    	default:
    		sel = 0;
    		break;
    	}
    	
    	int curSelDayOfYear;
    	
    	// E.g. February 2012 has monthStartIndex 3, so cells 4 to 32 are days; sel 4 gives 32 + 4
    	// - 3 - 1 = day 32, 1 February.
    	if ((sel >= (monthStartIndex+1)) && (sel <= (monthStartIndex+daysOfMonth)))
    	{
    		curSelDayOfYear = startDayOfYear + sel - monthStartIndex - 1;
    		// The new cell gets its selected background and the old one its unselected background,
    		// both with event markers through getDrawable; tapping the selected day again repaints
    		// nothing.
    		if (lastSelDayOfYear != curSelDayOfYear)
    		{
    			curView.setBackgroundDrawable(getDrawable(curSelDayOfYear, true));
    			if (lastSelView != null)
    				lastSelView.setBackgroundDrawable(getDrawable(lastSelDayOfYear, false));
    		}
    		lastSelView = curView;
    		lastSelDayOfYear = curSelDayOfYear;
    	}

    	// These run even for a tap on an empty cell, refreshing the info of the unchanged
    	// selection.
    	setSelectedDateInfo();
    	displayHoliday();
    	createListView();
	}

	public void displayHoliday()
	{
		// Shows the holiday name of the selected day, or clears the field when HolidayList returns
		// null.
		String sHoliday = HolidayList.get(lastSelDayOfYear);
		if (sHoliday == null)
    	{
    		tvHoliday.setText("");
    	}
    	else
    	{
    		tvHoliday.setText(sHoliday);
    	}
	}
	
	/**
	 * Click handlers for the arrow buttons; swipes in onTouch call changeMonth as well.
	 */
	public void getPrevMonth(View target)
	{
		changeMonth(PREV_MONTH);
	}
	
	public void getNextMonth(View target)
	{
		changeMonth(NEXT_MONTH);
	}

	/**
	 * Moves one month within January 2012 to December 2013; at either end it returns without
	 * redrawing. Crossing the year boundary reloads HolidayList for the new year.
	 */
	private void changeMonth(boolean bNextMonth)
	{
		if (bNextMonth)
		{
			if (mYear == 2012)
			{
				if (mMonth == 12)
				{
					// at 2012_dec, next is 2013_jan
					mYear++;
					mMonth = 1;
					HolidayList.init(mYear);
				}
				else
				{
					mMonth++;
				}
			}
			else 
			{
				if (mMonth == 12)
				{
					// at 2013_dec, last month
					return;
				}
				else
				{
					mMonth++;
				}
				
			}
		}
		else
		{
			if (mYear == 2012)
			{
				if (mMonth == 1)
				{
					// at 2012_jan, no more prev. month
					return;
				}
				else
				{
					mMonth--;
				}
			}
			else 
			{
				if (mMonth == 1)
				{
					// at 2013_jan, prev 2012_dec
					mYear = 2012;
					mMonth = 12;
					HolidayList.init(mYear);
				}
				else
				{
					mMonth--;
				}
			}
		}
		
		// Clearing the selection lets markToday pick today or the 1st of the new month.
		lastSelDayOfYear = 0;
		
		// Old backgrounds are cleared and event dates reloaded before reInit, because markEvent
		// reads vEventDates and repaints only cells that carry a marker.
		clearOldView();
		getEventDates();
		
		reInit();
	}

	/**
	 * Opens EventView for a new event on the selected day, with the current time as its default
	 * time.
	 */
	public void addEvent(View target)
	{
    	Intent intent = new Intent(this, EventView.class);
    	intent.putExtra("eventdate", Util.convDayOfYearToYYYYMMDD(mYear, lastSelDayOfYear));
    	intent.putExtra("eventtime", Util.getCurTimeHHMM());
    	startActivity(intent);
	}

	public void startEventMgmt(View target)
	{
    	Intent intent = new Intent(this, EventMgtActivity.class);
    	startActivity(intent);
	}

	public void createListView()
	{
		// Loads the events of the selected day and shows them as a list, or the empty-day picture
		// when the result is null or empty.
		vEvents = dataProv.getEventByDate(Util.convDayOfYearToYYYYMMDD(mYear, lastSelDayOfYear));
		
		if (vEvents != null && vEvents.size() > 0)
		{
			eventAreaState =  EVENTAREA_STATE_EVENT;

			// show event
			setListViewWithPicture();
			eventArea.removeAllViews();
			eventArea.addView(lvEvent);
		}
		else
		{
			showEmptyEvent();
		}
	}
	
	private void setListViewWithPicture()
	{
		Vector<EventRowData> data = new Vector<EventRowData>();
		
		int numEvents = vEvents.size();
		
		if (numEvents == 0) 
			return;
		
		int[] imgid = new int[numEvents];

		for (int i=0; i<numEvents; i++)
		{
			EventItem item = vEvents.get(i);
			String sTime = Util.formatTime(item.eventTime);
			// Each row keeps its index i in vEvents.
			EventRowData rd = new EventRowData(i, sTime, item.eventContent);
			data.add(rd);
			
			// Events with a non-empty voice field get an icon; 0 means no icon for that row.
			if (item.eventVoice != null && item.eventVoice.length() != 0)
				imgid[i] = R.drawable.blkmew36;
			else
				imgid[i] = 0;
		}
		
		EventListAdapter adapter = new EventListAdapter(this, R.layout.eventlist_item, R.id.title, data, imgid);
		lvEvent.setAdapter(adapter);

		intentEvent = new Intent(this, EventView.class);
		// The click uses the row id as an index into vEvents, so it relies on the adapter
		// reporting ids equal to positions; the one intent object is reused, with every extra
		// overwritten on each click.
		lvEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adView, View target, int position, long id)
			{
				EventItem ev = vEvents.get((int)id);
				intentEvent.putExtra("eventdate", ev.eventDate);
				intentEvent.putExtra("eventtime", ev.eventTime);
				intentEvent.putExtra("eventid", ev.eventID);
				intentEvent.putExtra("eventcontent", ev.eventContent);
				startActivity(intentEvent);
			}
		});
	}
	
	/**
	 * Text-only list with time and content columns through SimpleAdapter, whose row ids are
	 * positions, so the click handler maps rows to vEvents directly.
	 */
	private void setListViewNoPicture()
	{
		ArrayList<HashMap<String, String>> eventList = new ArrayList<HashMap<String, String>>();

		int numEvents = vEvents.size();
		
		for (int i=0; i<numEvents; i++)
		{
			EventItem item = vEvents.get(i);
			String sTime = Util.formatTime(item.eventTime);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemTime", sTime);
			map.put("ItemText", item.eventContent);
			eventList.add(map);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(this, eventList, R.layout.mylist_item,
				new String[] {"ItemTime", "ItemText"}, new int[] {R.id.ItemTime, R.id.ItemText});

		lvEvent.setAdapter(adapter);
		
		intentEvent = new Intent(this, EventView.class);
		lvEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adView, View target, int position, long id)
			{
				EventItem ev = vEvents.get((int)id);
				intentEvent.putExtra("eventdate", ev.eventDate);
				intentEvent.putExtra("eventtime", ev.eventTime);
				intentEvent.putExtra("eventid", ev.eventID);
				intentEvent.putExtra("eventcontent", ev.eventContent);
				startActivity(intentEvent);
			}
		});
	}
	
	/**
	 * Adds the event marker when day is in vEventDates, else returns drawable unchanged; a
	 * non-bitmap background is first swapped for the event background matching today and bSel, as
	 * in markEvent.
	 */
	public Drawable decorateDrawable(Drawable drawable, int day, boolean bSel)
	{
		for (int i=0; i<vEventDates.size(); i++)
		{
    		int eventDate = vEventDates.get(i);
    		if (eventDate != day)
    			continue;
    		
    		if (!(drawable instanceof BitmapDrawable))
    		{
    			if (bSel)
    			{
    				if (eventDate == dayOfYear)
    					drawable = dBackEventTodaySel;
    				else
    					drawable = dBackEventSel;
    			}
    			else
    			{
    				if (eventDate == dayOfYear)
    					drawable = dBackEventToday;
    				else 
    					drawable = dBackEvent;
    			}
    		}

    		return createEventDrawable(drawable);
    	}

		return drawable;
	}
	
	/**
	 * Copies a bitmap background into a new ARGB bitmap and paints a yellow triangle in its
	 * top-left corner with a darker strip along the diagonal; other drawables come back as they
	 * are.
	 */
	public Drawable createEventDrawable(Drawable drawable)
	{
		if (drawable instanceof BitmapDrawable)
		{
			BitmapDrawable bd = (BitmapDrawable)drawable;
			Bitmap source = bd.getBitmap();
			
			int sourceWidth = source.getWidth();
			int sourceHeight = source.getHeight();
			// E.g. a 61-pixel-wide bitmap gives 61 / 3 - 2 = 18, so the triangle runs from (1,1)
			// to (1,18) and (18,1), and the strip fills the band out to (1,20) and (20,1).
			int triangleLength = sourceWidth / 3 - 2;
			int border = 1;

			Bitmap.Config cfg = Bitmap.Config.ARGB_8888;
			Bitmap dest = Bitmap.createBitmap(sourceWidth, sourceHeight, cfg);
			
			Canvas canvas = new Canvas(dest);
			
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
	    	
			// draw yellow corner triangle
			Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			trianglePaint.setStrokeWidth(0);
			trianglePaint.setColor(Color.YELLOW);
			trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			trianglePaint.setAntiAlias(true);
			Path rightAngle = new Path();
			rightAngle.setFillType(Path.FillType.EVEN_ODD);
			rightAngle.moveTo(border, border);
			rightAngle.lineTo(border, triangleLength);
			rightAngle.lineTo(triangleLength, border);
			rightAngle.lineTo(border, border);
			rightAngle.close();
			canvas.drawPath(rightAngle, trianglePaint);

			// draw edge strip along the triangle's diagonal
			Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			edgePaint.setStrokeWidth(0);
			edgePaint.setColor(0xffc2b59b);
			edgePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			edgePaint.setAntiAlias(true);
			Path rightAngle2 = new Path();
			rightAngle2.setFillType(Path.FillType.EVEN_ODD);
			rightAngle2.moveTo(border, triangleLength);
			rightAngle2.lineTo(border, triangleLength+border+1);
			rightAngle2.lineTo(triangleLength+border+1, border);
			rightAngle2.lineTo(triangleLength, border);
			rightAngle2.lineTo(border, triangleLength);
			rightAngle2.close();
			canvas.drawPath(rightAngle2, edgePaint);

			
			
			Drawable d = new BitmapDrawable(dest);
			d.setAlpha(255);
			return d;

		}
	
		return drawable;
	}
	
	/**
	 * id must name a bitmap resource, since the drawable is cast to BitmapDrawable; the image is
	 * shrunk and framed by scaleCenterCrop.
	 */
	public Drawable makeDrawable(int id, int colorBorder, int borderWidth)
	{
		Resources res = getResources();
		
		BitmapDrawable bd = (BitmapDrawable)res.getDrawable(id );
		
		Bitmap source;
		int bmOrgWidth;
		int bmOrgHeight;
		
		source = bd.getBitmap();
		bmOrgWidth = source.getWidth();
		bmOrgHeight = source.getHeight();
		
		float scaleFactor = 0.6f;
		// Scales the resource to 60 % of its size. Example: 100 x 80
		// becomes 60 x 48, and with border 1 the bitmap is 61 x 49.
		int newWidth = (int)(bmOrgWidth * scaleFactor);
		int newHeight = (int)(bmOrgHeight * scaleFactor);
		
		// Note the argument order: height comes before width.
		Bitmap dest = scaleCenterCrop(source, newHeight, newWidth, colorBorder, borderWidth);
		
		Drawable d = new BitmapDrawable(dest);
		d.setAlpha(255);
		
		return d;
	}
	
	/**
	 * Scales source to cover newWidth by newHeight, centers it on a white bitmap enlarged by
	 * borderWidth, and strokes a border around the image.
	 */
	public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth, int colorBorder, int borderWidth)
	{
		int sourceWidth = source.getWidth();
	 	int sourceHeight = source.getHeight();

	 	float xScale = (float) newWidth / sourceWidth;
	 	float yScale = (float) newHeight / sourceHeight;
	 	// The larger ratio makes the image cover the whole target, cropping any overflow; from
	 	// makeDrawable both ratios are about 0.6, so left and top are near 0.
	 	float scale = Math.max(xScale, yScale);
	 
	 	float scaledWidth = scale * sourceWidth;
	 	float scaledHeight = scale * sourceHeight;
	 	float left = (newWidth - scaledWidth) / 2;
	 	float top = (newHeight - scaledHeight) / 2;
	  
	 	// E.g. 60 x 48 with border 2 gives a 62 x 50 bitmap and a rectangle from (2, 2) to (60,
	 	// 48).
	 	RectF targetRect = new RectF(borderWidth+left, borderWidth+top, left+scaledWidth, top+scaledHeight);
	 
	 	Bitmap.Config cfg = source.getConfig();
	 	// getConfig returns null for bitmaps of unknown format, so ARGB_8888 is used then.
	 	if (cfg == null) 
	 		cfg = Bitmap.Config.ARGB_8888;
	 	Bitmap dest = Bitmap.createBitmap(newWidth+borderWidth, newHeight+borderWidth, cfg);
	 	
	 	Canvas canvas = new Canvas(dest);
	 	canvas.drawColor(Color.WHITE);
	 	canvas.drawBitmap(source, null, targetRect, null);
	 	Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	 	borderPaint.setStrokeWidth(0);
	 	borderPaint.setColor(colorBorder);
	 	borderPaint.setStyle(Paint.Style.STROKE);
	 	borderPaint.setAntiAlias(true);
	 	
	 	// Stroke width 0 draws a hairline, so the line is one pixel wide; borderWidth shifts the
	 	// image and enlarges the bitmap.
	 	canvas.drawRect(targetRect, borderPaint);

	 	return dest;
	}

	public void getWeatherHTML()
	{
		// Starts the WeatherReader service when entry 0 has no picture; MyHandler stops the
		// service after the weather-ready message.
		if (aCartoon[0] == 0)
		{
	    	Intent intent = new Intent(this, WeatherReader.class);
	    	startService(intent);
		}
	}
	
	public void initCartoon()
	{
		for (int i=0; i<aCartoon.length; i++)
		{
			aCartoon[i] = 0;
		}
	}
	
	/**
	 * Stores the picture for weather entry day, which must be below aCartoon.length; an unknown
	 * picture (ID 0) leaves the old value.
	 */
	public static void setWeatherCartoon(int day, int cartoon, boolean bDay)
	{
    	int drawableID = getCartoonDrawableID(cartoon, bDay);
    	if (drawableID != 0)
			aCartoon[day] = drawableID;
	}
	
	/**
	 * Builds a resource name with a two-digit number, e.g. 7 by day gives "pic07" and 12 by night
	 * "picnight12", and reads that field of R.drawable by reflection; returns 0 after printing the
	 * exception when no such field exists.
	 */
	public static int getCartoonDrawableID(int cartoon, boolean bDay)
	{
		int drawableID = 0;
		String prefix;
		
		if (bDay)
			prefix = "pic";
		else
			prefix = "picnight";

		String id;
		
		if (cartoon < 10)
			id = prefix + "0" + cartoon;
		else
			id = prefix + cartoon;
		
		try {
			Class<?> cls = Class.forName("com.app.TWcalendarVoice.R$drawable");
	    		
			Field field = cls.getField(id);
			drawableID = field.getInt(field);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return drawableID;
	}
	
	
	public void initDrawable()
	{
		Resources res = getResources();
		dBackToday = res.getDrawable(R.drawable.backtoday);
		dBackTodaySel = res.getDrawable(R.drawable.backtodaysel);
		
		dBackNormal = res.getDrawable(R.drawable.back);
		dBackSel = res.getDrawable(R.drawable.backsel);
		
		// Entry 0 starts with the today backgrounds and the rest with plain ones, so markWeather
		// can draw cells before any weather picture is built.
		dWeather[0] = res.getDrawable(R.drawable.backtoday);
		dWeatherSelected[0] = res.getDrawable(R.drawable.backtodaysel);
		for (int i=1; i<aCartoon.length; i++)
		{
			dWeather[i] = res.getDrawable(R.drawable.back);
			dWeatherSelected[i] = res.getDrawable(R.drawable.backsel);
		}

		prepareEventDrawable();
	}
	
	public void prepareEventDrawable()
	{
		// Selected backgrounds get border 2 and today's get the red border.
		dBackEvent = makeDrawable(R.drawable.backevent, COLOR_BORDER_GRAY, borderWidth_1);
		dBackEventSel = makeDrawable(R.drawable.backeventsel, COLOR_BORDER_SEL, borderWidth_2);
		dBackEventToday = makeDrawable(R.drawable.backeventtoday, COLOR_BORDER_TODAY, borderWidth_1);
		dBackEventTodaySel = makeDrawable(R.drawable.backeventtodaysel, COLOR_BORDER_TODAY, borderWidth_2);
	}
	
	/**
	 * Builds weather backgrounds from loaded pictures: entry 0 always gets a red border, other
	 * entries a red one when their day is today, else gray or black. Entries without a picture
	 * keep their previous backgrounds.
	 */
	public void prepareWeatherDrawable()
	{		
		if (aCartoon[0] != 0)
		{
			dWeather[0] = makeDrawable(aCartoon[0], COLOR_BORDER_TODAY, borderWidth_1);
			dWeatherSelected[0] = makeDrawable(aCartoon[0], COLOR_BORDER_TODAY, borderWidth_2);
		}
		
		for (int i=1; i<aCartoon.length; i++)
		{
			if (aCartoon[i] != 0)
			{
				// dayOfYear must already be set by markToday, since each entry is compared against
				// it.
				if (WeatherData.aWeatherDayOfYear[i] == dayOfYear)
				{
					dWeather[i] = makeDrawable(aCartoon[i], COLOR_BORDER_TODAY, borderWidth_1);
					dWeatherSelected[i] = makeDrawable(aCartoon[i], COLOR_BORDER_TODAY, borderWidth_2); 
				}
				else
				{
					dWeather[i] = makeDrawable(aCartoon[i], COLOR_BORDER_GRAY, borderWidth_1);
					dWeatherSelected[i] = makeDrawable(aCartoon[i], COLOR_BORDER_SEL, borderWidth_2); 
				}
			}
		}
	}
	
	/**
	 * Chooses a cell background for day: with weather data, the picture of a matching entry unless
	 * weather is hidden, otherwise the plain or today variant for bSel; decorateDrawable then adds
	 * the event marker.
	 */
	public Drawable getDrawable(int day, boolean bSel)
	{
		if (!WeatherData.bWeatherAvail) {
			if (bSel)
			{
				if (day == dayOfYear)
					return decorateDrawable(dBackTodaySel, day, bSel);
				else
					return decorateDrawable(dBackSel, day, bSel);
			}
			else
			{
				if (day == dayOfYear)
					return decorateDrawable(dBackToday, day, bSel);
				else
					return decorateDrawable(dBackNormal, day, bSel);
			}
		}
    	else
    	{
    		for (int i=0; i<WeatherData.aWeatherDayOfYear.length; i++)
    		{
    			if (WeatherData.aWeatherDayOfYear[i] == day && WeatherData.aWeatherYear[i] == mYear)
    			{
    				if (bSel)
        			{
    					if (Global.bHideWeather)
    					{
    						if (WeatherData.aWeatherDayOfYear[i] == dayOfYear)
    							return decorateDrawable(dBackTodaySel, day, bSel);
    						else
    							return decorateDrawable(dBackSel, day, bSel);
    					}
    					else
    					{
    						return decorateDrawable(dWeatherSelected[i], day, bSel);
    					}
        			}
    				else
    				{
    					if (Global.bHideWeather)
    					{
    						if (WeatherData.aWeatherDayOfYear[i] == dayOfYear)
    							return decorateDrawable(dBackToday, day, bSel);
    						else
    							return decorateDrawable(dBackNormal, day, bSel);
    					}
        				else
    						return decorateDrawable(dWeather[i], day, bSel);
    				}
    			}
    		}
    	}
		
		// Reached when weather is available but no entry matches day in the shown year.
		if (bSel)
		{
			if (day == dayOfYear)
				return decorateDrawable(dBackTodaySel, day, bSel);
			else
				return decorateDrawable(dBackSel, day, bSel);
		}
		else
		{
			if (day == dayOfYear)
				return decorateDrawable(dBackToday, day, bSel);
			else
				return decorateDrawable(dBackNormal, day, bSel);
		}
	}

	
	@Override
	public void reportBack(String tag, String message)
	{
	}
	
	@Override
	protected void onPause() {
		Log.v(TAG, "Pausing...");
		// Pause, stop and destroy each request a collection before handing on to the framework.
		releaseMemory();
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.v(TAG, "Stopping...");
		releaseMemory();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "Destroying...");
		releaseMemory();
		super.onDestroy();
	}
	
	private void releaseMemory() {
		// System.gc only requests a collection; nothing is freed explicitly.
		System.gc();
	}

	public void touchScroll()
	{
		// Registering on the table and on every cell lets a swipe be seen wherever it starts.
		tblCalendar.setOnTouchListener(this);
		for (int i=0; i<tvDay.length; i++)
		{
			tvDay[i].setOnTouchListener(this);
		}
	}

	/**
	 * Created in onCreate on the UI thread and bound to its looper, so handleMessage runs there
	 * and may touch views.
	 */
	class MyHandler extends Handler {

		public void handleMessage(Message msg)
		{
			Log.v(TAG, "rec msg " + msg.what);
			
			switch (msg.what)
			{
			// Weather is ready: reload the empty image if shown, since it depends on weather,
			// build and draw weather backgrounds, redraw event markers over them, and add the
			// temperature to the date line.
			case 1: // weather data ready

				if (eventAreaState == EVENTAREA_STATE_EMPTY)
					showEmptyEvent();
			
				prepareWeatherDrawable();
				markWeather();
				markEvent();
				setSelectedDateInfo();
				
				// stop service
				stopService(new Intent(MonthView.this, WeatherReader.class));
				break;
				
			default:
					break;
			}
			
			super.handleMessage(msg);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// A horizontal move of more than 40 pixels between down and up changes month, right going
		// back and left going forward; e.g. down at 100 and up at 150 goes back, while up at 80
		// changes nothing and returns false so the tap still reaches showEvent.
		boolean bReturn = false;
		int action = event.getAction();

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			initialX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float newX = event.getX();
			
			if (newX > initialX + 40f)
			{
				changeMonth(PREV_MONTH);
				bReturn = true;
			}
			else if (newX < initialX - 40f)
			{
				changeMonth(NEXT_MONTH);
				bReturn = true;
			}
			break;
		}

		return bReturn;
	}

	public void showEmptyEvent()
	{
		// Replaces the event list with the empty-day image for the selected day.
		eventArea.removeAllViews();
		loadImageEmptyEvent();
		eventArea.addView(imgEmptyEvent);
		eventAreaState = EVENTAREA_STATE_EMPTY;
	}
	
	public void getPref()
	{
		// Copies settings into Global statics, defaulting to Chinese, "HK", weather and game
		// shown, and no phone number.
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		myPrefsEditor = myPrefs.edit();
		
		Global.language = myPrefs.getInt("language", Global.CHN);
		Global.country = myPrefs.getString("country", "HK");
		Global.bHideWeather = myPrefs.getBoolean("hideweather", false);
		Global.bHideGame = myPrefs.getBoolean("hidegame", false);
		Global.sMyPhone = myPrefs.getString("myphone", "");
	}

	public void storePref()
	{
    	// Writes only the hidegame flag; the other stored settings stay as they are.
    	SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
    	SharedPreferences.Editor myPrefsEditor = myPrefs.edit();
    	myPrefsEditor.putBoolean("hidegame", Global.bHideGame);
    	myPrefsEditor.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		myMenu = MenuHandler.createMenu(menu, this);
		// Records the language the menu was built in for onMenuOpened.
		menu_lang = Global.language;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuHandler.processXmlMenu(item.getItemId(), this);
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		
		// Before onCreateOptionsMenu has run there is no menu to rebuild.
		if (this.myMenu == null) {
	        return super.onMenuOpened(featureId, menu);
	    }
		else {
			// Clears and rebuilds the menu when the language changed since it was built.
			if (Global.language != menu_lang) {
				if (menu != null) {
					menu.clear();
				}
				
				this.myMenu = MenuHandler.createMenu(menu, this);
				menu_lang = Global.language;
			}
			MenuHacker.setMenuTextColor();
	        return super.onMenuOpened(featureId, menu);
	    } 
	}
}

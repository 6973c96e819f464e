/*
 * Holds app-wide constants and mutable static settings: preference key names, widget colour codes,
 * country codes, language codes, Handler message codes and two lists of city names. The non-final
 * fields act as shared state that any class can read or change, with the defaults shown here until
 * something else assigns them.
 */
package com.app.TWcalendarVoice;

public class Global {		
	
 	/**
 	 * Sort order flags; ASC and DESC are just true and false.
 	 */
 	static public final boolean ASC = true;
 	static public final boolean DESC = false;
 	
 	static public final boolean BEFORE_NOW = true;
 	
 	//a key for the preferences save
 	static public final String  MYPHONE = "myphone";
 	static public final String  HIDEWEATHER = "hideweather";
 	static public final String  COUNTRY = "country";
 	static public final String  CITY = "city";
 	static public final String  LANGUAGE = "language";
 	static public final String  ENGLISH = "english";
 	static public final String  LASTACCESSDATE = "lastaccessdate";
 	public static final String  HIDEGAME = "hidegame";
 	public static final String  FUNNYVOICE = "funnyvoice";
 	public static final String  WIDGETCOLOR = "widgetcolor";
 	
 	/**
 	 * Mutable settings shared across the app, starting with the game shown and the funny voice on.
 	 */
 	static public boolean bHideGame = false;
 	static public boolean bFunnyVoice = true;

 	//for widget
 	public static final int WIDGET_BLACK = 0;
 	public static final int WIDGET_WHITE = 1;
 	static public int widgetColor = WIDGET_BLACK; 	
 	
 	public static final String  OTHERS = "OTHERS";
 	
 	/**
 	 * Defaults to the HK code and English (ENG, 0).
 	 */
 	public static String country = Global.HK;
 	public static String city;
 	public static int cityID = 0;
 	public static int language = Global.ENG;
 	public static boolean bHideWeather = false;
 	public static String sMyPhone= "";
 	public static int iLastAccessDate = 0;
 	public static boolean mAdService = false;
 	public static boolean mAdmob = false;
 	 	
  	//for country and language 	
 	public static final String  TW = "TW";
 	public static final String  HK = "HK";
 	public static final String  US = "US";
 	public static final String  CA = "CA";
 	public static final String  UK = "UK";
 	public static final String  JP = "JP";
 	public static final String  SK = "SK";
 	public static final String  CN = "CN";
 	public static final String  SG = "SG";
 	public static final String  PH = "PH";
 	public static final String  DK = "DK";
 	public static final String  AU = "AU";
 	public static final String  GE = "GE";
 	public static final String  ADMOB = "admob";
 	public static final String  ADSERVICE = "adservice";
	/**
	 * Language codes used as the value of language.
	 */
	public static final int ENG = 0;
	public static final int CHN = 1;
	public static final int SCH = 2;
 	
 	//for visiual_voice
	public static final int REC_REDRAW = 1;
	public static final int REC_PLAY_END = 2;
	public static final int REC_INTRO_END = 3;
	public static final int REC_BYE_END = 4;
	/**
	 * Sent by Garbage after the cat is dropped in the can.
	 */
	public static final int REC_REDRAW_PLAYBTN_SLEEP = 5;
	public static final int REC_REC_FULL = 6;
	 	
	/**
	 * Holds 22 names that line up index by index with cities_CHN, so both lists must keep the same
	 * order and length.
	 */
	public static final String [] cities_ENG = {"Changhua County", "Chiayi City",
												"Chiayi County", "Hsinchu City",
												"Hsinchu County", "Hualien County",
												"Kaohsiung City", "Keelung City",
												"Kinmen County", "Lienchiang County",
												"Miaoli County", "Nantou County",
												"New Taipei City", "Penghu County",
										  	"Pingtung County", "Taichung City",
										  	"Tainan City", "Taipei City",
										  	"Taitung County", "Taoyuan County",
										  	"Yilan County", "Yunlin County"};

	
	public static final String [] cities_CHN = {"彰化縣", "嘉義市",
												"嘉義縣", "新竹市",
												"新竹縣", "花蓮縣",
												"高雄市", "基隆市",
												"金門縣", "連江縣",
												"苗栗縣", "南投縣",
												"新北市", "澎湖縣",
												"屏東縣", "臺中市",
												"臺南市", "臺北市",
												"臺東縣", "桃園縣",
												"宜蘭縣", "雲林縣"};
	
}

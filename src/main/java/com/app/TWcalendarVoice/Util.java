/*
 * Static helpers for the calendar app that read the current date and time from Calendar and
 * convert between Calendar objects, day-of-year values and packed integers such as YYYYMMDD
 * (year*10000+month*100+day) and HHMM. They also format these values as English or Chinese text
 * according to Global.language. Packed dates are plain ints, so comparing two of them orders them
 * by date, which bEarlierThanTodayByDays relies on. A few small shared tools sit alongside: a
 * version check, a locale check, voice-file naming, string escaping, integer parsing and a
 * notification sound.
 */
package com.app.TWcalendarVoice;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {
	public static final String TAG = "Util";
	
	/**
	 * Resolves today's year and day of year through convDate, which picks the pattern by language.
	 */
	public static String getToday(){
		Calendar ca1 = Calendar.getInstance(); 
		int year = ca1.get(Calendar.YEAR);
		int doy = ca1.get(Calendar.DAY_OF_YEAR);
		return convDate(year, doy);
	}
	
	/**
	 * Calendar.MONTH is 0-based, hence the +1; year 2023, month 11, day 9 packs to 20231109.
	 */
	public static int getTodayYYYYMMDD(){
		Calendar ca1 = Calendar.getInstance();
		int year = ca1.get(Calendar.YEAR);
		int month = ca1.get(Calendar.MONTH)+1;
		int day = ca1.get(Calendar.DAY_OF_MONTH);
		int YYYYMMDD = year*10000+month*100+day; 
		return YYYYMMDD;
	}
	
	/**
	 * 13:05 gives 1305 and 00:07 gives 7, so there is no zero padding.
	 */
	public static int getCurTimeHHMM(){
		Calendar ca1 = Calendar.getInstance();
		int hour = ca1.get(Calendar.HOUR_OF_DAY);
		int minute = ca1.get(Calendar.MINUTE);
		return hour*100+minute;
	}
	
	public static String getCurTime(){
		SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm:ss" );            
	    return sdf.format( new java.util.Date());
	}
	
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}
	
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
	
	public static int getDayOfYear() {
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}
	
	public static int getDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Starts from now, replaces year and day of year, and reads back month and day; day 60
	 * resolves to 29 Feb in a leap year and to 1 Mar otherwise.
	 */
	public static int convDayOfYearToYYYYMMDD(int inYear, int dayOfYear) {
		Calendar ca1 = Calendar.getInstance();
		ca1.set(Calendar.YEAR, inYear);
		ca1.set(Calendar.DAY_OF_YEAR, dayOfYear);
		int year = ca1.get(Calendar.YEAR);
		int month = ca1.get(Calendar.MONTH)+1;
		int day = ca1.get(Calendar.DAY_OF_MONTH);
		int YYYYMMDD = year*10000+month*100+day; 
		return YYYYMMDD;
	}
	
	public static int convCalendarToYYYYMMDD(Calendar ca1) {
		int year = ca1.get(Calendar.YEAR);
		int month = ca1.get(Calendar.MONTH)+1;
		int day = ca1.get(Calendar.DAY_OF_MONTH);
		int YYYYMMDD = year*10000+month*100+day; 
		return YYYYMMDD;
	}
	
	/**
	 * Unpacks by division and remainder (20231109 gives day 9, month index 10, year 2023), then
	 * lets Calendar count the day of year.
	 */
	public static int convYYYYMMDDToDayOfYear(int yyyymmdd) {
		int day = yyyymmdd % 100;
		int month = (yyyymmdd / 100) % 100 - 1;
		int year = yyyymmdd / 10000;
		Calendar ca1 = Calendar.getInstance();
		ca1.set(Calendar.YEAR, year);
		ca1.set(Calendar.MONTH, month);
		ca1.set(Calendar.DAY_OF_MONTH, day);
		int dayOfYear = ca1.get(Calendar.DAY_OF_YEAR);
		return dayOfYear;
	}
	
	/**
	 * clear() drops the current time, so the result is midnight with zero milliseconds.
	 * Out-of-range parts roll over leniently, so day 0 becomes the last day of the previous month.
	 */
	public static Calendar convYYYYMMDDToCalendar(int yyyymmdd) {
		int day = yyyymmdd % 100;
		int month = (yyyymmdd / 100) % 100 - 1;
		int year = yyyymmdd / 10000;
		Calendar ca1 = Calendar.getInstance();
		ca1.clear();
		ca1.set(year, month, day);
		return ca1;
	}
	
	/**
	 * HHMM is split like the date, e.g. 1305 becomes hour 13 and minute 5. Seconds stay zero after
	 * clear().
	 */
	public static Calendar convYYYYMMDDHHMMToCalendar(int yyyymmdd, int hhmm) {
		int day = yyyymmdd % 100;
		int month = (yyyymmdd / 100) % 100 - 1;
		int year = yyyymmdd / 10000;
		int hh = hhmm / 100;
		int mm = hhmm % 100;
		Calendar ca1 = Calendar.getInstance();
		ca1.clear();
		ca1.set(year, month, day, hh, mm);
		return ca1;
	}
	
	/**
	 * The long literals keep the sum from overflowing int, because a year times 100000000 already
	 * exceeds Integer.MAX_VALUE. For example, 2023-11-09 13:05 gives 202311091305.
	 */
	public static long convCalendarToYYYYMMDDHHMM(Calendar ca) {
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH) + 1;
		int day = ca.get(Calendar.DAY_OF_MONTH);
		int hh = ca.get(Calendar.HOUR_OF_DAY);
		int mm = ca.get(Calendar.MINUTE);
		long YYYYMMDDHHMM = year*100000000L + month*1000000L + day*10000 + hh*100+ mm;
		return YYYYMMDDHHMM;
	}	
	
	/**
	 * The parameters run year, day, month, and the month is 1-based.
	 */
	public static int convDayOfYear(int year, int day, int month) {
		Calendar ca1 = Calendar.getInstance();
		ca1.set(year, month - 1, day);
		int dayOfYear = ca1.get(Calendar.DAY_OF_YEAR);
		return dayOfYear;
	}
	
	/**
	 * The legacy Date constructor wants years since 1900 and a 0-based month, hence the -1900. ENG
	 * gets a day-month-year pattern and every other language a year-month-day one.
	 */
	public static String convDate(int inYear, int dayOfYear) {
		Calendar ca1 = Calendar.getInstance();
		ca1.set(Calendar.YEAR, inYear);
		ca1.set(Calendar.DAY_OF_YEAR, dayOfYear);
		DateFormat dateFormat;
		if (Global.language == Global.ENG) {
			dateFormat = new SimpleDateFormat("EEE, d MMM yyyy");
		} else {
			dateFormat = new SimpleDateFormat("EEE, yyyy年M月d日");
		}
		int day = ca1.get(Calendar.DAY_OF_MONTH);
		int month = ca1.get(Calendar.MONTH);
		int year = ca1.get(Calendar.YEAR) - 1900;
		Date date = new Date(year, month, day);
		return dateFormat.format(date);
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); any other value gives an empty
	 * string.
	 */
	public static String convDateToChnDayOfWeek(Calendar ca1) {
		int dayOfWeek = ca1.get(Calendar.DAY_OF_WEEK);
		String day;
		switch (dayOfWeek) {
		case 1:
			day = "星期日";
			break;
		case 2:
			day = "星期一";
			break;
		case 3:
			day = "星期二";
			break;
		case 4:
			day = "星期三";
			break;
		case 5:
			day = "星期四";
			break;
		case 6:
			day = "星期五";
			break;
		case 7:
			day = "星期六";
			break;
		default:
			day = "";
			break;
		}
		return day;
	}

	public static String convDateToEngDayOfWeek(Calendar ca1) {
		int dayOfWeek = ca1.get(Calendar.DAY_OF_WEEK);
		String day;
		switch (dayOfWeek) {
		case 1:
			day = "Sun";
			break;
		case 2:
			day = "Mon";
			break;
		case 3:
			day = "Tue";
			break;
		case 4:
			day = "Wed";
			break;
		case 5:
			day = "Thu";
			break;
		case 6:
			day = "Fri";
			break;
		case 7:
			day = "Sat";
			break;
		default:
			day = "";
			break;
		}
		return day;
	}

	/**
	 * Always uses the English-style pattern whatever Global.language is, and the output keeps the
	 * pattern's trailing space.
	 */
	public static String formatDateFromYYYYMMDD(int yyyymmdd) {
		String pattern = "EEE, d MMM yyyy ";
		DateFormat dateFormat = new SimpleDateFormat(pattern);
		int day = yyyymmdd % 100;
		int month = (yyyymmdd / 100) % 100 - 1;
		int year = yyyymmdd / 10000 - 1900;
		Date date = new Date(year, month, day);
		return dateFormat.format(date);
	}
	
	public static String convYYYYMMDDtoddMMMyyyy(int yyyymmdd) {
		String pattern = "dd-MMM-yyyy";
		DateFormat dateFormat = new SimpleDateFormat(pattern);
		int day = yyyymmdd % 100;
		int month = (yyyymmdd / 100) % 100 - 1;
		int year = yyyymmdd / 10000 - 1900;
		Date date = new Date(year, month, day);
		return dateFormat.format(date);
	}	
	
	/**
	 * Traces: 1305 has hour 13 above 11, giving pm and hour 1, so "01:05pm". 0 has hour 0, which
	 * becomes 12, so "12:00am". 1200 goes to pm with hour 0, then 12, so "12:00pm".
	 */
	public static String formatTime(int time){
		int hh = time/100;
		int mm = time%100;
		String ampm;
		if (hh > 11) {
			ampm = "pm";
			hh = hh - 12;
		} else
			ampm = "am";
		if (hh == 0)
			hh = 12;
		// Prefixing zeros and keeping the last four characters pads the value, so 105 becomes
		// "0105".
		String sTime = "0000" + String.valueOf(hh * 100 + mm);
		sTime = sTime.substring(sTime.length() - 4);
		return sTime.substring(0,2)+":"+sTime.substring(2,4)+ampm;
	}
	
	/**
	 * Adding one day to now handles month and year ends; the copy is cleared so milliseconds are
	 * zero.
	 */
	public static Calendar getTomorrow(){
		Calendar calTomorrow = Calendar.getInstance();
		calTomorrow.add(Calendar.DATE, 1);
		int year = calTomorrow.get(Calendar.YEAR);
		int month = calTomorrow.get(Calendar.MONTH);
		int day = calTomorrow.get(Calendar.DAY_OF_MONTH);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, day, 0, 0, 20); //set time at 00:00:20
		return cal;
	}
	

	public static Calendar getTimeAfterInSecs(int secs){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, secs);
		return cal;
	}	

	
	/**
	 * Returns true when the date plus days falls before today, compared as packed ints. For
	 * example, 20231101 plus 7 is 20231108, which gives true if today is 20231110 and false if
	 * today is 20231108. Zero or negative input gives true.
	 */
	public static boolean bEarlierThanTodayByDays(int yyyymmdd, int days) {
		boolean out = true;
		if (yyyymmdd > 0) {
			int today = getTodayYYYYMMDD();
			Calendar ca1 = convYYYYMMDDToCalendar(yyyymmdd);
			ca1.add(Calendar.DATE, days);
			int year = ca1.get(Calendar.YEAR);
			int month = ca1.get(Calendar.MONTH) + 1;
			int day = ca1.get(Calendar.DAY_OF_MONTH);
			int YYYYMMDD = year * 10000 + month * 100 + day;
			if (YYYYMMDD >= today) {
				out = false;
			}
		}
		return out;
	}
	

	/**
	 * Returns false when the major part is "1", or when it is "2" and the character at index 2 is
	 * "0" or "1"; "2.1" therefore gives false and "4.4" gives true.
	 */
	public static boolean osAbove21(){
		boolean out = true;
		String ver = Build.VERSION.RELEASE;
		// release strings may be "10" or "12" without a minor part
		String verMajor = ver.split("\\.")[0];
		String verMinor = ver.length() > 2 ? ver.substring(2, 3) : "";
		if (verMajor.equals("1")) {
			out = false;
		} else if (verMajor.equals("2")) {
			if (verMinor.equals("0")) {
				out = false;
			} else if (verMinor.equals("1")) {
				out = false;
			}
		}
		return out;
	}
	
	/**
	 * getDisplayLanguage names the language in the default locale, and the check is
	 * case-insensitive.
	 */
	public static boolean bDefaultEng(){
		String lang = Locale.getDefault().getDisplayLanguage();
		return lang.toLowerCase().contains("english");
	}
	
	/**
	 * Adding 1000000 and dropping the leading digit pads hhmmss to six digits: 9:05:03 gives
	 * 1090503, then "090503", so the name is "N", then YYYYMMDD, then "090503".
	 */
	public static String newVoiceFileName() {
		Calendar ca1 = Calendar.getInstance();
		int year = ca1.get(Calendar.YEAR);
		int month = ca1.get(Calendar.MONTH) + 1;
		int day = ca1.get(Calendar.DAY_OF_MONTH);
		int hh = ca1.get(Calendar.HOUR_OF_DAY);
		int mm = ca1.get(Calendar.MINUTE);
		int ss = ca1.get(Calendar.SECOND);
		int YYYYMMDD = year * 10000 + month * 100 + day;
		int Phhmmss = 1000000 + hh*10000 + mm*100 + ss;
		String shhmmss = String.valueOf(Phhmmss); 
		shhmmss = shhmmss.substring(1);
		String out = "N"+YYYYMMDD+shhmmss;
		Log.v(TAG, "newVoiceFileName "+out);
		return out; 
	}
	
	/**
	 * ENG selects the first string, CHN the second, and any other value the third.
	 */
	public static String selLang(String sEng, String sChn, String sSch){
		if (Global.language == Global.ENG) {
			return sEng;
		} else if (Global.language == Global.CHN) {
			return sChn;
		} else {
			return sSch;
		}
	}
	
	public static String OKbuttonText() {
		return (Global.language == Global.ENG) ? "OK" : 
				((Global.language == Global.CHN) ? "確定" : "确定");
	}

	public static String cancelButtonText() {
		return (Global.language == Global.ENG) ? "Cancel" : 
				((Global.language == Global.CHN) ? "取消" : "取消");
	}
	
	/**
	 * Null, empty or unparseable text such as "12a" yields 0, the same as a literal "0".
	 */
	public static int strToInt(String str){
		int out = 0;
		if (str != null && str.length() > 0){
			try{
				out = Integer.parseInt(str);
			}catch(Exception e){}
		}
		return out;
	}
	
	/**
	 * The first pattern is the regex \n, which matches a newline. The replacements hold no $ or
	 * backslash, so they are inserted literally, and decodeSpecChar reverses all three.
	 */
	public static String encodeSpecChar(String in){
		String out = in;
		out = out.replaceAll("\\n", "%0D");
		out = out.replaceAll("&", "%26");
		out = out.replaceAll("'", "%27");
		return out;
	}
	
	public static String decodeSpecChar(String in){
		String out = in;
		out = out.replaceAll("%0D", "\n");
		out = out.replaceAll("%26", "&");
		out = out.replaceAll("%27", "'");
		return out;
	}
	
	/**
	 * Any exception while looking up or playing the sound is swallowed, so this call never throws
	 * to its caller.
	 */
	public static void playNotifySound(Context context) {
		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			r.play();
		} catch (Exception e) {
		}
		
	}

}

/*
 * Background service that downloads two weather pages over HTTP and parses them line by line into
 * WeatherData. Each start command launches a worker thread that holds the service's monitor, loads
 * the chosen city from preferences, and fills slots 1 to 7 from the weekly page and then slot 0
 * from the current page. When the weekly page matched the city, it posts message 1 to MonthView's
 * handler. Rows are located by fixed marker text and character offsets, and errors are caught per
 * page or per row, so unparsed slots keep their older values.
 */
package com.app.TWcalendarVoice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;

public class WeatherReader extends Service {

	public static final String TAG = "WeatherReader";
	/**
	 * Holds every worker thread so onDestroy can interrupt them together.
	 */
	private ThreadGroup myThreads = new ThreadGroup("ServiceWorker");

	/**
	 * Set to true only in getForecastHTML, when the city's row is found; slot-0 data alone never
	 * triggers a redraw.
	 */
	boolean bRedraw = false;

	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "in onCreate()");
	}

	/**
	 * Every call starts a new worker, and the lock in run keeps workers from overlapping.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		int counter = 1;
		Log.v(TAG, "in onStartCommand");
		new Thread(myThreads, new ServiceWorker(counter), "WeatherReader")
				.start();

		return Service.START_STICKY; // If service is kill by system
										// (low-memory), it will resurrect
	}

	class ServiceWorker implements Runnable {
		private int counter = -1;

		public ServiceWorker(int counter) {
			this.counter = counter;
		}

		public void run() {
			// bRedraw is a field shared by every worker and is reset on each run, so workers take
			// turns.
			synchronized (WeatherReader.this) {
				getPref();
				bRedraw = false;
				getForecastHTML();
				getTodayHTML();
				if (bRedraw) {
					WeatherData.bWeatherAvail = true;
					sendRedrawMsg();
				}
			}
		}
	}

	/**
	 * If MonthView has no handler, the redraw request is dropped.
	 */
	public void sendRedrawMsg() {
		Message m = new Message();
		m.what = 1;
		if (MonthView.myHandler!=null){
			MonthView.myHandler.sendMessage(m);
		}
	}
	
	/**
	 * Makes two passes over one stream. First, the line containing index2.htm gives the period
	 * label. Then the first City or County row whose name equals Global.city is followed by a
	 * temperature line, a skipped line and the icon line, which is why line2 is read before line1.
	 */
	public void getTodayHTML(){
		BufferedReader in = null;
		try {
			URL url = new URL("http://www.cwb.gov.tw/V7e/forecast/index.htm");
			in = new BufferedReader(new InputStreamReader(
					url.openStream()));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.contains("index2.htm")) {
					decodeCurLabel(line);
					break;
				}
			}
			while ((line = in.readLine()) != null) {
				if (line.contains("City") || line.contains("County")) {
					if (Global.city.equals(decodeTodayCityName(line))) {
						String line2 = in.readLine();
						in.readLine();
						String line1 = in.readLine();
						decodeTodayCartoonTemp(line1, line2);
						break;
					}
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the reader also releases the connection, whether or not the read failed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	
	/**
	 * Offset 9 skips the word "current" (7 characters) plus two more, and the label ends at the
	 * next '<'. TODAY, TONIGHT and anything else map to three labels, and slot 0 is dated today
	 * whatever the label.
	 */
	public void decodeCurLabel(String line) {
		int iStart = line.indexOf("current");
		String str = line.substring(iStart + 9); // ">TODAY</td>"
		int iEnd = str.indexOf("<");
		String curLabel = str.substring(0, iEnd);
		if (Global.language == Global.ENG) {
			if (curLabel.equals("TODAY")) {
				WeatherData.aDayOfWeek[0] = "Today";
			} else if (curLabel.equals("TONIGHT")) {
				WeatherData.aDayOfWeek[0] = "Tonite";
			} else {
				WeatherData.aDayOfWeek[0] = "Tomo";
			}
		} else {
			if (curLabel.equals("TODAY")) {
				WeatherData.aDayOfWeek[0] = "今日白天";
			} else if (curLabel.equals("TONIGHT")) {
				WeatherData.aDayOfWeek[0] = "今晚明晨";
			} else {
				WeatherData.aDayOfWeek[0] = "明日白天";
			}
		}
		WeatherData.aWeatherDayOfYear[0] = Util.getDayOfYear();
		WeatherData.aWeatherYear[0] = Util.getYear();
	}

	/**
	 * Returns an empty string when '<' is missing, comes immediately, or lies more than 20
	 * characters away, so such lines never match the city.
	 */
	public String decodeTodayCityName(String line) {
		int iStart = line.indexOf(".htm");
		String str = line.substring(iStart + 6); // ">CITY</td>"
		int iEnd = str.indexOf("<");
		if (iEnd <= 0 || iEnd > 20) {
			return "";
		}
		return str.substring(0, iEnd);
	}

	/**
	 * The two characters before ".gif" are the icon number, and the five ending three before it
	 * are compared with "night". The temperature runs from six past ".htm" to one character before
	 * '<', with '~' widened to " ~ ". On an error, fields not yet assigned keep their old values.
	 */
	public void decodeTodayCartoonTemp(String line1, String line2) {
		try {
			int iGif = line1.indexOf(".gif");
			String cartoonNum = line1.substring(iGif - 2, iGif);
			int iCartoonNum = Integer.parseInt(cartoonNum);
			boolean bDay = true;
			String s1 = line1.substring(iGif - 8, iGif - 3);
			if (s1.equals("night")) bDay = false;
			MonthView.setWeatherCartoon(0, iCartoonNum, bDay);
			WeatherData.aWeatherType[0] = WeatherData
					.getWeatherType(iCartoonNum);
			int iStart = line2.indexOf(".htm");
			String str = line2.substring(iStart + 6);
			int iEnd = str.indexOf("<");
			String temp = str.substring(0, iEnd - 1);

			WeatherData.aTempRange[0] = temp.replace("~", " ~ ");
			Log.v(TAG, "decodeTodayCartoonTemp "+iCartoonNum+","+WeatherData.aTempRange[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips to the Outlying Islands line and reads the date header from the next line containing
	 * Night. After the city's row, seven pairs of lines give the icon and temperature for days 1
	 * to 7. Errors abort the page without any log.
	 */
	public void getForecastHTML() {
		BufferedReader in = null;
		try {
			URL url = new URL(
					"http://www.cwb.gov.tw/V7e/forecast/week/week.htm");
			in = new BufferedReader(new InputStreamReader(
					url.openStream()));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.contains("Outlying Islands")) {
					break;
				}
			}
			while ((line = in.readLine()) != null) {
				if (line.contains("Night")) {
					decodeDays(line);
					break;
				}
			}
			while ((line = in.readLine()) != null) {
				if (line.contains("City") || line.contains("County")) {
					if (Global.city.equals(decodeCityName(line))) {
						for (int i = 1; i < 8; i++) {
							line = in.readLine();
							String line2 = in.readLine();
							decodeCartoonTemp(i, line, line2);
							bRedraw = true;
						}
						break;
					}
				}
			}
			in.close();
		} catch (Exception e) {
		} finally {
			// Closing the reader also releases the connection, whether or not the read failed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The five characters just before "<br" are taken as the first forecast date in month/day
	 * form.
	 */
	public void decodeDays(String line) {
		// the first date follows "Night" and precedes "<br"
		int iStart = line.indexOf("Night");
		String str = line.substring(iStart);
		int iEnd = str.indexOf("<br");
		String sDate = str.substring(iEnd - 5, iEnd);
		setDayOfWeek(sDate);
	}

	/**
	 * When today is in December and the forecast starts in January, the next year is used. Slots 1
	 * to 7 then get consecutive dates, with add() rolling over month and year ends.
	 */
	public void setDayOfWeek(String str) {
		// 11/19
		try {
			int slash = str.indexOf("/");
			String sMonth = str.substring(0, slash);
			String sDay = str.substring(slash + 1).trim();
			int iMonth = Integer.parseInt(sMonth);
			int iDay = Integer.parseInt(sDay);
			
			int yyyymmdd = Util.getTodayYYYYMMDD();
			int yyyy = yyyymmdd/10000;
			int mmdd = yyyymmdd % 10000;
			int mm = mmdd/100;
			int iYear;
			if (mm == 12) {
				if (iMonth == 1) {
					iYear = yyyy + 1;
				} else {
					iYear = yyyy;
				}
			} else {
				iYear = yyyy;
			}
			Log.v(TAG, "setDayOfWeek " + str + "," + iYear + "," + iMonth + ","
					+ iDay);
			Calendar ca1 = Calendar.getInstance();
			ca1.set(Calendar.YEAR, iYear);
			ca1.set(Calendar.MONTH, iMonth - 1);
			ca1.set(Calendar.DAY_OF_MONTH, iDay);
			for (int i = 1; i < 8; i++) {
				if (Global.language == Global.ENG) {
					WeatherData.aDayOfWeek[i] = Util.convDateToEngDayOfWeek(ca1);
				} else {
					WeatherData.aDayOfWeek[i] = Util.convDateToChnDayOfWeek(ca1);
				}
				WeatherData.aWeatherDayOfYear[i] = ca1.get(Calendar.DAY_OF_YEAR);
				WeatherData.aWeatherYear[i] = ca1.get(Calendar.YEAR);
				ca1.add(Calendar.DATE, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text between the first '>' and the next '<'; if no '<' follows, the exception
	 * ends the whole weekly read.
	 */
	public String decodeCityName(String line) {
		int iStart = line.indexOf(">");
		String str = line.substring(iStart + 1);
		int iEnd = str.indexOf("<");
		return str.substring(0, iEnd);
	}

	/**
	 * Parses the icon the same way as decodeTodayCartoonTemp; the temperature is line2's trimmed
	 * text before its first '<'.
	 */
	public void decodeCartoonTemp(int iDay, String line1, String line2) {
		try {
			int iGif = line1.indexOf(".gif");
			String cartoonNum = line1.substring(iGif - 2, iGif);
			int iCartoonNum = Integer.parseInt(cartoonNum);
			boolean bDay = true;
			String s1 = line1.substring(iGif - 8, iGif - 3);
			if (s1.equals("night")) bDay = false;
			MonthView.setWeatherCartoon(iDay, iCartoonNum, bDay);
			WeatherData.aWeatherType[iDay] = WeatherData
					.getWeatherType(iCartoonNum);
			int iBreak = line2.indexOf("<");
			WeatherData.aTempRange[iDay] = line2.substring(0, iBreak).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		Log.v(TAG, "in onDestroy()");
		myThreads.interrupt(); // terminate Service Worker
		super.onDestroy();
	}

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	public IBinder onBind(Intent intent) {
		Log.v(TAG, "in onBind()");
		return null;
	}

	/**
	 * Index 0 is used when nothing is saved; the English name is what the parsers compare against
	 * page rows.
	 */
	public void getPref() {
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		Global.cityID = myPrefs.getInt("city", 0);
		Global.city = Global.cities_ENG[Global.cityID];
	}

	/**
	 * Maps a three-letter English month to 1 to 12; any other text gives 1.
	 */
	public int convMMMtoMM(String mmm) {
		int mm = 1;
		if (mmm.equals("Jan")) {
			mm = 1;
		} else if (mmm.equals("Feb")) {
			mm = 2;
		} else if (mmm.equals("Mar")) {
			mm = 3;
		} else if (mmm.equals("Apr")) {
			mm = 4;
		} else if (mmm.equals("May")) {
			mm = 5;
		} else if (mmm.equals("Jun")) {
			mm = 6;
		} else if (mmm.equals("Jul")) {
			mm = 7;
		} else if (mmm.equals("Aug")) {
			mm = 8;
		} else if (mmm.equals("Sep")) {
			mm = 9;
		} else if (mmm.equals("Oct")) {
			mm = 10;
		} else if (mmm.equals("Nov")) {
			mm = 11;
		} else if (mmm.equals("Dec")) {
			mm = 12;
		}
		return mm;
	}

}

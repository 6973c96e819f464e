/*
 * Static store for the weather shown by the calendar, filled by WeatherReader. The five parallel
 * arrays have eight slots each: slot 0 is the current period and slots 1 to 7 are the weekly
 * forecast, each slot holding year, day of year, label, temperature text and weather category.
 * bWeatherAvail becomes true once the weekly page for the chosen city has been parsed.
 * getWeatherType folds icon numbers read from image names into a few categories.
 */
package com.app.TWcalendarVoice;

public class WeatherData {
	public static boolean bWeatherAvail = false;
	public static int aWeatherDayOfYear[] = new int[8];
	public static int aWeatherYear[] = new int[8];
	public static String aDayOfWeek[] = new String[8];
	public static String aTempRange[] = new String[8];
	public static int aWeatherType[] = new int[8];
	
	/**
	 * DEFAULT equals SUN, so an icon number without a case counts as sunny.
	 */
	public static final int DEFAULT = 1;
	public static final int SUN = 1;
	public static final int CLOUD = 2;
	public static final int RAIN = 3;
	public static final int MIST = 4;
	public static final int WIND = 5;
	public static final int SNOW = 6;
	
	/**
	 * Takes the two-digit number parsed before ".gif" and returns DEFAULT for any number not
	 * listed. No case returns WIND.
	 */
	public static int getWeatherType(int cartoonNum){
		int out = DEFAULT;
	    switch(cartoonNum){
	    case 1: out = SUN; break;
		case 8: out = SUN; break;
		case 9: out = SUN; break;
		case 53: out = SUN; break;
		case 2: out = CLOUD; break;
		case 3: out = CLOUD; break;
		case 5: out = CLOUD; break;
		case 6: out = CLOUD; break;
		case 7: out = CLOUD; break;
		case 10: out = CLOUD; break;
		case 22: out = CLOUD; break;
		case 23: out = CLOUD; break;
		case 39: out = CLOUD; break;
		case 40: out = CLOUD; break;
		case 41: out = CLOUD; break;
		case 42: out = CLOUD; break;
		case 47: out = CLOUD; break;
		case 54: out = CLOUD; break;
		case 62: out = CLOUD; break;
		case 4: out = RAIN; break;
		case 11: out = RAIN; break;
		case 12: out = RAIN; break;
		case 13: out = RAIN; break;
		case 14: out = RAIN; break;
		case 15: out = RAIN; break;
		case 16: out = RAIN; break;
		case 17: out = RAIN; break;
		case 18: out = RAIN; break;
		case 19: out = RAIN; break;
		case 20: out = RAIN; break;
		case 21: out = RAIN; break;
		case 24: out = RAIN; break;
		case 25: out = RAIN; break;
		case 26: out = RAIN; break;
		case 27: out = RAIN; break;
		case 28: out = RAIN; break;
		case 29: out = RAIN; break;
		case 30: out = RAIN; break;
		case 31: out = RAIN; break;
		case 32: out = RAIN; break;
		case 33: out = RAIN; break;
		case 34: out = RAIN; break;
		case 35: out = RAIN; break;
		case 36: out = RAIN; break;
		case 37: out = RAIN; break;
		case 38: out = RAIN; break;
		case 48: out = RAIN; break;
		case 49: out = RAIN; break;
		case 50: out = RAIN; break;
		case 51: out = RAIN; break;
		case 55: out = RAIN; break;
		case 56: out = RAIN; break;
		case 57: out = RAIN; break;
		case 58: out = RAIN; break;
		case 59: out = RAIN; break;
		case 60: out = RAIN; break;
		case 63: out = RAIN; break;
		case 43: out = MIST; break;
		case 44: out = MIST; break;
		case 45: out = MIST; break;
		case 46: out = MIST; break;
		case 61: out = SNOW; break;
		case 64: out = SNOW; break;
		case 65: out = SNOW; break;
	    }
	    return out;
	}


}

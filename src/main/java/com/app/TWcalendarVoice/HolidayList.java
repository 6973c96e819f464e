/*
 * Holds hard-coded public-holiday data for twelve country codes and for the years 2012 and 2013,
 * in two forms that callers read separately. init(year) clears the shared static vHolidayList map
 * and fills it with day-of-year keys mapped to holiday names for the country in Global.country,
 * which get(dayOfYear) then reads. initHolidayVector(year, month, vector) clears a caller-supplied
 * Vector and fills it with the day-of-month numbers of that month's holidays for the same country.
 * Both paths pick the per-country method through a chain of string comparisons on Global.country,
 * so that value must be set before either is called. The two forms are separate tables that agree
 * only because each date is entered in both, so changing a holiday means editing the day-of-year
 * key and the month/day entry together.
 */
package com.app.TWcalendarVoice;

import java.util.HashMap;
import java.util.Vector;

/**
 * All members are static, so the map is one shared table for the whole process and each call to
 * init replaces what every reader of get sees.
 */
public class HolidayList
{
	// Day of year -> holiday name for the selected year and country
	public static HashMap<Integer, String> vHolidayList = new HashMap<Integer, String>();

	/**
	 * Loads the name table for one year; it must run before get, because get only reads
	 * vHolidayList and would otherwise see an empty or stale map.
	 */
	public static void init(int year)
	{
		// Only the value 2012 selects the 2012 tables; every other year, such as 2011 or 2014,
		// falls through to the 2013 tables, which is the opposite default from initHolidayVector.
		if (year == 2012)
			HolidayList.init();
		else
			HolidayList.init2013();
	}

	/**
	 * Rebuilds vHolidayList from the 2012 per-country methods; a country code not in the chain
	 * leaves the map empty, so get returns null for every day.
	 */
	private static void init()
	{
		// The per-country methods below only put entries and never clear, so this clear is what
		// stops names from a previously selected country or year from staying behind.
		vHolidayList.clear();
		// The comparisons use String.equals and are case-sensitive, so "hk" matches nothing and
		// leaves the map empty.
		if (Global.country.equals("HK"))
			initHK();
		else if (Global.country.equals("CN"))
			initCN();
		else if (Global.country.equals("TW"))
			initTW();
		else if (Global.country.equals("US"))
			initUS();
		else if (Global.country.equals("AU"))
			initAU();
		else if (Global.country.equals("CA"))
			initCA();
		else if (Global.country.equals("GE"))
			initGE();
		else if (Global.country.equals("JP"))
			initJP();
		else if (Global.country.equals("PH"))
			initPH();
		else if (Global.country.equals("SG"))
			initSG();
		else if (Global.country.equals("SK"))
			initSK();
		else if (Global.country.equals("UK"))
			initUK();
	}

	/**
	 * Keys are days of the year counted from 1, and 2012 is a leap year, so for example April 4 is
	 * 31 + 29 + 31 + 4 = 95, the key used for the Ching Ming entry. Calling this public method
	 * directly, without init, adds to whatever the map already holds.
	 */
	public static void initHK()
	{
		// Each Hong Kong entry passes an English string and two Chinese variants to Util.selLang
		// and stores whatever single string it returns, so the stored name is fixed when init runs
		// and does not follow a later language change until init is called again.
		vHolidayList.put(2, Util.selLang("The day following the first day of January", "1月1日翌日", "1月1日翌日"));
		vHolidayList.put(23, Util.selLang("Lunar New Year's Day", "農曆年初一", "农曆年初一"));
		vHolidayList.put(24, Util.selLang("The second day of the Lunar New Year", "農曆年初二", "农曆年初二"));
		vHolidayList.put(25, Util.selLang("The third day of the Lunar New Year", "農曆年初三", "农曆年初三"));
		vHolidayList.put(95, Util.selLang("Ching Ming Festival", "清明節", "清明节"));
		vHolidayList.put(97, Util.selLang("Good Friday", "耶穌受難節", "耶稣受难节"));
		vHolidayList.put(98, Util.selLang("The day following Good Friday", "耶穌受難節翌日", "耶稣受难节翌日"));
		vHolidayList.put(100, Util.selLang("Easter Monday", "復活節星期一", "复活节星期一"));
		vHolidayList.put(119, Util.selLang("The Birthday of the Buddha", "佛誕", "佛诞"));
		vHolidayList.put(122, Util.selLang("Labour Day", "勞動節", "劳动节"));
		vHolidayList.put(175, Util.selLang("Tuen Ng Festival", "端午節", "端午节"));
		vHolidayList.put(184,
				Util.selLang("The day following Hong Kong Special Administrative Region Establishment Day",
						"香港回歸紀念日翌日", "香港回归纪念日翌日"));
		vHolidayList.put(275, Util.selLang("The day following the Chinese Mid-Autumn Festival", "中秋節翌日", "中秋节翌日"));
		vHolidayList.put(276, Util.selLang("The day following National Day", "國慶日翌日", "国庆日翌日"));
		vHolidayList.put(297, Util.selLang("Chung Yeung Festival", "重陽節", "重阳节"));
		vHolidayList.put(360, Util.selLang("Christmas Day", "聖誕節", "圣诞节"));
		vHolidayList.put(361,
				Util.selLang("The first weekday after Christmas Day", "聖誕節後第一個周日", "圣诞节後第一个周日"));
	}

	/**
	 * The last key, 366, is December 31 in the leap year 2012 (335 for the days before December
	 * plus 31). Key 307 is November 2 (305 + 2), matching the extra day 2 in the November case of
	 * initHolidayVectorPH.
	 */
	public static void initPH()
	{
		vHolidayList.put(1, "New Year's Day");
		vHolidayList.put(23, "Chinese New Year");
		vHolidayList.put(56, "People Power Day");
		vHolidayList.put(96, "Maundy Thursday");
		vHolidayList.put(97, "Good Friday");
		vHolidayList.put(100, "Day of Valor");
		vHolidayList.put(122, "Labor Day");
		vHolidayList.put(164, "Independence Day");
		vHolidayList.put(233, "Eidul Fitr");
		vHolidayList.put(234, "Ninoy Aquino Day");
		vHolidayList.put(240, "National Heroes' Day");
		vHolidayList.put(300, "Eidul Adha");
		vHolidayList.put(306, "All Saints Day");
		vHolidayList.put(307, "Special Non-working Holiday");
		vHolidayList.put(335, "Bonifacio Day");
		vHolidayList.put(360, "Christmas Day");
		vHolidayList.put(365, "Rizal Day");
		vHolidayList.put(366, "New Year's Eve");
	}

	/**
	 * Key 222 is August 9 (213 days before August in 2012, plus 9), which matches the day 9 added
	 * for month 8 in initHolidayVectorSG.
	 */
	public static void initSG()
	{
		vHolidayList.put(2, "New Year's Day");
		vHolidayList.put(23, "Chinese Lunar New Year's Day");
		vHolidayList.put(24, "Second day of Chinese Lunar New Year");
		vHolidayList.put(97, "Good Friday");
		vHolidayList.put(122, "Labour Day");
		vHolidayList.put(126, "Vesak Day");
		vHolidayList.put(222, "National Day");
		vHolidayList.put(233, "Hari Raya Puasa");
		vHolidayList.put(300, "Hari Raya Haji");
		vHolidayList.put(318, "Deepavali");
		vHolidayList.put(360, "Christmas Day");
	}

	/**
	 * Key 61 is March 1 (31 + 29 + 1), and keys 273 to 275 run across a month boundary as
	 * September 29, September 30 and October 1, which is why the vector method splits them between
	 * months 9 and 10.
	 */
	public static void initSK()
	{
		vHolidayList.put(1, "New Year's Day");
		vHolidayList.put(22, "Seollal Holiday Day 1");
		vHolidayList.put(23, "Seollal Holiday Day 2");
		vHolidayList.put(24, "Seollal Holiday Day 3");
		vHolidayList.put(61, "Independence Movement Day");
		vHolidayList.put(126, "Children's Day");
		vHolidayList.put(149, "Buddha's Birthday");
		vHolidayList.put(158, "Memorial Day");
		vHolidayList.put(228, "Liberation Day");
		vHolidayList.put(273, "Mid-Autumn Festival Day 1");
		vHolidayList.put(274, "Mid-Autumn Festival Day 2");
		vHolidayList.put(275, "Mid-Autumn Festival Day 3");
		vHolidayList.put(277, "National Foundation Day");
		vHolidayList.put(360, "Christmas Day");
	}

	/**
	 * Key 42 is February 11 (31 + 11) and key 359 is December 24 (335 + 24), matching the days
	 * listed for months 2 and 12 in initHolidayVectorJP.
	 */
	public static void initJP()
	{
		vHolidayList.put(2, "New Year's Day");
		vHolidayList.put(9, "Coming of Age Day");
		vHolidayList.put(42, "National Foundation Day");
		vHolidayList.put(80, "Spring Equinox");
		vHolidayList.put(121, "Shōwa Day");
		vHolidayList.put(124, "Constitution Memorial Day");
		vHolidayList.put(125, "Greenery Day");
		vHolidayList.put(126, "Children's Day");
		vHolidayList.put(198, "Sea Day");
		vHolidayList.put(261, "Respect for the Aged Day");
		vHolidayList.put(266, "Autumn Equinox");
		vHolidayList.put(282, "Sports Day");
		vHolidayList.put(308, "Culture Day");
		vHolidayList.put(328, "Labor Thanksgiving Day");
		vHolidayList.put(359, "Emperor's Birthday");
	}

	/**
	 * Key 277 is October 3 (274 days before October in 2012, plus 3).
	 */
	public static void initGE()
	{
		vHolidayList.put(1, "New Year's Day");
		vHolidayList.put(97, "Good Friday");
		vHolidayList.put(100, "Easter Monday");
		vHolidayList.put(122, "Labour Day");
		vHolidayList.put(138, "Ascension Day");
		vHolidayList.put(149, "Whit Monday");
		vHolidayList.put(277, "Day of German Unity");
		vHolidayList.put(360, "Christmas Day");
		vHolidayList.put(361, "St Stephens Day");
	}

	/**
	 * Key 184 is July 2, since January to June hold 182 days in 2012, and it matches the day 2
	 * added for month 7 in initHolidayVectorCA.
	 */
	public static void initCA()
	{
		vHolidayList.put(2, "New Year's Day");
		vHolidayList.put(97, "Good Friday");
		vHolidayList.put(100, "Easter Monday");
		vHolidayList.put(142, "Victoria Day");
		vHolidayList.put(184, "Canada Day");
		vHolidayList.put(219, "Civic Holiday");
		vHolidayList.put(247, "Labour Day");
		vHolidayList.put(282, "Thanksgiving Day");
		vHolidayList.put(317, "Remembrance Day");
		vHolidayList.put(360, "Christmas Day");
		vHolidayList.put(361, "Boxing Day");
	}

	/**
	 * Keys 156 and 157 are June 4 and June 5 (152 + 4 and 152 + 5), the two June days in
	 * initHolidayVectorUK.
	 */
	public static void initUK()
	{
		vHolidayList.put(2, "New Year's Day Holiday");
		vHolidayList.put(97, "Good Friday");
		vHolidayList.put(100, "Easter Monday");
		vHolidayList.put(128, "Early May Bank Holiday");
		vHolidayList.put(156, "Spring Bank Holiday");
		vHolidayList.put(157, "The Queen's Diamond Jubilee");
		vHolidayList.put(240, "Summer Bank Holiday");
		vHolidayList.put(360, "Christmas Day");
		vHolidayList.put(361, "Boxing Day");
	}

	/**
	 * Multi-day periods are stored as one key per day with the same name repeated, so get returns
	 * a name for every day in the span; keys 274 to 281 cover September 30 through October 7.
	 */
	public static void initCN()
	{
		vHolidayList.put(1, "元旦");
		vHolidayList.put(2, "元旦");
		vHolidayList.put(3, "元旦");
		vHolidayList.put(22, "春节");
		vHolidayList.put(23, "春节");
		vHolidayList.put(24, "春节");
		vHolidayList.put(25, "春节");
		vHolidayList.put(26, "春节");
		vHolidayList.put(27, "春节");
		vHolidayList.put(28, "春节");
		vHolidayList.put(93, "清明节");
		vHolidayList.put(94, "清明节");
		vHolidayList.put(95, "清明节");
		vHolidayList.put(120, "劳动节");
		vHolidayList.put(121, "劳动节");
		vHolidayList.put(122, "劳动节");
		vHolidayList.put(174, "端午节");
		vHolidayList.put(175, "端午节");
		vHolidayList.put(176, "端午节");
		vHolidayList.put(274, "中秋节、国庆节");
		vHolidayList.put(275, "中秋节、国庆节");
		vHolidayList.put(276, "中秋节、国庆节");
		vHolidayList.put(277, "中秋节、国庆节");
		vHolidayList.put(278, "中秋节、国庆节");
		vHolidayList.put(279, "中秋节、国庆节");
		vHolidayList.put(280, "中秋节、国庆节");
		vHolidayList.put(281, "中秋节、国庆节");
	}

	/**
	 * Key 284 is October 10 (274 + 10), and key 59 is February 28, which is why
	 * initHolidayVectorTW has a case for month 2.
	 */
	public static void initTW()
	{
		vHolidayList.put(1, "中華民國開國紀念日");
		vHolidayList.put(22, "農曆除夕");
		vHolidayList.put(23, "農曆年初一");
		vHolidayList.put(24, "農曆年初二");
		vHolidayList.put(25, "農曆年初三");
		vHolidayList.put(59, "和平紀念日");
		vHolidayList.put(95, "兒童節、民族掃墓節");
		vHolidayList.put(175, "端午節");
		vHolidayList.put(274, "中秋節");
		vHolidayList.put(284, "國慶日");
	}

	/**
	 * Key 186 is July 4 (182 + 4) and key 327 is November 22 (305 + 22), matching the vector
	 * entries for months 7 and 11.
	 */
	public static void initUS()
	{
		vHolidayList.put(2, "New Year's Day");
		vHolidayList.put(16, "Birthday of Martin Luther King, Jr.");
		vHolidayList.put(51, "Washington's Birthday");
		vHolidayList.put(149, "Memorial Day");
		vHolidayList.put(186, "Independence Day");
		vHolidayList.put(247, "Labor Day");
		vHolidayList.put(282, "Columbus Day");
		vHolidayList.put(317, "Veterans Day");
		vHolidayList.put(327, "Thanksgiving Day");
		vHolidayList.put(360, "Christmas Day");
	}

	/**
	 * Keys 97 to 100 are April 6 to April 9 (91 + 6 through 91 + 9), the four consecutive April
	 * days in initHolidayVectorAU, and 116 is April 25.
	 */
	public static void initAU()
	{
		vHolidayList.put(2, "New Year's Day");
		vHolidayList.put(26, "Australia Day");
		vHolidayList.put(97, "Good Friday");
		vHolidayList.put(98, "Easter Saturday");
		vHolidayList.put(99, "Easter Day");
		vHolidayList.put(100, "Easter Monday");
		vHolidayList.put(116, "Anzac Day");
		vHolidayList.put(360, "Christmas Day");
		vHolidayList.put(361, "Boxing Day");
	}

	/**
	 * Looks up the name for a 1-based day of the year in whatever table init last loaded;
	 * HashMap.get returns null for a day with no entry, so callers must treat null as no holiday.
	 */
	public static String get(int dayOfYear)
	{
		return vHolidayList.get(dayOfYear);
	}

	// Fills vHoliday with the holiday days of the given month
	public static void initHolidayVector(int mYear, int mMonth,
			Vector<Integer> vHoliday)
	{
		// Only 2013 selects the 2013 vectors; every other year, including 2014, gets the 2012
		// month lists, which is the reverse of the default in init(int).
		if (mYear == 2013)
			HolidayList.initHolidayVector2013(mMonth, vHoliday);
		else
			HolidayList.initHolidayVector2012(mMonth, vHoliday);
	}

	/**
	 * Picks the 2012 month list for the current country; as with init, an unmatched code leaves
	 * the vector empty.
	 */
	private static void initHolidayVector2012(int mMonth,
			Vector<Integer> vHoliday)
	{
		// Clearing here, before the chain, means an unknown country code still returns an empty
		// vector instead of the caller's previous contents.
		vHoliday.clear();
		if (Global.country.equals("HK"))
			initHolidayVectorHK(mMonth, vHoliday);
		else if (Global.country.equals("CN"))
			initHolidayVectorCN(mMonth, vHoliday);
		else if (Global.country.equals("TW"))
			initHolidayVectorTW(mMonth, vHoliday);
		else if (Global.country.equals("US"))
			initHolidayVectorUS(mMonth, vHoliday);
		else if (Global.country.equals("AU"))
			initHolidayVectorAU(mMonth, vHoliday);
		else if (Global.country.equals("CA"))
			initHolidayVectorCA(mMonth, vHoliday);
		else if (Global.country.equals("GE"))
			initHolidayVectorGE(mMonth, vHoliday);
		else if (Global.country.equals("JP"))
			initHolidayVectorJP(mMonth, vHoliday);
		else if (Global.country.equals("PH"))
			initHolidayVectorPH(mMonth, vHoliday);
		else if (Global.country.equals("SG"))
			initHolidayVectorSG(mMonth, vHoliday);
		else if (Global.country.equals("SK"))
			initHolidayVectorSK(mMonth, vHoliday);
		else if (Global.country.equals("UK"))
			initHolidayVectorUK(mMonth, vHoliday);
	}

	/**
	 * Fills vHoliday with day-of-month numbers for the given month, not day-of-year keys; a month
	 * without a case leaves the vector empty. Each per-country method clears again itself, so
	 * calling it directly also replaces the caller's contents.
	 */
	public static void initHolidayVectorHK(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		// Months are matched as 1 to 12 (case 12 is December), which is what lines the days up
		// with the map; for example month 4, day 4 corresponds to key 95 in initHK.
		switch (mMonth)
		{
		case 1:
			vHoliday.add(2);
			vHoliday.add(23);
			vHoliday.add(24);
			vHoliday.add(25);
			break;
		case 4:
			vHoliday.add(4);
			vHoliday.add(6);
			vHoliday.add(7);
			vHoliday.add(9);
			vHoliday.add(28);
			break;
		case 5:
			vHoliday.add(1);
			break;
		case 6:
			vHoliday.add(23);
			break;
		case 7:
			vHoliday.add(2);
			break;
		case 10:
			vHoliday.add(1);
			vHoliday.add(2);
			vHoliday.add(23);
			break;
		case 12:
			vHoliday.add(25);
			vHoliday.add(26);
			break;
		}

	}

	/**
	 * The October block 1 to 7 plus September 30 reproduce map keys 274 to 281 from initCN as
	 * month/day pairs.
	 */
	public static void initHolidayVectorCN(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);
			vHoliday.add(2);
			vHoliday.add(3);
			vHoliday.add(22);
			vHoliday.add(23);
			vHoliday.add(24);
			vHoliday.add(25);
			vHoliday.add(26);
			vHoliday.add(27);
			vHoliday.add(28);
			break;
		case 4:
			vHoliday.add(2);
			vHoliday.add(3);
			vHoliday.add(4);
			vHoliday.add(29);
			vHoliday.add(30);
			break;
		case 5:
			vHoliday.add(1);
			break;
		case 6:
			vHoliday.add(22);
			vHoliday.add(23);
			vHoliday.add(24);
			break;
		case 9:
			vHoliday.add(30);
			break;
		case 10:
			vHoliday.add(1);
			vHoliday.add(2);
			vHoliday.add(3);
			vHoliday.add(4);
			vHoliday.add(5);
			vHoliday.add(6);
			vHoliday.add(7);
			break;
		}

	}

	/**
	 * Case order inside the switch does not matter, so the February case placed last still runs
	 * only for month 2.
	 */
	public static void initHolidayVectorTW(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();

		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);
			vHoliday.add(22);
			vHoliday.add(23);
			vHoliday.add(24);
			vHoliday.add(25);
			break;
		case 4:
			vHoliday.add(4);
			break;
		case 6:
			vHoliday.add(23);
			break;
		case 9:
			vHoliday.add(30);
			break;
		case 10:
			vHoliday.add(10);
			break;
		case 2:
			vHoliday.add(28);
			break;
		}

	}

	/**
	 * The US list matches initUS date for date, for example month 11 days 12 and 22 are keys 317
	 * and 327.
	 */
	public static void initHolidayVectorUS(int mMonth, Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(2);
			vHoliday.add(16);
			break;
		case 2:
			vHoliday.add(20);
			break;
		case 5:
			vHoliday.add(28);
			break;
		case 7:
			vHoliday.add(4);
			break;
		case 9:
			vHoliday.add(3);
			break;
		case 10:
			vHoliday.add(8);
			break;
		case 11:
			vHoliday.add(12);
			vHoliday.add(22);
			break;
		case 12:
			vHoliday.add(25);
			break;
		}

	}

	/**
	 * Only months 1, 4 and 12 have cases, so every other month returns an empty vector.
	 */
	public static void initHolidayVectorAU(int mMonth, Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(2);
			vHoliday.add(26);
			break;
		case 4:
			vHoliday.add(6);
			vHoliday.add(7);
			vHoliday.add(8);
			vHoliday.add(9);
			vHoliday.add(25);
			break;
		case 12:
			vHoliday.add(25);
			vHoliday.add(26);
			break;
		}
	}

	/**
	 * Days are added in ascending order within each month; Vector.add keeps duplicates, so an
	 * entry repeated by mistake would appear twice.
	 */
	public static void initHolidayVectorCA(int mMonth, Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(2);
			break;
		case 4:
			vHoliday.add(6);
			vHoliday.add(9);
			break;
		case 5:
			vHoliday.add(21);
			break;
		case 7:
			vHoliday.add(2);
			break;
		case 8:
			vHoliday.add(6);
			break;
		case 9:
			vHoliday.add(3);
			break;
		case 10:
			vHoliday.add(8);
			break;
		case 11:
			vHoliday.add(12);
			break;
		case 12:
			vHoliday.add(25);
			vHoliday.add(26);
			break;
		}
	}

	/**
	 * The May days 1, 17 and 28 correspond to map keys 122, 138 and 149 (121 + 1, 121 + 17, 121 +
	 * 28).
	 */
	public static void initHolidayVectorGE(int mMonth, Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);
			break;
		case 4:
			vHoliday.add(6);
			vHoliday.add(9);
			break;
		case 5:
			vHoliday.add(1);
			vHoliday.add(17);
			vHoliday.add(28);
			break;
		case 10:
			vHoliday.add(3);
			break;
		case 12:
			vHoliday.add(25);
			vHoliday.add(26);
			break;
		}

	}

	/**
	 * Month 5 lists three consecutive days, 3 to 5, which are keys 124 to 126 in initJP.
	 */
	public static void initHolidayVectorJP(int mMonth, Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(2);
			vHoliday.add(9);
			break;
		case 2:
			vHoliday.add(11);
			break;
		case 3:
			vHoliday.add(20);
			break;
		case 4:
			vHoliday.add(30);
			break;
		case 5:
			vHoliday.add(3);
			vHoliday.add(4);
			vHoliday.add(5);
			break;
		case 7:
			vHoliday.add(16);
			break;
		case 9:
			vHoliday.add(17);
			vHoliday.add(22);
			break;
		case 10:
			vHoliday.add(8);
			break;
		case 11:
			vHoliday.add(3);
			vHoliday.add(23);
			break;
		case 12:
			vHoliday.add(24);
			break;

		}
	}

	/**
	 * December holds days 25, 30 and 31, the last being key 366 in the leap year.
	 */
	public static void initHolidayVectorPH(int mMonth, Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);
			vHoliday.add(23);
			break;
		case 2:
			vHoliday.add(25);// EDSA People Power Revolution Anniversary
			break;
		case 4:
			vHoliday.add(5);// Maundy Thursday
			vHoliday.add(6);// Good Friday
			vHoliday.add(9);// Araw ng Kagitingan (Bataan Day)
			break;
		case 5:
			vHoliday.add(1);// Labour Day
			break;
		case 6:
			vHoliday.add(12);// Independence Day
			break;
		case 8:
			vHoliday.add(20);// Eidul Fitr
			vHoliday.add(21);// Ninoy Aquino Day
			vHoliday.add(27);// National Heroes' Day
			break;
		case 10:
			vHoliday.add(26);// Eid'l Adha(Feast of the Sacrifice)
			break;
		case 11:
			vHoliday.add(1);// All Saints' Day
			vHoliday.add(2);
			vHoliday.add(30);// Bonifacio Day
			break;
		case 12:
			vHoliday.add(25);// Christmas Day
			vHoliday.add(30);// Rizal Day
			vHoliday.add(31);// New year's Eve
			break;

		}
	}

	/**
	 * August lists day 9 and day 20, which are keys 222 and 233 (213 + 9, 213 + 20).
	 */
	public static void initHolidayVectorSG(int mMonth, Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(2);// New Year's Day
			vHoliday.add(23);// Chinese New Year
			vHoliday.add(24);// Chinese New Year
			break;
		case 4:
			vHoliday.add(6);
			break;
		case 5:
			vHoliday.add(1);// Labour Day
			vHoliday.add(5);// Vesak Day
			break;
		case 8:
			vHoliday.add(9);// National Day
			vHoliday.add(20);// Eid al-Fitr
			break;
		case 10:
			vHoliday.add(26);// Hari Raya Haji (Eid al-Adha)
			break;
		case 11:
			vHoliday.add(13);// Deepavali
			break;
		case 12:
			vHoliday.add(25);// Christmas Day
			break;
		}
	}

	/**
	 * The three-day span at keys 273 to 275 is split as days 29 and 30 in month 9 and day 1 in
	 * month 10.
	 */
	public static void initHolidayVectorSK(int mMonth, Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);// New Year's Day
			vHoliday.add(22);// Seollal Holiday Day 1
			vHoliday.add(23);// Seollal Holiday Day 2
			vHoliday.add(24);// Seollal Holiday Day 3
			break;
		case 3:
			vHoliday.add(1);// Independence Movement Day
			break;
		case 5:
			vHoliday.add(5);// Children's Day
			vHoliday.add(28);// Buddha's Birthday
			break;
		case 6:
			vHoliday.add(6);// Memorial Day
			break;
		case 8:
			vHoliday.add(15);// Liberation Day
			break;
		case 9:
			vHoliday.add(29);// Mid-Autumn Festival Day 1
			vHoliday.add(30);// Mid-Autumn Festival Day 2
			break;
		case 10:
			vHoliday.add(1);// Mid-Autumn Festival Day 3
			vHoliday.add(3);// National Foundation Day
			break;
		case 12:
			vHoliday.add(25);// Christmas Day
			break;
		}
	}

	/**
	 * The two June days, 4 and 5, come from map keys 156 and 157.
	 */
	public static void initHolidayVectorUK(int mMonth, Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(2);// New Year's day
			break;
		case 4:
			vHoliday.add(6);// Good Friday
			vHoliday.add(9);// Easter Monday
			break;
		case 5:
			vHoliday.add(7);// Bank holiday
			break;
		case 6:
			vHoliday.add(4);// Spring Bank Holiday
			vHoliday.add(5);// The Queen's Diamond Jubilee
			break;
		case 8:
			vHoliday.add(27);// August Bank Holiday
			break;
		case 12:
			vHoliday.add(25);// Christmas Day
			vHoliday.add(26);// Boxing Day
			break;
		}
	}

	/**
	 * Rebuilds vHolidayList from the 2013 per-country methods. It checks the same twelve codes in
	 * a different order, which does not change the outcome because each code matches only one
	 * branch. 2013 is not a leap year, so any date from March onward has a key one lower than the
	 * same date in 2012.
	 */
	private static void init2013()
	{
		// The clear is needed for the same reason as in init: the 2013 methods only add entries,
		// so without it names from the previous load would stay in the map.
		vHolidayList.clear();
		if (Global.country.equals("HK"))
			init2013HK();
		else if (Global.country.equals("AU"))
			init2013AU();
		else if (Global.country.equals("CA"))
			init2013CA();
		else if (Global.country.equals("CN"))
			init2013CN();
		else if (Global.country.equals("GE"))
			init2013GE();
		else if (Global.country.equals("JP"))
			init2013JP();
		else if (Global.country.equals("PH"))
			init2013PH();
		else if (Global.country.equals("SG"))
			init2013SG();
		else if (Global.country.equals("SK"))
			init2013SK();
		else if (Global.country.equals("TW"))
			init2013TW();
		else if (Global.country.equals("US"))
			init2013US();
		else if (Global.country.equals("UK"))
			init2013UK();
	}

	/**
	 * Keys 40 to 46 are February 9 to 15 (31 + 9 through 31 + 15), and 262 to 264 are September 19
	 * to 21 (243 days before September in 2013, plus 19 to 21).
	 */
	public static void init2013CN()
	{
		vHolidayList.put(1, "元旦");
		vHolidayList.put(40, "春节");
		vHolidayList.put(41, "春节");
		vHolidayList.put(42, "春节");
		vHolidayList.put(43, "春节");
		vHolidayList.put(44, "春节");
		vHolidayList.put(45, "春节");
		vHolidayList.put(46, "春节");
		vHolidayList.put(94, "清明节");
		vHolidayList.put(95, "清明节");
		vHolidayList.put(96, "清明节");
		vHolidayList.put(119, "劳动节");
		vHolidayList.put(120, "劳动节");
		vHolidayList.put(121, "劳动节");
		vHolidayList.put(161, "端午节");
		vHolidayList.put(162, "端午节");
		vHolidayList.put(163, "端午节");
		vHolidayList.put(262, "中秋节");
		vHolidayList.put(263, "中秋节");
		vHolidayList.put(264, "中秋节");
		vHolidayList.put(274, "国庆节");
		vHolidayList.put(275, "国庆节");
		vHolidayList.put(276, "国庆节");
		vHolidayList.put(277, "国庆节");
		vHolidayList.put(278, "国庆节");
		vHolidayList.put(279, "国庆节");
		vHolidayList.put(280, "国庆节");
	}

	/**
	 * Unlike the other 2013 country loaders this one is private, so it can only be reached through
	 * init. Key 182 is July 1 (181 + 1) and 359 is December 25 (334 + 25).
	 */
	private static void init2013HK()
	{
		vHolidayList.put(1, Util.selLang("The first day of January", "一月一日", "一月一日"));
		vHolidayList.put(42, Util.selLang("The second day of Lunar New Year", "農曆年初二", "农曆年初二"));
		vHolidayList.put(43, Util.selLang("The third day of Lunar New Year", "農曆年初三", "农曆年初三"));
		vHolidayList.put(44, Util.selLang("The fourth day of Lunar New Year", "農曆年初四", "农曆年初四"));
		vHolidayList.put(88, Util.selLang("Good Friday", "耶穌受難節", "耶稣受难节"));
		vHolidayList.put(89, Util.selLang("The day following Good Friday", "耶穌受難節翌日", "耶稣受难节翌日"));
		vHolidayList.put(91, Util.selLang("Easter Monday", "復活節星期一", "复活节星期一"));
		vHolidayList.put(94, Util.selLang("Ching Ming Festival", "清明節", "清明节"));
		vHolidayList.put(121, Util.selLang("Labour Day", "勞動節", "劳动节"));
		vHolidayList.put(137, Util.selLang("The Birthday of the Buddha", "佛誕", "佛诞"));
		vHolidayList.put(163, Util.selLang("Tuen Ng Festival", "端午節", "端午节"));
		vHolidayList.put(182,
				Util.selLang("Hong Kong Special Administrative Region Establishment Day", "香港回歸紀念日", "香港回归纪念日"));
		vHolidayList.put(263, Util.selLang("The day following the Chinese Mid-Autumn Festival", "中秋節翌日", "中秋节翌日"));
		vHolidayList.put(274, Util.selLang("National Day", "國慶日", "国庆日"));
		vHolidayList.put(287, Util.selLang("The day following Chung Yeung Festival", "重陽節翌日", "重阳节翌日"));
		vHolidayList.put(359, Util.selLang("Christmas Day", "聖誕節", "圣诞节"));
		vHolidayList.put(360,
				Util.selLang("The first weekday after Christmas Day", "聖誕節後第一個周日", "圣诞节後第一个周日"));
	}

	/**
	 * Key 332 is November 28 (304 days before November in 2013, plus 28) and 21 is January 21,
	 * matching the 2013 US vector.
	 */
	public static void init2013US()
	{
		vHolidayList.put(1, "New Year's Day");
		vHolidayList.put(21, "Birthday of Martin Luther King, Jr.");
		vHolidayList.put(49, "Washington's Birthday");
		vHolidayList.put(147, "Memorial Day");
		vHolidayList.put(185, "Independence Day");
		vHolidayList.put(245, "Labor Day");
		vHolidayList.put(287, "Columbus Day");
		vHolidayList.put(315, "Veterans Day");
		vHolidayList.put(332, "Thanksgiving Day");
		vHolidayList.put(359, "Christmas Day");
	}

	/**
	 * Key 147 is May 27 (120 + 27) and 238 is August 26 (212 + 26).
	 */
	public static void init2013UK()
	{
		vHolidayList.put(1, "New Year's Day Holiday");
		vHolidayList.put(88, "Good Friday");
		vHolidayList.put(91, "Easter Monday");
		vHolidayList.put(126, "Early May Bank Holiday");
		vHolidayList.put(147, "Spring Bank Holiday");
		vHolidayList.put(238, "Summer Bank Holiday");
		vHolidayList.put(359, "Christmas Day");
		vHolidayList.put(360, "Boxing Day");
	}

	/**
	 * Key 40 is February 9 and keys 42 to 44 are February 11 to 13; 41 has no entry, so get
	 * returns null for February 10. Key 283 is October 10 (273 + 10).
	 */
	public static void init2013TW()
	{
		vHolidayList.put(1, "中華民國開國紀念日");
		vHolidayList.put(40, "農曆除夕");
		vHolidayList.put(42, "農曆年初二");
		vHolidayList.put(43, "農曆年初三");
		vHolidayList.put(44, "農曆年初四");
		vHolidayList.put(59, "和平紀念日");
		vHolidayList.put(94, "兒童節、民族掃墓節");
		vHolidayList.put(163, "端午節");
		vHolidayList.put(262, "中秋節");
		vHolidayList.put(283, "國慶日");
	}

	/**
	 * Keys 261 to 263 are September 18 to 20 (243 + 18 through 243 + 20), all inside month 9 this
	 * year, unlike the 2012 span.
	 */
	public static void init2013SK()
	{
		vHolidayList.put(1, "New Year's Day");
		vHolidayList.put(40, "Seollal Holiday Day 1");
		vHolidayList.put(41, "Seollal Holiday Day 2");
		vHolidayList.put(42, "Seollal Holiday Day 3");
		vHolidayList.put(60, "Independence Movement Day");
		vHolidayList.put(125, "Children's Day");
		vHolidayList.put(137, "Buddha's Birthday");
		vHolidayList.put(157, "Memorial Day");
		vHolidayList.put(227, "Liberation Day");
		vHolidayList.put(261, "Mid-Autumn Festival Day 1");
		vHolidayList.put(262, "Mid-Autumn Festival Day 2");
		vHolidayList.put(263, "Mid-Autumn Festival Day 3");
		vHolidayList.put(276, "National Foundation Day");
		vHolidayList.put(359, "Christmas Day");
	}

	/**
	 * Keys 220 and 221 are August 8 and 9 (212 + 8, 212 + 9), and 308 is November 4 (304 + 4).
	 */
	public static void init2013SG()
	{
		vHolidayList.put(1, "New Year's Day");
		vHolidayList.put(42, "Second day of Chinese Lunar New Year");
		vHolidayList.put(43, "Chinese Lunar New Year's Day");
		vHolidayList.put(88, "Good Friday");
		vHolidayList.put(121, "Labour Day");
		vHolidayList.put(144, "Vesak Day");
		vHolidayList.put(220, "Hari Raya Puasa");
		vHolidayList.put(221, "National Day");
		vHolidayList.put(288, "Hari Raya Haji");
		vHolidayList.put(308, "Deepavali");
		vHolidayList.put(359, "Christmas Day");
	}

	/**
	 * Key 14 is January 14 and key 357 is December 23 (334 + 23); 126 is May 6 (120 + 6).
	 */
	public static void init2013JP()
	{
		vHolidayList.put(1, "New Year's Day");
		vHolidayList.put(14, "Coming of Age Day");
		vHolidayList.put(42, "National Foundation Day");
		vHolidayList.put(79, "Spring Equinox");
		vHolidayList.put(119, "Shōwa Day");
		vHolidayList.put(123, "Constitution Memorial Day");
		vHolidayList.put(124, "Greenery Day");
		vHolidayList.put(126, "Children's Day");
		vHolidayList.put(196, "Sea Day");
		vHolidayList.put(259, "Respect for the Aged Day");
		vHolidayList.put(266, "Autumn Equinox");
		vHolidayList.put(287, "Sports Day");
		vHolidayList.put(308, "Culture Day");
		vHolidayList.put(329, "Labor Thanksgiving Day");
		vHolidayList.put(357, "Emperor's Birthday");
	}

	/**
	 * Keys 88 to 91 run from March 29 to April 1 (59 + 29 through 90 + 1), so the vector method
	 * splits them between months 3 and 4.
	 */
	public static void init2013AU()
	{
		vHolidayList.put(1, "New Year's Day");
		vHolidayList.put(28, "Australia Day");
		vHolidayList.put(88, "Good Friday");
		vHolidayList.put(89, "Easter Saturday");
		vHolidayList.put(90, "Easter Day");
		vHolidayList.put(91, "Easter Monday");
		vHolidayList.put(115, "Anzac Day");
		vHolidayList.put(359, "Christmas Day");
		vHolidayList.put(360, "Boxing Day");
	}

	/**
	 * Key 217 is August 5 (212 + 5) and 287 is October 14 (273 + 14).
	 */
	public static void init2013CA()
	{
		vHolidayList.put(1, "New Year's Day");
		vHolidayList.put(88, "Good Friday");
		vHolidayList.put(91, "Easter Monday");
		vHolidayList.put(140, "Victoria Day");
		vHolidayList.put(182, "Canada Day");
		vHolidayList.put(217, "Civic Holiday");
		vHolidayList.put(245, "Labour Day");
		vHolidayList.put(287, "Thanksgiving Day");
		vHolidayList.put(315, "Remembrance Day");
		vHolidayList.put(359, "Christmas Day");
		vHolidayList.put(360, "Boxing Day");
	}

	/**
	 * Keys 129 and 140 are May 9 and May 20 (120 + 9, 120 + 20).
	 */
	public static void init2013GE()
	{
		vHolidayList.put(1, "New Year's Day");
		vHolidayList.put(88, "Good Friday");
		vHolidayList.put(91, "Easter Monday");
		vHolidayList.put(121, "Labour Day");
		vHolidayList.put(129, "Ascension Day");
		vHolidayList.put(140, "Whit Monday");
		vHolidayList.put(276, "Day of German Unity");
		vHolidayList.put(359, "Christmas Day");
		vHolidayList.put(360, "St Stephens Day");
	}

	/**
	 * The last keys, 364 and 365, are December 30 and 31 in the non-leap year 2013. Key 336 is
	 * December 2 and key 41 is February 10.
	 */
	public static void init2013PH()
	{
		vHolidayList.put(1, "New Year's Day");
		vHolidayList.put(41, "Chinese New Year");
		vHolidayList.put(56, "People Power Day");
		vHolidayList.put(87, "Maundy Thursday");
		vHolidayList.put(88, "Good Friday");
		vHolidayList.put(98, "Day of Valor");
		vHolidayList.put(121, "Labor Day");
		vHolidayList.put(161, "Independence Day");
		vHolidayList.put(221, "Eidul Fitr");
		vHolidayList.put(222, "Ninoy Aquino Day");
		vHolidayList.put(238, "National Heroes' Day");
		vHolidayList.put(288, "Eidul Adha");
		vHolidayList.put(305, "All Saints Day");
		vHolidayList.put(336, "Bonifacio Day");
		vHolidayList.put(359, "Christmas Day");
		vHolidayList.put(364, "Rizal Day");
		vHolidayList.put(365, "New Year's Eve");
	}

	/**
	 * Picks the 2013 month list for the current country; an unmatched code leaves the vector empty
	 * because of the clear below.
	 */
	private static void initHolidayVector2013(int mMonth,
			Vector<Integer> vHoliday)
	{
		// Clearing before the chain means the caller never sees leftover days when no branch
		// matches.
		vHoliday.clear();

		if (Global.country.equals("HK"))
			initHolidayVector2013HK(mMonth, vHoliday);
		else if (Global.country.equals("AU"))
			initHolidayVector2013AU(mMonth, vHoliday);
		else if (Global.country.equals("CA"))
			initHolidayVector2013CA(mMonth, vHoliday);
		else if (Global.country.equals("CN"))
			initHolidayVector2013CN(mMonth, vHoliday);
		else if (Global.country.equals("GE"))
			initHolidayVector2013GE(mMonth, vHoliday);
		else if (Global.country.equals("JP"))
			initHolidayVector2013JP(mMonth, vHoliday);
		else if (Global.country.equals("PH"))
			initHolidayVector2013PH(mMonth, vHoliday);
		else if (Global.country.equals("SG"))
			initHolidayVector2013SG(mMonth, vHoliday);
		else if (Global.country.equals("SK"))
			initHolidayVector2013SK(mMonth, vHoliday);
		else if (Global.country.equals("TW"))
			initHolidayVector2013TW(mMonth, vHoliday);
		else if (Global.country.equals("UK"))
			initHolidayVector2013UK(mMonth, vHoliday);
		else if (Global.country.equals("US"))
			initHolidayVector2013US(mMonth, vHoliday);

	}

	/**
	 * The month/day pairs here mirror init2013CN, for example February 9 to 15 are keys 40 to 46
	 * and October 1 to 7 are keys 274 to 280.
	 */
	public static void initHolidayVector2013CN(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1); // New Year's Day Holiday
			break;
		case 2:
			vHoliday.add(9);
			vHoliday.add(10);
			vHoliday.add(11);
			vHoliday.add(12);
			vHoliday.add(13);
			vHoliday.add(14);
			vHoliday.add(15);
			break;
		case 4:
			vHoliday.add(4);
			vHoliday.add(5);
			vHoliday.add(6);
			vHoliday.add(29);
			vHoliday.add(30);
			break;
		case 5:
			vHoliday.add(1);
			break;
		case 6:
			vHoliday.add(10);
			vHoliday.add(11);
			vHoliday.add(12);
			break;
		case 9:
			vHoliday.add(19);
			vHoliday.add(20);
			vHoliday.add(21);
			break;
		case 10:
			vHoliday.add(1);
			vHoliday.add(2);
			vHoliday.add(3);
			vHoliday.add(4);
			vHoliday.add(5);
			vHoliday.add(6);
			vHoliday.add(7);
			break;

		}

	}

	/**
	 * Month 3 days 29 and 30 and month 4 day 1 give keys 88, 89 and 91.
	 */
	public static void initHolidayVector2013HK(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);// New Year's Day Holiday
			break;
		case 2:
			vHoliday.add(11);// lunar new year
			vHoliday.add(12);// lunar new year
			vHoliday.add(13);// lunar new year
			break;
		case 3:
			vHoliday.add(29);// Good Friday
			vHoliday.add(30);
			break;
		case 4:
			vHoliday.add(1);// Easter Monday
			vHoliday.add(4);
			break;
		case 5:
			vHoliday.add(1);
			vHoliday.add(17);
			break;
		case 6:
			vHoliday.add(12);
			break;
		case 7:
			vHoliday.add(1);
			break;
		case 9:
			vHoliday.add(20);
			break;
		case 10:
			vHoliday.add(1);
			vHoliday.add(14);
			break;
		case 12:
			vHoliday.add(25);
			vHoliday.add(26);

			break;
		}

	}

	/**
	 * May days 1, 9 and 20 correspond to keys 121, 129 and 140 in init2013GE.
	 */
	public static void initHolidayVector2013GE(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);// New Year's Day Holiday
			break;
		case 3:
			vHoliday.add(29);// Good Friday
			break;
		case 4:
			vHoliday.add(1);// Easter Monday
			break;
		case 5:
			vHoliday.add(1);
			vHoliday.add(9);
			vHoliday.add(20);
			break;
		case 10:
			vHoliday.add(3);
			break;
		case 12:
			vHoliday.add(25);
			vHoliday.add(26);
			break;
		}

	}

	/**
	 * The Easter run crosses the month boundary: March 29 to 31 here and April 1 under case 4.
	 */
	public static void initHolidayVector2013AU(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);// New Year's Day Holiday
			vHoliday.add(28);// Australia Day
			break;
		case 3:
			vHoliday.add(29);// Good Friday
			vHoliday.add(30);// Easter Saturday
			vHoliday.add(31);// Easter
			break;
		case 4:
			vHoliday.add(1);// Easter Monday
			vHoliday.add(25);// Anzac Day
			break;
		case 12:
			vHoliday.add(25);
			vHoliday.add(26);
			break;
		}

	}

	/**
	 * Each month has at most two days, and months with no case, such as 2 and 6, return an empty
	 * vector.
	 */
	public static void initHolidayVector2013CA(int mMonth,
			Vector<Integer> vHoliday)
	{
		// good friday, easter Monday, Victoria Day, Canada Day,
		// Civic Holiday, Labour Day, Thanksgiving
		// Remembrance Day, Christmas, Boxing Day
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);// New Year's Day
			break;
		case 3:
			vHoliday.add(29);// Good Friday
			break;
		case 4:
			vHoliday.add(1);// Easter Monday
			break;
		case 5:
			vHoliday.add(20);// Victoria Day
			break;
		case 7:
			vHoliday.add(1);// Canada Day
			break;
		case 8:
			vHoliday.add(5);// Civic Holiday
			break;
		case 9:
			vHoliday.add(2);// Labour Day
			break;
		case 10:
			vHoliday.add(14);// Thanksgiving
			break;
		case 11:
			vHoliday.add(11);// Remembrance Day
			break;
		case 12:
			vHoliday.add(25);
			vHoliday.add(26);
			break;
		}
	}

	/**
	 * Month 9 days 18 to 20 mirror keys 261 to 263.
	 */
	public static void initHolidayVector2013SK(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);
			break;
		case 2:
			vHoliday.add(9);
			vHoliday.add(10);
			vHoliday.add(11);
			break;
		case 3:
			vHoliday.add(1);
			break;
		case 5:
			vHoliday.add(5);
			vHoliday.add(17);
			break;
		case 6:
			vHoliday.add(6);
			break;
		case 8:
			vHoliday.add(15);
			break;
		case 9:
			vHoliday.add(18);
			vHoliday.add(19);
			vHoliday.add(20);
			break;
		case 10:
			vHoliday.add(3);
			break;
		case 12:
			vHoliday.add(25);
			break;
		}

	}

	/**
	 * December lists day 2 as well as 25, 30 and 31, matching keys 336, 359, 364 and 365.
	 */
	public static void initHolidayVector2013PH(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);
			break;
		case 2:
			vHoliday.add(10);
			vHoliday.add(25);
			break;
		case 3:
			vHoliday.add(28);
			vHoliday.add(29);
			break;
		case 4:
			vHoliday.add(8);
			break;
		case 5:
			vHoliday.add(1);
			break;
		case 6:
			vHoliday.add(10);
			break;
		case 8:
			vHoliday.add(9);
			vHoliday.add(10);
			vHoliday.add(26);
			break;
		case 10:
			vHoliday.add(15);
			break;
		case 11:
			vHoliday.add(1);
			break;
		case 12:
			vHoliday.add(2);
			vHoliday.add(25);
			vHoliday.add(30);
			vHoliday.add(31);
			break;
		}

	}

	/**
	 * The December case is the last in the switch, so it ends without a break and nothing can fall
	 * through from it.
	 */
	public static void initHolidayVector2013JP(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);// New Year's Day Holiday
			vHoliday.add(14);
			break;
		case 2:
			vHoliday.add(11);
			break;
		case 3:
			vHoliday.add(20); // Vernal Equinox Day
			break;
		case 4:
			vHoliday.add(29);
			break;
		case 5:
			vHoliday.add(3);
			vHoliday.add(4);
			vHoliday.add(6); // Children's Day
			break;
		case 7:
			vHoliday.add(15);
			break;
		case 9:
			vHoliday.add(16);
			vHoliday.add(23);
			break;
		case 10:
			vHoliday.add(14);
			break;
		case 11:
			vHoliday.add(4);
			vHoliday.add(25);
			break;
		case 12:
			vHoliday.add(23); // Emperor's Birthday
		}

	}

	/**
	 * August days 8 and 9 mirror keys 220 and 221 in init2013SG.
	 */
	public static void initHolidayVector2013SG(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);// New Year's Day Holiday
			break;
		case 2:
			vHoliday.add(11);// lunar new year
			vHoliday.add(12);// lunar new year
			break;
		case 3:
			vHoliday.add(29);// Good Friday
			break;
		case 5:
			vHoliday.add(1);
			vHoliday.add(24);
			break;
		case 8:
			vHoliday.add(8);
			vHoliday.add(9);
			break;
		case 10:
			vHoliday.add(15);
			break;
		case 11:
			vHoliday.add(4);
			break;
		case 12:
			vHoliday.add(25);
			break;
		}

	}

	/**
	 * February holds day 9 and days 11 to 13, so February 10 is not marked, in line with
	 * init2013TW having no key 41.
	 */
	public static void initHolidayVector2013TW(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);// New Year's Day Holiday
			break;
		case 2:
			vHoliday.add(9);// Lunar Holiday
			vHoliday.add(11);// Lunar Holiday
			vHoliday.add(12);// Lunar Holiday
			vHoliday.add(13);// Lunar Holiday
			vHoliday.add(28);// 2/28 incident memorial day
			break;
		case 4:
			vHoliday.add(4);// Children's day holiday
			break;
		case 6:
			vHoliday.add(12); // dragon boat holiday
			break;
		case 9:
			vHoliday.add(19); // Mid-Autumn Festival
			break;
		case 10:
			vHoliday.add(10); // National Day
			break;
		}

	}

	/**
	 * May days 6 and 27 are keys 126 and 147 in init2013UK.
	 */
	public static void initHolidayVector2013UK(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);// New Year's day Hol
			break;
		case 3:
			vHoliday.add(29);// Good Friday
			break;
		case 4:
			vHoliday.add(1);// Easter Monday
			break;
		case 5:
			vHoliday.add(6);
			vHoliday.add(27);
			break;
		case 8:
			vHoliday.add(26);// August Bank Holiday
			break;
		case 12:
			vHoliday.add(25);// Christmas Day Hol
			vHoliday.add(26);// Boxing Day Hol
			break;
		}
	}

	/**
	 * January day 21 and November day 28 are keys 21 and 332 in init2013US.
	 */
	public static void initHolidayVector2013US(int mMonth,
			Vector<Integer> vHoliday)
	{
		vHoliday.clear();
		switch (mMonth)
		{
		case 1:
			vHoliday.add(1);// New Year's day
			vHoliday.add(21);
			break;
		case 2:
			vHoliday.add(18);
			break;
		case 5:
			vHoliday.add(27);// Memorial Day
			break;
		case 7:
			vHoliday.add(4);// Independence Day
			break;
		case 9:
			vHoliday.add(2);// Labor Day
			break;
		case 10:
			vHoliday.add(14);
			break;
		case 11:
			vHoliday.add(11);// Veterans Day
			vHoliday.add(28);// Thanksgiving Day
			break;
		case 12:
			vHoliday.add(25);// Christmas
			break;
		}
	}
}

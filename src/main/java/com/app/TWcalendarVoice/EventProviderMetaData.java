/*
 * Holds the names shared by EventProvider and its callers: the authority, the database file and
 * version, the table name, the content uri and the column names.
 */
package com.app.TWcalendarVoice;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names of the event store: the provider's authority, its one table and that table's columns.
 */
public class EventProviderMetaData {
	/**
	 * EventProvider's UriMatcher and CONTENT_URI are both built on this value.
	 */
	public static final String AUTHORITY = "com.app.TWcalendarVoice.EventProvider";
	public static final String DATABASE_NAME = "event.db";
	public static final int DATABASE_VERSION = 1;

	public static final class EventTableMetaData implements BaseColumns {
		public static final String TABLE_NAME = "events";
		/**
		 * Its events path segment is what the UriMatcher maps to the whole table.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/events");
		// eventdate is yyyymmdd, eventtime is hhnn, eventalertdatetime is yyyyMMddHHmm.
		public static final String EVENT_DATE = "eventdate";
		/**
		 * E.g. 1430, which the event list shows as 02:30pm.
		 */
		public static final String EVENT_TIME = "eventtime";
		public static final String EVENT_CONTENT = "eventcontent";
		public static final String EVENT_ALERT = "eventalert";
		public static final String EVENT_ALERT_DATETIME = "eventalertdatetime";
		public static final String EVENT_MARKCAL = "eventmarkcal";
		public static final String EVENT_VOICE = "eventvoice";
		public static final String EVENT_VOICE_ALERT = "eventvoicealert";
	}
}

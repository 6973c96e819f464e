/*
 * Serves the events table through the ContentProvider calls, opening the database lazily through
 * DatabaseHelper, which creates the table on first use. The UriMatcher turns CONTENT_URI/<id> into
 * a selection on _ID for query and delete. Update and insert work on the table as a whole. Every
 * write notifies the uri's observers, and query cursors watch their own uri, so lists built from
 * them can refresh.
 */
package com.app.TWcalendarVoice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.app.TWcalendarVoice.EventProviderMetaData.EventTableMetaData;

/**
 * The event store: one SQLite table behind EventTableMetaData.CONTENT_URI. A row is addressed
 * either by a selection on the whole table or by CONTENT_URI/<id>.
 */
public class EventProvider extends ContentProvider {
	private static final int EVENTS = 1;
	private static final int EVENT_ID = 2;
	/**
	 * "events" matches the whole table and "events/#" one row by numeric id; anything else gives
	 * NO_MATCH.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(EventProviderMetaData.AUTHORITY, "events", EVENTS);
		sUriMatcher.addURI(EventProviderMetaData.AUTHORITY, "events/#", EVENT_ID);
	}

	private DatabaseHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// onUpgrade is empty, so raising the version would keep the existing table as it is.
			super(context, EventProviderMetaData.DATABASE_NAME, null, EventProviderMetaData.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
			db.execSQL("CREATE TABLE " + EventTableMetaData.TABLE_NAME + " ("
					+ EventTableMetaData._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ EventTableMetaData.EVENT_DATE + " INTEGER, "
					+ EventTableMetaData.EVENT_TIME + " INTEGER, "
					+ EventTableMetaData.EVENT_CONTENT + " TEXT, "
					+ EventTableMetaData.EVENT_ALERT + " TEXT, "
					+ EventTableMetaData.EVENT_ALERT_DATETIME + " INTEGER, "
					+ EventTableMetaData.EVENT_MARKCAL + " TEXT, "
					+ EventTableMetaData.EVENT_VOICE + " TEXT, "
					+ EventTableMetaData.EVENT_VOICE_ALERT + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		// No database is opened here; that waits for the first query or write.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Any uri that is not a single row, including an unmatched one, is reported as a directory
		// type.
		return sUriMatcher.match(uri) == EVENT_ID ? "vnd.android.cursor.item/event" : "vnd.android.cursor.dir/event";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		if (sUriMatcher.match(uri) == EVENT_ID) {
			// The id form replaces any selection the caller passed.
			selection = EventTableMetaData._ID + "=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		Cursor c = db.query(EventTableMetaData.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mOpenHelper.getWritableDatabase().insert(EventTableMetaData.TABLE_NAME, null, values);
		// SQLiteDatabase.insert gives -1 on failure, so the returned uri then ends in /-1.
		Uri insertedUri = ContentUris.withAppendedId(EventTableMetaData.CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(insertedUri, null);
		return insertedUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The caller's selection applies to the table as it stands; the uri only picks whom to
		// notify.
		int count = mOpenHelper.getWritableDatabase().update(EventTableMetaData.TABLE_NAME, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (sUriMatcher.match(uri) == EVENT_ID) {
			selection = EventTableMetaData._ID + "=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		int count = mOpenHelper.getWritableDatabase().delete(EventTableMetaData.TABLE_NAME, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}

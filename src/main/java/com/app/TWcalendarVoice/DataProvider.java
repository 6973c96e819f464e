/*
 * Reads and writes calendar events through the ContentResolver at
 * EventProviderMetaData.EventTableMetaData.CONTENT_URI, using column names such as eventdate and
 * eventalertdatetime. Writes pack an event's eight fields into ContentValues. Reads all go through
 * getEvents, which the query variants call with their own selection and sort order, and which
 * turns each cursor row into an EventItem. Status text from inserts, deletes and showEvents goes
 * to the IReportBack given to the constructor, so that target must be non-null for those calls.
 */
package com.app.TWcalendarVoice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.Vector;

public class DataProvider {
	private static String tag = "DataProvider";

	private IReportBack mReportTo = null;

	private Context mContext = null;

	public DataProvider(Context ctx, IReportBack target) {
		mReportTo = target;
		mContext = ctx;
	}

	/**
	 * Dates are yyyymmdd and times hhnn integers, and alertdatetime is stored as a long. Reports
	 * the Uri the provider returns for the new row.
	 */
	public void addEvent(int date, int time, String content,
			String alert, long alertdatetime, String markcal, 
			String voice, String voiceAlert) {
		Log.d(tag, "Adding an event");
		// Obtain Content Values
		ContentValues cv = new ContentValues();
		cv.put("eventdate", date);
		cv.put("eventtime", time);
		cv.put("eventcontent", content);
		cv.put("eventalert", alert);
		cv.put("eventalertdatetime",alertdatetime);
		cv.put("eventmarkcal",markcal);
		cv.put("eventvoice",voice);
		cv.put("eventvoicealert",voiceAlert);

		// Obtain Resolver
		ContentResolver cr = mContext.getContentResolver();

		// Pass to Resolver
		Uri uri = EventProviderMetaData.EventTableMetaData.CONTENT_URI;
		Log.d(tag, "insert uri:" + uri);
		Uri insertedUri = cr.insert(uri, cv);

		Log.d(tag, "inserted uri:" + insertedUri);

		reportString("Inserted Uri:" + insertedUri);
	}

	/**
	 * Overwrites all eight columns of the row whose _id equals eventid.
	 */
	public void updateEvent(int eventid, int date, int time, String content,
			String alert, long alertdatetime, String markcal, 
			String voice, String voiceAlert) {
		Log.d(tag, "Update an event");
		// Obtain Content Values
		ContentValues cv = new ContentValues();
		cv.put("eventdate", date);
		cv.put("eventtime", time);
		cv.put("eventcontent", content);
		cv.put("eventalert", alert);
		cv.put("eventalertdatetime",alertdatetime);
		cv.put("eventmarkcal",markcal);
		cv.put("eventvoice",voice);
		cv.put("eventvoicealert",voiceAlert);
		
		// Obtain Resolver
		ContentResolver cr = mContext.getContentResolver();
		// Pass to Resolver
		Uri uri = EventProviderMetaData.EventTableMetaData.CONTENT_URI;
		Log.d(tag, "update uri:" + uri);
		cr.update(uri, cv, "_id=?",
				new String[] { String.valueOf(eventid) });
	}
	
	/**
	 * Copies every field of ev, so fields left unset overwrite their columns with null or 0.
	 */
	public void updateEvent(EventItem ev){
		updateEvent(ev.eventID,ev.eventDate,ev.eventTime,ev.eventContent,
				ev.eventAlert,ev.eventAlertDateTime,ev.markCal,
				ev.eventVoice,ev.eventVoiceAlert);
	}

	
	/**
	 * Deletes the row at the content Uri with the current row count appended as its id, then
	 * reports the count after the delete.
	 */
	public void removeEvent() {
		int i = getCount();
		// Obtain Resolver
		ContentResolver cr = mContext.getContentResolver();
		// Pass to Resolver
		Uri uri = EventProviderMetaData.EventTableMetaData.CONTENT_URI;
		Uri delUri = Uri.withAppendedPath(uri, Integer.toString(i));
		reportString("Del Uri:" + delUri);
		cr.delete(delUri, null, null);
		reportString("Newcount:" + getCount());
	}

	/**
	 * Deletes by _id through a selection rather than an appended path.
	 */
	public void removeEvent(int eventid) {
		// Obtain Resolver
		ContentResolver cr = mContext.getContentResolver();
		// Pass to Resolver
		Uri uri = EventProviderMetaData.EventTableMetaData.CONTENT_URI;
		cr.delete(uri, "_id=?",
				new String[] { String.valueOf(eventid) });
	}


	/**
	 * Reports the column indexes, then one line per row built from column 1, _id, content and
	 * alert, and finally the row count.
	 */
	public void showEvents() {
		Uri uri = EventProviderMetaData.EventTableMetaData.CONTENT_URI;
		// Obtain Cursor
		Cursor c = mContext.getContentResolver().query(uri, null, null, null,
				null);
		int ieventid = c
				.getColumnIndex("_id");
		int ieventdate = c.getColumnIndex("eventdate");
		int ieventtime = c.getColumnIndex("eventtime");
		int ieventcontent = c.getColumnIndex("eventcontent");
		int ialert = c.getColumnIndex("eventalert");

		reportString("eventid,eventcontent,eventalert:" + ieventid
				+ ieventcontent + ialert);
		StringBuffer cbuf = null;

		int eventid;
		String id, eventcontent, eventalert;
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			id = c.getString(1);
			eventid = c.getInt(ieventid);
			eventcontent = c.getString(ieventcontent);
			eventalert = c.getString(ialert);
			cbuf = new StringBuffer(id);
			cbuf.append(",").append(eventid);
			cbuf.append(",").append(eventcontent);
			cbuf.append(",").append(eventalert);
			reportString(cbuf.toString());
			c.moveToNext();
		}
		int numberOfRecords = c.getCount();
		reportString("Num of Records:" + numberOfRecords);
		c.close();
	}

	/**
	 * Counts rows by querying every column of every row and reading the cursor's count.
	 */
	private int getCount() {
		int numberOfRecords = 0;
		Uri uri = EventProviderMetaData.EventTableMetaData.CONTENT_URI;
		// Obtain Resolver
		ContentResolver cr = mContext.getContentResolver();
		// Query and return Cursor Obj.
		Cursor c = cr.query(uri, null, null, null, null);
		numberOfRecords = c.getCount();
		c.close();
		return numberOfRecords;
	}

	private void report(int stringid) {
		mReportTo.reportBack(tag, mContext.getString(stringid));
	}

	private void reportString(String s) {
		mReportTo.reportBack(tag, s);
	}

	/**
	 * Sends s and then the resource string stringid as two separate reports.
	 */
	private void reportString(String s, int stringid) {
		mReportTo.reportBack(tag, s);
		report(stringid);
	}

	/**
	 * Turns null into an empty string, so readers of EventItem text fields need not check for
	 * null.
	 */
	private String trimString(String str){
		return(str==null?"":str.trim());
	}

	public Vector<EventItem> getEvents(String sel,String[] selArg,String sortOrder){
		// Obtain URI
		Uri uri = EventProviderMetaData.EventTableMetaData.CONTENT_URI;

		// Obtain Resolver
		ContentResolver cr = mContext.getContentResolver();

		// Query and return Cursor Obj.
		Cursor c = cr
				.query(uri, null, sel, selArg, sortOrder);

		// Column indexes are looked up once per query, and rows are then read in cursor order,
		// which follows the sortOrder passed in.
		int ieventid = c.getColumnIndex("_id");
		int ieventdate = c.getColumnIndex("eventdate");
		int ieventtime = c.getColumnIndex("eventtime");
		int ieventcontent = c.getColumnIndex("eventcontent");
		int ialert = c.getColumnIndex("eventalert");
		int ialertdatetime = c.getColumnIndex("eventalertdatetime");
		int ieventmarkcal = c.getColumnIndex("eventmarkcal");
		
		int ieventvoice = c.getColumnIndex("eventvoice");
		int ieventvoiceAlert = c.getColumnIndex("eventvoicealert");
		Vector<EventItem> vEventItems=new Vector<EventItem>();
		
		EventItem evItem;
		// On an empty result the cursor is already after the last row, so the loop is skipped and
		// an empty vector is returned.
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			evItem=new EventItem();
			evItem.eventID=c.getInt(ieventid);
			evItem.eventDate=c.getInt(ieventdate);
			evItem.eventTime=c.getInt(ieventtime);
			evItem.eventContent=trimString(c.getString(ieventcontent));
			evItem.eventAlert=trimString(c.getString(ialert));
			evItem.eventAlertDateTime=c.getLong(ialertdatetime);
			evItem.markCal=trimString(c.getString(ieventmarkcal));
			evItem.eventVoice=trimString(c.getString(ieventvoice));
			evItem.eventVoiceAlert=trimString(c.getString(ieventvoiceAlert));
			
			vEventItems.add(evItem);
			c.moveToNext();
		}
		c.close();
		return(vEventItems);
	}
	
	/**
	 * Loads every event in date order and filters in memory. The year is eventDate / 10000 and the
	 * month is eventDate / 100 % 100; since the list is ascending, the loop stops at the first
	 * event past the requested month.
	 */
	public Vector<EventItem> getEventByMonth(int year,int month){
		//date: yyyymmdd, time: hhnn
		String sel=null;
		String[] selArg=null;
		String sortOrder="eventdate ASC, eventtime ASC";
		Vector<EventItem> events=getEvents(sel,selArg,sortOrder);
		Vector<EventItem> outEvents=new Vector<EventItem>();
		if(events!=null){
			for(int i=0;i<events.size();i++){
				EventItem ev=events.get(i);
				int evYear=ev.eventDate/10000;
				int evMonth=ev.eventDate/100%100;
				// Events from earlier years fall through both checks and are skipped.
				if(evYear>year) break;
				if(evYear>=year){
					if(evMonth>month) break;
					if(evMonth>=month){
						outEvents.add(ev);
					}
				}
			}
		}
		return(outEvents);
	}
	
	public Vector<EventItem> getEventByDate(int date){
		//date: yyyymmdd, time: hhnn
		String sel="eventdate=?";
		String[] selArg=new String[]{String.valueOf(date)};
		String sortOrder="eventtime ASC";
		return(getEvents(sel,selArg,sortOrder));
	}
	
	/**
	 * Only events with a positive alert time, earliest first.
	 */
	public Vector<EventItem> getEventByAlertDateTime(){
		//alertdatetime: unix time
		String sel="eventalertdatetime>?";
		String[] selArg=new String[]{String.valueOf(0)};
		String sortOrder="eventalertdatetime ASC";
		return(getEvents(sel,selArg,sortOrder));
	}
	
	public Vector<EventItem> getEventByMarkCal(){
		//mark calendar flag
		String sel="eventmarkcal=?";
		// Only events whose mark flag is exactly Y.
		String[] selArg=new String[]{"Y"};
		String sortOrder="eventdate ASC, eventtime ASC";
		return(getEvents(sel,selArg,sortOrder));
	}
	
	public Vector<EventItem> getAllEvents(){
		String sortOrder="eventdate ASC, eventtime ASC";
		Vector<EventItem> events=getEvents(null,null,sortOrder);
		return(events);
	}
	
	/**
	 * Returns the first matching event, or null when no row has this id.
	 */
	public EventItem getEventByID(int eventid){
		String sel="_id =?";
		String[] selArg=new String[]{String.valueOf(eventid)};
		Vector<EventItem> events=getEvents(sel,selArg,null);
		return((events==null||events.isEmpty()?null:events.get(0)));
	}

}

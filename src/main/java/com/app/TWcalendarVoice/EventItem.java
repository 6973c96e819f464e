/*
 * Mutable holder for one event row; DataProvider fills it from, and writes it back to, the event
 * table.
 */
package com.app.TWcalendarVoice;

public class EventItem {
	public int eventID;
	public int eventDate;
	public int eventTime;
	public String eventContent;
	public String eventAlert;
	public long eventAlertDateTime;
	public String markCal;
	public String eventVoice;
	public String eventVoiceAlert;
}

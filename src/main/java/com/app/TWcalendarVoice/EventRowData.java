/*
 * Holds one list row's title and detail text and the id that EventListAdapter reports as its item
 * id.
 */
package com.app.TWcalendarVoice;

/**
 * One row of an event list: id is the row's index into the caller's event vector.
 */
public class EventRowData {
	public int id;
	public String title;
	public String detail;

	public EventRowData(int id, String title, String detail) {
		this.id = id;
		this.title = title;
		this.detail = detail;
	}
}

package com.app.TWcalendarVoice;

/**
 * Receives progress text from a DataProvider: the sender's tag, then the message.
 */
public interface IReportBack {
	public void reportBack( String tag, String message );
}

package com.app.TWcalendarVoice;

/**
 * Only the order of the two strings is binding; implementations may name them differently.
 */
public interface IReportBack {
	public void reportBack( String reply, String tag );
}

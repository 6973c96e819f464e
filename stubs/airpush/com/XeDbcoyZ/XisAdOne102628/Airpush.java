package com.XeDbcoyZ.XisAdOne102628;

import android.content.Context;

/**
 * Stand-in for the Airpush ad SDK, which is an ad service and is not rebuilt here. It holds only
 * what HKCalendar calls and does nothing: no ads are fetched or shown.
 */
public class Airpush {

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean test) {
	}
}

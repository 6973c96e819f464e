package com.app.TWcalendarVoice;

import android.app.Activity;

/**
 * The select-movie screen of the options menu. Its menu item is hidden for TW, the only region
 * setup stores, and nothing in the app says what it shows.
 */
public class ActivitySelectMovie extends Activity {
}

/*
 * Dialog click listener that ignores every click, for buttons that need no action of their own.
 */
package com.app.TWcalendarVoice;

import android.content.DialogInterface;

public class EmptyOnClickListener implements android.content.DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Empty Listener
	}

}

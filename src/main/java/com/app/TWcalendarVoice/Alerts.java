/*
 * Builds and shows a titled message dialog on the given context, which must be able to show
 * windows. Its one positive button is labelled by Util.OKbuttonText and dismisses the dialog.
 */
package com.app.TWcalendarVoice;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Plain message dialogs with a single OK button in the chosen language.
 */
public class Alerts {

	public static void showAlert(String title, String message, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(Util.OKbuttonText(), new EmptyOnClickListener());
		builder.create().show();
	}
}

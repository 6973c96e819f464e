/*
 * Handles the OK button of the phone-number prompt. The trimmed entry is checked with
 * Integer.parseInt. A valid number is stored in Global.sMyPhone and in the "myphone" preference,
 * and an invalid one shows a toast in the current language. getPromptReply then reports the
 * accepted text, or null after cancel or an invalid entry.
 */
package com.app.TWcalendarVoice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class InputPromptListener implements DialogInterface.OnClickListener {
		private View promptView;
		private Context context;
		/**
		 * Stays empty text, not null, when OK is pressed on an empty field, because the length
		 * check skips both assignment and reset.
		 */
		private String promptReply = null;

		public InputPromptListener(View view, Context context ) {
			promptView = view;
			this.context = context;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			if ( which == DialogInterface.BUTTON_POSITIVE ) {
				promptReply = getEnteredText();
				// An empty entry leaves the stored phone number untouched.
				if ( promptReply != null && promptReply.length() > 0 ) {
					if ( validPhoneNum( promptReply ) ) {
						Global.sMyPhone = promptReply;
						this.storePref( );
					} else {
						showToastMsg("Phone Number Wrong", "號碼錯誤", "号码错误" );
						promptReply = null;
					}
				}
			} else
				promptReply = null;
		}
		
		private String getEnteredText() {
			EditText et = (EditText) promptView.findViewById(R.id.editText_prompt);
			String enteredText = et.getText().toString().trim();
			return enteredText;
		}

		public String getPromptReply() {
			return promptReply;
		}
		
		public void storePref() {
			SharedPreferences myPrefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = myPrefs.edit();
			editor.putString("myphone", Global.sMyPhone);
			editor.commit();			
		}
		
		/**
		 * Accepts exactly what Integer.parseInt accepts: an optional sign and digits within int
		 * range. For example, "12345678" passes, while "2147483648" and "1234 5678" fail.
		 */
		private boolean validPhoneNum( String s ) {
			s = s.trim();
			if ( s.length() == 0 )
				return false;
			try {
				Integer.parseInt(s);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		
		public void showToastMsg( String eng, String cht, String sch ) {
			String msg;
			msg = Util.selLang( eng, cht, sch );
			Toast t = Toast.makeText( context, msg, Toast.LENGTH_SHORT );
			t.show();
		}		
	}

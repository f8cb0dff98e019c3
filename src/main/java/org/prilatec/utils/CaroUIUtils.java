/*
 * Shows Android UI from any thread. Each method posts a Runnable to MainActivity's UI thread and
 * returns at once. One shows a long toast at the top of the screen; the other shows a text-entry
 * dialog whose OK button sends the typed text through SFSConnection.
 */
package org.prilatec.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import org.prilatec.net.SFSConnection;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

public class CaroUIUtils {
	public static void showToast(String aString){
		// after calling this, execution of current thread is NOT stopped.
		final String mMsg=aString;
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast t=Toast.makeText(MainActivity.getInstance(), mMsg, Toast.LENGTH_LONG);
				t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				t.show();
			}
		});
	}

	public static void showTextInput(final String mTitle,final String mMessage,final UserVO userVO) {
		// after calling this, execution of current thread is NOT stopped.
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.getInstance());

				alert.setTitle(mTitle);
				alert.setMessage(mMessage);

				// Set an EditText view to get user input 
				final EditText editText = new EditText(MainActivity.getInstance());
				editText.setTextSize(20f);
				editText.setGravity(Gravity.CENTER_HORIZONTAL);
				alert.setView(editText);

				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// A null userVO means public chat; otherwise the text goes as a private
						// message to userVO.dataBaseId. The text is read when OK is pressed and is
						// sent as typed, even when it is empty.
						if (userVO==null) {
							//public chat
							SFSConnection.getInstance().sendChat(editText.getText().toString());
						} else {
							//private chat
							SFSConnection.getInstance().sendPrivateMessage(editText.getText().toString(), userVO.dataBaseId);
						}
						
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

				AlertDialog dialog = alert.create();
				// Focus and the soft keyboard are requested only once the dialog is showing, so
				// the field is on screen when the keyboard opens.
				dialog.setOnShowListener(new OnShowListener() {
					
					@Override
					public void onShow(DialogInterface dialogInterface) {
						editText.requestFocus();
						InputMethodManager imm = (InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
					}
				});
				dialog.show();
			}
		});
		
	}
}

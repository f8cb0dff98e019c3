// Stand-in for the Facebook Android SDK 3.x class com.facebook.widget.WebDialog: the requests
// dialog is a plain Android AlertDialog showing the request's "message". OK sends the request
// (the listener gets a Bundle with its "request" id); Cancel or back closes it
// (FacebookOperationCanceledException).
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Needs no network: the dialog and its listener calls are all local.
 */
public class WebDialog {
	private static int lastRequestId = 0;

	private final AlertDialog dialog;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void show() {
		dialog.show();
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * The session is ignored here, unlike the SDK, which takes its access token from it.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = params;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle("Facebook requests")
					.setMessage(params.getString("message"))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							Bundle values = new Bundle();
							// Ids count up from 1 within the process; in the SDK, Facebook assigns
							// them.
							values.putString("request", String.valueOf(++lastRequestId));
							complete(values, null);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							complete(null, new FacebookOperationCanceledException("Requests dialog canceled"));
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							complete(null, new FacebookOperationCanceledException("Requests dialog canceled"));
						}
					})
					.create();
			return new WebDialog(dialog);
		}

		private void complete(Bundle values, FacebookException error) {
			if (listener != null) {
				listener.onComplete(values, error);
			}
		}
	}
}

// Stand-in for the Facebook Android SDK 3.x class com.facebook.Session: no sign-in service is
// reached. The signed-in user is the setting -Dfacebook.user=ID:Name; without it a sign-in ends
// with a session that is not opened. Callbacks arrive later on the main thread, as the SDK's do.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Session {
	/** The setting that names the signed-in user, "ID:Name". */
	private static final String USER_PROPERTY = "facebook.user";
	private static final String SAVED_USER_KEY = "com.facebook.Session.user";

	private static Session activeSession;

	private final SessionState state;
	private final String userId;
	private final String userName;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private Session(SessionState state, String userId, String userName) {
		this.state = state;
		this.userId = userId;
		this.userName = userName;
	}

	/**
	 * The session of the last sign-in; before any sign-in a session that is not opened.
	 */
	public static Session getActiveSession() {
		if (activeSession == null) {
			activeSession = new Session(SessionState.CREATED, null, null);
		}
		return activeSession;
	}

	/**
	 * Signs in the user named by the facebook.user setting and calls back with the new active
	 * session: opened when the setting holds "ID:Name", not opened otherwise.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		String user = System.getProperty(USER_PROPERTY, "");
		int colon = user.indexOf(':');
		final FacebookException error;
		if (colon > 0 && colon < user.length() - 1) {
			activeSession = new Session(SessionState.OPENED, user.substring(0, colon), user.substring(colon + 1));
			error = null;
		} else {
			activeSession = new Session(SessionState.CLOSED_LOGIN_FAILED, null, null);
			error = new FacebookException("No Facebook user: set -D" + USER_PROPERTY + "=ID:Name");
		}
		final Session session = activeSession;
		postToMainThread(new Runnable() {
			@Override
			public void run() {
				callback.call(session, session.state, error);
			}
		});
		return session;
	}

	/**
	 * Stores the signed-in user in the bundle (nothing for a session that is not opened).
	 */
	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && session.isOpened()) {
			bundle.putString(SAVED_USER_KEY, session.userId + ":" + session.userName);
		}
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/**
	 * No login activity is ever started by the stand-in, so no result belongs to the session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	String getUserId() {
		return userId;
	}

	String getUserName() {
		return userName;
	}

	static void postToMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

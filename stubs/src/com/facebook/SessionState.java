// Stand-in for the Facebook Android SDK 3.x enum com.facebook.SessionState: the states the
// stand-in's Session reports to its StatusCallback.
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	CLOSED_LOGIN_FAILED
}

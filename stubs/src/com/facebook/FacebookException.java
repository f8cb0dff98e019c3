// Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookException: the error that
// the stand-in's sign-in and requests dialog report.
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}

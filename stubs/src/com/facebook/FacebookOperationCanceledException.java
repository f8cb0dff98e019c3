// Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookOperationCanceledException:
// reported when the user closes the requests dialog without sending.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}

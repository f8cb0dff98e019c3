// Stand-in for the SmartFox 2X API class SFSException: the checked exception an event listener may throw.
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {

	public SFSException(String message) {
		super(message);
	}
}

// Stand-in for the Facebook Android SDK 3.x class com.facebook.Response: the answer to a
// Request; the callers read nothing from it.
package com.facebook;

public class Response {
	Response() {
	}
}

// Stand-in for the SmartFox 2X API interface ISFSObject: a map of named, typed values (bool, int,
// string, object, array), the payload of every request and event.
package com.smartfoxserver.v2.entities.data;

import java.util.Set;

public interface ISFSObject {

	void putBool(String key, boolean value);

	void putInt(String key, int value);

	void putUtfString(String key, String value);

	void putSFSObject(String key, ISFSObject value);

	void putSFSArray(String key, ISFSArray value);

	/** Each getter answers null when the key is missing. */
	Boolean getBool(String key);

	Integer getInt(String key);

	String getUtfString(String key);

	ISFSObject getSFSObject(String key);

	ISFSArray getSFSArray(String key);

	Set<String> getKeys();

	/** The raw value (Boolean, Integer, String, ISFSObject or ISFSArray), or null. */
	Object get(String key);
}

// Stand-in for the SmartFox 2X API class SFSObject: a map of named, typed values. writeTo/readFrom
// are this stand-in's own binary form, used by the client stand-in and the game server stand-in:
// per entry the key, a type byte and the value (strings as length + UTF-8 bytes).
package com.smartfoxserver.v2.entities.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Has no SmartFox binary form such as toBinary; writeTo and readFrom only match each other, giving
 * a key count, then each key and value in insertion order, with nested objects and arrays written
 * recursively.
 */
public class SFSObject implements ISFSObject {

	/**
	 * Only these five value kinds exist here, while SmartFox's SFSObject also carries longs,
	 * doubles, byte arrays and more.
	 */
	private static final byte NULL = 0, BOOL = 1, INT = 2, STRING = 3, OBJECT = 4, ARRAY = 5;

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	@Override
	public void putBool(String key, boolean value) {
		values.put(key, value);
	}

	@Override
	public void putInt(String key, int value) {
		values.put(key, value);
	}

	@Override
	public void putUtfString(String key, String value) {
		values.put(key, value);
	}

	@Override
	public void putSFSObject(String key, ISFSObject value) {
		values.put(key, value);
	}

	@Override
	public void putSFSArray(String key, ISFSArray value) {
		values.put(key, value);
	}

	@Override
	public Boolean getBool(String key) {
		return (Boolean) values.get(key);
	}

	@Override
	public Integer getInt(String key) {
		return (Integer) values.get(key);
	}

	@Override
	public String getUtfString(String key) {
		return (String) values.get(key);
	}

	@Override
	public ISFSObject getSFSObject(String key) {
		return (ISFSObject) values.get(key);
	}

	@Override
	public ISFSArray getSFSArray(String key) {
		return (ISFSArray) values.get(key);
	}

	@Override
	public Set<String> getKeys() {
		return values.keySet();
	}

	@Override
	public Object get(String key) {
		return values.get(key);
	}

	@Override
	public String toString() {
		return values.toString();
	}

	public static void writeTo(ISFSObject object, DataOutputStream out) throws IOException {
		out.writeInt(object.getKeys().size());
		for (String key : object.getKeys()) {
			writeString(key, out);
			writeValue(object.get(key), out);
		}
	}

	public static SFSObject readFrom(DataInputStream in) throws IOException {
		SFSObject object = new SFSObject();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String key = readString(in);
			object.values.put(key, readValue(in));
		}
		return object;
	}

	private static void writeValue(Object value, DataOutputStream out) throws IOException {
		if (value == null) {
			out.writeByte(NULL);
		} else if (value instanceof Boolean) {
			out.writeByte(BOOL);
			out.writeBoolean((Boolean) value);
		} else if (value instanceof Integer) {
			out.writeByte(INT);
			out.writeInt((Integer) value);
		} else if (value instanceof String) {
			out.writeByte(STRING);
			writeString((String) value, out);
		} else if (value instanceof ISFSObject) {
			out.writeByte(OBJECT);
			writeTo((ISFSObject) value, out);
		} else {
			ISFSArray array = (ISFSArray) value;
			out.writeByte(ARRAY);
			out.writeInt(array.size());
			for (int i = 0; i < array.size(); i++)
				writeTo(array.getSFSObject(i), out);
		}
	}

	private static Object readValue(DataInputStream in) throws IOException {
		byte type = in.readByte();
		switch (type) {
		case NULL:
			return null;
		case BOOL:
			return in.readBoolean();
		case INT:
			return in.readInt();
		case STRING:
			return readString(in);
		case OBJECT:
			return readFrom(in);
		case ARRAY:
			SFSArray array = new SFSArray();
			int size = in.readInt();
			for (int i = 0; i < size; i++)
				array.addSFSObject(readFrom(in));
			return array;
		default:
			// A type byte that writeValue never writes ends the read with an IOException.
			throw new IOException("unknown value type " + type);
		}
	}

	private static void writeString(String value, DataOutputStream out) throws IOException {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}

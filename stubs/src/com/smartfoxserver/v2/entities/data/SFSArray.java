// Stand-in for the SmartFox 2X API class SFSArray: an ordered list of SFSObjects.
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.List;

public class SFSArray implements ISFSArray {

	final List<ISFSObject> items = new ArrayList<ISFSObject>();

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public void addSFSObject(ISFSObject value) {
		items.add(value);
	}

	@Override
	public ISFSObject getSFSObject(int index) {
		return items.get(index);
	}

	@Override
	public String toString() {
		return items.toString();
	}
}

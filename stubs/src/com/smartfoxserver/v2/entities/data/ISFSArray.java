// Stand-in for the SmartFox 2X API interface ISFSArray: an ordered list of SFSObjects.
package com.smartfoxserver.v2.entities.data;

public interface ISFSArray {

	int size();

	void addSFSObject(ISFSObject value);

	ISFSObject getSFSObject(int index);
}

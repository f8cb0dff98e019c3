// Stand-in for the SmartFox 2X client API interface RoomVariable: a named value kept on a room.
package sfs2x.client.entities.variables;

public interface RoomVariable {

	String getName();

	Object getValue();

	Integer getIntValue();

	String getStringValue();
}

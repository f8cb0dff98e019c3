// Stand-in for the SmartFox 2X client API class SFSRoomVariable: a room variable holding an int, a
// string or a bool.
package sfs2x.client.entities.variables;

public class SFSRoomVariable implements RoomVariable {

	private final String name;
	private final Object value;

	public SFSRoomVariable(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Integer getIntValue() {
		return (Integer) value;
	}

	@Override
	public String getStringValue() {
		return (String) value;
	}
}

// Stand-in for the SmartFox 2X client API class SFSUserVariable: the value of a user variable, an
// int or a string.
package sfs2x.client.entities.variables;

public class SFSUserVariable implements UserVariable {

	private final Object value;

	public SFSUserVariable(Object value) {
		this.value = value;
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

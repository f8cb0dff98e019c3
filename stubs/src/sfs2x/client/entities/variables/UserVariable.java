// Stand-in for the SmartFox 2X client API interface UserVariable: a named value kept on a user.
package sfs2x.client.entities.variables;

public interface UserVariable {

	Integer getIntValue();

	String getStringValue();
}

// Stand-in for the SmartFox 2X client API user entity: id, name and user variables, kept in step by
// SmartFox from the game server stand-in's messages.
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.entities.variables.SFSUserVariable;
import sfs2x.client.entities.variables.UserVariable;

public class User {

	private final int id;
	private final String name;
	private final Map<String, UserVariable> variables = new ConcurrentHashMap<String, UserVariable>();

	public User(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** Null when the user has no variable of that name. */
	public UserVariable getVariable(String name) {
		return variables.get(name);
	}

	/** Called by SmartFox: sets (adds or replaces) the given variables. */
	public void setVariables(ISFSObject values) {
		for (String key : values.getKeys())
			variables.put(key, new SFSUserVariable(values.get(key)));
	}
}

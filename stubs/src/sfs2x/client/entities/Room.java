// Stand-in for the SmartFox 2X client API room entity: id, name, user count, room variables and,
// for a room the client is in, its users; kept in step by SmartFox from the game server stand-in's
// messages.
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.entities.variables.SFSRoomVariable;

public class Room {

	private final int id;
	private final String name;
	private volatile int userCount;
	private final Map<String, RoomVariable> variables = new ConcurrentHashMap<String, RoomVariable>();
	private final List<User> users = new CopyOnWriteArrayList<User>();

	public Room(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getUserCount() {
		return userCount;
	}

	/** The users in the room; known only for rooms the client has joined. */
	public List<User> getUserList() {
		return users;
	}

	/** Null when the room has no variable of that name. */
	public RoomVariable getVariable(String name) {
		return variables.get(name);
	}

	// The setters below are called by SmartFox.

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public void setVariables(ISFSObject values) {
		for (String key : values.getKeys())
			variables.put(key, new SFSRoomVariable(key, values.get(key)));
	}

	public void addUser(User user) {
		removeUser(user.getId());
		users.add(user);
	}

	public void removeUser(int userId) {
		for (User user : users)
			if (user.getId() == userId)
				users.remove(user);
	}

	public void clearUsers() {
		users.clear();
	}
}

// Stand-in for the SmartFox 2X client API class RoomSettings: name, capacity, kind, group and
// variables of a room to create.
package sfs2x.client.requests;

import java.util.ArrayList;
import java.util.List;

import sfs2x.client.entities.variables.RoomVariable;

/**
 * Unlike the SmartFox RoomSettings, this stub has no password, extension or permission settings.
 */
public class RoomSettings {

	private final String name;
	private int maxUsers = 10;
	private int maxSpectators;
	private boolean game;
	private String groupId = "default";
	private List<RoomVariable> variables = new ArrayList<RoomVariable>();

	public RoomSettings(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public void setMaxUsers(int maxUsers) {
		this.maxUsers = maxUsers;
	}

	public int getMaxSpectators() {
		return maxSpectators;
	}

	public void setMaxSpectators(int maxSpectators) {
		this.maxSpectators = maxSpectators;
	}

	public boolean isGame() {
		return game;
	}

	public void setGame(boolean game) {
		this.game = game;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List<RoomVariable> getVariables() {
		return variables;
	}

	public void setVariables(List<RoomVariable> variables) {
		this.variables = variables;
	}
}

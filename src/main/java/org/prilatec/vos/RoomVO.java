package org.prilatec.vos;

import java.util.ArrayList;
import java.util.List;

import org.prilatec.utils.CaroConstants;

/**
 * A game room: its settings and the players seated in it (the master first).
 */
public class RoomVO {
	public int id;
	public String name;
	public int userCount;
	public int type;
	public int betValue;
	public int level;
	public List<UserVO> users = new ArrayList<UserVO>();

	public RoomVO() {
	}

	/**
	 * A room known only by its id and its two seats (either may be null, and stays in users as
	 * an empty seat). Until its settings arrive it has the placeholder name and the default
	 * settings.
	 */
	public RoomVO(int id, UserVO master, UserVO slave) {
		this.id = id;
		name = CaroConstants.UNKNOWN;
		type = CaroConstants.ROOM_SETTING_DEFAULT_TYPE;
		betValue = CaroConstants.ROOM_SETTING_DEFAULT_BET_VALUE;
		level = CaroConstants.ROOM_SETTING_DEFAULT_LEVEL;
		users.add(master);
		users.add(slave);
		userCount = (master != null ? 1 : 0) + (slave != null ? 1 : 0);
	}

	/**
	 * True once both seats are taken: the room can only be watched.
	 */
	public boolean isViewMode() {
		return userCount >= 2;
	}
}

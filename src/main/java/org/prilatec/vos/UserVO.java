package org.prilatec.vos;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;

import org.prilatec.net.SFSConnection;
import org.prilatec.utils.CaroConstants;

/**
 * A player as the client knows it: the data the server sends, plus the signed-in user's friends
 * and private messages.
 */
public class UserVO {
	public int id;
	/** Empty, not null, until the server's data arrives: the lobby builds its texts from it at once. */
	public String name = "";
	public int dataBaseId;
	public int score;
	public int coin;
	public String avatarUrl = "";
	/** Set only for friend entries: "offline", "Lobby" or the name of the room they are in. */
	public String roomName;

	private List<UserVO> friends = new ArrayList<UserVO>();
	private List<MessageVO> messages = new ArrayList<MessageVO>();

	public static UserVO newInstance() {
		return new UserVO();
	}

	/**
	 * The signed-in user: the object that SFSConnection fills at login and keeps up to date.
	 */
	public static UserVO getCurrentUser() {
		return SFSConnection.getInstance().getCurrentUserVO();
	}

	/**
	 * Reads a player bean sent by the server (the PLAYERBEAN_ keys).
	 */
	public void getDataFrom(ISFSObject data) {
		id = data.getInt(CaroConstants.PLAYERBEAN_ID);
		name = data.getUtfString(CaroConstants.PLAYERBEAN_NAME);
		dataBaseId = data.getInt(CaroConstants.PLAYERBEAN_DATABASE_ID);
		score = data.getInt(CaroConstants.PLAYERBEAN_SCORE);
		coin = data.getInt(CaroConstants.PLAYERBEAN_COIN);
		avatarUrl = data.getUtfString(CaroConstants.PLAYERBEAN_AVATAR_URL);
	}

	/**
	 * Copies the server data of another copy of this user; id, friends and messages stay.
	 */
	public void updateData(UserVO user) {
		name = user.name;
		dataBaseId = user.dataBaseId;
		score = user.score;
		coin = user.coin;
		avatarUrl = user.avatarUrl;
	}

	/**
	 * The score is the experience: every 100 points is one level. A new player (score 0) is at
	 * level 1, the level of the default room, and losing experience never takes it below 1.
	 */
	public int getLevel() {
		return score > 0 ? score / 100 + 1 : 1;
	}

	public List<UserVO> getFriends() {
		return friends;
	}

	public void setFriends(List<UserVO> friends) {
		this.friends = friends;
	}

	public List<MessageVO> getMessages() {
		return messages;
	}

	public void addMessage(MessageVO message) {
		messages.add(message);
	}
}

/*
 * Checks NetUtils' three conversions against real client objects. createRoomVO merges a server
 * room update with the room name from the client's room list and orders any seated players with
 * the master first. createUserVO takes the id from the client User and the other fields from its
 * variables. createFriendVO reads a friend entry, including its room, and leaves the id at 0. The
 * shared player entry gives each field a distinct value, so a value taken from the wrong field
 * shows.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;
import org.prilatec.net.NetUtils;
import org.prilatec.vos.RoomVO;
import org.prilatec.vos.UserVO;

import caroserver.CaroServer;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;

/** NetUtils' conversions of what the server sends, on which the room list, the lobby and the friend lists rest. */
public class LobbyNetUtilsTest extends OnlineTest {

	/**
	 * databaseId is the id plus 100, so a test can tell it apart from the id. Score, coin and an
	 * empty avatar are the same for every player.
	 */
	private static ISFSObject player(int id, String name) {
		ISFSObject player = new SFSObject();
		player.putInt("id", id);
		player.putUtfString("name", name);
		player.putInt("databaseId", id + 100);
		player.putInt("score", 250);
		player.putInt("coin", 4321);
		player.putUtfString("avatar", "");
		return player;
	}

	@Test
	public void roomTakesItsNameFromTheClientsRoomListAndSeatsTheMasterFirst() throws Exception {
		server = new CaroServer(0).start();
		Other bob = new Other("Bob");
		bob.createRoom("777", 1, 1000, 1);
		// Finds Bob's room in his client's room list. The loop keeps the last room named 777.
		Room room = null;
		for (Room known : bob.sfs.getRoomList()) {
			room = known.getName().equals("777") ? known : room;
		}
		ISFSObject update = new SFSObject();
		update.putInt("roomId", room.getId());
		update.putInt("userCount", 2);
		update.putInt("playType", 2);
		update.putInt("bet", 2500);
		update.putInt("level", 3);

		// The update carries no name, so "777" must come from the client's room with that roomId.
		// With no players entry, the user list is empty.
		RoomVO empty = NetUtils.createRoomVO(update, bob.sfs);
		assertEquals("777", empty.name);
		assertEquals(room.getId(), empty.id);
		assertEquals(2, empty.userCount);
		assertEquals(2, empty.type);
		assertEquals(2500, empty.betValue);
		assertEquals(3, empty.level);
		assertTrue(empty.users.isEmpty());

		ISFSObject players = new SFSObject();
		players.putSFSObject("slave", player(6, "Cy"));
		update.putSFSObject("players", players);
		// A slave alone is the first user.
		assertEquals("Cy", NetUtils.createRoomVO(update, bob.sfs).users.get(0).name);
		players.putSFSObject("master", player(5, "Bob"));
		// With both seats filled, the master (id 5) must come before the slave (id 6).
		RoomVO full = NetUtils.createRoomVO(update, bob.sfs);
		assertEquals(2, full.users.size());
		assertEquals(5, full.users.get(0).id);
		assertEquals(6, full.users.get(1).id);
	}

	@Test
	public void userTakesItsIdAndItsUserVariables() {
		// The User's id is 5 while its variables carry id 0, so an.id of 5 shows the id is taken
		// from the User.
		User user = new User(5, "facebook1001");
		ISFSObject vars = player(0, "An");
		vars.putUtfString("avatar", "a.png");
		user.setVariables(vars);
		UserVO an = NetUtils.createUserVO(user);
		assertEquals(5, an.id);
		assertEquals("An", an.name);
		// From player(0, ...), databaseId is 0 + 100.
		assertEquals(100, an.dataBaseId);
		assertEquals(250, an.score);
		assertEquals(4321, an.coin);
		assertEquals("a.png", an.avatarUrl);
	}

	@Test
	public void friendTakesItsRoomAndKeepsNoUserId() {
		ISFSObject entry = player(7, "Bob");
		entry.putUtfString("room", "offline");
		UserVO bob = NetUtils.createFriendVO(entry);
		// The entry's id 7 is not taken: a friend's id stays 0, while dataBaseId 107 comes from
		// databaseId.
		assertEquals(0, bob.id);
		assertEquals("Bob", bob.name);
		assertEquals(107, bob.dataBaseId);
		assertEquals(250, bob.score);
		assertEquals(4321, bob.coin);
		assertEquals("offline", bob.roomName);
		assertEquals("", bob.avatarUrl);
	}
}

/*
 * Checks the invite flow. While An is alone in a new room the invite button shows and opens the
 * waiting-room list, and picking Bob sends him An's room; once Bob joins, the button goes.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;

public class RoomInviteTest extends RoomTest {
	@Test
	public void theInviteButtonShowsWhileASeatIsEmptyAndInvitesFromTheLobby() throws Exception {
		signInAsAn();
		Other bob = new Other("Bob");
		String room = enterNewRoom();
		String alone = run("screen");
		assertTrue(alone, alone.contains("TiledSprite 180,719 118x50 btInvite.png"));
		run("tap 239 744");
		waitFor("WaitingRoomPopup");
		// The server fills the waiting list from the Lobby's users, and it sends s_invite only to
		// a user in the Lobby.
		waitFor("\"Bob\"");
		run("tap 358 291");
		ISFSObject invite = (ISFSObject) bob.await("s_invite");
		assertEquals(room, invite.getSFSObject("roomInformation").getUtfString("name"));
		assertEquals("An", invite.getSFSObject("userInformation").getUtfString("name"));

		bob.join(room);
		String full = waitFor("PlayerRoom 182,677");
		assertFalse(full, full.contains("btInvite.png"));
	}
}

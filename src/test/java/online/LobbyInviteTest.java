/*
 * An invites Bob from the waiting-room list, which sends Bob an invite carrying An's name and
 * takes An into a room. Back in the lobby, Bob invites An into room 321, and An's OK joins it,
 * which Bob's client sees as An entering.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;
import org.prilatec.vos.UserVO;

public class LobbyInviteTest extends OnlineTest {
	@Test
	public void waitingRoomInvitesALobbyUserAndAnInviteOkJoinsTheRoom() throws Exception {
		signIn("1001:An");
		Other bob = new Other("Bob");

		run("tap 416 102");
		String waiting = waitFor("popup/btInvite.png");
		// The screen is cut from the waiting-room popup onward, so the lobby behind it cannot
		// satisfy the checks.
		waiting = waiting.substring(waiting.indexOf("WaitingRoomPopup"));
		assertTrue(waiting, waiting.contains("\"Phòng chờ\"") && waiting.contains("\"Bob\""));
		tapOn(waiting, "popup/btInvite.png");
		ISFSObject invite = (ISFSObject) bob.await("s_invite");
		assertEquals("An", invite.getSFSObject("userInformation").getUtfString("name"));
		// The room An is shown in must be the one named in the invite Bob received.
		waitFor("\"Phòng " + invite.getSFSObject("roomInformation").getUtfString("name") + " (");

		run("back");
		waitFor("btQuickPlay.png");
		bob.createRoom("321", 1, 1000, 1);
		// Bob's invite is addressed by An's user id, and OK on it must join room 321.
		ISFSObject params = new SFSObject();
		params.putInt("userId", UserVO.getCurrentUser().id);
		bob.send("u_invite", params);
		tapOn(waitFor("\"Bob mời bạn chơi tại phòng 321. Ấn OK để vào chơi!\""), "popup/btOK.png");
		waitFor("\"Phòng 321 (");
		bob.await("userEnterRoom");
	}
}

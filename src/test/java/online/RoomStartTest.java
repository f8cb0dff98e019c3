/*
 * Checks a game's start. When Bob joins and is ready, the app shows both panels and a 5 s
 * countdown without the give-up button, then the server starts the game with An first.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;
import org.prilatec.vos.UserVO;

public class RoomStartTest extends RoomTest {
	@Test
	public void bothPlayersSeeThePanelsAndTheCountdownThenWhoGoesFirst() throws Exception {
		signInAsAn();
		String room = enterNewRoom();
		Other bob = new Other("Bob");
		bob.join(room);
		bob.send("u_ready", new SFSObject());
		String countdown = waitForAll("Bob vừa vào phòng", "Trận đấu chuẩn bị bắt đầu ! 5s", "PlayerRoom 12,677",
				"PlayerRoom 182,677", "\"Bob\"");
		assertFalse("no give-up before the game", countdown.contains("btExit.png"));

		String start = waitFor("An" + FIRST_TOAST);
		// A new room has no previous loser, so the server's startGame picks the master, An, as the
		// first player.
		assertEquals(UserVO.getCurrentUser().id, (int) ((ISFSObject) bob.await("s_start")).getInt("startUserId"));
		assertTrue(start, start.contains("btExit.png"));
	}
}

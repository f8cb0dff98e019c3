/*
 * Checks what happens when the opponent leaves mid-game: the game ends in An's favour, and An is
 * left alone with no opponent panel. A second back then returns to the Lobby.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.prilatec.net.SFSConnection;

public class RoomBackTest extends RoomTest {
	@Test
	public void theOneLeftBehindSeesTheEmptySeatAndBackReturnsToTheLobby() throws Exception {
		Other bob = playingWith("Bob");
		// The server finishes a game left during play with the leaver as loser and " leave Room"
		// as finishType.
		bob.join("Lobby");
		String popup = finishPopup();
		assertTrue(popup, popup.contains("\"An\"") && popup.contains("\" leave Room\""));
		run("back");
		String alone = waitFor("btInvite.png");
		assertFalse(alone, alone.contains("FinishPopup") || alone.contains("PlayerRoom 182,677") || alone.contains("\"Bob\""));

		run("back");
		waitFor("btQuickPlay.png");
		assertEquals("Lobby", SFSConnection.getInstance().getCurrentRoomName());
	}
}

package online;

import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;

/** The client's rules as the slave of another user's room: its own panel first, the master's X, the winner shown. */
public class GameRulesTest extends RoomTest {
	@Test
	public void asTheSlaveItsPanelComesFirstTheMasterPlaysXAndTheMastersWinShows() throws Exception {
		Other bob = seatedAsSlaveWith("Bob");
		// the slave's own panel comes first
		String seats = waitFor("PlayerRoom 182,677");
		assertTrue(seats, seats.contains("Text 48,777 29x26 \"An\""));
		bob.send("u_ready", new SFSObject());
		waitFor("Bob" + FIRST_TOAST);
		for (int x = 8; x < 12; x++) {
			play(bob, x, 10);
			waitFor(stone(x, 10, "cell_x.png"));
			tapCell(x, 14);
			waitFor(stone(x, 14, "cell_o.png"));
		}
		play(bob, 12, 10);
		String popup = finishPopup();
		assertTrue(popup, popup.contains("\"Bob\"") && popup.contains("\"+ 950\"") && !popup.contains("\"An\""));
	}
}

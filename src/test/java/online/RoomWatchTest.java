/*
 * Checks watching a game. Bob and Cy start a game and play twice; An then opens it from the lobby,
 * sees both stones and players and no give-up button, follows a new move and cannot play.
 */
package online;

import static org.junit.Assert.assertFalse;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;

public class RoomWatchTest extends RoomTest {
	@Test
	public void aThirdUserViewsTheRoomWithTheCellsPlayedAndCannotPlay() throws Exception {
		signInAsAn();
		Other bob = new Other("Bob");
		bob.createRoom("777", 1, 1000, 1);
		Other cy = new Other("Cy");
		cy.join("777");
		bob.send("u_ready", new SFSObject());
		cy.send("u_ready", new SFSObject());
		// Awaiting each s_play makes sure a move is on the board before the next one and before An
		// enters.
		cy.await("s_start");
		play(bob, 12, 12);
		cy.await("s_play");
		play(cy, 13, 13);
		cy.await("s_play");

		waitFor("btGoView.png");
		run("tap 387 252");
		String room = waitForAll(stone(12, 12, "cell_x.png"), stone(13, 13, "cell_o.png"), "\"Bob\"", "\"Cy\"");
		assertFalse(room, room.contains("btExit.png"));
		play(bob, 14, 12);
		waitFor(stone(14, 12, "cell_x.png"));
		tapCell(15, 15);
		String tapped = run("wait 0.5", "screen");
		assertFalse(tapped, tapped.contains("InfoPopup") || tapped.contains(stone(15, 15, "cell_")));
	}
}

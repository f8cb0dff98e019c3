/*
 * Sets up rooms that An, at level 1 with 10000 coins, cannot play in: 301 needs level 2, 302 bets
 * 10001, and 303 is full once Eve joins. Each refused room must give its toast, and the full room
 * can still be entered to watch.
 */
package online;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LobbyEnterRoomTest extends OnlineTest {
	/** The user is at level 1 with 10000 coins. */
	@Test
	public void roomButtonRefusesShortLevelOrCoinsAndViewsAFullRoom() throws Exception {
		signIn("1001:An");
		new Other("Bob").createRoom("301", 2, 1000, 1);
		new Other("Cy").createRoom("302", 1, 10001, 1);
		new Other("Dan").createRoom("303", 1, 10000, 1);
		new Other("Eve").join("303");
		String lobby = waitFor("\"Eve\"");
		// With Eve seated, room 303 has no go-play button.
		assertTrue(lobby, !lobby.contains("TiledSprite 307,542 160x60 btGoPlay.png"));

		run("tap 387 252");
		waitFor("toast: Bạn không đủ Level để vào phòng này");
		run("tap 387 412");
		String shown = waitFor("toast: Bạn không đủ vàng để vào phòng này");
		assertTrue(shown, shown.contains("btQuickPlay.png"));

		// Entering the full room shows both its players and not An.
		run("tap 387 572");
		waitFor("\"Phòng 303 (");
		String game = waitFor("\"Eve\"");
		assertTrue(game, game.contains("\"Dan\"") && game.contains("\"Eve\"") && !game.contains("\"An\""));
	}
}

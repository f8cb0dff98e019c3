/*
 * Follows one lobby room list as rooms change. Cy's room, made before the app starts, must appear
 * with its level, bet and rule. A later room fills the next slot as waiting, turns to VS with
 * Dan's name once he joins, and shows xxx with no names once both players leave.
 */
package online;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caroserver.CaroServer;

public class LobbyRoomListTest extends OnlineTest {
	@Test
	public void roomListShowsTheRoomsAndFollowsThemAsTheyAreCreatedFilledAndEmptied() throws Exception {
		server = new CaroServer(0).start();
		Other cy = new Other("Cy");
		// Level 3 shows as the requirement "lv > 3", and playType 2 shows as the Vietnamese rule
		// label.
		cy.createRoom("502", 3, 2000, 2);
		startApp("1001:An", server.getPort());
		String lobby = waitFor("\"502\"");
		assertShows(lobby, "Text 127,152", "\"502\"");
		assertShows(lobby, "Text 310,172", "\"Yêu cầu lv > 3\"");
		assertShows(lobby, "Text 374,152", "\"2000\"");
		assertShows(lobby, "Text 310,192", "\"Luật VN\"");
		assertTrue(lobby, lobby.contains("\"Cy\""));

		Other bob = new Other("Bob");
		Other dan = new Other("Dan");
		bob.createRoom("501", 1, 1000, 1);
		// The second room takes the next slot, 160 pixels below the first, waiting with its
		// go-play button at tile 0.
		String shown = waitFor("\"501\"");
		assertShows(shown, "Text 127,312", "\"501\"");
		assertShows(shown, "Text 135,349", "\"Đang chờ...\"");
		assertShows(shown, "TiledSprite 307,382", "btGoPlay.png [tile 0]");

		dan.join("501");
		shown = waitFor("\"VS\"");
		assertShows(shown, "Text 135,349", "\"VS\"");
		assertTrue(shown, shown.contains("\"Dan\""));
		assertTrue(shown, !shown.contains("TiledSprite 307,382 160x60 btGoPlay.png"));

		// Once both players return to the Lobby, the slot stays in the list but shows xxx.
		bob.join("Lobby");
		dan.join("Lobby");
		shown = waitFor("\"xxx\"");
		assertShows(shown, "Text 127,312", "\"xxx\"");
		assertTrue(shown, !shown.contains("\"Dan\"") && !shown.contains("\"Bob\""));
	}
}

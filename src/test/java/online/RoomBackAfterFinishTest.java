package online;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RoomBackAfterFinishTest extends RoomTest {
	@Test
	public void backToTheLobbyRightAfterAGameEndsEndsTheRoomsCountdown() throws Exception {
		playingWith("Bob");
		run("tap 418 697");
		finishPopup();
		run("back");
		run("back");
		waitFor("btQuickPlay.png");
		// a ready sent from the lobby would be answered with "Bạn không ở trong phòng chơi"
		String lobby = run("wait 8", "screen");
		assertFalse(lobby, lobby.contains("InfoPopup"));
	}
}

/*
 * Plays a five on row 10 against Bob, with An's stones from x=8 to 12 and Bob's answers on row 14.
 * It then checks the server's finish message, the five highlighted cells, the winner's popup and
 * that the next game's countdown replaces the popup.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;
import org.prilatec.vos.UserVO;

public class GameFinishTest extends RoomTest {
	@Test
	public void fiveInARowShowsTheWinningCellsAndTheFinishPopupThenTheNextGameCounts() throws Exception {
		Other bob = playingWith("Bob");
		// Each round first waits for Bob to receive An's move and then Bob's own answer, so An's
		// next tap always lands in turn.
		for (int x = 8; x < 12; x++) {
			tapCell(x, 10);
			bob.await("s_play");
			play(bob, x, 14);
			bob.await("s_play");
			waitFor(stone(x, 14, "cell_o.png"));
		}
		// The fifth stone completes x=8..12, so finishArr must hold exactly these five cells, each
		// drawn with a brightness sprite.
		tapCell(12, 10);
		ISFSObject finish = (ISFSObject) bob.await("s_finish");
		assertEquals(UserVO.getCurrentUser().id, (int) finish.getInt("userId"));
		assertEquals(5, finish.getSFSArray("finishArr").size());
		String[] winningCells = new String[5];
		for (int x = 8; x <= 12; x++) {
			winningCells[x - 8] = "Sprite " + stone(x, 10, "brightness.png");
		}
		waitForAll(winningCells);

		String popup = finishPopup();
		assertTrue(popup, popup.contains("\"An\"") && popup.contains("\"+ 950\""));
		// The winner background must come before the winner label in the screen text.
		assertTrue(popup, popup.indexOf("bg_Winner.png") < popup.indexOf("\"Người thắng : \""));
		String next = waitFor("Trận đấu chuẩn bị bắt đầu");
		assertFalse(next, next.contains("FinishPopup"));
	}
}

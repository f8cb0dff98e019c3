/*
 * An plays (12,12), and Bob receives the move with An's id and cell. An's tap out of turn changes
 * nothing. Bob's far move at (24,24) shows with its highlight once An's board has scrolled to it.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;
import org.prilatec.vos.UserVO;

public class GameMoveTest extends RoomTest {
	@Test
	public void tapsPlayOnlyInTurnEachMoveShowsOnBothBoardsAndTheBoardScrollsToIt() throws Exception {
		Other bob = playingWith("Bob");
		tapCell(12, 12);
		waitFor(stone(12, 12, "cell_x.png"));
		ISFSObject move = (ISFSObject) bob.await("s_play");
		assertEquals(UserVO.getCurrentUser().id, (int) move.getInt("userId"));
		assertEquals(12, (int) move.getInt("cellX"));
		assertEquals(12, (int) move.getInt("cellY"));

		// It is now Bob's turn, so this tap must neither place a stone nor open an InfoPopup.
		tapCell(13, 13);
		String offTurn = run("wait 0.5", "screen");
		assertFalse(offTurn, offTurn.contains("InfoPopup") || offTurn.contains(stone(13, 13, "cell_x.png")));
		play(bob, 24, 24);
		// the board scrolls by two cells at a time until the stone shows above the bottom bar
		String board = waitFor("398,568 44x44 cell_o.png");
		assertTrue(board, board.contains("Sprite 398,568 44x44 brightness.png"));
		// Bob's own move also comes back to Bob. Bob's first await already consumed An's (12,12),
		// so this one is Bob's move at x=24.
		assertEquals(24, (int) ((ISFSObject) bob.await("s_play")).getInt("cellX"));
	}
}

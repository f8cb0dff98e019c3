package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameDragTest extends RoomTest {
	@Test
	public void theBoardDragsWithinItsBounds() throws Exception {
		signInAsAn();
		enterNewRoom();
		// far down and right: the board's first cell stops at the top left corner
		String board = run("drag 100 100 450 600", "screen");
		assertTrue(board, board.contains("ClipEntity 0,0 480x659\nTable 0,0 480x659 blank.png\nCell 0,0 44x44 cell.png\n"));
		// far up and left, twice: its last cell stops at the right edge, just above the bottom bar
		run("drag 450 600 20 20");
		board = run("drag 450 600 20 20", "screen");
		String[] cells = board.split("\nCell ");
		assertEquals("435,614 44x44 cell.png", cells[cells.length - 1].split("\n")[0]);
	}
}

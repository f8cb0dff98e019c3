/*
 * Checks Robot's CellManager.getFinish: given one cell, it returns the five cells of a line
 * through it owned by one user, or null. JUnit makes a new test object for each test, so each test
 * starts from an empty CellManager.
 */
package caro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

/** Robot's five-in-a-row check (its CellManager), which needs no running game. */
public class RobotLinesTest {
	private static final int PLAYER = 1;
	private static final int ROBOT = 2;

	private final Robot.CellManager cells = Robot.getInstance().new CellManager();

	/** Gives the cells (x,y) to the user, from (x0,y0) stepping by (dx,dy). */
	private void own(int userId, int x0, int y0, int dx, int dy, int count) {
		for (int i = 0; i < count; i++) {
			cells.setCellOwn(x0 + i * dx, y0 + i * dy, userId);
		}
	}

	/**
	 * Null stays null so assertNull can take it; otherwise cells print as x,y in the list's order.
	 */
	private static String coords(List<Robot.Cell> line) {
		if (line == null) {
			return null;
		}
		StringBuilder s = new StringBuilder();
		for (Robot.Cell cell : line) {
			s.append(s.length() == 0 ? "" : " ").append(cell.getCellX()).append(',').append(cell.getCellY());
		}
		return s.toString();
	}

	@Test
	public void fiveOnAColumnRowOrEitherDiagonalIsFoundFromAnyOfItsCells() {
		own(PLAYER, 3, 20, 0, 1, 5);
		assertEquals("3,20 3,21 3,22 3,23 3,24", coords(cells.getFinish(3, 22)));

		own(ROBOT, 0, 7, 1, 0, 5);
		assertEquals("0,7 1,7 2,7 3,7 4,7", coords(cells.getFinish(4, 7)));

		own(PLAYER, 2, 0, 1, 1, 5);
		assertEquals("2,0 3,1 4,2 5,3 6,4", coords(cells.getFinish(4, 2)));

		// An anti-diagonal comes back starting from its smallest x: 0,14 up to 4,10.
		own(ROBOT, 0, 14, 1, -1, 5);
		assertEquals("0,14 1,13 2,12 3,11 4,10", coords(cells.getFinish(2, 12)));
	}

	@Test
	public void fourOrABrokenLineIsNoFive() {
		own(PLAYER, 10, 10, 1, 0, 4);
		own(ROBOT, 14, 10, 1, 0, 1);
		own(PLAYER, 15, 10, 1, 0, 1);
		assertNull(coords(cells.getFinish(12, 10)));
		// The player's four ends at the robot's 14,10, so neither the four nor the lone player
		// cell at 15,10 counts.
		assertNull(coords(cells.getFinish(15, 10)));

		own(PLAYER, 20, 5, -1, 1, 2);
		own(PLAYER, 17, 8, -1, 1, 2);
		// 18,7 is left empty, splitting the anti-diagonal into two pairs.
		assertNull(coords(cells.getFinish(20, 5)));
		assertNull(coords(cells.getFinish(0, 0)));
	}
}

/*
 * Checks the robot's move search on built boards. The cases are finishing its own four, blocking
 * the player's open four, and taking the single empty cell of a full board, each asked five times
 * since ties are picked at random. The last test checks that clone and crop copy cells instead of
 * sharing them.
 */
package caro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The robot's move search and the board copies it searches on. */
public class CaroAiTest {
	/** The robot's answer as Robot.solve asks for it, tried a few times since equal moves are picked at random. */
	private static String answers(CaroBoard board) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			Position p = new CaroAi(Robot.intellegence, Robot.branch, CaroBoard.SIZE_DEFAULT).solve(board, CaroBoard.COMPUTER);
			s.append(p.x).append(',').append(p.y).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void robotCompletesItsOwnFourRatherThanBlocking() {
		CaroBoard board = new CaroBoard();
		board.setPlayerPlay(9, 12);
		for (int x = 10; x < 14; x++) {
			board.setComputerPlay(x, 12);
		}
		for (int y = 5; y < 8; y++) {
			board.setPlayerPlay(5, y);
		}
		// The computer holds 10,12 to 13,12 and the player blocks 9,12, so only 14,12 makes five;
		// the player's three in column 5 is no threat yet.
		assertEquals("14,12 14,12 14,12 14,12 14,12", answers(board));
	}

	@Test
	public void robotBlocksThePlayersOpenFour() {
		CaroBoard board = new CaroBoard();
		for (int y = 10; y < 14; y++) {
			board.setPlayerPlay(6, y);
		}
		board.setComputerPlay(12, 12);
		board.setComputerPlay(13, 13);
		board.setComputerPlay(7, 14);
		String answers = answers(board);
		// The player's four runs from 6,10 to 6,13 with both ends empty, so each try may pick
		// either 6,9 or 6,14.
		assertTrue(answers, answers.matches("(6,(9|14) ?){5}"));
	}

	@Test
	public void robotAnswersOnAFreeCellOfACrowdedBoard() {
		CaroBoard board = new CaroBoard();
		for (int x = 0; x < CaroBoard.SIZE_DEFAULT; x++) {
			for (int y = 0; y < CaroBoard.SIZE_DEFAULT; y++) {
				if ((x / 2 + y) % 2 == 0) {
					board.setComputerPlay(x, y);
				} else {
					board.setPlayerPlay(x, y);
				}
			}
		}
		// Every cell is filled, then 12,12 is cleared, leaving it the only free cell.
		board.cells[12][12] = ' ';
		assertEquals("12,12 12,12 12,12 12,12 12,12", answers(board));
	}

	@Test
	public void cropAndCloneCopyTheCellsWithoutSharingThem() {
		CaroBoard board = new CaroBoard();
		board.setPlayerPlay(2, 20);
		board.setComputerPlay(12, 12);
		board.setComputerPlay(13, 11);

		CaroBoard clone = board.clone();
		clone.setPlayerPlay(0, 0);
		assertEquals(4, clone.getNumberOfPlay());
		assertEquals(3, board.getNumberOfPlay());
		assertEquals(' ', board.cells[0][0]);
		assertEquals('o', clone.cells[2][20]);

		CaroBoard crop = board.crop(10, 10, 4);
		assertEquals(4, crop.cells.length);
		assertEquals(4, crop.cells[3].length);
		// The crop covers x and y 10 to 13, so the computer's 12,12 and 13,11 land at cells[2][2]
		// and cells[3][1].
		assertEquals("    ;    ;  x ; x  ;", rows(crop));
		crop.cells[0][0] = 'o';
		assertEquals(' ', board.cells[10][10]);
	}

	/** The board's cells, cells[x][y], one x per group. */
	private static String rows(CaroBoard board) {
		StringBuilder s = new StringBuilder();
		for (char[] column : board.cells) {
			s.append(column).append(';');
		}
		return s.toString();
	}
}

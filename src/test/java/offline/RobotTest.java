package offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.prilatec.game.cell.Cell;
import org.prilatec.game.cell.CellX;
import org.prilatec.game.cell.CellY;
import org.prilatec.scene.Game;
import org.prilatec.scene.sprite.Table;

import caro.Robot;
import launcher.DeviceTest;

/**
 * Robot's rules in the running robot game: its moves are made on the engine's update thread, as
 * the board's cells and the robot's search make them.
 */
public class RobotTest extends DeviceTest {
	private final Robot robot = Robot.getInstance();

	@Test
	public void robotRefusesTakenCellsAndMovesOutOfTurnOrAfterAFive() throws Throwable {
		start();
		run("tap 377 475");
		waitFor("toast: Robot is the first player");
		waitForPlayersTurn();

		onUpdateThread(() -> {
			robot.setPlayerPlay(12, 12);
			assertTrue(robot.isPlayerTurn());
			robot.setComputerPlay(0, 0);
			robot.setPlayerPlay(2, 20);
			// The box the robot searches: 4 cells around each move, (12,12) and (2,20), within the board.
			assertEquals("0 8 16 24", cropBounds());
			robot.setPlayerPlay(4, 20);
			assertEquals("X", mark(12, 12) + mark(0, 0) + mark(4, 20));
			assertEquals("O*", mark(2, 20));
		});
		waitForPlayersTurn();
		String answered = board();
		assertEquals(answered, 2, answered.replaceAll("[^X]", "").length());

		// The player's five on row 20, with the robot's moves in between made here: its search
		// threads answer only after the five and are refused, as are the robot's last move
		// (20,6) and the player's (7,20) after the five.
		onUpdateThread(() -> {
			for (int x = 3; x <= 6; x++) {
				robot.setPlayerPlay(x, 20);
				robot.setComputerPlay(20, x);
			}
			robot.setPlayerPlay(7, 20);
		});
		String won = board();
		assertTrue(won, won.contains("\n..O*O*O*O*O**.."));
		assertEquals(won, 5, won.replaceAll("[^X]", "").length());

		// Two seconds later the next match: the loser, the robot, opens at the centre.
		waitFor("toast: Robot is the first player");
		waitForPlayersTurn();
		String next = board();
		assertTrue(next, next.contains("\n............X*............\n"));
		assertEquals(next, "X*", next.replaceAll("[.\n]", ""));
	}

	private void waitForPlayersTurn() throws Throwable {
		boolean[] turn = { false };
		for (int i = 0; i < 100 && !turn[0]; i++) {
			Thread.sleep(100);
			onUpdateThread(() -> turn[0] = robot.isPlayerTurn());
		}
		assertTrue("the robot did not answer", turn[0]);
	}

	/** Runs the step on the engine's update thread and rethrows what it threw. */
	private void onUpdateThread(Runnable step) throws Throwable {
		Throwable[] thrown = { null };
		device.engine().runOnUpdateThread(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		device.engine().waitUpdates();
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	/** What the board's cell shows: X, O, or nothing; a "*" for each highlight on it. */
	private static String mark(int x, int y) {
		Cell cell = ((Table) Game.getInstance().getContentLayer().getChildByIndex(0).getChildByIndex(0)).getCellAt(x, y);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < cell.getChildCount(); i++) {
			Object child = cell.getChildByIndex(i);
			s.append(child instanceof CellX ? "X" : child instanceof CellY ? "O" : "*");
		}
		return s.toString();
	}

	/** The board row by row, "." for each empty cell. */
	private String board() throws Throwable {
		StringBuilder s = new StringBuilder();
		onUpdateThread(() -> {
			for (int y = 0; y < 25; y++) {
				for (int x = 0; x < 25; x++) {
					String mark = mark(x, y);
					s.append(mark.isEmpty() ? "." : mark);
				}
				s.append('\n');
			}
		});
		return s.toString();
	}

	/** Robot keeps the box it crops for its search in private fields only. */
	private String cropBounds() {
		StringBuilder s = new StringBuilder();
		try {
			for (String name : new String[] { "minX", "minY", "maxX", "maxY" }) {
				Field field = Robot.class.getDeclaredField(name);
				field.setAccessible(true);
				s.append(s.length() == 0 ? "" : " ").append(field.getInt(robot));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return s.toString();
	}
}

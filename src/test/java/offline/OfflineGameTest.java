/*
 * Plays against the robot: it opens with an X at 218,388, then the player's tap below it becomes
 * an O and the robot answers with a second X.
 */
package offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import launcher.DeviceTest;

public class OfflineGameTest extends DeviceTest {
	@Test
	public void robotOpensAtTheCentreAndAnswersThePlayersMove() throws Exception {
		start();
		run("tap 377 475");
		String opening = waitFor("toast: Robot is the first player");
		assertTrue(opening, opening.contains("CellX 218,388 44x44 cell_x.png"));

		// The centre of the cell under the robot's opening: 218 + 22 = 240, 433 + 22 = 455.
		run("tap 240 455");
		String screen = "";
		for (int i = 0; i < 50 && count(screen, "cell_x.png") < 2; i++) {
			screen = run("wait 0.2", "screen");
		}
		assertEquals(screen, 1, count(screen, "CellY 218,433 44x44 cell_o.png"));
		assertEquals(screen, 2, count(screen, "cell_x.png"));
	}

	private static int count(String screen, String text) {
		return screen.split(text, -1).length - 1;
	}
}

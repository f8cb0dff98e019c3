/*
 * Checks the launcher's first screen and that its robot button opens MainActivity in offline mode.
 */
package launcher;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ths.study.ths_demo.MainActivity;

public class LauncherTest extends DeviceTest {

	@Test
	public void launcherShowsItsButtonsAndTheRobotButtonStartsTheOfflineGame() throws Exception {
		start();
		String launcher = run("screen");
		assertTrue(launcher, launcher.contains("Sprite 0,0 480x821 bg.jpg"));
		assertTrue(launcher, launcher.contains("TiledSprite 282,440 190x70 login_play_robot.png [tile 0]"));

		// The centre of the robot button: 282 + 190/2 = 377, 440 + 70/2 = 475.
		run("tap 377 475");
		assertTrue(device.foreground() instanceof MainActivity);
		assertTrue(MainActivity.PLAY_WITH_ROBOT);
	}
}

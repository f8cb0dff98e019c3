package launcher;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import ths.study.ths_demo.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsItsButtonsAndTheRobotButtonStartsTheOfflineGame() throws Exception {
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		Device device = new Device().printingTo(new PrintStream(shown, true, StandardCharsets.UTF_8));
		device.start();
		device.command("screen");
		String launcher = shown.toString(StandardCharsets.UTF_8);
		assertTrue(launcher, launcher.contains("Sprite 0,0 480x821 bg.jpg"));
		assertTrue(launcher, launcher.contains("TiledSprite 282,440 190x70 login_play_robot.png [tile 0]"));

		device.command("tap 377 475");
		assertTrue(device.foreground() instanceof MainActivity);
		assertTrue(MainActivity.PLAY_WITH_ROBOT);
	}
}

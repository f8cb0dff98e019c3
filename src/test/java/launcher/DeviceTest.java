package launcher;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * The app on the device, started as Android starts it; the test types device commands and reads
 * what the device printed. The app's singletons live for the whole JVM, so each test class starts
 * the app once (surefire gives every class its own JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {
	protected Device device;
	private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
	private int read = 0;

	/** Starts the app: the launcher comes up. */
	protected void start() {
		device = new Device().printingTo(new PrintStream(shown, true, StandardCharsets.UTF_8));
		device.start();
	}

	/** Runs device commands and returns what they printed. */
	protected String run(String... commands) throws Exception {
		for (String command : commands) {
			device.command(command);
		}
		String all = shown.toString(StandardCharsets.UTF_8);
		String out = all.substring(read);
		read = all.length();
		return out;
	}

	/** Waits (up to 10 s) until the screen shows the given text, and returns what was printed meanwhile. */
	protected String waitFor(String text) throws Exception {
		String out = "";
		for (int i = 0; i < 50 && !out.contains(text); i++) {
			out += run("wait 0.2", "screen");
		}
		assertTrue("no " + text + " in:\n" + out, out.contains(text));
		return out;
	}
}

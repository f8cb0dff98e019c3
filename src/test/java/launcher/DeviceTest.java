package launcher;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
	private static final Pattern ENTITY = Pattern.compile("^\\w+ (-?\\d+),(-?\\d+) (\\d+)x(\\d+)");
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

	/** Waits (up to 10 s) until the screen shows the given text, and returns that screen. */
	protected String waitFor(String text) throws Exception {
		String screen = "";
		for (int i = 0; i < 50 && !screen.contains(text); i++) {
			screen = run("wait 0.2", "screen");
		}
		assertTrue("no " + text + " in:\n" + screen, screen.contains(text));
		return screen;
	}

	/** Everything the device printed since the app started. */
	protected String allShown() {
		return shown.toString(StandardCharsets.UTF_8);
	}

	/** Taps the centre of the last entity on the screen whose line contains the given text. */
	protected String tapOn(String screen, String what) throws Exception {
		Matcher m = null;
		for (String line : screen.split("\n")) {
			Matcher l = ENTITY.matcher(line);
			if (line.contains(what) && l.find()) {
				m = l;
			}
		}
		assertTrue("no " + what + " in:\n" + screen, m != null);
		return run("tap " + (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2) + " "
				+ (Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2));
	}

	/** Asserts that the screen has an entity line starting with the given words (e.g. "Text 222,34") and ending in what. */
	protected static void assertShows(String screen, String start, String what) {
		for (String line : screen.split("\n")) {
			if (line.startsWith(start + " ") && line.endsWith(what)) {
				return;
			}
		}
		fail("no " + start + " ... " + what + " in:\n" + screen);
	}
}

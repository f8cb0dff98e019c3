/*
 * Checks share: it signs in first, then shows the requests dialog, and the sign-in lasts so play
 * now needs no second one.
 */
package launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import caroserver.CaroServer;
import ths.study.ths_demo.MainActivity;

public class ShareTest extends DeviceTest {
	private CaroServer server;

	@Test
	public void shareSignsInFirstThenShowsTheRequestsDialog() throws Exception {
		// The app is pointed at this server through the caro.server properties, its port read back
		// with getPort since 0 is asked for.
		server = new CaroServer(0).start();
		System.setProperty("caro.server.host", "127.0.0.1");
		System.setProperty("caro.server.port", String.valueOf(server.getPort()));
		System.setProperty("facebook.user", "1001:An");
		start();
		String out = run("tap 380 630", "screen");
		assertTrue(out, out.contains("toast: Đang kết nối tới Facebook..."));
		assertTrue(out, out.contains("dialog: title \"Facebook requests\" message \"Play Tic Tac Toe with me!\""));

		// Signed in now: "play now" goes straight to the game.
		out = run("cancel", "tap 145 554", "screen");
		assertFalse(out, out.contains("toast: Đang kết nối tới Facebook..."));
		assertTrue(device.foreground() instanceof MainActivity);
		assertFalse(MainActivity.PLAY_WITH_ROBOT);
	}

	@After
	public void stopServer() {
		// Runs even when the test fails.
		server.stop();
	}
}

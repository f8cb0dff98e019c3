/*
 * Bob logs in before An, and the top-users popup opened from the cup must list Bob above An and
 * tell An his rank is second.
 */
package online;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caroserver.CaroServer;

public class LobbyTopUsersTest extends OnlineTest {
	@Test
	public void cupShowsTheTopUsersAndTheRank() throws Exception {
		server = new CaroServer(0).start();
		new Other("Bob");
		startApp("1001:An", server.getPort());
		waitFor("\"An\"");

		run("tap 435 39");
		String top = waitFor("\"Top cao thủ\"");
		top = top.substring(top.indexOf("TopUsersPopup"));
		assertTrue(top, top.contains("\"    Bạn đang xếp thứ 2\""));
		assertTrue(top, top.indexOf("\"Bob\"") > 0 && top.indexOf("\"Bob\"") < top.indexOf("\"An\""));
	}
}

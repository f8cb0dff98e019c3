/*
 * Logs another client in as facebook1001 first, so the app's own sign-in as Facebook user 1001 is
 * refused with LOGIN_ERROR.
 */
package online;

import org.junit.Test;

import caroserver.CaroServer;

public class LobbyLoginRefusedTest extends OnlineTest {
	@Test
	public void loginRefusedShowsItsPopup() throws Exception {
		server = new CaroServer(0).start();
		new Other("facebook1001");
		startApp("1001:An", server.getPort());
		waitFor("\"LOGIN_ERROR\"");
	}
}

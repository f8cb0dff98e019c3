/*
 * Bob is in the Lobby when the app signs in, so he sees An enter. That gives An's server id, which
 * the lobby must show together with An's name, level 1 and 10000 coins after the connecting toast.
 */
package online;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caroserver.CaroServer;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.User;

public class LobbySplashTest extends OnlineTest {
	@Test
	public void splashConnectsLogsInAndShowsNameLevelIdAndCoins() throws Exception {
		server = new CaroServer(0).start();
		Other bob = new Other("Bob");
		startApp("1001:An", server.getPort());
		String lobby = waitFor("\"An\"");
		User an = (User) ((BaseEvent) bob.await("userEnterRoom")).getArguments().get("user");

		// The toast appears before the lobby, so it is looked for in allShown() rather than in the
		// lobby screen.
		assertTrue(allShown(), allShown().contains("toast: Đang kết nối tới máy chủ"));
		assertShows(lobby, "Text 130,6", "\"An\"");
		assertShows(lobby, "Text 175,34", "\"1\"");
		assertShows(lobby, "Text 222,34", "\"" + an.getId() + "\"");
		assertShows(lobby, "Text 160,56", "\"10000\"");
	}
}

/*
 * Starts the app on a port where nothing listens, which must show the connection-failure popup. A
 * server is then started on that same port, and the popup's OK retries and reaches the lobby.
 */
package online;

import java.net.ServerSocket;

import org.junit.Test;

import caroserver.CaroServer;

public class LobbyNoServerTest extends OnlineTest {
	@Test
	public void withNoServerTheConnectionPopupsOkTriesAgain() throws Exception {
		int port;
		// Binding port 0 gets a free port number, and the try block closes the socket before the
		// app starts, so nothing listens there.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		startApp("1001:An", port);
		String popup = waitFor("\"Không kết nối được đến server có thể do quá đông người chơi, vui lòng thử lại sau ít phút!\"");

		server = new CaroServer(port).start();
		tapOn(popup, "popup/btOK.png");
		waitFor("btQuickPlay.png");
	}
}

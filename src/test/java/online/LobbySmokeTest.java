package online;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LobbySmokeTest extends OnlineTest {
	@Test
	public void lobbyShowsTheSignedInUser() throws Exception {
		String lobby = signIn("1001:An");
		waitFor("\"10000\"");
		Other bob = new Other("Bob");
		assertTrue(lobby, lobby.contains("\"An\""));
	}
}

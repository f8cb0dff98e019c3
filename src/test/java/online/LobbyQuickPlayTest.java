package online;

import static org.junit.Assert.assertEquals;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;

public class LobbyQuickPlayTest extends OnlineTest {
	/** Quick play takes only a room of at most the user's level (1), a bet within the coins (10000), a free seat, and a real name. */
	@Test
	public void quickPlayCreatesARoomWhenNoneFitsAndJoinsTheOneThatFits() throws Exception {
		signIn("1001:An");
		new Other("Bob").createRoom("201", 2, 1000, 1);
		new Other("Cy").createRoom("202", 1, 10001, 1);
		new Other("Dan").createRoom("203", 1, 1000, 1);
		new Other("Eve").join("203");
		Other fay = new Other("Fay");
		fay.createRoom("204", 1, 1000, 1);
		fay.join("Lobby");
		waitFor("\"xxx\"");
		Other gus = new Other("Gus");

		run("tap 294 796");
		ISFSObject created = (ISFSObject) gus.await("s_update_room");
		assertEquals(Integer.valueOf(1), created.getInt("level"));
		assertEquals(Integer.valueOf(1000), created.getInt("bet"));
		assertEquals(Integer.valueOf(1), created.getInt("userCount"));
		waitFor("\"Phòng " + created.getUtfString("name") + " (Luật Quốc Tế)");

		run("back");
		waitFor("btQuickPlay.png");
		gus.createRoom("205", 1, 10000, 1);
		waitFor("\"205\"");
		run("tap 294 796");
		waitFor("\"Phòng 205 (");
	}
}

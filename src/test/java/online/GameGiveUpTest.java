/*
 * After the give-up tap, Bob receives a finish message that names Bob with the finishType "
 * giveup", and An's finish popup shows both.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;

public class GameGiveUpTest extends RoomTest {
	@Test
	public void givingUpEndsTheGameForTheOtherPlayer() throws Exception {
		Other bob = playingWith("Bob");
		run("tap 418 697");
		ISFSObject finish = (ISFSObject) bob.await("s_finish");
		assertEquals("Bob", finish.getUtfString("userName"));
		// The leading space is part of the value the server sends and the popup shows.
		assertEquals(" giveup", finish.getUtfString("finishType"));
		String popup = finishPopup();
		assertTrue(popup, popup.contains("\"Bob\"") && popup.contains("\" giveup\""));
	}
}

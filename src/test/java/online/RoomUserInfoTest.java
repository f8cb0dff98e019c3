/*
 * Checks the opponent's user-info popup. Tapping Bob's avatar shows his name with friend and
 * message buttons; the friend button sends Bob a request, and the message button opens a private
 * chat delivered to him.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;

public class RoomUserInfoTest extends RoomTest {
	@Test
	public void theOpponentsAvatarOpensTheUserInfoPopupWithAddFriendAndMessage() throws Exception {
		Other bob = seatedWith("Bob");
		run("tap 232 727");
		String popup = waitFor("UserInfoPopup");
		popup = popup.substring(popup.indexOf("UserInfoPopup"));
		assertTrue(popup, popup.contains("\"Bob\"") && popup.contains("TiledSprite 324,242 40x38 btFriends.png")
				&& popup.contains("TiledSprite 367,242 40x38 btMessages.png"));

		run("tap 344 261");
		// The server forwards u_add_friend to Bob as s_add_friend carrying An's display name.
		assertEquals("An", ((ISFSObject) bob.await("s_add_friend")).getUtfString("fromUserName"));
		String dialog = run("tap 387 261", "screen");
		assertTrue(dialog, dialog.contains("dialog: title \"Chat với Bob\""));
		run("text Chao Bob");
		ISFSObject message = (ISFSObject) bob.await("s_send_private_msg");
		assertEquals("Chao Bob", message.getUtfString("msg"));
		assertEquals("An", message.getUtfString("name"));
	}
}

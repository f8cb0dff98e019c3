/*
 * Bob sends An a private message, addressed by An's database id rather than the user id. It must
 * arrive as a toast and then be listed in the messages popup with sender and text.
 */
package online;

import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;
import org.prilatec.vos.UserVO;

public class LobbyMessagesTest extends OnlineTest {
	@Test
	public void privateMessageArrivesAsAToastAndShowsInTheMessagesPopup() throws Exception {
		signIn("1001:An");
		ISFSObject message = new SFSObject();
		message.putInt("databaseId", UserVO.getCurrentUser().dataBaseId);
		message.putUtfString("msg", "chao An");
		new Other("Bob").send("u_send_private_msg", message);
		waitFor("toast: Bob: chao An");

		run("tap 193 106");
		String popup = waitFor("\"Tin nhắn\"");
		// Only the messages popup's part of the screen is checked, so the earlier toast cannot
		// satisfy the check.
		popup = popup.substring(popup.indexOf("MessagesPopup"));
		assertTrue(popup, popup.contains("\"Bob\"") && popup.contains("\"chao An\""));
	}
}

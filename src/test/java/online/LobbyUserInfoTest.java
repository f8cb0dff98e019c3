/*
 * Tapping An's own avatar opens the user-info popup with his id, coins and name, without the
 * friend and message buttons, and OK closes it.
 */
package online;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.prilatec.vos.UserVO;

public class LobbyUserInfoTest extends OnlineTest {
	@Test
	public void ownAvatarOpensTheUserInfoPopup() throws Exception {
		signIn("1001:An");
		run("tap 65 69");
		String popup = waitFor("\"Thông tin cá nhân\"");
		assertShows(popup, "Text 250,256", "\"" + UserVO.getCurrentUser().id + "\"");
		assertShows(popup, "Text 248,314", "\"10000\"");
		assertShows(popup, "Text 111,360", "\"An\"");
		String info = popup.substring(popup.indexOf("UserInfoPopup"));
		// Only the info popup's part is checked, since the lobby behind may have these buttons.
		assertTrue(info, !info.contains("btFriends.png") && !info.contains("btMessages.png"));

		// The tap's output and a fresh screen are joined, so the title must be missing from both.
		String closed = tapOn(popup, "popup/btOK.png") + run("screen");
		assertTrue(closed, !closed.contains("Thông tin cá nhân"));
	}
}

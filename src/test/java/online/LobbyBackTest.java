/*
 * Back in the lobby opens the quit question, and its OK sends a MAIN intent with the HOME
 * category.
 */
package online;

import org.junit.Test;

public class LobbyBackTest extends OnlineTest {
	@Test
	public void backInTheLobbyAsksToQuit() throws Exception {
		signIn("1001:An");
		String ask = run("back", "screen");
		assertShows(ask, "Text 107,358", "\"Bạn có chắc chắn muốn thoát ?\"");
		assertShows(tapOn(ask, "popup/btOK.png"), "intent:", "android.intent.action.MAIN {android.intent.category.HOME}");
	}
}

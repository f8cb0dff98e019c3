/*
 * With the server version set to 1.2, the app shows the update notice, and its OK opens the store
 * page through a VIEW intent.
 */
package online;

import org.junit.Test;

public class LobbyVersionTest extends OnlineTest {
	@Test
	public void newerServerVersionShowsTheNoticeWhoseOkOpensTheLink() throws Exception {
		System.setProperty("caro.server.version", "1.2");
		signIn("1001:An");
		String notice = waitFor("\"Đã có phiên bản mới 1.2, vui lòng cập nhật để chơi tiếp!\"");
		String opened = tapOn(notice, "popup/btOK.png");
		assertShows(opened, "intent:", "android.intent.action.VIEW https://play.google.com/store/apps/details?id=ths.study.ths_demo");
	}
}

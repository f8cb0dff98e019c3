/*
 * The coin bonus must do nothing at 10000 coins. An then loses the whole balance by leaving a
 * started game whose bet is 10000, and the same bonus now raises the balance to 50000.
 */
package online;

import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;

public class LobbyGetCoinTest extends OnlineTest {
	@Test
	public void getCoinAddsCoinsOnlyBelow1000() throws Exception {
		signIn("1001:An");
		run("tap 292 102");
		tapOn(waitFor("\"Bạn được lấy thêm tiền khi tài khoản của bạn < 1000."), "popup/btOK.png");
		String shown = run("wait 1", "screen");
		// At 10000 coins the OK brings up no further popup, and the balance stays 10000.
		assertTrue(shown, !shown.contains("ConfirmPopup") && !shown.contains("InfoPopup"));
		assertShows(shown, "Text 160,56", "\"10000\"");

		// loses all 10000 coins: leaves a started game with that bet
		Other bob = new Other("Bob");
		bob.createRoom("999", 1, 10000, 1);
		waitFor("\"999\"");
		run("tap 294 796");
		bob.await("userEnterRoom");
		bob.send("u_ready", new SFSObject());
		bob.await("s_start");
		// Leaving after Bob's ready has started the game costs An the full 10000 bet, leaving 0.
		run("back");
		assertShows(waitFor("btQuickPlay.png"), "Text 160,56", "\"0\"");

		run("tap 292 102");
		tapOn(waitFor("\"Bạn được lấy thêm tiền khi tài khoản của bạn < 1000."), "popup/btOK.png");
		// Below 1000, the same confirmation sets the balance to 50000.
		assertShows(waitFor("\"50000\""), "Text 160,56", "\"50000\"");
	}
}

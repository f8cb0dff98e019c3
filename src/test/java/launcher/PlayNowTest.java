/*
 * Checks play now with a Facebook user. After signing in as 1001 named An, the app logs in online,
 * and a second client sees what the server was told.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import online.OnlineTest;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import ths.study.ths_demo.MainActivity;

public class PlayNowTest extends OnlineTest {
	@Test
	public void playNowSignsInWithFacebookAndLogsInUnderTheFacebookUser() throws Exception {
		signIn("1001:An");
		assertTrue(ShadowToast.showedToast("Đang kết nối tới Facebook..."));
		assertTrue(device.foreground() instanceof MainActivity);
		assertFalse(MainActivity.PLAY_WITH_ROBOT);

		// What SFSConnection got from the sign-in is what the server received at login.
		Other bob = new Other("Bob");
		// get throws if Bob sees no Lobby room.
		Room lobby = bob.sfs.getRoomList().stream().filter(r -> r.getName().equals("Lobby")).findFirst().get();
		User an = lobby.getUserList().stream().filter(u -> !u.getName().equals("Bob")).findFirst().get();
		// User 1001 logs in as facebook1001, with the shown name and the avatar address built from
		// that id in variables.
		assertEquals("facebook1001", an.getName());
		assertEquals("An", an.getVariable("name").getStringValue());
		assertEquals("http://graph.facebook.com/1001/picture?type=normal", an.getVariable("avatar").getStringValue());
	}
}

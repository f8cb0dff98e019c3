/*
 * Walks the friend cycle. An accepts Bob's request, then from the friends list messages him,
 * invites him, follows him into his own room and deletes him. Last, Bob is re-added and goes
 * offline, which must disable the message button. Each step is checked both on An's screen and
 * through what Bob's client receives.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;
import org.prilatec.vos.UserVO;

public class LobbyFriendsTest extends OnlineTest {
	@Test
	public void friendRequestIsAcceptedAndTheFriendIsMessagedInvitedViewedAndDeleted() throws Exception {
		signIn("1001:An");
		Other bob = new Other("Bob");
		ISFSObject request = new SFSObject();
		request.putInt("userId", UserVO.getCurrentUser().id);
		bob.send("u_add_friend", request);
		// After An accepts, the server sends Bob his friend list, with An as its first entry.
		tapOn(waitFor("\"Bob muốn kết bạn với bạn. Ấn OK để đồng ý!\""), "popup/btOK.png");
		ISFSArray friends = ((ISFSObject) bob.await("s_get_friend")).getSFSArray("friends");
		assertEquals("An", friends.getSFSObject(0).getUtfString("name"));

		run("tap 150 106");
		String list = waitFor("\"phòng: Lobby\"");
		assertTrue(list, list.contains("\"Bob\"") && list.contains("popup/btInvite.png") && list.contains("popup/btDelete.png"));

		// The message button on Bob's row opens a chat dialog, and the typed text reaches Bob as a
		// private message named after An.
		run("tap 392 244");
		waitFor("dialog: title \"Chat với Bob\"");
		run("text xin chao");
		ISFSObject message = (ISFSObject) bob.await("s_send_private_msg");
		assertEquals("xin chao", message.getUtfString("msg"));
		assertEquals("An", message.getUtfString("name"));

		// While Bob sits in the Lobby, this spot is the invite button. The tap puts An into a room
		// whose name comes from Bob's invite.
		run("tap 296 291");
		ISFSObject invite = (ISFSObject) bob.await("s_invite");
		waitFor("\"Phòng " + invite.getSFSObject("roomInformation").getUtfString("name") + " (");

		run("back");
		waitFor("btQuickPlay.png");
		// Once Bob sits in room 432, his row shows that room and a view button at the spot where
		// invite was, and the tap enters his room.
		bob.createRoom("432", 1, 1000, 1);
		run("tap 150 106");
		assertTrue(waitFor("\"phòng: 432\"").contains("popup/btView.png"));
		run("tap 296 291");
		waitFor("\"Phòng 432 (");

		run("back");
		waitFor("btQuickPlay.png");
		// The half-second wait lets the friends list appear before the delete tap.
		run("tap 150 106", "wait 0.5", "tap 375 291");
		String deleted = waitFor("toast: Đã xóa Bob");
		// The screen is cut from the friends popup onward, so only the popup's own rows are
		// checked for Bob's name.
		deleted = deleted.substring(deleted.indexOf("FriendsPopup"));
		assertTrue(deleted, !deleted.contains("\"Bob\"") && deleted.contains("pleasewait.png"));
		// Bob's own request confirms that the server dropped the friendship and his list is empty.
		bob.send("u_get_friend", new SFSObject());
		assertEquals(0, ((ISFSObject) bob.await("s_get_friend")).getSFSArray("friends").size());

		// a friend gone offline: the row hides the message button, and a tap there opens no chat
		run("back");
		waitFor("btQuickPlay.png");
		// The same request re-adds Bob. Disconnecting his client makes his row show offline.
		bob.send("u_add_friend", request);
		tapOn(waitFor("\"Bob muốn kết bạn với bạn. Ấn OK để đồng ý!\""), "popup/btOK.png");
		bob.await("s_get_friend");
		bob.sfs.disconnect();
		run("tap 150 106");
		waitFor("\"offline\"");
		run("tap 392 244", "wait 0.5");
		String offline = run("screen");
		assertTrue(offline, !offline.contains("Chat với Bob"));
	}
}

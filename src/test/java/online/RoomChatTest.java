/*
 * Checks that chat typed into the room dialog reaches the other user as a public message and shows
 * in the app as a toast.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sfs2x.client.core.BaseEvent;

public class RoomChatTest extends RoomTest {
	@Test
	public void chatReachesTheRoomAsAToast() throws Exception {
		Other bob = seatedWith("Bob");
		String dialog = run("tap 393 785", "screen");
		assertTrue(dialog, dialog.contains("dialog: title \"Chat với cả phòng\""));
		run("text Xin chao");
		// The message carries the sender's name, "#:#" and the text.
		assertEquals("An#:#Xin chao", ((BaseEvent) bob.await("publicMessage")).getArguments().get("message"));
		waitFor("toast: An: Xin chao");
	}
}

/*
 * Opens the create-room popup and checks its defaults: bet 1000 and the first rule checkbox
 * ticked. It cancels once, then reopens the popup, ticks the other rule and drags the bet slider.
 * OK then creates the room, Bob in the Lobby sees its settings, and An enters it.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class LobbyCreateRoomTest extends OnlineTest {
	@Test
	public void createRoomPopupSetsBetAndRuleAndOkCreatesAndEntersTheRoom() throws Exception {
		signIn("1001:An");
		Other bob = new Other("Bob");

		run("tap 417 796");
		String popup = waitFor("\"Tạo phòng\"");
		assertShows(popup, "Sprite 211,427", "slide.png");
		assertShows(popup, "TiledSprite 150,489", "checkbox.png [tile 0]");
		assertShows(popup, "TiledSprite 296,489", "checkbox.png [tile 1]");
		assertShows(popup, "Text 216,404", "\"1000\"");
		// This tap closes the popup without creating a room.
		run("tap 276 545");
		String closed = run("screen");
		assertTrue(closed, !closed.contains("Tạo phòng"));

		// Ticking the second checkbox selects playType 2, and dragging the slider 78 pixels right
		// must raise the bet above 1000.
		run("tap 417 796", "tap 160 499", "drag 222 447 300 447");
		popup = run("screen");
		assertShows(popup, "TiledSprite 150,489", "checkbox.png [tile 1]");
		assertShows(popup, "TiledSprite 296,489", "checkbox.png [tile 0]");
		Matcher bet = Pattern.compile("Text 216,404 \\d+x\\d+ \"(\\d+)\"").matcher(popup);
		assertTrue(popup, bet.find());
		assertTrue(popup, Integer.parseInt(bet.group(1)) > 1000);

		// OK sends the room to the server. Bob's room update must carry the bet shown in the
		// popup, playType 2 and level 1, and An's room title must show that name with the rule's
		// label.
		run("tap 371 545");
		ISFSObject created = (ISFSObject) bob.await("s_update_room");
		assertEquals(Integer.valueOf(bet.group(1)), created.getInt("bet"));
		assertEquals(Integer.valueOf(2), created.getInt("playType"));
		assertEquals(Integer.valueOf(1), created.getInt("level"));
		waitFor("\"Phòng " + created.getUtfString("name") + " (Luật Việt Nam)");
	}
}

package online;

import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.Arrays;

import org.prilatec.game.cell.Cell;
import org.prilatec.net.SFSConnection;
import org.prilatec.scene.sprite.Table;

import ths.study.ths_demo.MainActivity;

/**
 * The app signed in as An, in a game room with other users (the replacement API). The board is
 * 25x25 cells of 45 px, centred on the camera until it is dragged or scrolled.
 */
public abstract class RoomTest extends OnlineTest {
	protected static final String FIRST_TOAST = " được ưu tiên đi trước";

	/** Signs in as An and waits for the lobby with An's coins. */
	protected void signInAsAn() throws Exception {
		signIn("1001:An");
		waitFor("\"10000\"");
	}

	/** Quick play from the lobby with no room open: the app creates a room and is its master. */
	protected String enterNewRoom() throws Exception {
		run("tap 294 796");
		waitFor("bg_game_down.png");
		return SFSConnection.getInstance().getCurrentRoomName();
	}

	/** Signs in, enters a new room as its master and lets another user take the second seat. */
	protected Other seatedWith(String name) throws Exception {
		signInAsAn();
		String room = enterNewRoom();
		Other other = new Other(name);
		other.join(room);
		waitFor("\"" + name + "\"");
		return other;
	}

	/** Signs in; another user creates a room and the app takes its second seat by quick play. */
	protected Other seatedAsSlaveWith(String name) throws Exception {
		signInAsAn();
		Other other = new Other(name);
		other.createRoom("777", 1, 1000, 1);
		waitFor("\"777\"");
		run("tap 294 796");
		other.await("userEnterRoom");
		return other;
	}

	/** As seatedWith, then the other user is ready, and both wait for the game (An starts). */
	protected Other playingWith(String name) throws Exception {
		Other other = seatedWith(name);
		other.send("u_ready", new SFSObject());
		other.await("s_start");
		waitFor("An" + FIRST_TOAST);
		return other;
	}

	/** Taps the centre of a cell of the board at its first place. */
	protected String tapCell(int x, int y) throws Exception {
		return run("tap " + (left() + Cell.IMG_WIDTH * (x + 0.5f)) + " " + (top() + Cell.IMG_HEIGHT * (y + 0.5f)));
	}

	/** How the screen shows a cell's stone ("cell_x.png" or "cell_o.png") with the board at its first place. */
	protected static String stone(int x, int y, String image) {
		return Math.round(left() + Cell.IMG_WIDTH * x) + "," + Math.round(top() + Cell.IMG_HEIGHT * y) + " 44x44 " + image;
	}

	private static float left() {
		return (MainActivity.CAMERA_WIDTH - Cell.IMG_WIDTH * Table.NUMBER_OF_ROW) / 2f;
	}

	private static float top() {
		return (MainActivity.CAMERA_HEIGHT - Cell.IMG_HEIGHT * Table.NUMBER_OF_LINE) / 2f;
	}

	protected static void play(Other other, int x, int y) {
		ISFSObject cell = new SFSObject();
		cell.putInt("cellX", x);
		cell.putInt("cellY", y);
		other.send("u_play", cell);
	}

	/** Waits for the finish popup and returns what it shows. */
	protected String finishPopup() throws Exception {
		String screen = waitFor("FinishPopup");
		return screen.substring(screen.indexOf("FinishPopup"));
	}

	/** Waits (up to 10 s) until every text has shown, on one screen or over several; returns all that showed. */
	protected String waitForAll(String... texts) throws Exception {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 50 && !containsAll(shown, texts); i++) {
			shown.append(run("wait 0.2", "screen"));
		}
		assertTrue("not all of " + Arrays.toString(texts) + " in:\n" + shown, containsAll(shown, texts));
		return shown.toString();
	}

	private static boolean containsAll(StringBuilder shown, String[] texts) {
		for (String text : texts) {
			if (shown.indexOf(text) < 0) {
				return false;
			}
		}
		return true;
	}
}

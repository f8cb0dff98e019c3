package online;

import static org.junit.Assert.assertEquals;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;

public class GameReadyTest extends RoomTest {
	@Test
	public void theCountdownSendsReadyOnce() throws Exception {
		Other bob = seatedAsSlaveWith("Bob");
		// the master raises the bet above An's coins: the server refuses each ready with a popup
		ISFSObject setting = new SFSObject();
		setting.putInt("level", 1);
		setting.putInt("playType", 1);
		setting.putInt("bet", 20000);
		bob.send("u_room_change_setting", setting);
		waitFor("InfoPopup");
		String after = run("wait 2.5", "screen");
		assertEquals(after, 1, after.split("InfoPopup").length - 1);
	}
}

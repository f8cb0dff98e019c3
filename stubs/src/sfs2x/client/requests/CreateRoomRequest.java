// Stand-in for the SmartFox 2X client API class CreateRoomRequest: creates a room from its settings
// and, with autoJoin, joins it (the user leaves the room they are in, roomToLeave).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.variables.RoomVariable;

public class CreateRoomRequest extends BaseRequest {

	public CreateRoomRequest(RoomSettings settings, boolean autoJoin, Room roomToLeave) {
		super("create");
		message.putUtfString("name", settings.getName());
		message.putInt("maxUsers", settings.getMaxUsers());
		message.putInt("maxSpectators", settings.getMaxSpectators());
		message.putBool("isGame", settings.isGame());
		message.putUtfString("groupId", settings.getGroupId());
		message.putBool("autoJoin", autoJoin);
		ISFSObject vars = new SFSObject();
		for (RoomVariable variable : settings.getVariables()) {
			Object value = variable.getValue();
			if (value instanceof Integer)
				vars.putInt(variable.getName(), (Integer) value);
			else if (value instanceof Boolean)
				vars.putBool(variable.getName(), (Boolean) value);
			else
				vars.putUtfString(variable.getName(), value == null ? null : value.toString());
		}
		message.putSFSObject("vars", vars);
	}
}

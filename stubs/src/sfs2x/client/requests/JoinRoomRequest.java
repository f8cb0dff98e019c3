// Stand-in for the SmartFox 2X client API class JoinRoomRequest: joins a room by name, leaving the
// room the user is in.
package sfs2x.client.requests;

public class JoinRoomRequest extends BaseRequest {

	public JoinRoomRequest(String roomName) {
		super("join");
		message.putUtfString("name", roomName);
	}
}

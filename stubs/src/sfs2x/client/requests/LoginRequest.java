// Stand-in for the SmartFox 2X client API class LoginRequest: logs in to a zone with a user name,
// a password and extra parameters for the server.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class LoginRequest extends BaseRequest {

	public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
		super("login");
		message.putUtfString("userName", userName);
		message.putUtfString("password", password);
		message.putUtfString("zone", zoneName);
		message.putSFSObject("params", params != null ? params : new SFSObject());
	}
}

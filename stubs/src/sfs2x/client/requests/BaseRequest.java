// Stand-in for the SmartFox 2X client API requests: the common base. A request is one message to the
// game server stand-in: an SFSObject whose "r" names the request.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public abstract class BaseRequest {

	protected final ISFSObject message = new SFSObject();

	protected BaseRequest(String type) {
		message.putUtfString("r", type);
	}

	public ISFSObject getMessage() {
		return message;
	}
}

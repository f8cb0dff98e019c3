// Stand-in for the SmartFox 2X client API class ExtensionRequest: a command with parameters for the
// zone's server extension.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class ExtensionRequest extends BaseRequest {

	public ExtensionRequest(String cmd, ISFSObject params) {
		super("ext");
		message.putUtfString("cmd", cmd);
		message.putSFSObject("params", params != null ? params : new SFSObject());
	}
}

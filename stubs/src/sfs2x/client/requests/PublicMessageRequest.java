// Stand-in for the SmartFox 2X client API class PublicMessageRequest: a chat line to everyone in the
// user's room.
package sfs2x.client.requests;

public class PublicMessageRequest extends BaseRequest {

	public PublicMessageRequest(String text) {
		super("pubMsg");
		message.putUtfString("message", text);
	}
}

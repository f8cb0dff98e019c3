package org.prilatec.vos;

/**
 * A private message received from another player.
 */
public class MessageVO {
	public String fromUser;
	public String content;

	public String getFromUser() {
		return fromUser;
	}

	public String getContent() {
		return content;
	}
}

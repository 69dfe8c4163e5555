package com.easemob.chat;

/*
 * Stand-in for Easemob's TextMessageBody (text content of a chat message), written from this
 * app's callers (RegisterActivity, ChatActivity).
 */
public class TextMessageBody extends MessageBody {
	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}

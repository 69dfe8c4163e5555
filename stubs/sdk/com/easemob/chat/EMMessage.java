package com.easemob.chat;

/*
 * Stand-in for Easemob's EMMessage (one chat message: type, direction, sender, receiver, time
 * and body), written from this app's callers (BvinApp, RegisterActivity, ChatActivity).
 */
public class EMMessage {
	public enum Type {
		TXT, IMAGE
	}

	public enum ChatType {
		Chat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private MessageBody body;

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	/** A message from the signed-in user; its receiver is set with setTo. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChat.getInstance().getCurrentUser();
		return message;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long time) {
		this.msgTime = time;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}
}

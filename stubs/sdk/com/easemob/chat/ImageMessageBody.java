package com.easemob.chat;

/*
 * Stand-in for Easemob's ImageMessageBody (picture content of a chat message, kept as the
 * local file), written from this app's caller (ChatActivity).
 */

import java.io.File;

public class ImageMessageBody extends MessageBody {
	private String localUrl;

	public ImageMessageBody(File localFile) {
		this.localUrl = localFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}
}

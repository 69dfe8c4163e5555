package com.easemob.chat;

/*
 * Stand-in for Easemob's MessageBody (content of a chat message), written from this app's
 * callers (RegisterActivity, ChatActivity).
 */
public abstract class MessageBody {
}

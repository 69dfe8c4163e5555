package com.fenviza.app;

public class Constant {
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	
	public static final String ACCOUNT_REMOVED = "account_removed";
	
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call"; // 是否为语音通话
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call"; // 是否为视频通话
}

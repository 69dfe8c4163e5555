/*
 * Runs a one-to-one chat over the EMChatManager conversation with toChatUsername, showing its
 * stored messages and sending text or camera pictures. onCreate chooses the partner, clears the
 * unread count in the conversation and in MainActivity.chatInt, and registers a receiver that
 * turns each broadcast picture path into an image message. Both sending paths go through
 * sendMessage, which addresses the message and refreshes MessageAdapter. The adapter reads the
 * conversation on every call instead of keeping its own list, and the receiver stays registered
 * from onCreate to onDestroy.
 */
package com.fenviza.myproj;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.activity.CameraActivity;
import com.fenviza.activity.MainActivity;
import com.fenviza.app.Constants2;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 吐槽建议：与客服账号 admin2 的聊天（文字和拍照图片）
 */
public class ChatActivity extends Activity implements View.OnClickListener {
	private ListView feedback;
	private EditText et_sendmessage;
	private Button btn_send;
	private ImageView feedback_addimage;
	private String toChatUsername;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private ChatPicReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// 通知栏点进来时带 userId，左侧菜单进来时就是客服账号
		toChatUsername = getIntent().getStringExtra("userId");
		if (toChatUsername == null) {
			// Fallback partner when the intent carries no userId.
			toChatUsername = "admin2";
		}
		feedback = (ListView) findViewById(R.id.feedback);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		feedback_addimage = (ImageView) findViewById(R.id.feedback_addimage);
		btn_send.setOnClickListener(this);
		feedback_addimage.setOnClickListener(this);

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// 进入聊天即为已读，未读数清零
		conversation.resetUnreadMsgCount();
		MainActivity.chatInt = 0;
		adapter = new MessageAdapter();
		feedback.setAdapter(adapter);

		// 聊天模式的相机拍完点"确定"后发广播，file 为图片路径
		receiver = new ChatPicReceiver();
		// Registered for the activity's whole life, not only while visible, so a picture confirmed
		// while CameraActivity is on top still reaches this screen.
		registerReceiver(receiver, new IntentFilter("cn.abel.action.chatpic"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String content = et_sendmessage.getText().toString();
			// Empty text is not sent, and the field is left unchanged.
			if (!TextUtils.isEmpty(content)) {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.addBody(new TextMessageBody(content));
				sendMessage(message);
				et_sendmessage.setText("");
			}
			break;
		case R.id.feedback_addimage:
			Intent intent = new Intent(this, CameraActivity.class);
			// The picture comes back through ChatPicReceiver, not through an activity result.
			intent.putExtra("chat", 1);
			startActivity(intent);
			break;
		}
	}

	private void sendMessage(EMMessage message) {
		// Every outgoing message is addressed here, so both the text and the image paths must go
		// through this method.
		message.setTo(toChatUsername);
		EMChatManager.getInstance().sendMessage(message);
		// The adapter rereads the conversation when notified, so no local list needs updating.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
	}

	private class ChatPicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String file = intent.getStringExtra("file");
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
			message.addBody(new ImageMessageBody(new File(file)));
			sendMessage(message);
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

		@Override
		public int getCount() {
			return conversation.getMsgCount();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Four row layouts, one per view type, so the list hands back recycled rows only for
			// the same type.
			return 4;
		}

		// 0 发出文字 1 收到文字 2 发出图片 3 收到图片
		@Override
		public int getItemViewType(int position) {
			EMMessage message = getItem(position);
			// Direction gives 0 or 1, and a picture adds 2. For example, a received image is 1 + 2
			// = 3 and uses row_received_picture.
			int type = message.direct == EMMessage.Direct.SEND ? 0 : 1;
			return message.getType() == EMMessage.Type.IMAGE ? type + 2 : type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			int type = getItemViewType(position);
			if (convertView == null) {
				int[] layouts = { R.layout.row_sent_message, R.layout.row_received_message,
						R.layout.row_sent_picture, R.layout.row_received_picture };
				// The layout index equals the view type, so a non-null convertView already has the
				// matching layout.
				convertView = LayoutInflater.from(ChatActivity.this).inflate(layouts[type], null);
			}
			// 与上一条相隔5分钟以上才显示时间
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			// Times are in milliseconds, and 5*60*1000 = 300000. A message at 10:07 after one at
			// 10:01 shows its time, while one at 10:04 does not. The first row always shows its
			// time.
			if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > 5 * 60 * 1000) {
				timestamp.setText(format.format(new Date(message.getMsgTime())));
				timestamp.setVisibility(View.VISIBLE);
			} else {
				timestamp.setVisibility(View.GONE);
			}
			// Types 0 and 1 carry text bodies; types 2 and 3 carry image bodies, loaded from their
			// local file path.
			if (type < 2) {
				TextView tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				tv_chatcontent.setText(((TextMessageBody) message.getBody()).getMessage());
			} else {
				ImageView iv_sendPicture = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
				Constants2.imageLoader.displayImage("file://" + ((ImageMessageBody) message.getBody()).getLocalUrl(),
						iv_sendPicture, Constants2.image_display_options);
			}
			return convertView;
		}
	}
}

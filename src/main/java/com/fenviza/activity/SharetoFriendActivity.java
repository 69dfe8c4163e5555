/*
 * Shows a screen of six animated share icons and sends a fixed promotional message to the social
 * platform whose icon is tapped, using ShareSDK. Each share method fills the shared map with that
 * platform's developer settings, registers them, initialises the SDK with the app key, builds
 * platform share params and calls share with this activity as listener. The SDK reports success,
 * error or cancel through the listener callbacks, which wrap the outcome in a Message that
 * handleMessage turns into a toast. The SDK is started in initData and stopped in onDestroy.
 */
package com.fenviza.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.tools.InfoMessage;

import java.util.HashMap;

/**
 * 分享给好友
 */
public class SharetoFriendActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	private ImageView home_title_left;
	private TextView home_title_mid;
	private LinearLayout share_ll;
	private ImageView home_title_right;
	private LinearLayout main_title_ll;
	/**
	 * Reused by every share method; each clears it first so keys set for one platform, such as
	 * AppSecret for Sina Weibo, are not carried into the developer info of the next platform
	 * registered.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private ImageView share_sina;
	private ImageView share_tencentw;
	private ImageView share_qzone;
	private ImageView share_weixin;
	private ImageView share_friend;
	private ImageView share_qq;
	private String share_image;
	private String share_text;
	private String share_title;
	/**
	 * Set once in initData and read only by share_Qzone as the site link.
	 */
	private String share_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareactivity_layout);
		// initData runs before initViews, so the SDK is initialised before any click listener
		// exists that could start a share.
		initData();
		initViews();
	}

	@Override
	public void initData() {
		ShareSDK.initSDK(this);
		share_url = "http://mp.weixin.qq.com/s?__biz=MzA3MDAyMjM4Nw==&mid=203495446&idx=2&sn=9106c8b0d24f8834a010d441ef81b79a#rd";
		super.initData();
	}

	@Override
	public void initViews() {
		super.initViews();
		home_title_left = (ImageView) findViewById(R.id.home_title_left);
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
		home_title_left.setOnClickListener(this);
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		home_title_mid.setText("分享");
		share_ll = (LinearLayout) findViewById(R.id.share_ll_1);
		share_ll.setOnClickListener(this);
		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		home_title_right.setVisibility(View.INVISIBLE);
		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);
		// The literal is the receiver of equals, so a null sex falls through to the male
		// background, as does any value other than "2".
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
		} else {
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
		}
		// One Animation instance is started on all six icons, so they animate together.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.anim_icon);
		share_sina = (ImageView) findViewById(R.id.share_sina);
		share_sina.setOnClickListener(this);
		share_sina.startAnimation(operatingAnim);
		share_tencentw = (ImageView) findViewById(R.id.share_tencentw);
		share_tencentw.setOnClickListener(this);
		share_tencentw.startAnimation(operatingAnim);
		share_qzone = (ImageView) findViewById(R.id.share_qzone);
		share_qzone.setOnClickListener(this);
		share_qzone.startAnimation(operatingAnim);
		share_weixin = (ImageView) findViewById(R.id.share_weixin);
		share_weixin.setOnClickListener(this);
		share_weixin.startAnimation(operatingAnim);
		share_friend = (ImageView) findViewById(R.id.share_friend);
		share_friend.setOnClickListener(this);
		share_friend.startAnimation(operatingAnim);
		share_qq = (ImageView) findViewById(R.id.share_qq);
		share_qq.setOnClickListener(this);
		share_qq.startAnimation(operatingAnim);
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the share_ll_1 area both close the screen; the share_tencentw icon
		// starts the Renren share, and unmatched ids are ignored.
		switch (v.getId()) {
		case R.id.home_title_left:
			finish();
			break;
		case R.id.share_sina:
			share_SinaWeibo();
			break;
		case R.id.share_qq:
			share_QQFriend();
			break;
		case R.id.share_ll_1:
			finish();
			break;
		case R.id.share_tencentw:
			share_Renren();
			break;
		case R.id.share_qzone:
			share_Qzone();
			break;
		case R.id.share_weixin:
			share_WxFriend();
			break;
		case R.id.share_friend:
			share_CircleFriend();
			break;
		default:
			break;
		}
	}

	// 新浪微博分享
	private void share_SinaWeibo() {
		map.clear();
		map.put("AppKey", "YOUR_SINA_APP_KEY");
		map.put("AppSecret", "YOUR_SINA_APP_SECRET");
		map.put("RedirectUrl", "http://www.baidu.com");
		map.put("ShareByAppClient", "true");
		map.put("Enable", "true");
		// Developer info must be registered before initSDK and getPlatform so the platform object
		// is created with these keys.
		ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, map);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText("@天气衣柜 哈哈，我的选择恐惧症和健忘症有了克星了，每天穿什么这事儿算是解决了！");
		// The same screenshot file name on the external storage root is used by the Sina Weibo,
		// QZone, Renren and QQ shares.
		sp.setImagePath(Environment.getExternalStorageDirectory().getPath()
				+ "/tianqimainshot.png");
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		// 关闭sso授权
		weibo.SSOSetting(false);
		// 设置分享事件回调
		weibo.setPlatformActionListener(this);
		// 执行分享
		weibo.share(sp);

	}

	// QQ空间分享
	private void share_Qzone() {
		map.clear();
		map.put("AppId", "YOUR_QQ_APP_ID");
		map.put("AppKey", "YOUR_QQ_APP_KEY");
		map.put("ShareByAppClient", "true");
		map.put("Enable", "true");
		map.put("BypassApproval", "false");
		// Registers QZone settings under QZone.NAME, so they replace any QZone info set earlier in
		// this session.
		ShareSDK.setPlatformDevInfo(QZone.NAME, map);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitle("天气衣柜");
		sp.setText("@天气衣柜 这个掌上衣柜还挺好玩，推荐我每天穿什么~");
		sp.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenviza");
		sp.setImagePath(Environment.getExternalStorageDirectory().getPath()
				+ "/tianqimainshot.png");
		sp.setSite("天气衣柜");
		// Uses share_url from initData for the site link, while the title link points to the app
		// store page.
		sp.setSiteUrl(share_url);
		// 获取平台对象
		Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
		qzone.setPlatformActionListener(this);
		// 执行图文分享
		qzone.share(sp);

	}

	// 微信好友分享
	private void share_WxFriend() {
		map.clear();
		// WeChat shares get the image as in-memory bitmap data from the app icon, so they need no
		// file on external storage.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		map.put("AppId", "YOUR_WECHAT_APP_ID");
		map.put("Enable", "true");
		map.put("BypassApproval", "false");
		// Same order as the other share methods: register developer info, initialise the SDK, then
		// fetch the platform.
		ShareSDK.setPlatformDevInfo(Wechat.NAME, map);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// 设置分享的内容的类型：文本，网页，图片，音乐，视频
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// 网页标题
		sp.setTitle(getResources().getString(R.string.share_wechat_page));
		// 设置分享的文本内容。
		sp.setText(getResources().getString(R.string.share_wechat_title));
		// 设置要分享的图片。
		sp.setImageData(bmp);
		// 设置网络图片的http的url。
		sp.setImageUrl("");
		// 设置本地图片的路径。
		sp.setImagePath("");
		// 设置分享后点击打开的链接。
		sp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenviza");
		// 获取平台对象
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		wechat.setPlatformActionListener(this);
		// 执行图文分享
		wechat.share(sp);

	}

	// 人人网分享
	private void share_Renren() {
		map.clear();
		map.put("AppId", "YOUR_RENREN_APP_ID");
		map.put("AppKey", "YOUR_RENREN_APP_KEY");
		map.put("SecretKey", "YOUR_RENREN_SECRET_KEY");
		map.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(Renren.NAME, map);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		Renren.ShareParams sp = new Renren.ShareParams();
		// Shared as a web page; the text and the screenshot path carry the content.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("");
		sp.setText("@天气衣柜 这个掌上衣柜还挺好玩，推荐我每天穿什么~");
		sp.setTitleUrl(""); // 标题的超链接
		sp.setImageUrl(null);
		sp.setImagePath(Environment.getExternalStorageDirectory().getPath()
				+ "/tianqimainshot.png"); // 确保SDcard下面存在此张图片
		sp.setSite("");
		Platform renren = ShareSDK.getPlatform(this, Renren.NAME);
		renren.setPlatformActionListener(this); // 设置分享事件回调
		renren.share(sp); // 执行图文分享

	}

	// 微信朋友圈分享
	private void share_CircleFriend() {
		map.clear();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		map.put("AppId", "YOUR_WECHAT_APP_ID");
		map.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
		map.put("Enable", "true");
		map.put("BypassApproval", "fasle");
		// Moments uses its own platform name, so its settings are registered apart from the WeChat
		// friend entry.
		ShareSDK.setPlatformDevInfo(WechatMoments.NAME, map);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("天气衣柜-根据温度为你自动搭配好今日穿着，简直就是贴身管家啊，果断下载吧！");
		sp.setText("天气衣柜-根据温度为你自动搭配好今日穿着，简直就是贴身管家啊，果断下载吧！");
		sp.setImageData(bmp);
		sp.setImageUrl(null);
		sp.setImagePath("");
		sp.setUrl("http://mp.weixin.qq.com/s?__biz=MzA3MDAyMjM4Nw==&mid=203495446&idx=2&sn=9106c8b0d24f8834a010d441ef81b79a#rd");
		Platform circle = ShareSDK.getPlatform(this, WechatMoments.NAME);
		circle.setPlatformActionListener(this);
		circle.share(sp);
	}

	// QQ好友分享
	private void share_QQFriend() {
		map.clear();
		map.put("AppId", "YOUR_QQ_APP_ID");
		map.put("AppKey", "YOUR_QQ_APP_KEY");
		map.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(QQ.NAME, map);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		QQ.ShareParams sp = new QQ.ShareParams();
		// QQ friend sharing sends only the screenshot image, with no title or text set.
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setImagePath(Environment.getExternalStorageDirectory().getPath()
				+ "/tianqimainshot.png");
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		qq.setPlatformActionListener(this);
		qq.share(sp);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// arg1 carries the outcome code read by handleMessage (1 success, 2 error, 3 cancel) and
		// arg2 the SDK action, so all three callbacks share one display path.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		// Delivers the message to this activity's handleMessage, so the toast is shown from the
		// Handler.Callback rather than inside the SDK listener.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// The error detail goes only to the stack trace log; the user sees just the generic
		// failure text.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// Uses code 2, which handleMessage maps to the failure text.
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public boolean handleMessage(Message msg) {
		// The action name is only a default; for example onCancel with ACTION_SHARE gives arg1 3,
		// so "ACTION_SHARE" is replaced by the cancel text, and only an arg1 outside 1 to 3 would
		// show the raw action name.
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			// 成功分享
			text = "分享成功";
		}
		break;
		case 2: {
			// 失败
			text = "分享失败";
		}
		break;
		case 3: {
			text = "分享已取消";
		}
		break;
		}
		InfoMessage.showMessage(this, text);
		// Returning false tells the Handler that this callback did not fully consume the message.
		return false;
	}

	/**
	 * Turns a Platform action constant into its name; any value not among the seven listed
	 * constants returns "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		case Platform.ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case Platform.ACTION_GETTING_FRIEND_LIST:
			return "ACTION_GETTING_FRIEND_LIST";
		case Platform.ACTION_FOLLOWING_USER:
			return "ACTION_FOLLOWING_USER";
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case Platform.ACTION_TIMELINE:
			return "ACTION_TIMELINE";
		case Platform.ACTION_USER_INFOR:
			return "ACTION_USER_INFOR";
		}
		return "UNKNOWN";
	}

	@Override
	protected void onDestroy() {
		// The SDK is stopped before super.onDestroy, while the activity context passed to stopSDK
		// is still valid.
		ShareSDK.logDemoEvent(2, null);
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
}

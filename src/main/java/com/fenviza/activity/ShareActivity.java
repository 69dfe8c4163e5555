/*
 * Shows the binding screen for three social platforms and sends each successful sign-in to the
 * app's server. onCreate looks up the Sina Weibo, Tencent Weibo and QZone platforms and reads
 * whether each is already valid, and initViews uses those flags to pick each switch icon. Tapping
 * a switch installs a listener and starts authorization. On completion the listener re-checks
 * validity, updates the icon and hands the platform token, user id and nickname to httpGetTask.
 * httpGetTask posts them in the background and shows a toast for a failure code or an empty
 * response.
 */
package com.fenviza.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener{
	private ImageView home_title_left,home_title_right,share_sina,share_qq,share_zone;
	private TextView home_title_mid;
	private Platform sinaWeibo,tencentWeibo,qZone;
	/**
	 * Each flag is set in onCreate, read by initViews to choose the switch image, and overwritten
	 * by that platform's onComplete.
	 */
	private boolean sinaWeiboValid,tencentWeiboValid,qZoneValid;// 是否验证过了各个平台 
	private LinearLayout main_title_ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		//初始化各个平台 
		sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		tencentWeibo = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		qZone = ShareSDK.getPlatform(this, QZone.NAME);
		// 判断是否验证过了 各个平台
		sinaWeiboValid = sinaWeibo.isValid();
		tencentWeiboValid = tencentWeibo.isValid();
		qZoneValid =  qZone.isValid();
		// Must stay after the isValid() reads above, because initViews chooses each icon from
		// those flags.
		initData();
		initViews();
	}
	@Override
	public void initData() {
		super.initData();
	}
	@Override
	public void initViews() {
		super.initViews();
		home_title_left = (ImageView) findViewById(R.id.home_title_left);
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		home_title_mid.setText("绑定设置");
		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		home_title_right.setVisibility(View.INVISIBLE);
		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);
		share_sina = (ImageView) findViewById(R.id.share_sina);
		if (sinaWeiboValid == false) {  // 没有验证就显示没有验证的图片
			share_sina.setImageResource(R.drawable.switch_r4_c2);
		}else {  // 验证过了 显示 验证过的图片
			share_sina.setImageResource(R.drawable.switch_r1_c1);
		}
		share_sina.setOnClickListener(this);
		
		share_qq = (ImageView) findViewById(R.id.share_qq);
		if (tencentWeiboValid == false) {  // 没有验证就显示没有验证的图片
			share_qq.setImageResource(R.drawable.switch_r4_c2);
		}else {  // 验证过了 显示 验证过的图片
			share_qq.setImageResource(R.drawable.switch_r1_c1);
		}
		share_qq.setOnClickListener(this);
		
		share_zone = (ImageView) findViewById(R.id.share_zone);
		if (qZoneValid == false) {  // 没有验证就显示没有验证的图片
			share_zone.setImageResource(R.drawable.switch_r4_c2);
		}else {  // 验证过了 显示 验证过的图片
			share_zone.setImageResource(R.drawable.switch_r1_c1);
		}
		share_zone.setOnClickListener(this);
		
		// The back arrow is the only title control with a listener, since the right icon is
		// hidden.
		home_title_left.setOnClickListener(this);
		// 设置列表界面标题背景
		if("2".equals(BvinApp.getInstance().getUser_2().getSex())){//女
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
		}else{//男
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
		}	
	}
	@Override
	public void onClick(View v) {
		// Each platform case sets SSOSetting(false) and a fresh listener before authorize(), so
		// the listener that receives the result is always the one from the latest tap.
		switch (v.getId()) {
		case R.id.home_title_left:
			this.finish();
			break;
		case R.id.share_sina:  //微博 绑定
			// setPlatformActionListener replaces any listener left by an earlier tap, so repeated
			// taps never stack callbacks.
			sinaWeibo.SSOSetting(false);
			sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform plat, int action, Throwable t) {
				}
				@Override
				public void onComplete(Platform plat, int action,
						HashMap<String, Object> res) {
					// Validity is asked of the platform again rather than assumed from onComplete,
					// and the icon follows that answer either way.
					sinaWeiboValid = sinaWeibo.isValid();
					if (sinaWeiboValid) {
						share_sina.setImageResource(R.drawable.switch_r1_c1);
						String accessToken = sinaWeibo.getDb().getToken();  // 获取授权token
						String openId = sinaWeibo.getDb().getUserId();  // 获取用户在此平台的ID   不保证唯一
						String nickname = sinaWeibo.getDb().get("nickname");  //获取用户昵称 
						HashMap<String, String> map = new HashMap<String, String>();
						// Request signature: MD5 of the current uid, a fixed salt string and
						// "sns/login" joined in that order; for uid 42 the hashed input is "42" +
						// salt + "sns/login".
						String token = Tool.getMD5(String.valueOf(BvinApp
								.getInstance().getUser_2().getUid())// 用户id
								+ "YOUR_TOKEN_SALT"
								+ "sns/login");// 加特征值
						map.put("token", token);
						// Sina sends type "2", while the Tencent Weibo and QZone branches below
						// both send "1".
						map.put("type", "2"); 
						map.put("sid", openId);
						map.put("stoken", accessToken);
						map.put("sex", BvinApp.getInstance().getUser_2()
								.getSex());
						map.put("nickname", nickname);
						// The map goes to httpGetTask, which posts it to
						// Config.BASEURL_GETTODAYWEATHER off the UI thread.
						new httpGetTask(map).execute(Config.BASEURL_GETTODAYWEATHER);
					}else {
						share_sina.setImageResource(R.drawable.switch_r4_c2);
					}
				}
				@Override
				public void onCancel(Platform plat, int action) {
					
				}
			});
			// Returns before sign-in finishes; the outcome arrives only through the listener set
			// above.
			sinaWeibo.authorize();
			break;
		case R.id.share_qq:  //腾讯微博绑定
			tencentWeibo.SSOSetting(false);
			tencentWeibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform plat, int action, Throwable t) {
				}
				@Override
				public void onComplete(Platform plat, int action,
						HashMap<String, Object> res) {
					// Same flow as the Sina branch, reading from the Tencent Weibo platform and
					// its switch icon.
					tencentWeiboValid = tencentWeibo.isValid();
					if (tencentWeiboValid) {
						share_qq.setImageResource(R.drawable.switch_r1_c1);
						String accessToken = tencentWeibo.getDb().getToken();  // 获取授权token
						String openId = tencentWeibo.getDb().getUserId();  // 获取用户在此平台的ID   不保证唯一
						String nickname = tencentWeibo.getDb().get("nickname");  //获取用户昵称 
						HashMap<String, String> map = new HashMap<String, String>();
						String token = Tool.getMD5(String.valueOf(BvinApp
								.getInstance().getUser_2().getUid())// 用户id
								+ "YOUR_TOKEN_SALT"
								+ "sns/login");// 加特征值
						map.put("token", token);
						map.put("type", "1");  
						map.put("sid", openId);
						map.put("stoken", accessToken);
						map.put("sex", BvinApp.getInstance().getUser_2()
								.getSex());
						map.put("nickname", nickname);
						new httpGetTask(map).execute(Config.BASEURL_GETTODAYWEATHER);
					}else {
						share_qq.setImageResource(R.drawable.switch_r4_c2);
					}
				}
				@Override
				public void onCancel(Platform plat, int action) {
				}
			});
			tencentWeibo.authorize();
			break; 
		case R.id.share_zone:   //qq空间绑定
			qZone.SSOSetting(false);
			qZone.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform plat, int action, Throwable t) {
				}
				@Override
				public void onComplete(Platform plat, int action,
						HashMap<String, Object> res) {
					// Same flow as the Sina branch, reading from the QZone platform and its switch
					// icon.
					qZoneValid = qZone.isValid();
					if (qZoneValid) {
						share_zone.setImageResource(R.drawable.switch_r1_c1);
						String accessToken = qZone.getDb().getToken();  // 获取授权token
						String openId = qZone.getDb().getUserId();  // 获取用户 在此平台的ID   不保证唯一
						String nickname = qZone.getDb().get("nickname");  //获取用户昵称 
						HashMap<String, String> map = new HashMap<String, String>();
						String token = Tool.getMD5(String.valueOf(BvinApp
								.getInstance().getUser_2().getUid())// 用户id
								+ "YOUR_TOKEN_SALT"
								+ "sns/login");// 加特征值
						map.put("token", token);
						map.put("type", "1");
						map.put("sid", openId);
						map.put("stoken", accessToken);
						map.put("sex", BvinApp.getInstance().getUser_2()
								.getSex());
						map.put("nickname", nickname);
						new httpGetTask(map).execute(Config.BASEURL_GETTODAYWEATHER);
					}else {
						share_zone.setImageResource(R.drawable.switch_r4_c2);
					}
				}
				@Override
				public void onCancel(Platform plat, int action) {
				}
			});
			qZone.authorize();
			break; 
		default:
			break;
		}
		
	}
	/**
	 * 异步请求数据
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		/**
		 * The constructor replaces this empty map with the caller's map, so the caller's own
		 * object is the one that gets posted.
		 */
		HashMap<String, String> map = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> paramMap) {
			map = paramMap;
		}

		@Override	
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// params[0] is the URL passed to execute(). Any exception yields null, which
				// onPostExecute reports as a network problem.
				result = NetWork
						.submitPostData(map, "utf-8", params[0]);
				return result;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				String msgstr = "";
				// 1000 stays as the code if parsing throws before "code" is read, so bad JSON
				// still counts as a failure and the toast shows whatever msg was read, empty here.
				int code = 1000;
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msgstr = jobj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only code 0 is silent. For example, {"code":3,"msg":"..."} shows the decoded
				// msg, while {"code":0} shows nothing.
				if (code != 0) {
					Toast.makeText(ShareActivity.this, Tool.unicodeToString(msgstr),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Covers a null result from an exception in doInBackground as well as an empty
				// response body.
				Toast.makeText(ShareActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}
}

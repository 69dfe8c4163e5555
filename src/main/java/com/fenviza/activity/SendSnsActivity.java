/*
 * Screen for posting a photo with text, location and weather, which can also share the post to
 * Sina or Tencent Weibo. onCreate reads the image path from the launching intent, starts the Baidu
 * location client, looks up both share platforms and builds the views. The location listener fills
 * city and address and starts a weather request, whose reply fills temperature and tianqi. These
 * fields are shared state that the confirm button later reads when it builds the upload form.
 * Tapping a share icon authorizes that platform, and on success sets the flag that makes confirm
 * share there too.
 */
package com.fenviza.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.fragment.Main4Fragment;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSnsActivity extends BaseActivity implements View.OnClickListener {
	// salt mixed into the request token
	private static final String TOKEN_SALT = "YOUR_TOKEN_SALT";

	private ImageView home_title_left;
	private TextView home_title_mid;
	private ImageView home_title_right;
	private LinearLayout main_title_ll;
	private ImageView sns_img;
	private EditText sns_text;
	private TextView sns_loction;
	private ImageView sns_share_sina;
	private ImageView sns_share_tent;
	/**
	 * Set by the location callback. If confirm is pressed before a fix with a city arrives, they
	 * are still null and go into the form as null values.
	 */
	private String address;
	private String city;
	/**
	 * Set only from a weather reply whose code is 0; otherwise both stay null.
	 */
	private String temperature;
	private String tianqi;
	/**
	 * Local file path taken from the intent's "imageURL" extra. It is used for the preview, the
	 * upload's imgFile part and both share calls.
	 */
	private String imageURL;
	/**
	 * Set true only in the authorize onComplete callbacks and never reset, so after authorizing,
	 * every confirm press also shares to that platform.
	 */
	private boolean sinaSelect;
	private boolean qqSelect;
	private Platform sinaWeibo;
	private Platform tencentWeibo;

	private boolean sinaWeiboValid;
	private boolean tencentWeiboValid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsns_layout);
		Intent intent = getIntent();
		// getExtras() is called without a check, so the launching intent must carry extras or this
		// line throws.
		imageURL = intent.getExtras().getString("imageURL");
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		// The listener is registered and the options are applied before start(), so the first fix
		// already uses high accuracy with address lookup.
		mLocationClient.registerLocationListener(mMyLocationListener);
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		InitLocation();
		mLocationClient.start();
		sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		tencentWeibo = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		sinaWeiboValid = sinaWeibo.isValid();
		tencentWeiboValid = tencentWeibo.isValid();
		initData();
		initViews();
	}

	@Override
	public void initData() {
		super.initData();

	}

	@Override
	protected void onDestroy() {
		// Stops the location client if the listener has not already stopped it after a successful
		// fix.
		mLocationClient.stop();
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void initViews() {
		super.initViews();

		home_title_left = (ImageView) findViewById(R.id.home_title_left);
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
		home_title_left.setOnClickListener(this);
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		home_title_mid.setText("发布时拍");
		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		home_title_right.setImageResource(R.drawable.home_title_icon_ok);
		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);
		home_title_right.setOnClickListener(this);

		sns_img = (ImageView) findViewById(R.id.sns_img);

		sns_text = (EditText) findViewById(R.id.sns_text);
		sns_loction = (TextView) findViewById(R.id.sns_loction);
		sns_share_sina = (ImageView) findViewById(R.id.sns_share_sina);
		sns_share_tent = (ImageView) findViewById(R.id.sns_share_tent);
		sns_share_sina.setOnClickListener(this);
		sns_share_tent.setOnClickListener(this);
		// The preview is shown only when a path was passed. decodeFile reads the whole image at
		// full size.
		if (imageURL != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(imageURL);
			sns_img.setBackground(new BitmapDrawable(bitmap));

		}

		// A sex value of "2" picks the female header background. Any other value, including null,
		// picks the male one.
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			main_title_ll
					.setBackgroundResource(R.drawable.famale_home_title_bg);

		} else {
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_left:
			finish();
			break;
		case R.id.home_title_right:
			HashMap<String, String> data = new HashMap<String, String>();
			Map<String, String> files = new HashMap<String, String>();
			// The token is the MD5 of uid + salt + the endpoint path. For uid 42 the hashed text
			// is "42", then the salt, then "user/jiepai_edit".
			String token = Tool.getMD5(BvinApp.getInstance().getUser_2()
					.getUid()
					+ TOKEN_SALT + "user/jiepai_edit");
			data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
			data.put("token", token);
			data.put("text", sns_text.getText().toString());
			files.put("imgFile", imageURL);
			data.put("temp", temperature);
			data.put("weather", tianqi);
			data.put("city", city);
			data.put("address", address);
			// The upload runs on a background task. The shares below start at once and do not wait
			// for the upload's result.
			new httpGetTask2(data, files).execute(Config.BASEURL_UPJIEPAI);
			if (sinaSelect) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setText(sns_text.getText().toString());
				sp.setImagePath(imageURL);
				sinaWeibo.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action,
							Throwable arg2) {

					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> arg2) {

					}

					@Override
					public void onCancel(Platform arg0, int arg1) {

					}
				});
				sinaWeibo.share(sp);
			}

			if (qqSelect) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setText(sns_text.getText().toString());
				sp.setImagePath(imageURL);
				tencentWeibo.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action,
							Throwable arg2) {

					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> arg2) {

					}

					@Override
					public void onCancel(Platform arg0, int arg1) {

					}
				});
				tencentWeibo.share(sp);
			}
			break;
		case R.id.sns_share_sina:
			sinaWeibo.SSOSetting(false);
			sinaWeibo.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {

				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					sinaSelect = true;
					sns_share_sina
							.setImageResource(R.drawable.streetsnap_weibo_selected);

				}

				@Override
				public void onCancel(Platform arg0, int arg1) {

				}
			});
			// The listener is set just before authorize(), so it is the one that receives this
			// authorization's result.
			sinaWeibo.authorize();
			break;
		case R.id.sns_share_tent:
			// The icon is reset to its normal image first. Only a completed authorization switches
			// it to the selected image and sets qqSelect.
			sns_share_tent
					.setImageResource(R.drawable.streetsnap_qweibo_normal);
			tencentWeibo.SSOSetting(false);
			tencentWeibo
					.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {

						}

						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
							sns_share_tent
									.setImageResource(R.drawable.streetsnap_qweibo_selected);
							qqSelect = true;
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {

						}
					});
			tencentWeibo.authorize();
			break;
		}

	}

	/**
	 * Mode and coordinate type read by InitLocation when it builds the client options.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;// 定位模式
	private String tempcoor = "gcj02";
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;
	public GeofenceClient mGeofenceClient;// 地理位置

	/**
	 * 获取定位
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		// Asks for a fix every 1000 ms. Updates keep coming until the listener stops the client
		// after a fix that has a city.
		int span = 1000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 定位地址显示
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix counts only if it has a city. Otherwise the failure text is shown and the
			// client keeps running, so the next fix retries.
			if (!TextUtils.isEmpty(location.getCity())) {
				city = location.getCity();
				address = location.getDistrict() + location.getStreet()
						+ location.getStreetNumber();
				sns_loction.setText(location.getCity() + "."
						+ location.getDistrict() + location.getStreet()
						+ location.getStreetNumber() + " ");
				HashMap<String, String> data = new HashMap<String, String>();
				// Weather requests are signed with "0" in place of a uid, so the hashed text is
				// "0", then the salt, then "request/weather".
				String token = Tool.getMD5("0" + TOKEN_SALT
						+ "request/weather");
				data.put("token", token);
				data.put("city_name", location.getCity());
				new httpGetTask(data).execute(Config.BASEURL_GETTODAYWEATHER);
				// Stopping after the first good fix means only one weather request is sent.
				mLocationClient.stop();
			} else {
				sns_loction.setText("获取地理位置失败");
			}
		}
	}

	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// Any exception leaves s null. onPostExecute treats that as no reply and changes
				// nothing.
				s = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {

			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// code starts at 1000, so a reply that cannot be parsed falls into the failure
				// branch. msg carries a nested JSON string.
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (0 == code) {
					try {
						JSONObject userInfo = new JSONObject(msg);
						// Appends the "dwendu" value, "℃" and the decoded "tianqi" text to the
						// location line that is already shown.
						sns_loction
								.setText(sns_loction.getText().toString()
										+ userInfo.getString("dwendu") + "℃"
										+ "  "
										+ Tool.unicodeToString(userInfo
												.getString("tianqi")));
						tianqi = Tool.unicodeToString(userInfo
								.getString("tianqi"));
						temperature = userInfo.getString("dwendu");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					sns_loction
							.setText(sns_loction.getText().toString() + "获取天气信息失败");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	class httpGetTask2 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();
		Map<String, String> files;

		private httpGetTask2(HashMap<String, String> data,
				Map<String, String> files) {
			this.data = data;
			this.files = files;
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// Multipart upload: data holds the text fields and files maps the "imgFile" part
				// to the local image path.
				s = NetWork.formUpload(params[0], data, files);
			} catch (Exception e) {

			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (0 == code) {
					Toast.makeText(SendSnsActivity.this, "上传时拍成功！",
							Toast.LENGTH_SHORT).show();
					// On success it resets static state on Main4Fragment and MainActivity,
					// broadcasts the "cn.dress.action.getjiepai" action with isjiepai true, then
					// closes this screen.
					Main4Fragment.index = -1;
					Intent intent = new Intent();
					intent.putExtra("isjiepai", true);
					intent.setAction("cn.dress.action.getjiepai");
					sendBroadcast(intent);
					MainActivity.fragment = 42;
					Main4Fragment.showJiepai = true;
					finish();
				} else {
					Toast.makeText(SendSnsActivity.this,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// A null or empty reply, which also covers a swallowed network exception, shows
				// the network-check toast.
				Toast.makeText(SendSnsActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
}

/*
 * Sets up shared services when the process starts and holds app-wide state: the image loader, a
 * location client, a chat SDK set up in the main process only, the base server URLs and the
 * current user. When the "cn.abel.action.upok" broadcast arrives, MyBroadcastReciver signs a
 * request with the stored uid. httpGetTask then fetches the user profile off the main thread,
 * fills the shared User, sets userIsLoad to 0 and broadcasts "cn.abel.action.getuserok" for
 * listeners. Other code reaches this state through getInstance, which stays null until onCreate
 * has finished its setup steps.
 */
package com.fenviza.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenviza.activity.ChoiceDressActivity;
import com.fenviza.db.DataDatabaseHelper;
import com.fenviza.entity.User;
import com.fenviza.myproj.ChatActivity;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.RecommendBean;
import com.fenviza.tools.Tool;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BvinApp extends Application {
	
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private boolean isDownload;
	
	private Context context;
	private User user = null;
	
	/**
	 * 分组标记
	 */
	public int group = 1;
	private static BvinApp instance = null;
	/**
	 * Created in onCreate; it is null before then.
	 */
	public static ArrayList<ChoiceDressActivity> activitys;
	/**
	 * -1 未加载  0已加载 
	 */
	public int userIsLoad = -1;
	
	/**
	 * Set by MyLocationListener as "city.district", or by getLastCity from the newest history row.
	 */
	public String cityname;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Must run before any screen displays images, since Constants2.imageLoader is the same
		// ImageLoader singleton that is configured here.
		initImageLoader(getApplicationContext());
		// Set before InitLocation, which copies it into the location options.
		tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.abel.action.upok");
		MyBroadcastReciver reciver = new MyBroadcastReciver();
		// The receiver stays registered for the life of the process, and each matching broadcast
		// starts a new profile fetch.
		registerReceiver(reciver, filter);
		
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		
		isDownload = false;
		// Needs the mLocationClient created above; it only sets options and does not start
		// locating.
		InitLocation();
		activitys = new ArrayList<ChoiceDressActivity>();
		mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// deploy writes the base URLs into Config first, and Config.changeUrl is called only
		// afterwards.
		deployVer = deploy(Config.DeployVer.Official); 
		Config.changeUrl();
		
		// Assigned late, so getInstance returns null to anything called earlier in onCreate.
		instance = this;
		
		SharedPreferences shared = this.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// -1 when no uid has ever been stored.
		uid = shared.getInt("uid", -1);
		user = new User();

		int pid = android.os.Process.myPid();
		
		String processAppName = getAppName(pid);
		// 如果APP启用了远程的service，此application:onCreate会被调用2次
		// 为了防止环信SDK被初始化2次，只在以包名为process name的主进程中初始化
		if (processAppName != null
				&& processAppName.equalsIgnoreCase("com.fenviza")) {
		
		// 初始化环信SDK,一定要先调用init()

		EMChat.getInstance().init(this);
		EMChat.getInstance().setDebugMode(true);// 在做打包混淆时，关闭debug模式，避免消耗不必要的资源

		/**
		 * 获取到EMChatOptions对象
		 */
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();

		// 设置notification消息点击时，跳转的intent为自定义的intent
		options.setOnNotificationClickListener(new OnNotificationClickListener() {
			@Override
			public Intent onNotificationClick(EMMessage message){
				// Only single chats get the userId extra and chatType 1; other chat types open
				// ChatActivity with no extras.
				Intent intent = new Intent(context, ChatActivity.class);
		        EMMessage.ChatType chatType = message.getChatType();
		        if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
		            intent.putExtra("userId", message.getFrom());
		            intent.putExtra("chatType", 1);
		        } 
				return intent;
			}
		});

		options.setNotifyText(new OnMessageNotifyListener() {

			@Override
			public String onNewMessageNotify(EMMessage message) {
				return "新来一条信息";
			}

			@Override
			public String onLatestMessageNotify(EMMessage message,
					int fromUsersNum, int messageNum) {
				return "新来一条信息";
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				return null;
			}

			@Override
			public int onSetSmallIcon(EMMessage message) {
				return 0;
			}
		});
		}
	}

	public User getUser_2() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public static BvinApp getInstance() {
		return instance;
	}


	private List<RecommendBean> sdatalsit;

	public void setSdatalsit(List<RecommendBean> sdatalsit) {
		this.sdatalsit = sdatalsit;
	}

	public List<RecommendBean> getSdatalsit() {
		return sdatalsit;
	}
	private int chosePic;
	public void setChosePic(int chosePic){
		this.chosePic = chosePic;
	}
	public int getChosePic(){
		return chosePic;
	}

	public Config.DeployVer deployVer ;
	public String downloadApkUrl;
	
	/**
	 * Official and Test each set both base URLs, and the chosen value is returned so that
	 * deployVer records which set is active.
	 */
	private Config.DeployVer deploy(Config.DeployVer ver){
		switch(ver){
			case Official:
				Config.BASEURL = "http://api.example/api2/";
				Config.BASEURL2 = "http://api.example/api3/";
				break;
			case Test:
				Config.BASEURL = Config.BASEURL_TEST;
				Config.BASEURL2 = Config.BASEURL_TEST2;
				break;
		}
		return ver;
	}
	
	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	
	
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;
	
	public GeofenceClient mGeofenceClient;
	public  String todayT;
	private LocationClientOption.LocationMode tempMode;
	private String tempcoor = "gcj02";
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//设置定位模式
		option.setCoorType(tempcoor);//设置返回的坐标类型
		// With a 1000 ms span the client asks for a fix every second while it is started;
		// MyLocationListener stops it once a city name is set.
		int span=1000;
		option.setScanSpan(span);//设置发起定位请求的间隔时间为1000ms
		// Address data is requested so that getCity and getDistrict carry values in the listener.
		option.setIsNeedAddress(true);
		
		mLocationClient.setLocOption(option);
	}

	public static void initImageLoader(Context context) {
		File caceFile = createFileDir(context, "tianqiimages");
		int i = (int)Runtime.getRuntime().maxMemory();
		// Uses five loader threads at priority NORM_PRIORITY - 2, which is 5 - 2 = 3, and LIFO
		// order loads the most recently requested images first. Files are cached under the
		// directory returned by createFileDir.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiskCache(caceFile))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(8 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024).discCacheFileCount(100)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so media mounted read-only returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Uses the external storage root when it is mounted and the app's internal cache directory
	 * otherwise; for example, dirName "x" becomes a folder named x under that root.
	 */
	public static File createFileDir(Context context, String dirName) {
		String path = null;
		File destDir = null;
		if (hasSdcard()) {
			path = Environment.getExternalStorageDirectory() + File.separator
					+ dirName;
		} else {
			path = context.getCacheDir().getPath() + File.separator + dirName;
		}
		destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		return destDir;
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Builds "city.district": city A and district B give "A.B", and a missing part becomes
			// "null" through string concatenation.
			cityname = "" + location.getCity()+"."+location.getDistrict();
			Toast.makeText(getApplicationContext(), cityname, Toast.LENGTH_SHORT).show();
			if(!"".equals(cityname)){
				// Stopping ends the one-second repeat set in InitLocation.
				mLocationClient.stop();
			}
		}

	}
	
	/**
	 * Takes the first column of the most recently used row in historycity as cityname. When there
	 * are no rows it starts the location client, so MyLocationListener fills cityname instead.
	 */
	private void getLastCity() {
		DataDatabaseHelper database = new DataDatabaseHelper(this);
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor c1 = db.rawQuery(
				"select * from historycity ORDER BY lasttime desc", null);
		if (c1.getCount() == -1 || c1.getCount() == 0) {
			
				mLocationClient.start();
		} else {
			c1.moveToFirst();
			cityname=c1.getString(0);
		}
		db.close();
		database.close();
	}
	
	private String user_info_md5 = "" ;
	private String category_info_md5 = "";
	

	public String getUser_info_md5() {
		return user_info_md5;
	}
	
	public String getCategory_info_md5() {
		return category_info_md5;
	}
	
	public void setCategory_info_md5(String category_info_md5) {
		this.category_info_md5 = category_info_md5;
	}
	
	public void setUser_info_md5(String user_info_md5) {
		this.user_info_md5 = user_info_md5;
	}
	
	/**
	 * Returns the name of the running process whose pid matches, or null when no entry matches or
	 * every lookup throws.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					// 进程对应的应用不存在时抛出异常，继续查找
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
	
	private int uid;
	/**
	 * Fetches the user profile from the URL passed to execute, sending the token and uid as
	 * parameters. The request runs off the main thread, and the shared user is updated back on the
	 * main thread.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String str = null;
			try {
				// Any network failure is swallowed and leaves str null, which onPostExecute skips
				// as empty.
				str = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
			}
			return str;
		}

		@Override
		protected void onPostExecute(String postResult) {
			super.onPostExecute(postResult);
			if (!TextUtils.isEmpty(postResult)) {
				try {
					JSONObject jobj = new JSONObject(postResult);
					int code = jobj.getInt("code");
					String msg = jobj.getString("msg");
					if (code == 0) {
						// On success the msg field is itself a JSON string holding the profile, so
						// it is parsed a second time.
						JSONObject result = new JSONObject(msg);
						
						user.setUser_type(result.getString("user_type"));
						user.setNickname(result.getString("nickname"));
						user.setPhoto(result.getString("photo"));
						user.setSex(result.getString("sex"));
						user.setBirth_year(result.getString("birth_year"));
						user.setBirth_month(result.getString("birth_month"));
						user.setBirth_day(result.getString("birth_day"));
						user.setStar(result.getString("star"));
						user.setBoold(result.getString("blood"));
						
						user.setLasttest_time(result.getString("lasttest_time"));
						user.setHeight(result.getString("height"));
						user.setWeight(result.getString("weight"));
						user.setComplexion(result.getString("complexion"));
						// uid arrives as a string and is converted to an int here.
						user.setUid(Integer.valueOf(result.getString("uid")));
						// The profile is marked as loaded before the broadcast, so receivers of
						// getuserok see userIsLoad 0 and the filled user.
						BvinApp.getInstance().userIsLoad = 0;
						BvinApp.getInstance().setUser(user);
						Intent intent = new Intent();
						intent.setAction("cn.abel.action.getuserok");
						getApplicationContext().sendBroadcast(intent);
					}else{
						// On a non-zero code msg holds error text, which is decoded from unicode
						// escapes before it is shown.
						Toast.makeText(getApplicationContext(), Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Runs on the main thread for each "cn.abel.action.upok" broadcast.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!AppUtils.checkNetWork(BvinApp.this.getApplicationContext())) {
				Toast.makeText(BvinApp.this.getApplicationContext(), "网络未连接",
						Toast.LENGTH_SHORT).show();
			} else {
				HashMap<String, String> data = new HashMap<String, String>();
				// Reread from preferences here so that a uid saved after onCreate is used; -1 when
				// none is stored.
				uid = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getInt("uid", -1);
				// The token is the MD5 of the uid, a fixed salt and the path "user/info" joined
				// together; for example, uid 7 hashes "7" + salt + "user/info".
				String token = Tool.getMD5(uid + "YOUR_TOKEN_SALT"
						+ "user/info");
				data.put("token", token);
				data.put("uid", uid + "");
				httpGetTask task = new httpGetTask(data);
				task.execute(Config.BASEURL_GETUSERINFO);
			}
			
		}
		
	}
}

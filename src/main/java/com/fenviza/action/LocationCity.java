/*
 * Starts a Baidu location client that asks for a high-accuracy fix with address details every 1000
 * ms in gcj02 coordinates, and acts on the first fix that carries a city. On that fix the listener
 * builds "city.district" and stores it on the app instance. It then posts it to the server, saves
 * it in shared preferences under "hasCity", broadcasts it and stops the client. location(Context)
 * has to run first, because it creates the client and sets the context the callbacks use.
 */
package com.fenviza.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenviza.app.BvinApp;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationCity {
	public LocationClient mLocationClient;
	public GeofenceClient mGeofenceClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	public void location(Context context) {
		// 声明LocationClient类
		mLocationClient = new LocationClient(context.getApplicationContext());
		// 注册监听函数
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mGeofenceClient = new GeofenceClient(context.getApplicationContext());

		// Must follow the client's creation, since it writes options into mLocationClient, and
		// must come before start so the first request already uses them.
		InitLocation();// 设置定位参数
		mLocationClient.start();// 启动定位

		this.context = context;

	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置返回的坐标类型为gcj02
		int span = 1000;
		// Fixes keep arriving every 1000 ms until the listener stops the client.
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	private Context context;

	/**
	 * 上传当前选择的城市
	 * @param cityname
	 */
	
	private void uploadcity(String cityname) {
		// When the network check fails, the city is not uploaded and no retry is scheduled; the
		// listener still saves and broadcasts it.
		if (AppUtils.checkNetWork(context)) {
			HashMap<String, String> data = new HashMap<String, String>();

			int uid = BvinApp.getInstance().getUser_2().getUid();
			String str = uid + "TOKEN_SALT_PLACEHOLDER";
			// The token is the MD5 of the uid, the fixed suffix and the endpoint path
			// "user/city_edit", joined in that order.
			String token = Tool.getMD5(str + "user/city_edit");
			data.put("token", token);
			data.put("uid", uid + "");
			data.put("name",cityname);

			new httpGetTask2(data)
					.execute(new String[] { Config.BASEURL_UPHISTORYCITY });
		}

	}
	class httpGetTask2 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask2(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			try {
				// Any exception leaves result null, and onPostExecute then skips the reply because
				// TextUtils.isEmpty treats null as empty.
				result = NetWork.submitPostData(data, "utf-8", params[0]);
			} catch (Exception e) {

			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {

				try {
					JSONObject jobj = new JSONObject(result);
					int code = jobj.getInt("code");
					String msg = jobj.getString("msg");
					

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
	 * 保存已有城市
	 * 
	 * @param cityname
	 */
	private void setHasCity(String cityname) {
		// The file is opened with MODE_PRIVATE, and each new city overwrites the previous
		// "hasCity" value; commit writes synchronously on the calling thread.
		SharedPreferences sp = context.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("hasCity", cityname);
		editor.commit();
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			String cityname = location.getCity() + "."
					+ location.getDistrict();
			// Fixes without a city are ignored and polling goes on; only the city is checked, so
			// the district part of the name is not checked.
			if (!TextUtils.isEmpty(location.getCity())) {
				BvinApp.getInstance().cityname = cityname;
				
				uploadcity(cityname);
				setHasCity(cityname);
				Intent intent = new Intent();
				// Receivers registered for this action get the "city.district" text in the
				// "author" extra.
				intent.setAction("cn.abel.action.broadcast");
				intent.putExtra("author", cityname);
				context.sendBroadcast(intent);
				// Stopping here means each location() call yields at most one upload, save and
				// broadcast.
				mLocationClient.stop();
			}

			
		}
	}
}

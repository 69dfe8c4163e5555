/*
 * Lets the user pick one or more clothing styles from an image grid and saves them as a
 * comma-joined string. onCreate reads the "main" and "tourists" extras, initViews builds parallel
 * name and bean lists for the user's sex, saved styles are then preselected, and initData binds
 * the grid. The button either stores the choice in shared preferences for a guest and opens
 * MainActivity, or posts it with a token through httpGetTask. The server reply then decides
 * whether the user object is updated and the screen closes. styleName, styleDataList and addStyle
 * are shared by all these steps.
 */
package com.fenviza.myproj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.activity.MainActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.ClothStyleBean;
import com.fenviza.photoaibum.adapter.ClothsStyleAdapter;
import com.fenviza.tools.Tool;
import com.fenviza.view.ClothStyleGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 衣服穿衣风格
 * 
 */
public class ClothStyle extends Activity implements ActivityInit,
		View.OnClickListener {
	private Context context;
	private Button cloth_stytle_next;
	private ProgressDialog progressDialog;
	private ClothsStyleAdapter clothsStyleAdapter;
	private ClothStyleGridView cloth_gridview;
	private String sex;
	/**
	 * Drawable ids in the same order as styleName; the two must stay the same length because
	 * initViews indexes both in one loop.
	 */
	private Integer[] stylePic; 
	private String [] style; 
	private List<String> styleName = new ArrayList<String>();
	private List<ClothStyleBean> styleDataList = new ArrayList<ClothStyleBean>();
	/**
	 * Names the user has picked, in the order they were picked, with preselected saved styles
	 * first; it is the only source for the submitted string.
	 */
	private List<String> addStyle = new ArrayList<String>();
	/**
	 * Built in onClick and read again in onPostExecute, so it holds the string of the latest
	 * submit.
	 */
	private StringBuffer buffer;
	/**
	 * main == 1 marks an edit of existing styles: the button reads as a submit, profile fields are
	 * left out of the request, and success only closes this screen instead of opening
	 * MainActivity.
	 */
	private int uid,main;
	/**
	 * Only the value 1 takes the guest path in onClick; any other value, including the default 0,
	 * goes to the server.
	 */
	private int tourists = 0;  //游客登陆,游客pre存值
	//游客pre存值标示
	private String TOURISTSPRE ="tourists_pref";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_clothsstytle);
		// Read before initViews because initViews uses main to relabel the button.
		main = this.getIntent().getIntExtra("main", -1);
		tourists = this.getIntent().getIntExtra("tourists", 0);
		initViews();
		
		// Runs after initViews has filled styleName and styleDataList and before initData builds
		// the adapter, so saved picks appear checked when the grid first draws. Names not in the
		// current sex's list (indexOf -1) are dropped; for example, saved "A,B" where only B is
		// listed selects B alone.
		if(BvinApp.getInstance().getUser_2().getStyletype() != null &&
				!BvinApp.getInstance().getUser_2().getStyletype().equals("")){
			style = BvinApp.getInstance().getUser_2().getStyletype().split(",");
			if(style != null){
				for(int i = 0;i < style.length;i++){
				int index = styleName.indexOf(style[i]);
				if(index >= 0){
					styleDataList.get(index).setSelect(true);
					addStyle.add(styleName.get(index));
				}
				}
			}
		}
		initData();
		
	}

	@Override
	public void initData() {
		clothsStyleAdapter = new ClothsStyleAdapter(context, styleDataList);
		cloth_gridview.setAdapter(clothsStyleAdapter);
		cloth_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				ImageView im = (ImageView) view
						.findViewById(R.id.cloth_image2);
				// The check image's visibility stands for the cell's selection state, so a tap
				// toggles it; the contains check stops a name being added twice.
				if (im.getVisibility() == View.GONE) {
					im.setVisibility(View.VISIBLE);
					styleDataList.get(position).setSelect(true);
					if (!addStyle.contains(styleName.get(position)))
						addStyle.add(styleName.get(position));
				} else {
					im.setVisibility(View.GONE);
					// remove(Object) takes out the first equal name, keeping addStyle in step with
					// the bean flags.
					addStyle.remove(styleName.get(position));
					styleDataList.get(position).setSelect(false);
				}
			}
		});
	}

	@Override
	public void initViews() {
		cloth_gridview = (ClothStyleGridView) findViewById(R.id.clothstytle_gridview);
		sex = BvinApp.getInstance().getUser_2().getSex();
		// Sex "1" gets eight styles; any other value gets the twelve-style list.
		if (sex.equals("1")) {
			stylePic = new Integer[] { R.drawable.cloth_fugu,R.drawable.cloth_hanfeng,R.drawable.cloth_jiche,
					R.drawable.cloth_jietou,R.drawable.cloth_oumei,R.drawable.cloth_shangwu,
					R.drawable.cloth_xiha,R.drawable.cloth_xueyuan};
			styleName.add("复古");
			styleName.add("韩风");
			styleName.add("机车");
			styleName.add("街头");
			styleName.add("欧美");
			styleName.add("商务");
			styleName.add("嘻哈");
			styleName.add("学院");
			
		} else {
			stylePic = new Integer[] {R.drawable.clothes_gol, R.drawable.clothes_gfugu, R.drawable.clothes_ghanxi,R.drawable.clothes_goumei,R.drawable.clothes_gqingshu, R.drawable.clothes_qingxin, R.drawable.clothes_grixi,
					R.drawable.clothes_gsenxi, R.drawable.clothes_gxinggan, R.drawable.clothes_gxueyuan, R.drawable.clothes_gyundong, R.drawable.clothes_gzhognxing};
			styleName.add("OL");
			styleName.add("复古");
			styleName.add("韩系");
			styleName.add("欧美");
			styleName.add("轻熟");
			styleName.add("清新");
			styleName.add("日系");
			styleName.add("森系");
			styleName.add("性感");
			styleName.add("学院");
			styleName.add("运动");
			styleName.add("中性");
		}
		// Bean i pairs stylePic[i] with styleName[i], so a grid position equals an index in
		// styleName, which the click listener depends on.
		for (int i = 0; i < stylePic.length; i++) {
			ClothStyleBean clothStyleBean = new ClothStyleBean();
			clothStyleBean.setPic(stylePic[i]);
			clothStyleBean.setStyleName(styleName.get(i));
			clothStyleBean.setSelect(false);
			styleDataList.add(clothStyleBean);
		}
		cloth_stytle_next = (Button) findViewById(R.id.cloth_stytle_next);
		cloth_stytle_next.setOnClickListener(this);
		if(main == 1){
			cloth_stytle_next.setText("提交");
		}
	}

	/**
	 * Posts the form on a background thread and handles the reply on the UI thread.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// Any exception leaves s null, which onPostExecute treats like an empty reply: the
				// dialog is dismissed and nothing else happens, so the screen stays open.
				s = NetWork.submitPostData(data, "utf-8", params[0]);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			Log.e("ssssss", result + "+");
			if (!TextUtils.isEmpty(result)) {
				JSONObject jobj = null;
				// If the reply is not valid JSON, code stays 1000 and msg stays empty, so the
				// success test below fails.
				int code = 1000;
				String msg = "";
				try {
					jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Success needs a code other than -12 plus either a decoded msg equal to the
				// success text or code 0; for example, code 0 with any msg passes, and code -12
				// never does.
				if (code != -12
						&& ("操作成功".equals(Tool.unicodeToString(msg)) || code == 0)) {
					BvinApp.getInstance().getUser_2()
							.setStyletype(buffer.toString());
					// Only the first-time flow marks the user as loaded and opens MainActivity;
					// with main == 1 the user simply returns to the caller.
					if (main != 1) {
						BvinApp.getInstance().userIsLoad = 1;
						Intent intent = new Intent(ClothStyle.this,
								MainActivity.class);
						startActivity(intent);
					}
					finish();
				}
			} 
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloth_stytle_next:
			// At least one style is required before anything is saved or sent.
			if(addStyle.size() < 1){
				Toast.makeText(context, "请选择您的风格", 3000).show();
				return;
			}
			if ((BvinApp.getInstance().getUser_2().getUid() + "") != null
					&& (BvinApp.getInstance().getUser_2().getUid() + "").length() > 0){
				if(tourists != 1){
				progressDialog = ProgressDialog.show(context, "", "请稍等");
				}
			}	
			// Joins the picks with commas and no trailing one; for example, [A, B, C] gives
			// "A,B,C".
			buffer = new StringBuffer();
			for(int i = 0; i < addStyle.size();i++){
				if(i == addStyle.size()-1){
					buffer.append(addStyle.get(i));
				}else{
				buffer.append(addStyle.get(i)+",");
				}
			}
			// Stored on the user object before any request, so both paths see it at once; the
			// server path stores it again on success.
			BvinApp.getInstance().getUser_2().setStyletype(buffer.toString());
			// Guests save sex and style locally under TOURISTSPRE and skip the network, which is
			// also why no dialog was shown for them.
			if(tourists == 1){
				SharedPreferences touristPre = getSharedPreferences(TOURISTSPRE, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = touristPre.edit();
				editor.putString("sex", BvinApp.getInstance().getUser_2().getSex());
				editor.putString("styletype", BvinApp.getInstance().getUser_2().getStyletype());
				editor.commit();
				startActivity(new Intent(context,MainActivity .class));
				finish();
				break;
			}
			
			uid = BvinApp.getInstance().getUser_2().getUid();
			HashMap<String, String> data = new HashMap<String, String>();
			// The token is the MD5 of the uid, the fixed salt string and "user/info" concatenated;
			// for example, uid 42 hashes "42", then the salt, then "user/info".
			String token = Tool.getMD5(uid + "YOUR_TOKEN_SALT" + "user/info");
			data.put("token", token);
			data.put("uid", uid + "");
			 if(main != 1){
				 data.put("sex", BvinApp.getInstance().getUser_2().getSex());
					
				 // Birthday is sent as year, month and day joined with hyphens, exactly as the
				 // user object holds them; star gets a suffix appended.
				 data.put("birthday",BvinApp.getInstance().getUser_2().getBirth_year()
					+ "-"+ BvinApp.getInstance().getUser_2().getBirth_month()
					+ "-"+ BvinApp.getInstance().getUser_2().getBirth_day());
				 
				 data.put("star", BvinApp.getInstance().getUser_2().getStar() + "座");
				 data.put("blood", BvinApp.getInstance().getUser_2().getBoold());
				 data.put("complexion", BvinApp.getInstance().getUser_2().getComplexion());
				 
			 }
			 Log.e("styletype", buffer.toString()+"+");
			 data.put("styletype", buffer.toString());
				// The reply is handled in httpGetTask.onPostExecute, which closes this screen only
				// on success.
				new httpGetTask(data).execute(Config.BASEURL_GETUSERINFO2);	
			
			break;
		}
	}
}

/*
 * Lets the user view and edit eight body measurements through a grid and a single SeekBar. On
 * creation it fetches the saved sizes by GET into hashmap, keyed by the Chinese names in name.
 * Tapping a grid cell selects that measurement and re-ranges the SeekBar, and dragging turns
 * progress back into a value stored in hashmap. getSeekNewProgress and getSeekProgress apply
 * matching per-index offsets that must stay in step with the maxima in setSeekUnit. Whenever the
 * fragment is hidden or destroyed, the whole map is posted back to the server.
 */
package com.fenviza.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.activity.ShareMySizeActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.ScreenShot;
import com.fenviza.tools.Tool;
import com.fenviza.view.GuideIndexActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Main3Fragment extends Fragment {


	private static final String SHAREDPREFERENCES_NAME = "choiceweight";
	/**
	 * The array order fixes each measurement's index. The switch cases in setSeekUnit,
	 * getSeekProgress and getSeekNewProgress rely on these positions, so reordering the array
	 * means changing all three.
	 */
	private String name[] = { "身高", "臀围", "体重", "腿长", "肩宽", "臂长", "胸围",
			"腰围" };
	private int data[] = new int[8];
	/**
	 * Holds each measurement as a decimal string keyed by its name. A missing entry or "0" means
	 * unset, and such an entry is shown as the lower bound of its range.
	 */
	private HashMap<String, String> hashmap = new HashMap<String, String>();
	private GridView grid;
	private int height;
	private int width;
	/**
	 * Index into name of the measurement the SeekBar edits. It starts at 0, which is height.
	 */
	private int selected = 0;
	private TextView updata_weight;
	private MyAdapter adapter;
	private TextView updata_cm;
	private SeekBar updata_seekbar;
	private LinearLayout main_title_ll;
	private ImageView home_title_left;
	private TextView home_title_mid;
	private ImageView home_title_right;
	private LinearLayout share_ll;
	private Context context;
	
	/**
	 * Counts login toasts, so a logged-out user sees the prompt only once per fragment instance.
	 */
	private int countYK = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_main3, null);
		context = getActivity();

		context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);

		
		// The request starts before the views exist. This works because onPostExecute runs on the
		// main thread only after onCreateView returns, by which time adapter and updata_seekbar
		// are set.
		initdata();
		initview(view);
		return view;
	}

	private void initdata() {

		HashMap<String, String> data = new HashMap<String, String>();
		// The token is the MD5 of the uid, a fixed string and the endpoint path. The upload calls
		// below build it the same way with their own path.
		String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()
				+ "TOKEN_SALT_PLACEHOLDER" + "user/size_view");
		data.put("token", token);
		data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
		new httpGetTask(data)
				.execute(new String[] { Config.BASEURL_DOWNMYSIZE });

	}

	/**
	 * Cleared while the fragment is hidden, so a late GET result neither opens the guide nor
	 * overwrites the display.
	 */
	private boolean isShow = true;
	@SuppressLint("ResourceAsColor")
	private void initview(View view) {

		home_title_left = (ImageView) view.findViewById(R.id.home_title_left);
		home_title_left.setVisibility(View.INVISIBLE);

		home_title_mid = (TextView) view.findViewById(R.id.home_title_mid);
		home_title_mid.setText("我的尺码");

		main_title_ll = (LinearLayout) view.findViewById(R.id.main_title_ll);

		home_title_right = (ImageView) view.findViewById(R.id.home_title_right);
		home_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				// The capture is taken before the share activity starts, while this screen is
				// still in front.
				ScreenShot.shoot(getActivity(), 2);
				

				Intent intent_select = new Intent(context,
						ShareMySizeActivity.class);

				context.startActivity(intent_select);

			}
		});

		grid = (GridView) view.findViewById(R.id.updata_gridview);

		updata_cm = (TextView) view.findViewById(R.id.updata_cm);

		updata_weight = (TextView) view.findViewById(R.id.updata_weight);
		// 140 is the lower bound for height, which matches the initial selection of index 0.
		updata_weight.setText("140");

		adapter = new MyAdapter();
		grid.setAdapter(adapter);

		// Sex "2" picks the red-themed SeekBar; any other value, including null, picks the green
		// one. Only the chosen bar is made visible and gets the listener below.
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			
			updata_seekbar = (SeekBar) view
					.findViewById(R.id.famale_updata_seekbar);
			updata_seekbar.setVisibility(View.VISIBLE);

			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
			
			updata_seekbar.setThumb(getResources().getDrawable(
					R.drawable.mysize_r1_c1));// 设置滑块的图片
			updata_weight.setTextColor(getResources().getColor(R.color.bg_red));
			updata_cm.setTextColor(getResources().getColor(R.color.bg_red));
			
		} else {
			updata_seekbar = (SeekBar) view.findViewById(R.id.updata_seekbar);
			updata_seekbar.setVisibility(View.VISIBLE);

			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
			
			updata_seekbar.setThumb(getResources().getDrawable(
					R.drawable.mysize_boyr1_c1));// 设置滑块的图片
			updata_weight.setTextColor(getResources().getColor(R.color.bg_green));
			updata_cm.setTextColor(getResources().getColor(R.color.bg_green));
			
		}

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (selected == -1)
					return;

				setSeekUnit(position);

				selected = position;

				// An unset entry is filled with its lower bound (waist becomes 70, for example),
				// so later taps treat it as set. The bar's progress is not changed in this branch.
				if ((hashmap.get(name[position]) == null || Integer
						.parseInt(hashmap.get(name[position])) == 0)) {

					//  点击前的默认值
					int nowProgress = getSeekNewProgress(0, position);
					updata_weight.setText(nowProgress + "");

					hashmap.put(name[selected], nowProgress + "");

				} else {

					// 非初始化过的点击值
					updata_seekbar.setProgress(getSeekProgress(position));
					// The bar position here is derived from the stored value; for example, chest
					// 90 gives progress 30.
					updata_weight.setText(hashmap.get(name[position]));
					
				}

				// Redraws the grid so the highlight follows the new selection.
				adapter.notifyDataSetChanged();
				saveLastSelect(position);
			}
		});

		
		updata_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Only user drags with nonzero progress are stored, so the setProgress calls made
				// on tap and on load never write back. For example, weight progress 30 stores 65.
				if (fromUser && progress != 0) {
					//  滑动的非0
					int nowProgress = getSeekNewProgress(progress, selected);
					updata_weight.setText(nowProgress + "");
					hashmap.put(name[selected], nowProgress + "");

				} 

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Cell values are redrawn once, when the drag ends, rather than on every step.
				adapter.notifyDataSetChanged();
			}
		});

		
	}
	
	

	/**
	 * Sets the unit and the SeekBar maximum for a measurement. Combined with the bases in
	 * getSeekNewProgress, each range runs from base to base plus max: height 140–220 cm, shoulder
	 * 20–60 cm, waist 70–120 cm.
	 */
	private void setSeekUnit(int position) {
		
		switch (position) {
		case 0:
			updata_cm.setText("cm");
			updata_seekbar.setMax(80);
			break;
		case 1:
			updata_cm.setText("cm");
			updata_seekbar.setMax(65);
			break;
		case 2:
			updata_cm.setText("kg");
			updata_seekbar.setMax(115);		// 150 -35
			break;
		case 3:
			updata_cm.setText("cm");
			updata_seekbar.setMax(60);
			break;
		case 4:
			updata_cm.setText("cm");
			updata_seekbar.setMax(40);
			break;
		case 5:
			updata_cm.setText("cm");
			updata_seekbar.setMax(50);
			break;
		case 6:
			updata_cm.setText("cm");
			updata_seekbar.setMax(60);
			break;
		case 7:
			updata_cm.setText("cm");
			updata_seekbar.setMax(50);
			break;
		}
		
	}



	/**
	 * Renders one cell per name showing its hashmap value, or the range's lower bound when unset,
	 * and tints the cell at index selected.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return name.length;
		}

		@Override
		public Object getItem(int position) {

			return name[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.updata_gridview_item_layout, null);
			TextView itemname = (TextView) view.findViewById(R.id.item_name);
			TextView number = (TextView) view.findViewById(R.id.item_num);
			itemname.setText(name[position]);
			// Each cell takes a quarter of the grid height minus 3; for example, a 403 px grid
			// gives 100 px cells.
			int itemHeight = (grid.getHeight() - 3) / 4;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, itemHeight);
			view.setLayoutParams(params);
			view.setBackgroundColor(Color.WHITE);

			// The "0" test is written literal-first, so it does not fail on null before the null
			// check runs.
			if ("0".equals(hashmap.get(name[position]))
					|| hashmap.get(name[position]) == null
					|| hashmap.get(name[position]).length() < 1) 
			{

				// 默认&初始化
				int nowProgress = getSeekNewProgress(0, position);
				number.setText(nowProgress + "");

			} else {
				
				number.setText(hashmap.get(name[position]));
				
			}

			if (selected == position) {

				view.setBackgroundColor(getResources().getColor(
						R.color.progress_bg));
			} else {

				view.setBackgroundColor(Color.WHITE);
			}

			return view;
		}
	}

	/**
	 * GETs the saved sizes. Any network exception is swallowed and yields null, which
	 * onPostExecute treats as no data.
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
				s = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (isShow) {
				
				SharedPreferences shared = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
				
				
				// Key "3" marks whether the ruler guide is still due. It is cleared before the
				// guide opens, so the guide appears once, and this check runs even when the
				// request returned nothing.
				boolean showGuide = shared.getBoolean("3", true);
				if(showGuide){
					Intent intent_select = new Intent(context,GuideIndexActivity.class);
					
					setGuided();
					
					int []pic = {R.drawable.reminder_ruler};
					intent_select.putExtra("ArrayPoints",Tool.guidePoints(pic,2,updata_seekbar));
					startActivity(intent_select);
					
				}
				
				
				if (!TextUtils.isEmpty(result)) {
					// code defaults to 1000, so a body that is not valid JSON falls into the error
					// branch with an empty msg.
					int code = 1000;
					String msg = "";
					try {
						JSONObject jobj = new JSONObject(result);
						code = jobj.getInt("code");
						msg = jobj.getString("msg");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (code == 0) {
						JSONObject userInfo;
						try {
							userInfo = new JSONObject(msg);
							// getString throws JSONException when a key is absent. That aborts the
							// rest of this update and keeps the entries already put.
							if ((!userInfo.getString("sg").equals("null"))
									&& userInfo.getString("sg") != null) {
								hashmap.put("身高", userInfo.getString("sg"));
							} else {
								hashmap.put("身高", "0");
							}
							if ((!userInfo.getString("tz").equals("null"))
									&& userInfo.getString("tz") != null) {
								hashmap.put("体重", userInfo.getString("tz"));
							} else {
								hashmap.put("体重", "0");
							}
							hashmap.put("胸围", userInfo.getString("xw"));
							hashmap.put("腰围", userInfo.getString("yw"));
							hashmap.put("臀围", userInfo.getString("tw"));
							hashmap.put("肩宽", userInfo.getString("jk"));
							hashmap.put("臂长", userInfo.getString("bc"));
							hashmap.put("腿长", userInfo.getString("tc"));
							// 服务器没有的尺码为 "null"：与 sg、tz 一样记为 "0"（否则点选时 parseInt 崩溃）
							for (String n : name) {
								if ("null".equals(hashmap.get(n))) {
									hashmap.put(n, "0");
								}
							}
							adapter.notifyDataSetChanged();

							// Re-ranges the bar for the current selection and then positions it. A
							// stored "0" gives a negative progress, such as -140 for height, which
							// the SeekBar clamps to its start.
							setSeekUnit(selected);
							
							updata_seekbar.setProgress(getSeekProgress(selected));
							
							if ((hashmap.get(name[selected])).equals("0")) {
								
								int nowProgress = getSeekNewProgress(0, selected);
								
								updata_weight.setText(nowProgress+ "");
							}else{

								updata_weight.setText(hashmap.get(name[selected]));
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// Uid 0 means no logged-in user, and the login prompt is shown only once,
						// tracked by countYK. Any other failure shows the server's message every
						// time.
						if(BvinApp.getInstance().getUser_2().getUid() == 0){
							if(countYK == 0){
								countYK++;
								Toast.makeText(context, "请先登录哦!", 3000).show();
							}
						}else{
							Toast.makeText(context, Tool.unicodeToString(msg), Toast.LENGTH_SHORT)
							.show();
						}
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}


	/**
	 * @param position 当前item的下标
	 * @return progress
	 */
	private int getSeekProgress(int position) {
		// Reverses getSeekNewProgress by subtracting the same base; for example, hip 80 gives
		// progress 20. The early null return guarantees each case's own null test passes, so no
		// case falls through, and a non-numeric value makes Integer.valueOf throw.
		int progress = 0;
		if(hashmap.get(name[position]) == null){
			return progress;
		}
		
		switch (position) {
		case 0:
			if(hashmap.get(name[0]) !=null){
				return Integer.valueOf(hashmap.get(name[0])) - 140;
			}
		case 1:
			if(hashmap.get(name[1]) !=null){
				return Integer.valueOf(hashmap.get(name[1])) - 60;
			}
		case 2:
			if(hashmap.get(name[2]) !=null){
				return Integer.valueOf(hashmap.get(name[2])) - 35;
			}
		case 3:
			if(hashmap.get(name[3]) !=null){
				return Integer.valueOf(hashmap.get(name[3])) - 60;
			}
		case 4:
			if(hashmap.get(name[4]) !=null){
				return Integer.valueOf(hashmap.get(name[4])) - 20;
			}
		case 5:
			if(hashmap.get(name[5]) !=null){
				return Integer.valueOf(hashmap.get(name[5])) - 60;
			}
		case 6:
			if(hashmap.get(name[6]) !=null){
				return Integer.valueOf(hashmap.get(name[6])) - 60;
			}
		case 7:
		if(hashmap.get(name[7]) !=null){
			progress = Integer.valueOf(hashmap.get(name[7])) - 70;
		}
			break;

		default:
			break;
		}
		return progress;
	}
	
	
	
	/**
	 * 
	 * @param progress 获得进度
	 * @param selected 需要显示的选择名称
	 * @return
	 */
	private int getSeekNewProgress(int progress, int selected) {
		
		// Adds the base for the measurement at this index to a progress value. The parameter
		// shadows the field of the same name, and an index outside 0–7 returns 0.
		int newnum = 0;
		switch (selected) {
		case 0:	// 身高
			newnum = progress + 140;
			break;
		case 1:	// 臀围
			newnum = progress + 60;
			break;
		case 2:	// 体重
			newnum = progress + 35;
			break;
		case 3:	// 腿长
			newnum = progress + 60;
			break;
		case 4:	// 肩宽
			newnum = progress + 20;
			break;
		case 5:	// 臂长
			newnum = progress + 60;
			break;
		case 6:	// 胸围
			newnum = progress + 60;
			break;
		case 7:	// 腰围
			newnum = progress + 70;
			break;
		
		}
	
		return newnum;
	}
	
	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroy() {

		// Uploads only when a user is logged in and the map has at least one entry. Names never
		// loaded come back from hashmap.get as null and go into data as is.
		if(BvinApp.getInstance().getUser_2()!=null && hashmap!=null 
				&& hashmap.size()>0 && BvinApp.getInstance().getUser_2().getUid() != 0){
			
			HashMap<String, String> data = new HashMap<String, String>();
			String token = Tool.getMD5(BvinApp
					.getInstance().getUser_2().getUid()
					+ "TOKEN_SALT_PLACEHOLDER" + "user/size_edit");
			data.put("token", token);
			data.put("uid", BvinApp.getInstance().getUser_2()
					.getUid() + "");
			// Each Chinese key maps back to the field name the GET response used, so both
			// directions must stay in step.
			data.put("sg", hashmap.get("身高"));
			data.put("tz", hashmap.get("体重"));
			data.put("xw", hashmap.get("胸围"));
			data.put("yw", hashmap.get("腰围"));
			data.put("tw", hashmap.get("臀围"));
			data.put("jk", hashmap.get("肩宽"));
			data.put("bc", hashmap.get("臂长"));
			data.put("tc", hashmap.get("腿长"));

			new httpGetTask1(data)
					.execute(new String[] { Config.BASEURL_UPMYSIZE });
		}
		
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		// Hiding sends the same upload as onDestroy and sets isShow to false. Showing again only
		// re-enables handling of GET results; it does not fetch again.
		if (hashmap != null && hashmap.size() > 0) {
			
			if (hidden) {
				HashMap<String, String> data = new HashMap<String, String>();
				String token = Tool.getMD5(BvinApp
						.getInstance().getUser_2().getUid()
						+ "TOKEN_SALT_PLACEHOLDER" + "user/size_edit");
				data.put("token", token);
				data.put("uid", BvinApp.getInstance().getUser_2()
						.getUid() + "");
				data.put("sg", hashmap.get("身高"));
				data.put("tz", hashmap.get("体重"));
				data.put("xw", hashmap.get("胸围"));
				data.put("yw", hashmap.get("腰围"));
				data.put("tw", hashmap.get("臀围"));
				data.put("jk", hashmap.get("肩宽"));
				data.put("bc", hashmap.get("臂长"));
				data.put("tc", hashmap.get("腿长"));

				new httpGetTask1(data)
						.execute(new String[] { Config.BASEURL_UPMYSIZE });

				isShow = false;
				
			} else {
				isShow = true;
			}
		}
	}

	/**
	 * Stores the tapped index under lastSelect with a synchronous commit.
	 */
	private void saveLastSelect(int lastSelect) {

		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt("lastSelect", lastSelect);
		editor.commit();

	}

	private void setGuided() {
		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean("3", false);
		editor.commit();
		
	}
	
	/**
	 * POSTs the size map. As with the GET task, an exception gives a null result and shows
	 * nothing, while a parsed nonzero code shows the server's message.
	 */
	class httpGetTask1 extends AsyncTask<String, Integer, String> {

		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				s = NetWork.submitPostData(data, "utf-8", params[0]);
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
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (code != 0) {
					Toast.makeText(context,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}

/*
 * Builds a personal-center screen with two tabs: a list of liked outfits fetched page by page into
 * the static listCollocationBean, and a grid of street-snap pictures fetched into item. whichPage
 * picks the tab that initdata loads first (1 outfits, 2 snaps), while the tab taps, onResume and
 * the getjiepai broadcast switch view visibility and start reloads. Each load runs an AsyncTask
 * GET signed with an MD5 token. Its onPostExecute reads code and msg, replaces the list when the
 * page counter is 1 or appends to it otherwise, and ends the matching pull gesture. Two receivers,
 * registered in onCreateView and unregistered in onDestroy, keep the snap grid and the user's name
 * and photo in step with other screens.
 */
package com.fenviza.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.activity.JiePaiInfoActivity;
import com.fenviza.activity.LoginActivity;
import com.fenviza.activity.UserInfoActivity;
import com.fenviza.adapter.Main4XlistViewAdapter;
import com.fenviza.adapter.PullToRefreshGridViewAdapter;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.entity.CutItem;
import com.fenviza.entity.Wardrobe_list;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.CollocationBean;
import com.fenviza.tools.Tool;
import com.fenviza.view.CircularImage;
import com.fenviza.view.GuideIndexActivity;
import com.fenviza.view.PullToRefreshView;
import com.fenviza.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every pull callback only changes a page counter (dppage for the outfit XListView, pageNum for
 * the snap PullToRefreshView) and starts a request, so the counter's value when the response
 * arrives decides whether the list is replaced or extended.
 */
public class Main4Fragment extends Fragment implements View.OnClickListener,XListView.OnXListViewListener, PullToRefreshView.OnPullToRefreshViewFooterRefreshListener, PullToRefreshView.OnPullToRefreshViewHeaderRefreshListener{
	private MyBroadcastReciver myReciver;
	private MyBroadcastReciver1 myReciver1;
	private Context context;
	private View view;
	/**
	 * Backs the grid adapter in display order, so a grid position is also an index into this list;
	 * itemclick and MyBroadcastReciver both rely on that.
	 */
	private ArrayList<Wardrobe_list> item = new ArrayList<Wardrobe_list>();
	private TextView person_jiepai;
	private TextView person_dapei;
	private ImageView person_jiepailine;
	private ImageView person_dapeiline;
	private GridView jiepai_grid;
	private PullToRefreshGridViewAdapter pullToRefreshGridViewAdapter;
	/**
	 * Snap page to request; 1 means the response replaces item, anything higher appends to it.
	 */
	private int pageNum = 1;
	/**
	 * Read only by initdata: 1 loads outfits, any other value loads snaps.
	 */
	private int whichPage = 1;
	private boolean isFresh;
	/**
	 * Set when the snap tab is chosen; the next onResume consumes it, reloads snap page 1 and
	 * clears it again.
	 */
	public static boolean showJiepai = false;
	/**
	 * Position of the snap last opened from the grid, or -1 for none; the getjiepai broadcast
	 * removes that entry and resets it.
	 */
	public static int index = -1;
	private CircularImage person_head;
	private LinearLayout person_ll_bg;
	private TextView person_name;
	private LinearLayout fragment4_title;
	private LinearLayout linearlayout001;
	private List<String> headers;
	private String sex;
	private TextView jiepai_date;
	private RelativeLayout main_title_ll;
	private ArrayList<CutItem> cutItem;
	private int removeIndex = -1;
	private XListView slideCutListView_add2;
	public static Main4XlistViewAdapter xlistViewAdapter;
	/**
	 * When true, the next time the fragment becomes visible onHiddenChanged reloads outfit page 1
	 * and clears the flag.
	 */
	public static boolean needReload = false;
	/**
	 * Outfit page to request, four outfits per page.
	 */
	private int dppage = 1;
	/**
	 * False while hidden; httpGetTask1 ignores any response that arrives while it is false.
	 */
	private boolean isShow = true;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private PullToRefreshView refresh;
	private ImageView jiepai_null;
	private TextView home_title_mid;
	private ImageView home_title_right;
	
	/**
	 * Opens the detail screen with the tapped snap's pic and id and stores the position in index,
	 * so a later getjiepai broadcast can drop that entry.
	 */
	private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			Intent intent = new Intent(context, JiePaiInfoActivity.class);
			intent.putExtra("url", item.get(position).getPic());
			intent.putExtra("id", item.get(position).getId());
			index = position;
			context.startActivity(intent);
		}
	};
	
	/**
	 * Static, so the outfit list outlives this fragment instance; initview and the tab handlers
	 * check its size to decide whether a fetch is needed.
	 */
	public static List<CollocationBean> listCollocationBean = new ArrayList<CollocationBean>();
	/**
	 * Preference file for guide flags; key "4" stays true until the outfit guide has been launched
	 * once.
	 */
	private static final String SHAREDPREFERENCES_NAME = "choiceweight";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// context and sex must be set before initview runs, because initview uses both.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main4, null);
		context = getActivity();
		sex=BvinApp.getInstance().getUser_2().getSex();
		// Replaced before initview builds the grid adapter, so the adapter holds this same list
		// instance.
		item = new ArrayList<Wardrobe_list>();
		headers = new ArrayList<String>();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.dress.action.getjiepai");
		myReciver = new MyBroadcastReciver();
		getActivity().registerReceiver(myReciver, intentFilter);

		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("cn.abel.action.getuserok");
		myReciver1 = new MyBroadcastReciver1();
		getActivity().registerReceiver(myReciver1, intentFilter1);

		cutItem = new ArrayList<CutItem>();
		// The default head image covers the loading, empty-URI and failed cases; RGB_565 halves
		// bitmap memory.
		options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.defaulthead)
		.showImageForEmptyUri(R.drawable.defaulthead)
		.showImageOnFail(R.drawable.defaulthead)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc(true).build();

		view = v;
		// initview must run first: the requests that initdata starts write to the views it looks
		// up.
		initview();
		initdata();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Switches to the snap tab and reloads page 1 whenever showJiepai was set while the
		// fragment was away.
		if (showJiepai) {
			whichPage = 2;
			if (item.size()<1) {
				jiepai_null.setVisibility(View.VISIBLE);
				jiepai_null.setImageResource(R.drawable.personaldata_streatsnapnull);
			}
			pageNum = 1;
			selectJiePai();
			
			showJiepai = false;
			linearlayout001.setVisibility(View.VISIBLE);
			person_jiepailine.setVisibility(View.VISIBLE);
			person_dapeiline.setVisibility(View.INVISIBLE);
			refresh.setVisibility(View.VISIBLE);
			slideCutListView_add2.setVisibility(View.GONE);
		}
	}

	private void initdata() {
			// whichPage starts at 1, so a fresh fragment always loads outfits first.
			if(whichPage==1){
				selectdapei();
			}else{
				selectJiePai();
			}
	}

	private void initview() {
		home_title_mid=(TextView)view.findViewById(R.id.home_title_mid);
		home_title_mid.setText("个人中心");
		home_title_right=(ImageView)view.findViewById(R.id.home_title_right);
		home_title_right.setImageResource(R.drawable.nav_personaldata);
		person_head = (CircularImage) this.view.findViewById(R.id.person_head);
		Constants2.imageLoader.displayImage(
				BvinApp.getInstance().getUser_2().getPhoto(), person_head,
				options);

		person_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A uid of 0 counts as not logged in, so the tap opens the login screen with a
				// prompt instead of the profile.
				if (BvinApp.getInstance().getUser_2().getUid() == 0) {
					startActivity(new Intent(context, LoginActivity.class));
					Toast.makeText(context, "请先登录哦!", 3000).show();
				} else {
					Intent intent = new Intent(context, UserInfoActivity.class);
					context.startActivity(intent);
				}
			}
		});
		person_name = (TextView) this.view.findViewById(R.id.person_name);
		person_jiepai = (TextView) this.view.findViewById(R.id.person_jiepai);
		person_dapei = (TextView) this.view.findViewById(R.id.person_dapei);
		person_jiepailine = (ImageView) this.view
				.findViewById(R.id.person_jiepailine);
		person_dapeiline = (ImageView) this.view.findViewById(R.id.person_dapeiline);
		person_ll_bg = (LinearLayout) this.view.findViewById(R.id.person_ll_bg);
		main_title_ll = (RelativeLayout) this.view.findViewById(R.id.main_title_ll);
		fragment4_title = (LinearLayout) this.view.findViewById(R.id.fragment4_title);
		jiepai_grid = (GridView) this.view.findViewById(R.id.jiepai_grid);
		jiepai_null=(ImageView)view.findViewById(R.id.jiepai_null);
		refresh=(PullToRefreshView)this.view.findViewById(R.id.pullToRe_frament4);
		slideCutListView_add2 = (XListView) view.findViewById(R.id.slideCutListView_add2);
		slideCutListView_add2.setOnXListViewListener(this);
		slideCutListView_add2.setPullRefreshEnable(true);
		slideCutListView_add2.setPullLoadEnable(true);

		person_jiepai.setOnClickListener(this);
		person_dapei.setOnClickListener(this);
		home_title_right.setOnClickListener(this);
		person_name.setText(BvinApp.getInstance().getUser_2().getNickname());
		linearlayout001 = (LinearLayout) this.view.findViewById(R.id.linearlayout001);
		jiepai_date = (TextView) this.view.findViewById(R.id.jiepai_date);
		// "1".equals(sex) is false for null, so a missing sex falls through to the default line
		// images.
		if("1".equals(sex)){
			fragment4_title.setBackgroundResource(R.color.bg_green);
			person_ll_bg.setBackgroundResource(R.color.bg_green);
			person_jiepailine.setImageResource(R.drawable.male_personal_boyredline);
			person_dapeiline.setImageResource(R.drawable.male_personal_boyredline);
			main_title_ll.setBackgroundResource(R.color.bg_green);
		}else{
			person_jiepailine.setImageResource(R.drawable.famalepersonal_redline);
			person_dapeiline.setImageResource(R.drawable.famalepersonal_redline);
		}
		// The adapter wraps the static list itself, so httpGetTask1's changes show once
		// notifyDataSetChanged is called.
		xlistViewAdapter = new Main4XlistViewAdapter(context, listCollocationBean);
		slideCutListView_add2.setAdapter(xlistViewAdapter);
		jiepai_grid.setOnItemClickListener(itemclick);
		if(listCollocationBean.size()<1){
			jiepai_null.setImageResource(R.drawable.personaldata_matchnull);
		}
		pullToRefreshGridViewAdapter = new PullToRefreshGridViewAdapter(context, item);
		jiepai_grid.setAdapter(pullToRefreshGridViewAdapter);
		refresh.setOnPullToRefreshViewFooterRefreshListener(this);
		// Both gestures start enabled; each snap response re-enables the gesture opposite to the
		// one it finished.
		refresh.setFooterEnable(true);
		refresh.setHeaderEnable(true);
		refresh.setOnPullToRefreshViewHeaderRefreshListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// On becoming visible, outfit page 1 is reloaded if another screen asked for it or if the
		// list is still empty.
		if (!hidden) {
			isShow = true;
			if (needReload) {
				dppage = 1;
				initDapei();
				needReload = false;
			} else if(listCollocationBean.size()<1){
				dppage = 1;
				initDapei();
			}

		} else {
			isShow = false;
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_right:
			// Same login check as the head image.
			if (BvinApp.getInstance().getUser_2().getUid() == 0) {
				startActivity(new Intent(context, LoginActivity.class));
				Toast.makeText(context, "请先登录哦!", 3000).show();
			} else {
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		// The outfit tab only fetches when the list is empty; otherwise the cached list is shown
		// as it is.
		case R.id.person_dapei:
			refresh.setVisibility(View.GONE);
			slideCutListView_add2.setVisibility(View.VISIBLE);
			whichPage = 1;
			showJiepai = false;
			jiepai_null.setVisibility(View.GONE);
			linearlayout001.setVisibility(View.GONE);
			person_jiepailine.setVisibility(View.INVISIBLE);
			person_dapeiline.setVisibility(View.VISIBLE);
			
			if(listCollocationBean.size()<1){
				jiepai_null.setVisibility(View.VISIBLE);
				jiepai_null.setImageResource(R.drawable.personaldata_matchnull);
				dppage = 1;
				initDapei();
			}
			break;
		// The snap tab fetches page 1 only when the grid is empty, but it also sets showJiepai, so
		// the next onResume reloads page 1 anyway.
		case R.id.person_jiepai:
			slideCutListView_add2.setVisibility(View.GONE);
			refresh.setVisibility(View.VISIBLE);
			whichPage = 2;
			showJiepai = true;
			jiepai_null.setVisibility(View.GONE);
			linearlayout001.setVisibility(View.VISIBLE);
			person_jiepailine.setVisibility(View.VISIBLE);
			person_dapeiline.setVisibility(View.INVISIBLE);
			
			// The empty-state image stays up until a code-0 response hides it.
			if (item.size()<1) {
				jiepai_null.setVisibility(View.VISIBLE);
				jiepai_null.setImageResource(R.drawable.personaldata_streatsnapnull);
				pageNum = 1;
				selectJiePai();
			}
			break;
		}
	}

	/**
	 * Marks the outfit tab underline and starts loading outfits at the current dppage.
	 */
	private void selectdapei() {
		person_jiepailine.setVisibility(View.INVISIBLE);
		person_dapeiline.setVisibility(View.VISIBLE);
		initDapei();
	}

	private void selectJiePai() {
		HashMap<String, String> data = new HashMap<String, String>();
		// The token is the MD5 of the uid, a fixed string and the endpoint path, so it differs per
		// user and per endpoint.
		String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid() + "API_SALT_PLACEHOLDER" + "user/jiepai_list");
		data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
		data.put("token", token);
		data.put("page", pageNum + "");
		// Twelve snaps per page; with pageNum 3 the response covers snaps 25 to 36.
		data.put("page_num", "12");
		httpGetTask down = new httpGetTask(data);
		// The response is handled in httpGetTask.onPostExecute, which reads pageNum at completion
		// time, not at request time.
		down.execute(new String[] { Config.BASEURL_DOWNJIEPAI2 });
	}

	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				// Any exception leaves response null, which onPostExecute treats as a network
				// failure.
				response = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {

			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// Defaults to a non-zero code, so unparsable JSON takes the error branch.
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (code == 0) {
					jiepai_null.setVisibility(View.GONE);
					// Page 1 comes from a header pull or a first load, so old entries are cleared
					// before the new ones are added; later pages append to the existing entries.
					if (pageNum == 1) {
						refresh.onHeaderRefreshComplete();
						item.clear();
						refresh.setFooterEnable(true);
					} else {
						refresh.onFooterRefreshComplete();
						refresh.setHeaderEnable(true);
					}
					try {
						// msg holds a JSON array of day groups, each with a date and a data array
						// of {id, pic}; all groups are flattened into item in order, and
						// jiepai_date ends up showing the last group's date.
						JSONArray array = new JSONArray(msg);
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = new JSONObject(array.getString(i));
							headers.add(obj.getString("date"));
							JSONArray pic = new JSONArray(obj.getString("data"));
							for (int j = 0; j < pic.length(); j++) {
								Wardrobe_list list = new Wardrobe_list();
								JSONObject o = new JSONObject(pic.getString(j));
								list.setId(o.getString("id"));
								list.setPic(o.getString("pic"));
								item.add(list);
							}
							jiepai_date.setText(obj.getString("date"));
						}
						pullToRefreshGridViewAdapter.notifyDataSetChanged();
						isFresh = false;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A non-zero code still ends the pull gesture; a logged-out user gets the
					// login prompt, anyone else the no-more-data message.
					if (pageNum == 1) {
						refresh.onHeaderRefreshComplete();
						item.clear();
						refresh.setFooterEnable(true);
					} else {
						refresh.onFooterRefreshComplete();
						refresh.setHeaderEnable(true);
					}
					if (BvinApp.getInstance().getUser_2().getUid() == 0) {
						// countYK limits the login prompt to one showing for this fragment
						// instance.
						if (countYK == 0) {
							countYK++;
							Toast.makeText(context, "请先登录哦!", 3000).show();
						}
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.footer_nomore), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// On an empty response item is left as it was, so the grid keeps its current
				// pictures.
				if (pageNum == 1) {
					refresh.onHeaderRefreshComplete();
					refresh.setFooterEnable(true);
				} else {
					refresh.onFooterRefreshComplete();
					refresh.setHeaderEnable(true);
				}
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 获取搭配的请求
	private void initDapei() {
		HashMap<String, String> data = new HashMap<String, String>();
		// The token is built like selectJiePai's, but over the wardrobe_like path.
		String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid() + "API_SALT_PLACEHOLDER" + "user/wardrobe_like");
		data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
		data.put("token", token);
		data.put("page", dppage + "");
		// Four outfits per page, so dppage 2 asks for outfits 5 to 8.
		data.put("page_num", "4");
		httpGetTask1 down = new httpGetTask1(data);
		down.execute(new String[] { Config.BASEURL_LIKETJDP });
	}

	class httpGetTask1 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {

			}
			return response;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A response that arrives while the fragment is hidden or detached is dropped whole,
			// including the stopRefresh and stopLoadMore calls.
			if (isShow && isAdded()) {
				// The outfit guide opens on the first response shown; setGuided writes the flag
				// before the activity starts, so it never opens again.
				boolean showGuide = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("4", true);
				if (showGuide) {
					Intent intent1 = new Intent(context, GuideIndexActivity.class);
					setGuided();
					int[] pic = { R.drawable.reminder_match };
					intent1.putExtra("ArrayPoints", Tool.guidePoints(pic, 1,
							slideCutListView_add2));
					startActivity(intent1);
				}
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jobj = new JSONObject(result);
						// msg is an array of outfits, each with an integer id and a pic array of
						// strings, copied into one CollocationBean per outfit.
						if (jobj.getInt("code") == 0) {
							jiepai_null.setVisibility(View.GONE);
							JSONArray msg = jobj.getJSONArray("msg");
							// As with snaps, page 1 replaces the list and later pages append; the
							// XListView gesture disabled by the other callback is turned back on.
							if (dppage == 1) {
								slideCutListView_add2.stopRefresh();
								listCollocationBean.clear();
								slideCutListView_add2.setPullLoadEnable(true);
							} else {
								slideCutListView_add2.stopLoadMore();
								slideCutListView_add2.setPullRefreshEnable(true);
							}

							for (int i = 0; i < msg.length(); i++) {
								CollocationBean listitem = new CollocationBean();
								JSONObject o = new JSONObject(msg.get(i)
										.toString());
								listitem.setId(o.getInt("id"));
								JSONArray pic = o.getJSONArray("pic");
								List<String> pics = new ArrayList<String>();
								for (int j = 0; j < pic.length(); j++) {
									String clothe = pic.getString(j);
									pics.add(clothe);
								}
								listitem.setPic(pics);
								listCollocationBean.add(listitem);
							}
							xlistViewAdapter.notifyDataSetChanged();
						} else {
							if (dppage == 1) {
								slideCutListView_add2.stopRefresh();
								listCollocationBean.clear();
								slideCutListView_add2.setPullLoadEnable(true);
							} else {
								slideCutListView_add2.stopLoadMore();
								slideCutListView_add2.setPullRefreshEnable(true);
							}

							// Same prompt logic as the snap task, sharing the same countYK.
							if (BvinApp.getInstance().getUser_2().getUid() == 0) {
								if (countYK == 0) {
									countYK++;
									Toast.makeText(context, "请先登录哦!", 3000).show();
								}
							} else {
								Toast.makeText(context, getResources().getString(R.string.footer_nomore), Toast.LENGTH_SHORT).show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// On an empty response the list is left unchanged and only the pull state is
					// reset.
					if (dppage == 1) {
						slideCutListView_add2.stopRefresh();
						slideCutListView_add2.setPullLoadEnable(true);
					} else {
						slideCutListView_add2.stopLoadMore();
						slideCutListView_add2.setPullRefreshEnable(true);
					}
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Shared by both tasks, so one login prompt from either tab suppresses it in the other for the
	 * rest of this fragment's life.
	 */
	private int countYK = 0;

	class httpGetTask2 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask2(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {

			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				Log.e("result", result);
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (code == 0) {
					cutItem.remove(removeIndex);
				} else {
					Toast.makeText(context, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * commit writes synchronously, so the flag is stored before the guide activity starts.
	 */
	private void setGuided() {
		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("4", false);
		edit.commit();
	}

	private void setGuided2() {
		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("10", false);
		edit.commit();
	}

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The entry opened from the grid is removed first, so a reload triggered by the same
			// broadcast starts from the updated list.
			if (intent.getAction().equals("cn.dress.action.getjiepai")) {
				if (index != -1) {
					item.remove(index);
					index = -1;
					pullToRefreshGridViewAdapter.notifyDataSetChanged();
				}
				boolean isjiepai = intent.getBooleanExtra("isjiepai", false);
				// With isjiepai set, the broadcast also reloads snap page 1 and switches the
				// visible tab to snaps, as the snap tab tap does.
				if (isjiepai) {
					pageNum = 1;
					if(item.size()<1){
						jiepai_null.setVisibility(View.VISIBLE);
						jiepai_null.setImageResource(R.drawable.personaldata_streatsnapnull);
					}
					selectJiePai();
					whichPage = 2;
					showJiepai = true;
					linearlayout001.setVisibility(View.VISIBLE);
					person_jiepailine.setVisibility(View.VISIBLE);
					person_dapeiline.setVisibility(View.INVISIBLE);
					slideCutListView_add2.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	private class MyBroadcastReciver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// isName picks which profile field changed: true refreshes the nickname, false reloads
			// the head photo.
			boolean isName = intent.getBooleanExtra("isName", false);
			if (isName) {
				person_name.setText(BvinApp.getInstance().getUser_2().getNickname());
			} else {
				Constants2.imageLoader.displayImage(BvinApp.getInstance().getUser_2().getPhoto(), person_head, options);
			}
		}

	}

	private class MyBroadcastReciver2 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			initdata();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers were registered on the hosting activity in onCreateView, which is the
		// same object stored in context.
		context.unregisterReceiver(myReciver);
		context.unregisterReceiver(myReciver1);
	}

	@Override
	public void onXListViewRefresh(View view) {
		// A pull-down restarts at page 1 and blocks load-more until httpGetTask1 re-enables it.
		dppage = 1;
		slideCutListView_add2.setPullLoadEnable(false);
		initDapei();
	}

	@Override
	public void onXListViewLoadMore(View view) {
		// dppage is incremented before the request, e.g. from 1 to 2 for outfits 5 to 8; pull-down
		// stays disabled until the response arrives.
		dppage++;
		slideCutListView_add2.setPullRefreshEnable(false);
		initDapei();
	}

	@Override
	public void onPullToRefreshViewFooterRefresh(PullToRefreshView view) {
		// A footer pull asks for the next page of 12, which onPostExecute appends.
		pageNum++;
		selectJiePai();
	}

	@Override
	public void onPullToRefreshViewHeaderRefresh(PullToRefreshView view) {
		// A header pull resets to page 1, so the response replaces the whole grid.
		pageNum = 1;
		selectJiePai();
	}



}

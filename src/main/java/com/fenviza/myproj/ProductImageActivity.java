/*
 * Imports bought items from an online shop. A WebView shows the login page, and once a page under
 * the login URL finishes loading, the list replaces the WebView and getList fetches the purchases
 * page by page. Tapping a row toggles its selection, which is kept in the parallel lists
 * selectItems and selectPics that feed the bottom strip. The confirm button sends one detail
 * request per selected item, and each reply increases infoCount. When all replies are in and at
 * least one succeeded, the collected details go to TaoBaoPicListActivity together with the main
 * value from the starting intent.
 */
package com.fenviza.myproj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenviza.R;
import com.fenviza.adapter.TaoBaoHAdappter;
import com.fenviza.adapter.TaoBaoListAdapter;
import com.fenviza.app.BvinApp;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.TBInfoBean;
import com.fenviza.netbean.TBInfoItemBean;
import com.fenviza.netbean.TaoBaoBean;
import com.fenviza.netbean.TaoBaoItemBean;
import com.fenviza.tools.Tool;
import com.fenviza.view.HorizontalListView2;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 淘宝导入：网页登录淘宝后列出已买到的宝贝，选中后取详情交给 TaoBaoPicListActivity 选图
 */
public class ProductImageActivity extends Activity implements View.OnClickListener {
	public static ProductImageActivity activity;
	private Context context;
	private ImageView taobao_back;
	private WebView webview;
	private ListView tb_listview;
	private RelativeLayout taobao_bottom_layout;
	private HorizontalListView2 tb_bottom;
	private Button tb_sure;
	/** 1 直接进添加衣服页，2 广播回添加衣服页 */
	private int main = 0;
	/**
	 * Makes the login-finished branch run only once; later page loads are ignored.
	 */
	private boolean isLogin = false;
	/**
	 * 1-based page for the item list, increased in onPostExecute while it is below page_total.
	 */
	private int page = 1;
	private List<TaoBaoItemBean> items = new ArrayList<TaoBaoItemBean>();
	private TaoBaoListAdapter adapter;
	/**
	 * Kept in step with selectPics: index i in one matches index i in the other, and removal
	 * relies on this.
	 */
	private List<TaoBaoItemBean> selectItems = new ArrayList<TaoBaoItemBean>();
	private List<String> selectPics = new ArrayList<String>();
	private TaoBaoHAdappter hAdapter;
	private ArrayList<TBInfoItemBean> infoList = new ArrayList<TBInfoItemBean>();
	/**
	 * Replies received for the current confirm, successful or not; compared with
	 * selectItems.size() to tell when all have arrived.
	 */
	private int infoCount = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao_main);
		activity = this;
		context = this;
		main = getIntent().getIntExtra("main", 0);
		taobao_back = (ImageView) findViewById(R.id.taobao_back);
		webview = (WebView) findViewById(R.id.webview);
		tb_listview = (ListView) findViewById(R.id.tb_listview);
		taobao_bottom_layout = (RelativeLayout) findViewById(R.id.taobao_bottom_layout);
		tb_bottom = (HorizontalListView2) findViewById(R.id.tb_bottom);
		tb_sure = (Button) findViewById(R.id.tb_sure);
		taobao_back.setOnClickListener(this);
		tb_sure.setOnClickListener(this);

		adapter = new TaoBaoListAdapter(context, items);
		tb_listview.setAdapter(adapter);
		hAdapter = new TaoBaoHAdappter(context, selectPics);
		tb_bottom.setAdapter(hAdapter);
		tb_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TaoBaoItemBean item = items.get(position);
				item.setSelect(!item.isSelect());
				if (item.isSelect()) {
					selectItems.add(item);
					selectPics.add(item.getPic());
				} else {
					// The picture is removed by the item's index before the item itself is
					// removed, because after removal indexOf would no longer find it.
					selectPics.remove(selectItems.indexOf(item));
					selectItems.remove(item);
				}
				adapter.notifyDataSetChanged();
				hAdapter.notifyDataSetChanged();
				// The bottom strip shows only while at least one item is selected.
				taobao_bottom_layout.setVisibility(selectItems.size() > 0 ? View.VISIBLE : View.GONE);
			}
		});

		// 登录完成后页面回到登录地址，开始取已买到的宝贝
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isLogin && url.startsWith(Config.BASEURL_GETTAOBAOLOGIN)) {
					isLogin = true;
					webview.setVisibility(View.GONE);
					tb_listview.setVisibility(View.VISIBLE);
					getList();
				}
			}
		});
		String uid = BvinApp.getInstance().getUser_2().getUid() + "";
		// Each token is an MD5 over the uid, a fixed string and the endpoint path, so every
		// endpoint below hashes its own path.
		webview.loadUrl(Config.BASEURL_GETTAOBAOLOGIN + "?uid=" + uid + "&token="
				+ Tool.getMD5(uid + "YOUR_TOKEN_SALT" + "user/wardrobe_taobaologin"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taobao_back:
			finish();
			break;
		case R.id.tb_sure:
			// 逐个取选中宝贝的详情
			infoList.clear();
			infoCount = 0;
			for (int i = 0; i < selectItems.size(); i++) {
				String uid = BvinApp.getInstance().getUser_2().getUid() + "";
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("uid", uid);
				data.put("token", Tool.getMD5(uid + "YOUR_TOKEN_SALT" + "user/wardrobe_taobaoinfo"));
				data.put("orderID", selectItems.get(i).getOrderID());
				data.put("itemID", selectItems.get(i).getItemID());
				new httpGetTask(data, 2).execute(Config.BASEURL_GETTAOBAOINFO);
			}
			break;
		}
	}

	private void getList() {
		String uid = BvinApp.getInstance().getUser_2().getUid() + "";
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("token", Tool.getMD5(uid + "YOUR_TOKEN_SALT" + "user/wardrobe_taobaoitems"));
		// Sends the current page; onPostExecute increases it and calls getList again for the next
		// one.
		data.put("page", page + "");
		new httpGetTask(data, 1).execute(Config.BASEURL_GETTAOBAOLIST);
	}

	/** what: 1 宝贝列表，2 宝贝详情 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();
		int what;

		private httpGetTask(HashMap<String, String> data, int what) {
			this.data = data;
			this.what = what;
		}

		@Override
		protected String doInBackground(String... params) {
			String res = null;
			try {
				// Any exception leaves res null. A null list reply stops the paging, while a null
				// detail reply still counts toward infoCount.
				res = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("taobao", String.valueOf(result));
			if (what == 1) {
				if (!TextUtils.isEmpty(result)) {
					try {
						TaoBaoBean bean = new Gson().fromJson(result, TaoBaoBean.class);
						if (bean.getCode() == 0) {
							// Each page is appended, so the list grows across pages. For example,
							// with page_total 3, pages 1, 2 and 3 are fetched one after another.
							items.addAll(bean.getMsg().getItems());
							adapter.notifyDataSetChanged();
							// 还有下一页就接着取
							if (page < bean.getMsg().getPage_total()) {
								page++;
								getList();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Counted before parsing, so failed or empty replies still complete the batch.
				infoCount++;
				if (!TextUtils.isEmpty(result)) {
					try {
						TBInfoBean bean = new Gson().fromJson(result, TBInfoBean.class);
						if (bean.getCode() == 0) {
							infoList.add(bean.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 全部取完后去选图
				if (infoCount == selectItems.size() && infoList.size() > 0) {
					Intent intent = new Intent(context, TaoBaoPicListActivity.class);
					// ArrayList is Serializable, so the cast only selects the putExtra overload;
					// its elements must be Serializable as well for the extra to be written.
					intent.putExtra("picinfo", (Serializable) infoList);
					intent.putExtra("main", main);
					startActivity(intent);
				}
			}
		}
	}
}

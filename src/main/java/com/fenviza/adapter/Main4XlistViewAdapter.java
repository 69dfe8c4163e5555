/*
 * Binds rows of up to six outfit pictures held in a horizontal scroller, one row per
 * CollocationBean. Each row has a dismiss control that removes the entry from Main4Fragment's
 * shared static list, refreshes that fragment's adapter, and sends a GET request built from the
 * user id and the bean id. The request runs in httpGetTask2 off the main thread. Its reply is
 * logged and parsed for code and msg but does not change the list.
 */
package com.fenviza.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.fragment.Main4Fragment;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.CollocationBean;
import com.fenviza.tools.Tool;
import com.fenviza.view.ClickLoadImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Main4XlistViewAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<CollocationBean> dataList;  //真正的数据来源

	public Main4XlistViewAdapter(Context ctx, List<CollocationBean> dataList)
	{
		mContext = ctx;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is the bean's own id, not its position.
		return dataList.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag; later binds reuse them.
		if ( convertView == null ) {
			convertView = (LayoutInflater.from(mContext)).inflate(R.layout.mf4_xlistview_item, parent, false);
			holder = new ViewHolder();
			
			holder.x_hs = (HorizontalScrollView) convertView.findViewById(R.id.x_hs);

			holder.item_iamgview0 = (ClickLoadImageView) convertView.findViewById(R.id.item_iamgview0);
			holder.item_iamgview1 = (ClickLoadImageView) convertView.findViewById(R.id.item_iamgview1);
			holder.item_iamgview2 = (ClickLoadImageView) convertView.findViewById(R.id.item_iamgview2);
			holder.item_iamgview3 = (ClickLoadImageView) convertView.findViewById(R.id.item_iamgview3);
			holder.item_iamgview4 = (ClickLoadImageView) convertView.findViewById(R.id.item_iamgview4);
			holder.item_iamgview5 = (ClickLoadImageView) convertView.findViewById(R.id.item_iamgview5);
			
			holder.item_iamgview6 = (TextView) convertView.findViewById(R.id.item_iamgview6);
			
			holder.item_iamgview0_re = (RelativeLayout) convertView.findViewById(R.id.item_iamgview0_re);
			holder.item_iamgview1_re = (RelativeLayout) convertView.findViewById(R.id.item_iamgview1_re);
			holder.item_iamgview2_re = (RelativeLayout) convertView.findViewById(R.id.item_iamgview2_re);
			holder.item_iamgview3_re = (RelativeLayout) convertView.findViewById(R.id.item_iamgview3_re);
			holder.item_iamgview4_re = (RelativeLayout) convertView.findViewById(R.id.item_iamgview4_re);
			holder.item_iamgview5_re = (RelativeLayout) convertView.findViewById(R.id.item_iamgview5_re);
			
			// The two arrays are index-aligned: imageViews[i] sits inside imageLayouts[i], so the
			// loops below address slot i through both.
			holder.imageViews = new ClickLoadImageView[]{holder.item_iamgview0,holder.item_iamgview1,
					holder.item_iamgview2,holder.item_iamgview3,
					holder.item_iamgview4,holder.item_iamgview5};
			
			holder.imageLayouts = new RelativeLayout[]{holder.item_iamgview0_re,holder.item_iamgview1_re,
					holder.item_iamgview2_re,holder.item_iamgview3_re,
					holder.item_iamgview4_re,holder.item_iamgview5_re};
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CollocationBean collocationBean = dataList.get(position);  
		
		// Each picture URL goes into its own slot, so a bean must carry at most six. With 4
		// pictures, slots 0–3 are shown and loaded and slots 4–5 are hidden.
		for (int i = 0; i < collocationBean.getPic().size(); i++) {
			holder.imageLayouts[i].setVisibility(View.VISIBLE);
			Constants2.imageLoader.displayImage(collocationBean.getPic().get(i), holder.imageViews[i], Constants2.image_display_options4);
		}
		// Hiding the remaining slots is needed because a recycled row may still show slots from a
		// bean with more pictures.
		for (int i = collocationBean.getPic().size(); i < holder.imageLayouts.length; i++) {
			holder.imageLayouts[i].setVisibility(View.GONE);
		}
		
		
		// The listener is set on every bind so it captures this bind's position and bean, not
		// those of the row's previous use.
		holder.item_iamgview6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes by position from the fragment's static list and refreshes the fragment's
				// static adapter. The bean was captured as final beforehand, so its id is still
				// available for the request.
				Main4Fragment.listCollocationBean.remove(position);
				Main4Fragment.xlistViewAdapter.notifyDataSetChanged();
				
				// Scrolls back to the start so the row, when reused, does not open partway along.
				holder.x_hs.scrollTo(0, 0);
				
				HashMap<String, String> data = new HashMap<String, String>();
				// The token is the MD5 of the user id, a fixed string and "wardrobe/like". It is
				// sent with uid, match_id and a like_type of "0" to Config.BASEURL_ISLIKE2.
				String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid() + "TOKEN_SALT_PLACEHOLDER" + "wardrobe/like");
				data.put("token", token);
				data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
				data.put("match_id", collocationBean.getId() + "");
				data.put("like_type", "0");
				httpGetTask2 task = new httpGetTask2(data);
				task.execute(Config.BASEURL_ISLIKE2);
				
			}
		});

		return convertView;
	}

	
	// *****************************ViewHolder****************************
	
	class ViewHolder {
		
		public HorizontalScrollView x_hs;
		
		private ClickLoadImageView item_iamgview0;
		private ClickLoadImageView item_iamgview1;
		private ClickLoadImageView item_iamgview2;
		private ClickLoadImageView item_iamgview3;
		private ClickLoadImageView item_iamgview4;
		private ClickLoadImageView item_iamgview5;
		
		private TextView item_iamgview6;
		
		private RelativeLayout item_iamgview0_re;
		private RelativeLayout item_iamgview1_re;
		private RelativeLayout item_iamgview2_re;
		private RelativeLayout item_iamgview3_re;
		private RelativeLayout item_iamgview4_re;
		private RelativeLayout item_iamgview5_re;
		
		private ClickLoadImageView[] imageViews;
		
		private RelativeLayout[] imageLayouts;
	
	}
	
	/**
	 * doInBackground sends the request, and onPostExecute handles the reply on the main thread.
	 */
	class httpGetTask2 extends AsyncTask<String, Integer, String> {

		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask2(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any exception from the request is swallowed and leaves result null, which
				// onPostExecute then skips.
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (!TextUtils.isEmpty(result)) {

				Log.e("result", result);
				try {
					// A body that is not JSON or lacks code or msg only prints a stack trace.
					final JSONObject jobj = new JSONObject(result);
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

}

package com.fenviza.photoaibum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenviza.R;
import com.fenviza.app.Constants2;

import java.util.List;

public class CameraAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call, so it only holds the row currently being bound.
	 */
	private ViewHolder holder;
	private List<String> gl_arr;
	public CameraAdapter(Context context,
			List<String> gl_arr) {
		mContext = context;
		this.gl_arr = gl_arr;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return gl_arr.size();
	}

	public String getItem(int position) {
		return gl_arr.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_camera_adapter, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.camera_adapter_img);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty path skips the load. A recycled row then keeps whatever image it showed
		// before.
		if(gl_arr.get(position) != null && !gl_arr.get(position).equals("")){
			Constants2.imageLoader.displayImage("file://" + gl_arr.get(position), 
					holder.mImage,Constants2.image_display_options5);	
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView mImage;
	}
	
}

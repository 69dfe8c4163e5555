/*
 * Shows the chosen PhotoItems as a strip of thumbnails, loading each item's path through the
 * shared loader with image_display_options5. The adapter keeps the list it was given, so edits to
 * that list appear after notifyDataSetChanged.
 */
package com.fenviza.photoaibum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenviza.R;
import com.fenviza.app.Constants2;
import com.fenviza.netbean.PhotoItem;

import java.util.ArrayList;

public class PhotoAdappter extends BaseAdapter {

	private ViewHolder holder;
	private Context context;
	private ArrayList<PhotoItem> gl_arr;
	
	

	public PhotoAdappter(Context context, ArrayList<PhotoItem> gl_arr) {
		this.context = context;
		this.gl_arr = gl_arr;
	}

	@Override
	public int getCount() {
		return gl_arr.size();
	}

	@Override
	public PhotoItem getItem(int position) {
		return gl_arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photoalbum_gridview_bottom_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.photo_img_bottom_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Constants2.imageLoader.displayImage("file://" + gl_arr.get(position).getPath(), holder.iv,
				Constants2.image_display_options5);

		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
	}
}

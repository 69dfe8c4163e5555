/*
 * Shows PhotoItem thumbnails from one of two sources: the album's bit list when gl_arr is null, or
 * gl_arr otherwise. getCount, getItem and getView all make the same null check, so position and
 * content stay consistent. Images load through the shared loader with image_display_options.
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
import com.fenviza.netbean.PhotoAibum;
import com.fenviza.netbean.PhotoItem;

import java.util.ArrayList;

public class PhotoAdappter3 extends BaseAdapter {

	private ViewHolder holder;
	private Context context;
	private PhotoAibum aibum;
	private ArrayList<PhotoItem> gl_arr;
	
	

	public PhotoAdappter3(Context context,PhotoAibum aibum,  ArrayList<PhotoItem> gl_arr) {
		this.context = context;
		this.aibum = aibum;
		this.gl_arr = gl_arr;
	}

	@Override
	public int getCount() {
		// For example, an album of 12 items with a null gl_arr gives 12, while an empty non-null
		// gl_arr gives 0 whatever the album holds.
		return gl_arr==null?aibum.getBitList().size():gl_arr.size();
	}

	@Override
	public PhotoItem getItem(int position) {
		return gl_arr==null?aibum.getBitList().get(position):gl_arr.get(position);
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
		if(gl_arr == null){
			Constants2.imageLoader.displayImage("file://" + aibum.getBitList().get(position).getPath(), holder.iv,
					Constants2.image_display_options);
			if(aibum.getBitList().get(position).isSelect()){
				
			}
		}else{
			Constants2.imageLoader.displayImage("file://" + gl_arr.get(position).getPath(), holder.iv,
					Constants2.image_display_options);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
	}
}

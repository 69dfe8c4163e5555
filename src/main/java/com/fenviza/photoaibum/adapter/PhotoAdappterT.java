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

public class PhotoAdappterT extends BaseAdapter {
	private ArrayList<PhotoItem> gl_arr;
	private PhotoAibum aibum;
	private Context context;
	/**
	 * Scratch reference reassigned on every getView call; it holds no per-row state between calls.
	 */
	private ViewHolder holder;
	public PhotoAdappterT(Context context,PhotoAibum aibum,ArrayList<PhotoItem> gl_arr) {
		this.context = context;	
		this.aibum = aibum;
		this.gl_arr = gl_arr;
		
	}
	@Override
	public int getCount() {
		// A null list means album mode; getItem and getView make the same choice.
		if(gl_arr==null)
			return aibum.getBitList().size();
		return gl_arr.size();
	}

	@Override
	public PhotoItem getItem(int position) {
		if(gl_arr==null)
			return aibum.getBitList().get(position);
		return gl_arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photoalbum_gridview_item,null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.photo_img_view);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.photo_select);
			// The tag stores the holder so a recycled view skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(gl_arr==null)
		{
			Constants2.imageLoader.displayImage("file://"+aibum.getBitList().get(position).getPath(),holder.iv, Constants2.image_display_options2);
			boolean selected=aibum.getBitList().get(position).isSelect();
			if(selected)
				holder.iv2.setVisibility(View.VISIBLE);
			else
				holder.iv2.setVisibility(View.GONE);
		}
		else
		{
			Constants2.imageLoader.displayImage("file://"+gl_arr.get(position).getPath(),holder.iv, Constants2.image_display_options5);
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView iv,iv2;
	}

}

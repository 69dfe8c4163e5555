/*
 * Shows a list of image URL strings as grid cells, loading each into its cell through the shared
 * Constants2.imageLoader.
 */
package com.fenviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenviza.R;
import com.fenviza.app.Constants2;

import java.util.List;

public class TaoBaoHAdappter extends BaseAdapter {

	private Context context;

	/**
	 * Each entry is handed directly to the image loader as the image address for the cell at the
	 * same position.
	 */
	private List<String> gl_arr;
	
	private ViewHolder holder;

	public TaoBaoHAdappter(Context context, List<String> gl_arr) {
		this.context = context;
		this.gl_arr = gl_arr;
	}

	@Override
	public int getCount() {
		return gl_arr.size();
	}

	@Override
	public String getItem(int position) {
		return gl_arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Recycled cells reuse the cached ImageView from the tag instead of inflating again.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.photoalbum_gridview_bottom_item, null); // 导入布局
			holder = new ViewHolder();

			holder.iv = (ImageView) convertView.findViewById(R.id.photo_img_bottom_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image is set on every bind, so a reused cell replaces the picture from its previous
		// position.
		Constants2.imageLoader.displayImage(gl_arr.get(position), holder.iv, Constants2.image_display_options);

		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
	}
}

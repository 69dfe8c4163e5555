/*
 * Backs a grid of clothing pictures with a list owned by the caller. Each cell's picture location
 * goes through the shared image loader in Constants2.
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
import com.fenviza.entity.Wardrobe_list;

import java.util.List;

/**
 * A grid of clothes pictures over the caller's own list (the caller changes it and notifies).
 */
public class PullToRefreshGridViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so the caller's changes show after notifyDataSetChanged.
	 */
	private List<Wardrobe_list> items;

	public PullToRefreshGridViewAdapter(Context context, List<Wardrobe_list> items) {
		mContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are inflated once and then recycled. The image is always rebound, because a reused
		// cell keeps its old picture until the loader replaces it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh_gridview_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
		Constants2.imageLoader.displayImage(items.get(position).getPic(), image, Constants2.image_display_options);
		return convertView;
	}
}

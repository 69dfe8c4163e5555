/*
 * Shows a grid of product types, each cell an image loaded through the shared image loader with an
 * optional caption. Tapping an image copies that item's type, name, id and temperature into static
 * fields of NewpLoadActivity and AddClothesActivity, then calls WardrobeStyleActivity.finishWS.
 */
package com.fenviza.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.Constants2;
import com.fenviza.myproj.AddClothesActivity;
import com.fenviza.myproj.NewpLoadActivity;
import com.fenviza.myproj.WardrobeStyleActivity;
import com.fenviza.netbean.ProductTypeBean;

import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter {

	private Context context;
	private GridView gridView;
	private List<ProductTypeBean> dataList;
	private String type;

	public ImageGridViewAdapter(Context context, GridView gridView,
			List<ProductTypeBean> dataList, String type) {
		super();
		this.context = context;
		this.gridView = gridView;
		this.dataList = dataList;
		this.type = type;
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
		// Uses the position as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder viewHolder = null;
		// Reuses a recycled cell and its cached ViewHolder, inflating and tagging a new one only
		// when none is given.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_item, null, true);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.photo);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With a null name the text view keeps its old text, which for a recycled cell is an
		// earlier item's caption.
		if (dataList.get(position).getName() != null) {
			viewHolder.textView.setText(dataList.get(position).getName());
		}
		Constants2.imageLoader.displayImage(dataList.get(position).getPic(),
				viewHolder.imageView, Constants2.image_display_options2);
		// A fresh listener is set on every bind, capturing this position so a click reads the item
		// now shown.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both screens get the same type, name and id; only NewpLoadActivity gets isShow
				// and only AddClothesActivity gets the temperature.
				NewpLoadActivity.type = type;
				NewpLoadActivity.style = dataList.get(position).getName();
				NewpLoadActivity.id = dataList.get(position).getId();
				NewpLoadActivity.isShow = true;
				
				AddClothesActivity.type = type;
				AddClothesActivity.style = dataList.get(position).getName();
				AddClothesActivity.id = dataList.get(position).getId();

				AddClothesActivity.tempreature = dataList.get(position)
						.getTempreature();
				// Called last, once both screens' fields hold the tapped item.
				WardrobeStyleActivity.finishWS();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}

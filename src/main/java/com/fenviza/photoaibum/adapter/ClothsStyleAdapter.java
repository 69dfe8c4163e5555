/*
 * Shows ClothStyleBean items in a grid. Each cell has the style name, a picture taken from the
 * bean's resource id, and a second image that appears only while the bean's isSelect is true.
 * Selection state lives in the beans, so a change appears after the flag is updated and the
 * adapter is notified.
 */
package com.fenviza.photoaibum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.netbean.ClothStyleBean;

import java.util.List;

public class ClothsStyleAdapter extends BaseAdapter {

	private ViewHolder holder;
	private Context context;
	private List<ClothStyleBean> dataList;

	public ClothsStyleAdapter(Context context, List<ClothStyleBean> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ClothStyleBean getItem(int position) {
		return dataList.get(position);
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
			convertView = inflater.inflate(R.layout.cloth_grid_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.cloth_image);
			holder.iv2 = (ImageView) convertView
					.findViewById(R.id.cloth_image2);
			holder.cloth_text = (TextView) convertView
					.findViewById(R.id.cloth_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cloth_text.setText(dataList.get(position).getStyleName());
		// getPic() is used as a drawable resource id, so it must name an existing resource.
		holder.iv.setImageResource(dataList.get(position).getPic());
		// Visibility is set in both branches, so a recycled cell never keeps another item's
		// selection mark.
		if (dataList.get(position).isSelect()) {
			holder.iv2.setVisibility(View.VISIBLE);
		} else {
			holder.iv2.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		ImageView iv2;
		TextView cloth_text;
	}
}

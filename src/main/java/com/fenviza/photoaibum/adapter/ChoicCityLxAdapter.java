/*
 * Shows a list of strings as single text rows. Each string is bound to one TextView found once per
 * inflated row and cached in the view's tag.
 */
package com.fenviza.photoaibum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenviza.R;

import java.util.List;

public class ChoicCityLxAdapter extends BaseAdapter {

	/**
	 * Reassigned on each getView call; it only refers to the row currently being bound.
	 */
	private ViewHolder holder;
	private Context context;
	private List<String> citydatalist;

	public ChoicCityLxAdapter(Context context, List<String> citydatalist) {
		this.context = context;
		this.citydatalist = citydatalist;
	}

	@Override
	public int getCount() {
		return citydatalist.size();
	}

	@Override
	public String getItem(int position) {
		return citydatalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is looked up again on every call, but it is used only when no recycled view
		// is supplied.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choicecitylx, null);
			holder = new ViewHolder();
			holder.cityName = (TextView) convertView.findViewById(R.id.choicecity_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty entry shows blank, not the text left over from the recycled view.
		if(citydatalist.get(position) != null && !citydatalist.get(position).equals("")){
			holder.cityName.setText(citydatalist.get(position));			
		} else {
			holder.cityName.setText("");
		}

		return convertView;
	}

	static class ViewHolder {
		TextView cityName;
	}
}

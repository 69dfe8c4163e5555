/*
 * Lists items as rows, each with a numbered title and a nested grid of that item's images in which
 * one image can be picked. The pick is written back into the item's index (-1 for none) and passed
 * to a fresh TBPicListItemGridAdapter on each bind, so it survives row recycling.
 */
package com.fenviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.netbean.TBInfoItemBean;
import com.fenviza.view.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class TBPicListAdapter extends BaseAdapter {

	private Context context;
	private List<TBInfoItemBean> dataList;

	/**
	 * A single holder field is reassigned on every getView call; it only ever refers to the row
	 * being bound.
	 */
	private ViewHolder holder;

	public TBPicListAdapter(Context context, List<TBInfoItemBean> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public TBInfoItemBean getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	 public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.tb_pic_list_item, null); // 导入布局
			holder = new ViewHolder();

			holder.tvIndex = (TextView) convertView.findViewById(R.id.tb_pic_index);

			holder.tb_pic_gridview = (ExpandGridView) convertView.findViewById(R.id.tb_pic_gridview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Numbering is one-based: position 0 with title "Coat" shows "1.Coat", and a null or empty
		// title shows "1.".
		if(dataList.get(position).getTitle()!=null && !dataList.get(position).getTitle().equals("")){
			holder.tvIndex.setText((position+1)+"." + dataList.get(position).getTitle());
		}else{
			holder.tvIndex.setText((position+1)+".");
		}

		// A new grid adapter is built on each bind. A stored index of -1 leaves the grid with no
		// highlighted cell.
		final TBPicListItemGridAdapter adapter = new TBPicListItemGridAdapter(context,dataList.get(position),holder.tb_pic_gridview);

		if(dataList.get(position).getIndex()!=-1){
			adapter.setSelectIndex(dataList.get(position).getIndex());
		}

		holder.tb_pic_gridview.setAdapter(adapter);

		holder.tb_pic_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int index, long id) {
				// Updates both the adapter, for display, and the bean, for later binds, before
				// redrawing the grid.
				adapter.setSelectIndex(index);
				dataList.get(position).setIndex(index);
				adapter.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Builds one false flag for each image of the item at position.
	 */
	private List<Boolean> unselectedFlags(int position) {

		List<Boolean> flags = new ArrayList<Boolean>();

		for (int i = 0; i < dataList.get(position).getImages().size(); i++) {
			flags.add(false);
		}

		return flags;
	}

	static class ViewHolder {

		TextView tvIndex;

		ExpandGridView tb_pic_gridview;

	}
}

/*
 * Shows one item's image URLs as grid cells and marks at most one cell as selected through
 * selectIndex. The owning list adapter sets the selection and must call notifyDataSetChanged to
 * redraw.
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
import com.fenviza.netbean.TBInfoItemBean;
import com.fenviza.view.ExpandGridView;

public class TBPicListItemGridAdapter extends BaseAdapter {

	private Context context;
	private TBInfoItemBean item;

	private ViewHolder holder;

	/**
	 * -1 matches no position, so no cell is marked until setSelectIndex is called.
	 */
	private int selectIndex = -1;
	
	private ExpandGridView gridview;

	public TBPicListItemGridAdapter(Context context, TBInfoItemBean item,ExpandGridView gridview) {
		this.context = context;
		this.item = item;
		this.gridview = gridview;
	}

	@Override
	public int getCount() {
		return item.getImages().size();
	}

	@Override
	public String getItem(int position) {
		return item.getImages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.tb_gridview_item, null); // 导入布局

			holder = new ViewHolder();

			holder.iv = (ImageView) convertView.findViewById(R.id.photo_img_view);

			holder.iv2 = (ImageView) convertView.findViewById(R.id.photo_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image is loaded on every bind, so a recycled cell shows its own URL.
		Constants2.imageLoader.displayImage(item.getImages().get(position), holder.iv, Constants2.image_display_options);
		
		// Every bind sets one of the two backgrounds, so a recycled cell never keeps a stale
		// selection mark.
		if(position == selectIndex){
			holder.iv2.setBackgroundResource(R.drawable.rice_add_pic);
		}else{
			holder.iv2.setBackgroundResource(R.drawable.rice_add_pic_nof);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView iv;

		ImageView iv2;
	}

	/**
	 * Only stores the index; nothing redraws until the caller calls notifyDataSetChanged.
	 */
	public void setSelectIndex(int i){
		selectIndex = i;
	}
}

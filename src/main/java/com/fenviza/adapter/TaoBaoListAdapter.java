/*
 * Turns a list of product beans into rows of the taobao_product_item layout, each showing a title,
 * a picture, a selection background and an added marker. The list given to the constructor is kept
 * by reference, and getCount, getItem and getView all read it by position, so callers change that
 * list and then notify the adapter.
 */
package com.fenviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.Constants2;
import com.fenviza.netbean.TaoBaoItemBean;

import java.util.List;

public class TaoBaoListAdapter extends BaseAdapter {

	private Context context;
	private List<TaoBaoItemBean> items;
	/**
	 * Reassigned on every getView call to the current row's holder; it carries nothing from one
	 * row to the next.
	 */
	private ViewHolder holder;

	public TaoBaoListAdapter(Context context, List<TaoBaoItemBean> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public TaoBaoItemBean getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows keep their old content, so each branch below sets every view, including the
	 * empty text, the placeholder image and the INVISIBLE marker.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views are looked up once per new row and cached in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.taobao_product_item, null);

			holder = new ViewHolder();
			holder.product_textview = (TextView) convertView
					.findViewById(R.id.product_textview);
			holder.product_image = (ImageView) convertView
					.findViewById(R.id.product_image);
			holder.product_select = (ImageView) convertView
					.findViewById(R.id.product_select);
			holder.tb_isaddpic = (ImageView) convertView
					.findViewById(R.id.tb_isaddpic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (items.get(position) != null) {

			
			// The literal string "null" is treated like a missing title and shown as empty text.
			if (items.get(position).getTitle() != null
					&& !items.get(position).getTitle().equals("null")) {
				holder.product_textview.setText(items.get(position).getTitle());
			} else {
				holder.product_textview.setText("");
			}

			if (items.get(position).getPic() != null
					&& !items.get(position).getPic().equals("null")) {
				Constants2.imageLoader.displayImage(
						items.get(position).getPic(), holder.product_image,
						Constants2.image_display_options);
			} else {
				holder.product_image.setImageResource(R.drawable.empty_photo);
			}

			// The selected background is shown only for an item that both has a picture and is
			// marked selected.
			if (items.get(position).getPic() != null
					&& !items.get(position).getPic().equals("null")
					 && items.get(position).isSelect()) {
				holder.product_select
						.setBackgroundResource(R.drawable.taobao_selecte);
			} else {
				holder.product_select
						.setBackgroundResource(R.drawable.taobao_nomal);
			}

			// The concatenated string is never empty, so the marker's visibility follows whether
			// getIs_added is non-zero: 1 shows it, and 0 hides it while keeping its layout space.
			if (!("" + items.get(position).getIs_added()).equals("") && items.get(position).getIs_added() != 0) {
				holder.tb_isaddpic.setVisibility(View.VISIBLE);
			}else{
				holder.tb_isaddpic.setVisibility(View.INVISIBLE);
			}

		}
		return convertView;
	}

	static class ViewHolder {
		TextView product_textview;
		ImageView product_image;
		ImageView product_select;
		ImageView tb_isaddpic;
	}

}

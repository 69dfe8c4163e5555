/*
 * Supplies rows for a swipeable list of saved outfits, each showing three pictures and a delete
 * area beyond the right edge. The caller fixes the delete area's width at construction and
 * registers an onRightItemClickListener to learn which position's area was tapped. The items list
 * is held by reference, so the caller changes it and then notifies.
 */
package com.fenviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenviza.R;
import com.fenviza.app.Constants2;
import com.fenviza.entity.CutItem;

import java.util.List;

/**
 * Rows for the SwipeListView: the outfit's three pictures on the left, and past the right edge a
 * delete area of rightViewWidth that reports its click.
 */
public class SwipeAdapter extends BaseAdapter {

	private Context mContext;
	private List<CutItem> items;
	private int rightViewWidth;
	/**
	 * May be null; taps on the delete area are then ignored.
	 */
	private onRightItemClickListener listener;

	public SwipeAdapter(Context context, List<CutItem> items, int rightViewWidth) {
		mContext = context;
		this.items = items;
		this.rightViewWidth = rightViewWidth;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
			// The width is applied only when a row is inflated; recycled rows keep it.
			convertView.findViewById(R.id.item_right).setLayoutParams(
					new LinearLayout.LayoutParams(rightViewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// a reused row comes back closed
		convertView.scrollTo(0, 0);
		CutItem item = items.get(position);
		Constants2.imageLoader.displayImage(item.getImg1(), (ImageView) convertView.findViewById(R.id.cut_list_img1), Constants2.image_display_options4);
		Constants2.imageLoader.displayImage(item.getImg2(), (ImageView) convertView.findViewById(R.id.cut_list_img2), Constants2.image_display_options4);
		Constants2.imageLoader.displayImage(item.getImg3(), (ImageView) convertView.findViewById(R.id.cut_list_img3), Constants2.image_display_options4);
		// A new listener is set on every bind so the captured position matches the row's current
		// item, not the one it showed before it was recycled.
		convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Callback for taps on a row's delete area; position is the adapter index at bind time.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
}

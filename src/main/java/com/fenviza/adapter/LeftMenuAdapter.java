/*
 * Backs a side menu of six fixed Chinese labels, each paired by index with an icon from the
 * supplied array. Row 3 also shows a counter badge driven by MainActivity.chatInt.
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
import com.fenviza.activity.MainActivity;

public class LeftMenuAdapter extends BaseAdapter {

	private Context context;
	private String[] words = { "地点选择", "出差旅游","穿衣风格", "吐槽建议", "分享好友","其他设置" };
	/**
	 * Indexed in step with words, so it must hold at least six resource ids.
	 */
	private int[] image;

	public LeftMenuAdapter(Context context, int[] image) {
		this.context = context;
		this.image = image;
	}

	@Override
	public int getCount() {

		return words.length;
	}

	@Override
	public Object getItem(int position) {

		return words[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a new row on every call and ignores convertView, so badge visibility never
		// carries over from another row.
		View v = LayoutInflater.from(context).inflate(
				R.layout.leftmenu_item_layout, null);
		TextView text = (TextView) v.findViewById(R.id.left_item_text);
		ImageView img = (ImageView) v.findViewById(R.id.left_item_icon);
		
		TextView nochat_count = (TextView) v.findViewById(R.id.nochat_count);

		text.setText(words[position]);
		img.setImageResource(image[position]);
		
		// Only row 3 reads MainActivity.chatInt: 5 shows the badge with "5", and zero or less
		// hides it.
		if(position == 3){
			if(MainActivity.chatInt > 0){
				nochat_count.setVisibility(View.VISIBLE);
				nochat_count.setText(MainActivity.chatInt+"");
			}else{
				nochat_count.setVisibility(View.GONE);
			}
		}
		return v;
	}
}

/*
 * Shows a horizontal strip of local picture paths. The special entry "addpic" is drawn as an add
 * button instead of a picture. Each picture row shows a category label looked up in picAttributes
 * by path. The row at selectIndex gets a highlighted background and hides its label. Images load
 * asynchronously, and the view's tag is checked in the callback so a late result never lands on a
 * row that has since been recycled.
 */
package com.fenviza.photoaibum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.Constants2;
import com.fenviza.netbean.PicAttribute;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class HorizontalListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> gl_arr;
	private ViewHolder holder;
	/**
	 * -1 means no row is highlighted, since positions start at 0.
	 */
	private int selectIndex = -1;
	private Map<String, PicAttribute> picAttributes;
	Bitmap iconBitmap;
	
	private net.tsz.afinal.FinalBitmap finalBitmap;
	
	public HorizontalListViewAdapter(Context context,
			ArrayList<String> gl_arr, Map<String, PicAttribute> picAttributes) {
		mContext = context;
		this.gl_arr = gl_arr;
		this.picAttributes = picAttributes;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		finalBitmap = net.tsz.afinal.FinalBitmap.create(context);
        finalBitmap.configBitmapLoadThreadSize(3);
	}

	public int getCount() {
		return gl_arr.size();
	}

	public String getItem(int position) {
		return gl_arr.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_addcloth_gallery,
					null);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.img_list_item);
			holder.mImage2 = (ImageView) convertView
					.findViewById(R.id.img_list_item2);
			holder.fenlei = (TextView) convertView
					.findViewById(R.id.rice_add_fenlei);
			holder.add_linear =(LinearLayout) convertView
					.findViewById(R.id.add_linear);
			holder.rice_addclothes_addbutton = (ImageView) convertView.findViewById(R.id.rice_addclothes_addbutton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The "addpic" row also goes through this highlight branch, but the code below then hides
		// mImage2 and the label for it.
		if (position == selectIndex) {
			holder.mImage2.setBackgroundResource(R.drawable.rice_add_pic);
			holder.fenlei.setVisibility(View.GONE);
		} else {
			holder.fenlei.setVisibility(View.VISIBLE);
			holder.mImage2
					.setBackgroundResource(R.drawable.rice_add_pic_nof);
		}

		// Entries are compared with equals, so a null path here would throw.
		if (gl_arr.get(position).equals("addpic")) {
			holder.mImage.setVisibility(View.GONE);
			holder.mImage2.setVisibility(View.GONE);
			holder.add_linear.setVisibility(View.GONE);
			holder.rice_addclothes_addbutton.setVisibility(View.VISIBLE);
		} else {
			holder.mImage.setVisibility(View.VISIBLE);
			holder.mImage2.setVisibility(View.VISIBLE);
			holder.add_linear.setVisibility(View.VISIBLE);
			holder.rice_addclothes_addbutton.setVisibility(View.GONE);
			
			// The tag records which URL the row should show now. If a row is reused from position
			// 3 for position 7, the tag becomes 7's URL, and a late load for 3 no longer matches.
			holder.mImage.setTag("file://" + gl_arr.get(position));
			final String tmpImageUrl = "file://" + gl_arr.get(position);
			// A final copy is needed for the callback, because the holder field is overwritten by
			// the next getView call.
			final ViewHolder holder1 = holder;
			// No target view is passed, so only the callback sets the bitmap. Until then the row
			// keeps its previous image.
			Constants2.imageLoader.loadImage("file://" + gl_arr.get(position),new SimpleImageLoadingListener() {
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if(tmpImageUrl.equals(holder1.mImage.getTag())){
						holder1.mImage.setImageBitmap(loadedImage);
					}
					

				}
			});
			
			// picAttributes is keyed by path. A missing entry or a null name clears the label, so a
			// recycled row never shows another picture's category.
			if (picAttributes.get(gl_arr.get(position)) != null) {
				if(picAttributes.get(gl_arr.get(position))
						.getKsName() != null){
					holder.fenlei.setText(picAttributes.get(gl_arr.get(position))
						.getKsName());
				}else{
					holder.fenlei.setText("");
				}
			} else {
				holder.fenlei.setText("");
			}
		}

		return convertView;
	}

	/**
	 * Only records the index; the strip changes after the adapter is notified.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	private static class ViewHolder {
		private ImageView mImage;
		private ImageView mImage2;

		private TextView fenlei;

		private LinearLayout add_linear;
		private ImageView rice_addclothes_addbutton;
	}

}

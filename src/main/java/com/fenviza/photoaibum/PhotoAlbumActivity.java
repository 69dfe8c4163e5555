/*
 * Lists device images grouped into albums by folder; they are queried once in onCreate and shown
 * in a grid. Tapping an album starts PhotoActivity with that album and the incoming replace value.
 * A result code of 1 is passed straight back to this screen's caller before closing, and any other
 * result leaves the album list open.
 */
package com.fenviza.photoaibum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.netbean.PhotoAibum;
import com.fenviza.netbean.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册列表：按文件夹列出手机里的图片，点开一个相册到 PhotoActivity 选图，选好的图片经本页返回调用者
 */
public class PhotoAlbumActivity extends Activity {
	/**
	 * Points at the most recently created instance; it is assigned in onCreate and not cleared in
	 * this class.
	 */
	public static PhotoAlbumActivity activity;
	private GridView album_gridview;
	private ImageView rice_camera_back;
	private RelativeLayout rice_choosepic_relativeLayout1;
	private List<PhotoAibum> aibumList;
	private int replace = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		activity = this;
		// Defaults to 0 when the caller sent no extra; it is only forwarded and never interpreted
		// here.
		replace = getIntent().getIntExtra("replace", 0);
		rice_choosepic_relativeLayout1 = (RelativeLayout) findViewById(R.id.rice_choosepic_relativeLayout1);
		String sex = BvinApp.getInstance().getUser_2().getSex();
		// Only the string "1" switches the header to the green background; null or any other value
		// keeps the layout's default.
		if (sex != null && sex.equals("1")) {
			rice_choosepic_relativeLayout1.setBackgroundColor(getResources().getColor(R.color.bg_green));
		}
		rice_camera_back = (ImageView) findViewById(R.id.rice_camera_back);
		rice_camera_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		album_gridview = (GridView) findViewById(R.id.album_gridview);
		aibumList = getPhotoAlbum();
		album_gridview.setAdapter(new AibumAdapter());
		album_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotoAlbumActivity.this, PhotoActivity.class);
				intent.putExtra("aibum", aibumList.get(position));
				intent.putExtra("replace", replace);
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * PhotoActivity 选好图后 setResult(1) 带回 paths（和 replace），原样交给调用者
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks only resultCode, not requestCode, since PhotoActivity is the only activity
		// started for a result here.
		if (resultCode == 1) {
			setResult(1, data);
			finish();
		}
	}

	/**
	 * 从媒体库读出所有图片，按所在文件夹分成相册
	 */
	private List<PhotoAibum> getPhotoAlbum() {
		List<PhotoAibum> list = new ArrayList<PhotoAibum>();
		HashMap<String, PhotoAibum> map = new HashMap<String, PhotoAibum>();
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		// Newest-first order means each album's cover, its first added image, is its most recent
		// one, and albums appear in the order their newest image is met.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			// If Util.getDir gives A, B, A for three rows, the albums are A with 2 images and then
			// B with 1, and A's cover is the first row; a null cursor yields an empty list.
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String path = cursor.getString(1);
				String dirName = Util.getDir(path);
				PhotoAibum aibum = map.get(dirName);
				if (aibum == null) {
					aibum = new PhotoAibum();
					aibum.setName(dirName);
					map.put(dirName, aibum);
					list.add(aibum);
				}
				aibum.addItem(new PhotoItem(id, path));
			}
			cursor.close();
		}
		return list;
	}

	private class AibumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return aibumList.size();
		}

		@Override
		public PhotoAibum getItem(int position) {
			return aibumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when none is offered, and the child
			// views are looked up again each time.
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoAlbumActivity.this).inflate(R.layout.photoalbum_item, null);
			}
			ImageView photoalbum_item_image = (ImageView) convertView.findViewById(R.id.photoalbum_item_image);
			TextView photoalbum_item_name = (TextView) convertView.findViewById(R.id.photoalbum_item_name);
			PhotoAibum aibum = getItem(position);
			photoalbum_item_name.setText(aibum.getName() + "(" + aibum.getCount() + ")");
			Constants2.imageLoader.displayImage("file://" + aibum.getPath(), photoalbum_item_image,
					Constants2.image_display_options2);
			return convertView;
		}
	}
}

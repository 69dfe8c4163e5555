/*
 * Full-screen image viewer: it shows the picture named by the launching intent's uri extra, or
 * else its remotepath extra, through the shared image loader, and closes on any tap of the image.
 */
package com.fenviza.myproj;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenviza.R;
import com.fenviza.activity.BaseActivity;
import com.fenviza.app.Constants2;

/**
 * 显示大图页面
 */
public class ShowBigImage extends BaseActivity {
	
	private ImageView image;
	private ProgressBar loadLocalPb;
	private boolean isDownloaded;
	private  String localFilePath;
	private Bitmap bitmap;
	private int default_res = R.drawable.loaddefault_2;
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_big_image);
		super.onCreate(savedInstanceState);
		image = (ImageView) findViewById(R.id.image);
		loadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);
		default_res = getIntent().getIntExtra("default_image", R.drawable.loaddefault_2);
		Uri uri = getIntent().getParcelableExtra("uri");
		// getExtras() is read directly, so the activity expects to be started with extras.
		String remotepath = getIntent().getExtras().getString("remotepath");
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 本地文件
		if (uri != null && uri.toString().length() > 0) {
			Constants2.imageLoader.displayImage(uri.toString(), image, Constants2.image_display_options2);
		} else {
			if (remotepath != null && remotepath.length() > 0) {
				Constants2.imageLoader.displayImage(remotepath, image, Constants2.image_display_options2);
			}
		}
	}

}

/*
 * Lets the user pick photos from one album passed in the "aibum" extra: a grid shows every album
 * item, and a bottom strip shows the chosen ones in the order they were picked. Each grid tap
 * flips the item's isSelect flag and keeps paths, ids, gl_arr and chooseNum in step. On confirm, a
 * worker thread passes each chosen path through CutPhotoCustomView.setCanvasBackgroud and collects
 * the returned paths in newpaths. setBean then posts a message to MyHandle, which puts those paths
 * in an intent on the main thread. Depending on AddClothesActivity.isPhoto, that intent either
 * starts AddClothesActivity or is returned to the caller.
 */
package com.fenviza.photoaibum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.myproj.AddClothesActivity;
import com.fenviza.netbean.PhotoAibum;
import com.fenviza.netbean.PhotoItem;
import com.fenviza.photoaibum.adapter.PhotoAdappter;
import com.fenviza.photoaibum.adapter.PhotoAdappterT;
import com.fenviza.tools.CutPhotoCustomView;
import com.fenviza.view.HorizontalListView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoActivity extends Activity {
	
	private GridView gv;
	private HorizontalListView2 gl_bottom;
	private PhotoAibum aibum;
	private PhotoAdappterT adapter;
	private ImageView btn_sure;
	private LayoutInflater inflater;
	private Context context;
	private ProgressDialog bitMapdialog;
	MyHandle myHandler;
	
	/**
	 * Seeded in onCreate from the items already flagged selected on entry, while paths, ids and
	 * gl_arr start empty. It therefore decides only the confirm button's background; whether
	 * confirm does anything depends on paths.size().
	 */
	private int chooseNum = 0;
	private PhotoAdappter gl_adapter;
	/**
	 * Holds the same PhotoItem objects as the album list, and the bottom-strip adapter keeps this
	 * exact list. Edits here show up once the adapter is notified.
	 */
	private ArrayList<PhotoItem>  gl_arr = new ArrayList<PhotoItem>();
	private ImageView rice_camera_back2;
	private RelativeLayout rice_choosesubpic_relativeLayout1;
	private String sex;
	private int count = 0;
	private TextView tv;
	/**
	 * Set by the first accepted confirm and never cleared, so later taps do nothing until the
	 * activity finishes.
	 */
	private boolean isAdd = false;
	private int replace = 0;
	/**
	 * Source paths in selection order; newpaths receives the processed path for each one in the
	 * same order and is sent on as the "paths" extra.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> newpaths = new ArrayList<String>();
	private ArrayList<String> ids = new ArrayList<String>();
	private boolean running = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);
		context = this;
		myHandler = new MyHandle();
		// Defaults to 0; 1 switches to single-pick mode, where the first tap processes the picked
		// photo and leaves at once.
		replace = getIntent().getIntExtra("replace", 0);
		rice_choosesubpic_relativeLayout1 = (RelativeLayout) findViewById(R.id.rice_choosesubpic_relativeLayout1);
		// Only the exact value "1" changes the header colour; null or any other value keeps the
		// layout's default.
		sex = BvinApp.getInstance().getUser_2().getSex();
		if(sex != null){
			if(sex.equals("1")){
				rice_choosesubpic_relativeLayout1.setBackgroundColor(getResources().getColor(R.color.bg_green));
			}
		}
		
		btn_sure = (ImageView) findViewById(R.id.btn_sure);
		// The album extra is required: the counting loop below dereferences it straight away.
		aibum = (PhotoAibum) getIntent().getExtras().get("aibum");		
		rice_camera_back2 = (ImageView) findViewById(R.id.rice_camera_back2);
		rice_camera_back2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		for(int i=0; i<aibum.getBitList().size(); i++){
			if(aibum.getBitList().get(i).isSelect()){
				chooseNum++;
			}
		}
		gv = (GridView) findViewById(R.id.photo_gridview);
		gl_bottom = (HorizontalListView2) findViewById(R.id.gl_bottom);
		gl_adapter = new PhotoAdappter(PhotoActivity.this, gl_arr);
		gl_bottom.setAdapter(gl_adapter);
		adapter = new PhotoAdappterT(PhotoActivity.this, aibum,null);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(gvItemClickListener);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when no photo is chosen or a batch is already running.
				if (paths.size() < 1 || isAdd) {
				} else {
					isAdd = true;
					bitMapdialog = ProgressDialog.show(PhotoActivity.this, "", "请稍等...");
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < paths.size(); i++) {
								CutPhotoCustomView mpic = new CutPhotoCustomView(context);
								Date date = new Date();
								// The name is a timestamp to the second plus the loop index. For
								// example, two photos processed at 20:15:07 get names ending in
								// ...0 and ...1, so they stay distinct within one batch.
								SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
								// 传过去的是图片的名称
								String filename = format.format(date) + i;
								// 传进去的是带文件名的完整路径
								String newPath = mpic.setCanvasBackgroud(paths.get(i), filename);
								newpaths.add(newPath);
								mpic.delBitMap();
							}

							// Called from the worker thread; MyHandle handles the message on the
							// main thread, where the dialog and activity calls are made.
							setBean();
						}

					}).start();
				}
			}
		});
	}

	private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tick on the tapped cell is toggled directly on the view, so it changes without
			// the grid adapter redrawing.
			ImageView im = (ImageView) view.findViewById(R.id.photo_select);
			if(im.getVisibility() == View.GONE){
				im.setVisibility(View.VISIBLE);
			}else{
				im.setVisibility(View.GONE);
			}
				PhotoItem item = aibum.getBitList().get(position);
				if(aibum.getBitList().get(position).isSelect()){
					aibum.getBitList().get(position).setSelect(false);				
					// remove(Object) takes out the first equal entry. ids holds strings (photoID +
					// ""), so the call matches the value added instead of being read as an index.
					paths.remove(aibum.getBitList().get(position).getPath());
					ids.remove(aibum.getBitList().get(position).getPhotoID()+"");
					gl_arr.remove(aibum.getBitList().get(position));
					chooseNum --;				
					refreshBottomStrip(aibum.getBitList().get(position),aibum.getBitList().get(position).isSelect());
				}else{
					aibum.getBitList().get(position).setSelect(true);
					ids.add(aibum.getBitList().get(position).getPhotoID() + "");					
					paths.add(aibum.getBitList().get(position).getPath());
					gl_arr.add(aibum.getBitList().get(position));
					chooseNum ++;
					refreshBottomStrip(aibum.getBitList().get(position),aibum.getBitList().get(position).isSelect());
					// Single-pick mode processes paths.get(0) right away on the UI thread. That is
					// the tapped photo only if nothing else was selected before.
					if(replace == 1){
						bitMapdialog = ProgressDialog.show(PhotoActivity.this, "", "请稍等...");
						CutPhotoCustomView mpic = new CutPhotoCustomView(context);
						Date date = new Date();
						SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
						// 传过去的是图片的名称
						String filename = format.format(date) + 0;
						// 传进去的是带文件名的完整路径
						String newPath = mpic.setCanvasBackgroud(paths.get(0), filename);
						newpaths.add(newPath);
						mpic.delBitMap();
						setBean();
					}
				}
				// When chooseNum is 0 the button shows its idle look; otherwise it shows the
				// active selector.
				if(chooseNum == 0){
					btn_sure.setBackgroundResource(R.drawable.rice_addpic_button);
				}else{
					btn_sure.setBackgroundResource(R.drawable.selector_id_bottom_gridview);
				}
		}
	};
	
	/**
	 * Redraws the bottom strip from gl_arr, which the caller has already updated.
	 */
	private void refreshBottomStrip(PhotoItem item,boolean isSelect){
		gl_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Safe to call from any thread: only a message is posted, and MyHandle acts on it.
	 */
	public void setBean() {
		Message msg = myHandler.obtainMessage();
		msg.arg1 = 1;
		myHandler.sendMessage(msg);
	}

	/**
	 * Created in onCreate with the no-argument Handler constructor, so it is bound to the main
	 * looper.
	 */
	class MyHandle extends Handler {

		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				if (bitMapdialog != null && bitMapdialog.isShowing()) {
					bitMapdialog.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("paths", newpaths);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// If isPhoto is false, AddClothesActivity starts with "phone" = 2 and the album
				// list activity is closed through its static reference. Otherwise the paths go
				// back to the caller with result code 1, plus "replace" = 1 in single-pick mode.
				if (AddClothesActivity.isPhoto == false) {
					intent.setClass(PhotoActivity.this, AddClothesActivity.class);
					intent.putExtra("phone", 2);
					startActivity(intent);
					PhotoAlbumActivity.activity.finish();
				} else {
					if (replace == 1) {
						intent.putExtra("replace", 1);
					}
					setResult(1, intent);

				}
				// This activity finishes in both branches once the result is dispatched.
				finish();
				System.gc();
				}
		}
	}

}

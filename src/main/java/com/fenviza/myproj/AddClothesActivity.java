/*
 * Lets the user tag one or more clothing photos and upload each one, with its attributes, to the
 * wardrobe endpoint. Photos arrive from the launching intent, gallery results, a broadcast from
 * the camera or import screens, or imported item lists, and are kept in paths, whose last entry is
 * always the "addpic" placeholder tile of the horizontal list. The single form shows the
 * attributes of the selected photo only: switching photos first saves the form into picList under
 * the old path, clears it with deltext, then refills it from the new path's entry. On completion a
 * snapshot of the paths drives a chain of httpGetTask uploads, each success removing the first
 * photo and starting the next until all are sent and the screen finishes.
 */
package com.fenviza.myproj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.activity.MainActivity;
import com.fenviza.activity.OpenDoorActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.fragment.Main2Fragment;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.PicAttribute;
import com.fenviza.netbean.TBInfoItemBean;
import com.fenviza.photoaibum.PhotoAlbumActivity;
import com.fenviza.photoaibum.adapter.HorizontalListViewAdapter;
import com.fenviza.tools.Tool;
import com.fenviza.view.HorizontalListView2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加衣服界面
 * 
 */
public class AddClothesActivity extends Activity implements ActivityInit,
		View.OnClickListener, DialogInterface.OnKeyListener {
	private RelativeLayout rice_addclothes_back;
	/**
	 * Its text is saved as the photo's ks name, one of the three values a photo needs before it
	 * counts as complete.
	 */
	private TextView rice_addclothes_styletv;
	/**
	 * Its text is saved as the photo's color; it is filled from the color picker result together
	 * with the swatch in rice_addclothes_colorim.
	 */
	private TextView rice_addclothes_colortv;
	/**
	 * Its text is saved as the photo's style attribute, the third required value.
	 */
	private TextView rice_addclothes_ustyletv;
	private EditText rice_addclothes_pricetv;
	private EditText rice_addclothes_brandtv;
	private RelativeLayout rice_addclothes_loveRe;
	private TextView rice_addclothes_lovetv;
	private CheckBox rice_addclothes_lovecb;
	private CheckBox rice_addclothes_netshoppingcb;
	private EditText rice_addclothes_labeltv;
	private RelativeLayout rice_addclothes_completeRe;
	private TextView rice_addclothes_completetv;
	/**
	 * The swatch background is stored as a Drawable with the photo's attributes so it can be
	 * restored when that photo is selected again.
	 */
	private ImageView rice_addclothes_colorim;
	private RelativeLayout rice_addclothes_colorRl;
	private RelativeLayout rice_addclothes_relativeLayout1;

	private Button rice_addclothes_camera_tv;
	private Button rice_addclothes_import_tv;
	private Button rice_addclothes_gallery_tv;
	private HorizontalListView2 addclothes_HorizontalListView2;

	/**
	 * These two fields hold the data source and its parameter for the selected photo; they are
	 * filled only from imported items, and uploadData sends them only when both are set.
	 */
	private TextView datafrom;
	private TextView datafrom_param;

	private Context context;
	private Handler handler;
	private View hListV;
	private PicAttribute picAttribute;
	/**
	 * Public static, so other classes can set it; setPicAttribute copies it into the photo being
	 * saved and deltext resets it, so a value applies only to the photo being edited.
	 */
	public static String type = "";
	/**
	 * Copied into the ks name field on every onResume when non-empty, and reset in deltext and
	 * onDestroy.
	 */
	public static String style = "";
	/** 所选择的子分类 **/
	public static String id = "";
	/** 气温 */
	public static String tempreature = "";
	/**
	 * Holds the last non-empty temperature copied into a saved photo; deltext does not reset it.
	 */
	public static String tempreature1 = "";
	/**
	 * True from onCreate until onDestroy, so other code can tell whether this screen is alive.
	 */
	public static boolean isPhoto=false;
	private PicBroadcastReciver reciver;
	private String sex;
	private ProgressDialog uploadDialog;

	/**
	 * Ordered photo paths shown by the list; initData adds the "addpic" placeholder and every
	 * insertion goes before it, so the last entry is never a photo.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Copy of the photo paths taken when uploading starts; count indexes into it, so its order is
	 * fixed while paths shrinks after each success.
	 */
	private ArrayList<String> pathsMap = new ArrayList<String>();
	private int mycolor = 0;
	public Dialog rice_addclothes_addbutton_Dialog=null;
	/**
	 * Position whose attributes are saved back from the form on the next switch, completion or
	 * long press.
	 */
	private int index = 0;
	/**
	 * Attributes per photo, keyed by file path; a path with no entry has never been saved from the
	 * form or imported.
	 */
	private Map<String, PicAttribute> picList = new HashMap<String, PicAttribute>();
	private HorizontalListViewAdapter horizontalListViewAdapter;
	/**
	 * Slot that camera or gallery replacement and broadcast replacement write into.
	 */
	private int indexpostion = 0;
	private boolean isAdd = true;
	/**
	 * Position in pathsMap of the upload in progress.
	 */
	private int count = 0;
	/**
	 * True while an upload chain runs, so a second tap on complete only shows a toast.
	 */
	private boolean isMoreAdd = false;
	private int hListItem = -1;

	/**
	 * Number of uploads in this chain; the chain ends when count reaches plCount - 1.
	 */
	private int plCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData, which needs the list view and context; initData adds
		// the placeholder before intent paths are inserted at index 0, so e.g. intent paths [a, b]
		// give [a, b, addpic].
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rice_addclothes);
		isPhoto=true;
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("com.fenviza.myproj.addclothe");
		reciver = new PicBroadcastReciver();
		this.registerReceiver(reciver, intentFilter1);
		initViews();
		initData();
		Intent startIntent = getIntent();
		tbImport=startIntent.getIntExtra("main", 0);
		// Value 1 means the intent carries a serialized list of imported items instead of plain
		// file paths.
		if (tbImport==1) {
			tbList=(List<TBInfoItemBean>) startIntent.getSerializableExtra("tblist");
			addTbList(tbList);
			
		}else if (startIntent != null) {
			// Value 1 sends the paths under "path" as a string list; value 2 sends them in the
			// extras bundle under "paths", which is used only when non-empty.
			int phoneIn = startIntent.getIntExtra("phone", 0);
			if (phoneIn == 1) {
				paths.addAll(0,startIntent.getStringArrayListExtra("path"));
				
			} else if (phoneIn == 2) {
				Bundle bundle = startIntent.getExtras();
				if (bundle.getStringArrayList("paths") != null
						&& bundle.getStringArrayList("paths").size()>0 ) {
					paths.addAll(0,bundle.getStringArrayList("paths"));

				}
			}
			// Selects the first tile; when no photo was added this is the placeholder.
			horizontalListViewAdapter.setSelectIndex(0);
			horizontalListViewAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// style may have been set by another screen while this one was paused.
		if (style != null && style.length() > 0) {
			rice_addclothes_styletv.setText(style);
		}
	}

	@Override
	public void initData() {
		// This color marks the style field once a style has been chosen.
		mycolor = this.getBaseContext().getResources()
				.getColor(R.color.selectcolor);
		// The adapter is given paths and picList and is refreshed with notifyDataSetChanged after
		// every change to them.
		horizontalListViewAdapter = new HorizontalListViewAdapter(context,
				paths, picList);
		paths.add("addpic");
		addclothes_HorizontalListView2.setAdapter(horizontalListViewAdapter);

	}

	@Override
	public void initViews() {
		// Must be set first, because initData builds the adapter with it.
		context = this;

		rice_addclothes_back = (RelativeLayout) findViewById(R.id.rice_addclothes_back);
		addclothes_HorizontalListView2 = (HorizontalListView2) findViewById(R.id.addclothes_HorizontalListView2);

		rice_addclothes_styletv = (TextView) findViewById(R.id.rice_addclothes_styletv);
		rice_addclothes_colortv = (TextView) findViewById(R.id.rice_addclothes_colortv);
		rice_addclothes_ustyletv = (TextView) findViewById(R.id.rice_addclothes_ustyletv);
		rice_addclothes_pricetv = (EditText) findViewById(R.id.rice_addclothes_pricetv);
		rice_addclothes_brandtv = (EditText) findViewById(R.id.rice_addclothes_brandtv);
		rice_addclothes_loveRe = (RelativeLayout) findViewById(R.id.rice_addclothes_loveRe);
		rice_addclothes_lovetv = (TextView) findViewById(R.id.rice_addclothes_lovetv);
		rice_addclothes_lovecb = (CheckBox) findViewById(R.id.rice_addclothes_lovecb);
		rice_addclothes_netshoppingcb = (CheckBox) findViewById(R.id.rice_addclothes_netshoppingcb);
		rice_addclothes_labeltv = (EditText) findViewById(R.id.rice_addclothes_labeltv);
		rice_addclothes_completeRe = (RelativeLayout) findViewById(R.id.rice_addclothes_completeRe);
		rice_addclothes_completetv = (TextView) findViewById(R.id.rice_addclothes_completetv);
		rice_addclothes_colorim = (ImageView) findViewById(R.id.rice_addclothes_colorim);
		rice_addclothes_colorRl = (RelativeLayout) findViewById(R.id.rice_addclothes_colorRl);
		rice_addclothes_relativeLayout1 = (RelativeLayout) findViewById(R.id.rice_addclothes_relativeLayout1);
		
		datafrom=(TextView) findViewById(R.id.datafrom);
		datafrom_param=(TextView) findViewById(R.id.datafrom_param);
		


		rice_addclothes_back.setOnClickListener(this);
		rice_addclothes_styletv.setOnClickListener(this);
		rice_addclothes_colortv.setOnClickListener(this);
		rice_addclothes_ustyletv.setOnClickListener(this);
		rice_addclothes_pricetv.setOnClickListener(this);
		rice_addclothes_brandtv.setOnClickListener(this);
		rice_addclothes_loveRe.setOnClickListener(this);
		rice_addclothes_lovetv.setOnClickListener(this);
		rice_addclothes_labeltv.setOnClickListener(this);
		rice_addclothes_completeRe.setOnClickListener(this);
		rice_addclothes_completetv.setOnClickListener(this);
		rice_addclothes_colorRl.setOnClickListener(this);
		rice_addclothes_lovecb.setOnClickListener(this);
		rice_addclothes_netshoppingcb.setOnClickListener(this);

		sex = BvinApp.getInstance().getUser_2().getSex();
		// Sex "1" switches the header to the green background.
		if (sex != null && sex.equals("1")) {
			rice_addclothes_relativeLayout1
					.setBackgroundColor(getResources().getColor(R.color.bg_green));
		}

		addclothes_HorizontalListView2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The placeholder opens the add menu; any other tile saves the current
						// form, clears it and shows the tapped photo, e.g. going from index 0 to 2
						// saves the form under paths[0] and then shows the entry for paths[2].
						if (paths.get(position).equals("addpic"))
							showAddButtonDialog();
						else {
							if (paths.get(index) != null)
								setPicAttribute(paths.get(index));
							deltext();
							horizontalListViewAdapter.setSelectIndex(position);
							indexpostion = position;
							index = position;
							try {
								if (picList.get(paths.get(position)) != null)
									setShowAttribute(picList.get(paths
											.get(position)));
							} catch (Exception e) {
								e.printStackTrace();
							}
							setCountpic();
							horizontalListViewAdapter.notifyDataSetChanged();
						}
					}
				});
		addclothes_HorizontalListView2
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// The placeholder cannot be edited or replaced, so a long press on it does
						// nothing further.
						if (paths.get(position).equals("addpic"))
							return true;
						// Same save, clear and restore steps as a plain tap, then the replace and
						// delete menu opens for that position.
						setPicAttribute(paths.get(index));
						deltext();
						horizontalListViewAdapter.setSelectIndex(position);
						addclothes_HorizontalListView2.setSelection(position);
						indexpostion = position;
						index = position;
						try {
							if (picList.get(paths.get(position)) != null)
								setShowAttribute(picList.get(paths
										.get(position)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						setCountpic();
						horizontalListViewAdapter.notifyDataSetChanged();
						showPictureDialog(position);
						return false;
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rice_addclothes_back:
			// After initData paths holds at least the placeholder, so this branch shows the
			// confirmation.
			if(picList.size()<=0&&paths.size()<=0){
				finish();
			}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getResources().getString(R.string.addcloths_finish)).setCancelable(false).setPositiveButton("取消", null)
			       .setNegativeButton("确定", new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {
		           		finish();
			           }
					}).create().show();
			}
			

			break;
		case R.id.rice_addclothes_import_tv:
			// The import button lives in the add dialog, which is open when this case runs.
			rice_addclothes_addbutton_Dialog.dismiss();
			Intent tbintent = new Intent(context, ProductImageActivity.class);
			// Value 2 makes the imported items come back through PicBroadcastReciver rather than
			// through an activity result.
			tbintent.putExtra("main", 2);
			startActivity(tbintent);
			break;
		case R.id.rice_addclothes_styletv:
			Intent intent1 = new Intent(this, WardrobeStyleActivity.class);
			// Request codes 1, 2, 3 and 5 are matched in onActivityResult.
			startActivityForResult(intent1, 1);
			break;
			/**
			 * 点击颜色
			 */
		case R.id.rice_addclothes_colorRl:
			Intent intent = new Intent(this, ChooseColor.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.rice_addclothes_ustyletv:
			Intent intent2 = new Intent(this, ChooseGalleryActivity.class);
			startActivityForResult(intent2, 3);
			break;
			/**
			 * 拍照
			 */
		case R.id.rice_addclothes_camera_tv:
		case R.id.add_camera:
			if (rice_addclothes_addbutton_Dialog!=null&&rice_addclothes_addbutton_Dialog.isShowing()) {
				rice_addclothes_addbutton_Dialog.dismiss();
			}
			Intent cintent = new Intent(this, OpenDoorActivity.class);
			cintent.putExtra("jiepai", 2);
			// When the replace menu is open the camera is told to replace, so its broadcast
			// overwrites the photo at indexpostion instead of adding one; the check must come
			// before that dialog is dismissed.
			if (add_dialog!=null&&add_dialog.isShowing()) {
				cintent.putExtra("cReplace", 1);
				add_dialog.dismiss();
			}
			startActivity(cintent);
			break;
			/**
			 * 相册
			 */
		case R.id.add_galley:
		case R.id.rice_addclothes_gallery_tv:
			Intent intent5 = new Intent(this, PhotoAlbumActivity.class);
			// Same replace signal for the gallery, read back from the result intent under request
			// code 5.
			if (add_dialog!=null&&add_dialog.isShowing()) {
				intent5.putExtra("replace", 1);
				add_dialog.dismiss();
			}
			if (rice_addclothes_addbutton_Dialog!=null&&rice_addclothes_addbutton_Dialog.isShowing()) {
				rice_addclothes_addbutton_Dialog.dismiss();
			}
			startActivityForResult(intent5, 5);
			break;
			/**
			 * 完成
			 */
		case R.id.rice_addclothes_completeRe:
		case R.id.rice_addclothes_completetv:
			// Fewer than two entries means only the placeholder is present, so there is nothing to
			// upload.
			if (paths == null || paths.size() < 2)// 最后一项是添加图片的占位
				break;
			isAdd = true;
			if (rice_addclothes_styletv.getText() == null
					|| rice_addclothes_colortv.getText() == null
					|| rice_addclothes_ustyletv.getText() == null) {
				Toast.makeText(AddClothesActivity.this, "列表中有图片必选属性没有添加完整",
						3000).show();
				isAdd = false;
				break;
			}
			// Saves the form into the selected photo first, so the latest edits are part of the
			// check and the upload.
			setPicAttribute(paths.get(index));
			if (paths.size() - 1 != 1 && picList.size() == 0) {
				Toast.makeText(AddClothesActivity.this, "列表中有图片必选属性没有添加完整",
						3000).show();
				isAdd = false;
				break;
			}
			// Checks every photo but the placeholder; the first one missing attributes or lacking
			// ks name, color or style stops the loop with a toast and blocks the upload.
			for (int i = 0; i < paths.size() - 1; i++) {
				PicAttribute picAttribute = picList.get(paths.get(i));
				if (picAttribute == null) {
					Toast.makeText(AddClothesActivity.this , "列表中有图片必选属性没有添加完整",
							3000).show();
					isAdd = false;
					break;
				}
				if (picAttribute.getKsName() == null
						|| picAttribute.getColor() == null
						|| picAttribute.getStyle() == null) {
					Toast.makeText(AddClothesActivity.this , "列表中有图片必选属性没有添加完整",
							3000).show();
					isAdd = false;
					break;
				}

			}
			if (isAdd) {
                      if (isMoreAdd) {
                    	  Toast.makeText(context, "正在上传", 3000).show();
						break;
				}
                      setCountpic();
                      isMoreAdd=true;
                      // After validation every photo has an entry, so plCount is the number of
                      // uploads; e.g. three photos give plCount 3 and the chain ends when count
                      // reaches 2.
                      keepUploading=true;
                      count=0;
                      plCount=picList.size();
                      pathsMap.clear();
   				for (int mapi = 0; mapi < paths.size()-1; mapi++) {
   					// The snapshot is taken before any removal, so successful uploads that shrink
   					// paths do not change what pathsMap[count] refers to.
   					String pa=new String(paths.get(mapi));
   					pathsMap.add(pa);
   				}
   				 uploadDialog = new ProgressDialog(context);  
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
            uploadDialog.setIndeterminate(false);  
            uploadDialog.setMessage("请稍等...");  
            uploadDialog.setCanceledOnTouchOutside(false); 
            // With this activity as the key listener, the back key on the progress dialog can stop
            // the chain in onKey.
            uploadDialog.setOnKeyListener(this);
            uploadDialog.show(); 
				uploadData();
			}
			break;
		case R.id.rice_addclothes_lovecb:
			// The label mirrors the checkbox so it is visible next to the box.
			if (rice_addclothes_lovecb.isChecked()) {
				rice_addclothes_lovetv.setText("偏爱");
			} else
				rice_addclothes_lovetv.setText("");
			break;
		case R.id.rice_addclothes_netshoppingcb:
			if (rice_addclothes_netshoppingcb.isChecked()) {
				rice_addclothes_netshoppingcb.setTextColor(getResources().getColor( R.color.color_id_netshop));
			} else
				rice_addclothes_netshoppingcb.setTextColor(getResources().getColor( R.color.color_id_netshop2));
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Returning true consumes the back key so the activity stays until the user confirms.
			if(picList.size()>0||paths.size()>0){
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);   
				 builder.setMessage(this.getResources().getString(R.string.addcloths_finish)).setCancelable(false).setPositiveButton("取消", new DialogInterface.OnClickListener() {   
				           public void onClick(final DialogInterface dialog, final int id) {   
				       }   
					}).setNegativeButton("确定", new DialogInterface.OnClickListener() {   
				           public void onClick(final DialogInterface dialog, final int id) {   
				           		finish();
				           }   
					}).create().show();  
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void uploadData() {
		// Uploads the photo at pathsMap[count] as a multipart form, with its attributes as text
		// fields and the image under "imgFile"; nothing is sent when picList is empty.
		if (picList.size() > 0) {
			PicAttribute picAttribute = picList.get(pathsMap.get(count));
			HashMap<String, String> data = new HashMap<String, String>();
			Map<String, String> files = new HashMap<String, String>();
			// The token is the MD5 of the user id, a fixed string and the endpoint path,
			// recomputed for each request.
			String md = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()
					+ "YOUR_TOKEN_SALT" + "user/wardrobe_edit");
			data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
			data.put("token", md);
			// Id 0 means the item is added rather than edited.
			data.put("id", 0 + "");
			files.put("imgFile", picAttribute.getFilepath());
			data.put("type", picAttribute.getType());
			data.put("subtype", picAttribute.getSubType() + "");
			data.put("color", picAttribute.getColor());
			data.put("price", picAttribute.getPrice());
			data.put("brand", picAttribute.getBrand());
			data.put("islike", picAttribute.getIsLike() + "");
			data.put("buyonlie", picAttribute.getBuyonlie() + "");
			data.put("style", picAttribute.getStyle());
			data.put("element", picAttribute.getElement());
			// The data source pair is sent only when both halves exist, which only imported photos
			// have.
			if (picAttribute.getDatafrom()!=null&&picAttribute.getDatafrom_param()!=null) {
				data.put("datafrom", picAttribute.getDatafrom());
				data.put("datafrom_param", picAttribute.getDatafrom_param());
				Log.e("datafrom_param", picAttribute.getDatafrom_param());
			}
			// count is passed to the task so onPostExecute reads the type of the photo it actually
			// uploaded.
			new httpGetTask(data, files,count).execute(Config.BASEURL_UPDRESS2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The result code is not checked; each case acts only when a result intent exists.
		switch (requestCode) {
		/**
		 * 选择款式
		 */
		case 1:
			if (intent != null) {
				String kuanshi = intent.getStringExtra("kuanshi");
				rice_addclothes_styletv.setText(kuanshi);
			}
			break;
			/**
			 * 选择颜色
			 */
		case 2:
			if (intent != null) {
				// The chosen color arrives as a bitmap that becomes the swatch background, plus a
				// display name.
				Bitmap bitmap = intent.getParcelableExtra("color");
				Drawable drawable = new BitmapDrawable(bitmap);
				rice_addclothes_colorim.setBackground(drawable);
				String colorName = intent.getStringExtra("colorName");
				rice_addclothes_colortv.setText(colorName);
			}
			break;
		/**
		 * 风格选择
		 */
		case 3:
			if (intent != null) {
				String style = intent.getStringExtra("fengge");
				rice_addclothes_ustyletv.setText(style);
				rice_addclothes_ustyletv.setTextColor(mycolor);
			}
			break;

		case 5:
			if (intent != null) {
				// Value 1 means the gallery was opened from the replace menu.
				int replace = intent.getIntExtra("replace", 0);
				Bundle bundle = intent.getExtras();
				if (bundle.getStringArrayList("paths") != null) {
					if (paths.size() > 0) {
					}
					for (int i = 0; i < bundle.getStringArrayList("paths")
							.size(); i++) {
						// A path already in the list is skipped with a toast, so a photo is never
						// listed twice.
						boolean isadd = paths.contains(bundle
								.getStringArrayList("paths").get(i));
						if (!isadd) {
							// Replacement moves the old photo's attributes to the new path and
							// swaps the path in place; e.g. with indexpostion 1 and [a, b,
							// addpic], picking c gives [a, c, addpic] with b's attributes under c,
							// and several picks each replace the same slot in turn.
							if (replace == 1) {
								if (picList.get(paths.get(indexpostion)) != null) {
									picList.put(
											bundle.getStringArrayList("paths")
													.get(i),
											picList.get(paths.get(indexpostion)));
									picList.remove(paths.get(indexpostion));
								}
								paths.remove(indexpostion);
								paths.add(indexpostion, bundle
										.getStringArrayList("paths").get(i));
							}else
							paths.add(paths.size() - 1,
									bundle.getStringArrayList("paths").get(i));
						} else {
							Toast.makeText(context, "选择了相同图片", 3000).show();
						}
					}
					horizontalListViewAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	

	/***
	 * 广播接受者
	 * **/
	private class PicBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Value 2 means the broadcast carries imported items from the import screen; any other
			// value means camera or gallery paths.
			if (intent.getIntExtra("main", 0) == 2) {
				if (intent!=null&&intent.getSerializableExtra("tblist")!=null) {
					List<TBInfoItemBean> tbList2=(List<TBInfoItemBean>) intent.getSerializableExtra("tblist");
					addTbList(tbList2);
				}
				
			} else{
				// Replacement from the camera works like gallery replacement: the attributes move
				// to the new file path and the slot at indexpostion is swapped.
				if (intent.getIntExtra("cReplace", 0)==1) {
					String picPath=intent.getStringExtra("file");
					if(picList.get(paths.get(indexpostion)) != null){
						picList.put(picPath, picList.get(paths.get(indexpostion)));
						picList.remove(paths.get(indexpostion));
					}
					paths.remove(indexpostion);
					paths.add(indexpostion,picPath);
				}else if (intent.getStringArrayListExtra(
						"path") != null
						&& intent.getStringArrayListExtra("path").size() > 0) {
					if (paths.size() != 0) {
					}
					// New paths are inserted before the placeholder, e.g. [a, addpic] plus [x, y]
					// gives [a, x, y, addpic].
					paths.addAll(paths.size()-1,intent.getStringArrayListExtra("path"));

				}

				// Only needed here, because addTbList refreshes the adapter itself.
				horizontalListViewAdapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(reciver);
		paths.clear();
		picList.clear();
		// These statics outlive the activity, so they are reset to keep the next visit from
		// starting with this one's choices.
		id = "";
		style = "";
		isPhoto=false;
		System.gc();
	}

	/**
	 * 设置图片属性
	 */
	private void setPicAttribute(String filepath) {
		// Builds a new attribute object from the form and static fields and replaces any earlier
		// entry for this path; empty text fields stay null, which is what the completeness checks
		// test.
		picAttribute = new PicAttribute();
		picAttribute.setFilepath(filepath);
		if (tempreature != null&&!tempreature.equals("")) {
			tempreature1 = tempreature;
			picAttribute.setTempreature(tempreature1);
		}
		if (type != null && !type.equals(""))
			picAttribute.setType(type);
		if (id != null && !id.equals("")) {
			// id must be a numeric string here or parseInt throws NumberFormatException.
			picAttribute.setSubType(Integer.parseInt(id));
		}
		if (rice_addclothes_colortv.getText().toString().trim().length() > 0) {
			picAttribute.setColor(rice_addclothes_colortv.getText().toString()
					.trim());
			picAttribute.setDrawable(rice_addclothes_colorim.getBackground());
		}
		if (rice_addclothes_ustyletv.getText().toString().trim().length() > 0)
			picAttribute.setStyle(rice_addclothes_ustyletv.getText().toString()
					.trim());
		if (rice_addclothes_pricetv.getText().length() > 0)
			picAttribute
					.setPrice(rice_addclothes_pricetv.getText().toString().trim());
		if (rice_addclothes_brandtv.getText().toString().trim().length() > 0)
			picAttribute
					.setBrand(rice_addclothes_brandtv.getText().toString().trim());
		if (rice_addclothes_styletv.getText().toString().trim().length() > 0)
			picAttribute.setKsName(rice_addclothes_styletv.getText().toString().trim());

		// The like and online-purchase flags are always written as 1 or 0, unlike the text fields.
		if (rice_addclothes_lovecb.isChecked())
			picAttribute.setIsLike(1);
		else
			picAttribute.setIsLike(0);
		if (rice_addclothes_netshoppingcb.isChecked())
			picAttribute.setBuyonlie(1);
		else
			picAttribute.setBuyonlie(0);
		if (rice_addclothes_labeltv.getText().toString().trim().length() > 0)
			picAttribute.setElement(rice_addclothes_labeltv.getText().toString()
					.trim());
		if (datafrom.getText()!=null&&datafrom.getText().toString().length()>0) {
			picAttribute.setDatafrom(datafrom.getText().toString());
		}
		if (datafrom_param.getText()!=null&&datafrom_param.getText().length()>0) {
			picAttribute.setDatafrom_param(datafrom_param.getText().toString());
		}
		// Storing under the path is what later lookups by paths.get(i) depend on.
		picList.put(filepath, picAttribute);
		horizontalListViewAdapter.notifyDataSetChanged();
	}

	private void deltext() {
		// Must run only after the current form was saved with setPicAttribute, or those edits are
		// lost.
		type = "";
		id = "";
		style = "";
		tempreature="";
		rice_addclothes_styletv.setText("");
		rice_addclothes_colortv.setText("");
		rice_addclothes_ustyletv.setText("");
		rice_addclothes_pricetv.setText("");
		rice_addclothes_brandtv.setText("");
		rice_addclothes_lovecb.setChecked(false);
		rice_addclothes_lovetv.setText("");
		rice_addclothes_netshoppingcb.setChecked(false);
		rice_addclothes_netshoppingcb
				.setTextColor(getResources().getColor(R.color.color_id_netshop2));
		rice_addclothes_labeltv.setText("");
		// White marks the swatch as having no color chosen.
		rice_addclothes_colorim
				.setBackgroundColor(android.graphics.Color.WHITE);
		datafrom.setText("");
		datafrom_param.setText("");
	}

	private void setShowAttribute(PicAttribute spicAttribute) {
		// Fields whose stored value is null are left as they are, so the caller clears the form
		// with deltext first to keep another photo's values from showing.
		if (spicAttribute == null)
			return;
		if(spicAttribute.getTempreature() !=null){
			tempreature=spicAttribute.getTempreature();
		}
		if (spicAttribute.getType() != null && !spicAttribute.getType().equals("")) {
			type = spicAttribute.getType();
		}
		// The sub type is an int turned into a string, so the check always passes and id is always
		// overwritten, e.g. 0 becomes "0".
		if (spicAttribute.getSubType()+"" != null&&!(spicAttribute.getSubType()+"").equals(""))
			id = spicAttribute.getSubType() + "";
		if (spicAttribute.getKsName() != null)
			rice_addclothes_styletv.setText(spicAttribute.getKsName());
		if (spicAttribute.getColor() != null)
			rice_addclothes_colortv.setText(spicAttribute.getColor());
		if (spicAttribute.getDrawable() != null)
			rice_addclothes_colorim.setBackground(spicAttribute.getDrawable());
		if (spicAttribute.getStyle() != null)
			rice_addclothes_ustyletv.setText(spicAttribute.getStyle());
		if (spicAttribute.getPrice() != null)
			rice_addclothes_pricetv.setText(spicAttribute.getPrice());
		if (spicAttribute.getBrand() != null)
			rice_addclothes_brandtv.setText(spicAttribute.getBrand());
		// The checkboxes are only turned on here; turning them off relies on deltext having run
		// before.
		if (spicAttribute.getIsLike() == 1) {
			rice_addclothes_lovecb.setChecked(true);
			rice_addclothes_lovetv.setText("偏爱");

		}
		if (spicAttribute.getBuyonlie() == 1) {
			rice_addclothes_netshoppingcb.setChecked(true);
			rice_addclothes_netshoppingcb.setTextColor(getResources().getColor( R.color.color_id_netshop));
		}
		if (spicAttribute.getElement() != null)
			rice_addclothes_labeltv.setText(spicAttribute.getElement());
		// Unlike other fields, the data source fields are always written, blank when the photo has
		// none.
		if(spicAttribute.getDatafrom()!=null&&!(spicAttribute.getDatafrom()+"").equals("")){
			datafrom.setText(spicAttribute.getDatafrom());
		}else {
			datafrom.setText("");
		}
		if (spicAttribute.getDatafrom_param()!=null&&!(spicAttribute.getDatafrom_param()+"").equals("")) {
			datafrom_param.setText(spicAttribute.getDatafrom_param());
		}else {
			datafrom_param.setText("");
		}
	}

	/**
	 * Maps a type code to the wardrobe tab index 0 to 6, with separate code sets for sex "2" and
	 * for everyone else, e.g. "103" gives 3 for sex "2" while "2" gives 3 otherwise; unknown codes
	 * give 0, and type must be a numeric string or Integer.valueOf throws.
	 */
	private int firstSelectIndex(String type) {
		int mselect = 0;
		// 3上装 4下装 5鞋子 6服饰配件
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			switch (Integer.valueOf(type)) {
			case 105:
				mselect = 1;
				break;
			case 106:
				mselect = 2;
				break;
			case 103:// 上装
				mselect = 3;
				break;
			case 101:// 下装
				mselect = 4;
				break;
			case 102:// 鞋子
				mselect = 5;
				break;
			case 107:// 配饰
				mselect = 6;
				break;
			default:
				mselect = 0;
				break;
			}
		} else {
			switch (Integer.valueOf(type)) {
			case 7:
				mselect = 1;
				break;
			case 2:// 上装
				mselect = 3;
				break;
			case 4:// 下装
				mselect = 4;
				break;
			case 3:// 鞋子
				mselect = 5;
				break;
			case 8:
				mselect = 6;
				break;
			default:
				mselect = 0;
				break;
			}
		}
		return mselect;

	}

	private void setShowColor(int viewId) {
		switch (viewId) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;

		default:
			break;
		}
	}

	/**
	 * Performs one multipart upload per instance; netindex is the position in pathsMap of the
	 * photo being sent.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();
		Map<String, String> files;
		int netindex=0;

		private httpGetTask(HashMap<String, String> data,
				Map<String, String> files, int netindex) {
			this.data = data;
			this.files = files;
			this.netindex=netindex;
		}

		protected String doInBackground(String... url) {
			String result = null;
			try {
				// Any exception leaves result null, which onPostExecute handles as a network
				// failure.
				result = NetWork.formUpload(url[0], data, files);
			} catch (Exception e) {
			}
			return result;
		}

		/**
		 * Runs on the UI thread, so it can touch paths, picList and the views directly.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("11111111111111", result + "s");
			if (!TextUtils.isEmpty(result)) {
				String msg = "";
				// The default is non-zero, so a reply that is not valid JSON goes to the error
				// branch.
				int code = 1000;
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e) {

					e.printStackTrace();
				}
				if (code == 0) {
					// Tells the main screen which fragment to show once this screen has finished.
					MainActivity.fragment = 2;//切换到2
					// Resets the page number and sets the refresh flag of the tab matching the
					// uploaded type, e.g. index 3 sets pageNum3 to 1 and isRef3 to true.
					switch (firstSelectIndex(picList.get(pathsMap.get(netindex)).getType())) {
					case 0:
						Main2Fragment.pageNum = 1;
						Main2Fragment.isRef = true;
						break;
					case 1:
						Main2Fragment.pageNum1 = 1;
						Main2Fragment.isRef1 = true;
						break;
					case 2:
						Main2Fragment.pageNum2 = 1;
						Main2Fragment.isRef2 = true;
						break;
					case 3:
						Main2Fragment.pageNum3 = 1;
						Main2Fragment.isRef3 = true;
						break;
					case 4:
						Main2Fragment.pageNum4 = 1;
						Main2Fragment.isRef4 = true;
						break;
					case 5:
						Main2Fragment.pageNum5 = 1;
						Main2Fragment.isRef5 = true;
						break;
					case 6:
						Main2Fragment.pageNum6 = 1;
						Main2Fragment.isRef6 = true;
						break;

					default:
						break;
					}
					
					// Uploads run in snapshot order and each success removes the head of paths, so
					// paths[0] is the photo just sent.
					picList.remove(paths.get(0));
					paths.remove(0);
					// 选中的图片随列表前移（选中的刚上传时改选现在的第一张），完成时才不会把它的属性记到别的图片上
					if (index > 0)
						index--;
					horizontalListViewAdapter.setSelectIndex(index);
					if (picList.get(paths.get(index)) != null)
						setShowAttribute(picList.get(paths.get(index)));
					horizontalListViewAdapter.notifyDataSetChanged();
					// The last upload of the chain broadcasts a refresh only while
					// Main2Fragment.isRun is set, then closes the dialog and the screen.
					if (count==plCount-1) {
						isMoreAdd=false;
						if (Main2Fragment.isRun) {
							Intent intent=new Intent();  
							intent.setAction("cn.dress.action.shuayigui");  
							sendBroadcast(intent);//发送刷新广播
						}
						uploadDialog.dismiss();
						AddClothesActivity.this.finish();  
						count=0;
					}else if (picList.get(pathsMap.get(count+1))!=null&&keepUploading) {
						count++;
						uploadData();
					}
				}
				else {
					// A server error shows the decoded message and stops the chain; photos not yet
					// sent stay in the list.
					Toast.makeText(AddClothesActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
					uploadDialog.dismiss();
					isMoreAdd=false;
				}

			} else {
				Toast.makeText(AddClothesActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				uploadDialog.dismiss();
				isMoreAdd=false;
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Counts the photos that have ks name, color and style; the placeholder has no entry and never
	 * counts, so e.g. two complete photos of three show "完成（2件）".
	 */
	private void setCountpic() {
		int pcount = 0;
		for (int i = 0; i < paths.size(); i++) {
			PicAttribute pb = picList.get(paths.get(i));
			if (pb != null && pb.getKsName() != null && pb.getColor() != null
					&& pb.getStyle() != null) {
				pcount++;
			}
		}
		if (pcount > 0)
			rice_addclothes_completetv.setText("完成（" + pcount + "件）");
		else
			rice_addclothes_completetv.setText("完成");
	}
	/**
	 * Cleared when the progress dialog is closed with back; checked before each next upload.
	 */
	private boolean keepUploading=true;
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back on the progress dialog stops the chain; returning false leaves the key unconsumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (uploadDialog != null && uploadDialog.isShowing()) {  
			    uploadDialog.dismiss();  
			    keepUploading=false;
			    isMoreAdd=false;
			}
			
		}
		return false;
	}
	/**
	 * 1 when the launching intent carried imported items.
	 */
	private int tbImport=0;
	private List<TBInfoItemBean> tbList;
	/**
	 * Public so onClick can tell, by whether it is showing, if camera or gallery was opened to
	 * replace a photo.
	 */
	public Dialog add_dialog=null;

	private void showAddButtonDialog() {
		// A new dialog is built on each call; its buttons are looked up after show and routed to
		// onClick.
		rice_addclothes_addbutton_Dialog = new Dialog(context, R.style.Dialog);
		rice_addclothes_addbutton_Dialog.setContentView(R.layout.dialog_2);
		Window dialogWindow = rice_addclothes_addbutton_Dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		rice_addclothes_addbutton_Dialog.show();
		rice_addclothes_camera_tv = (Button) rice_addclothes_addbutton_Dialog.findViewById(R.id.rice_addclothes_camera_tv);
		rice_addclothes_import_tv = (Button) rice_addclothes_addbutton_Dialog.findViewById(R.id.rice_addclothes_import_tv);
		rice_addclothes_gallery_tv = (Button) rice_addclothes_addbutton_Dialog.findViewById(R.id.rice_addclothes_gallery_tv);
		rice_addclothes_camera_tv.setOnClickListener(this);
		rice_addclothes_import_tv.setOnClickListener(this);
		rice_addclothes_gallery_tv.setOnClickListener(this);
	}

	private void showPictureDialog(final int position) {
		// The camera and gallery icons share onClick with the add dialog's buttons; there the
		// showing state of this dialog turns them into replace actions for indexpostion.
		add_dialog=new Dialog(context, R.style.Dialog);
		add_dialog.setContentView(R.layout.addcloth_dialog);
		Window dialogWindow = add_dialog.getWindow();
    	dialogWindow.setGravity(Gravity.BOTTOM);
    	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    	lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	dialogWindow.setAttributes(lp);
    	dialogWindow.setWindowAnimations(R.style.mystyle); 
    	add_dialog.show();
    	ImageView add_camera =(ImageView) add_dialog.findViewById(R.id.add_camera);
    	ImageView add_galley =(ImageView) add_dialog.findViewById(R.id.add_galley);
    	ImageView add_del =(ImageView) add_dialog.findViewById(R.id.add_del);
    	FrameLayout dialog_cancel =(FrameLayout) add_dialog.findViewById(R.id.dialog_cancel);
        add_camera.setOnClickListener(this);
        add_galley.setOnClickListener(this);
        add_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				deletePicture(position);
				add_dialog.dismiss();
			}
		});
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				add_dialog.dismiss();
			}
		});
	}

	private void deletePicture(final int position) {
		// Deletes only after confirmation, removing both the path and its attributes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要删除该张图片？").setCancelable(false).setPositiveButton("取消", null)
               .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                	   // Entries after position shift down one, so selection moves to the previous
                	   // neighbor, or stays at 0 when the first photo was deleted; e.g. deleting
                	   // position 2 of [a, b, c, addpic] selects 1 and shows b.
                	   picList.remove(paths.get(position));
           				paths.remove(position);
           				if(paths.size()==0){
           					deltext();
           				}
           				// The form is cleared before the new selection is shown so values from the
           				// deleted photo do not remain.
           				deltext();
           				if(paths.size()==1)
           				indexpostion=0;
           				if (position>0) {
           					setShowAttribute(picList.get(paths.get(position-1)));
           					horizontalListViewAdapter.setSelectIndex(position-1);
           					index=position-1;
           				}else if(paths.size()-1>0){
           					setShowAttribute(picList.get(paths.get(position)));
           					horizontalListViewAdapter.setSelectIndex(position);
           					index=position;
           				}
           				horizontalListViewAdapter.notifyDataSetChanged();
           				horizontalListViewAdapter.notifyDataSetChanged();
           				setCountpic();
                   }
				}).create().show();
	}
	/**
	 * Copies the selected image of an item from the image loader's disk cache into a timestamped
	 * jpg under the external storage folder and returns its path, or null when any step throws.
	 */
	private String getTbFilePath(TBInfoItemBean tbBean) {
		DataInputStream in;
		FileOutputStream output;
		// The image used is the one at the item's own index in its image list.
		String diskUri= Constants2.imageLoader.getDiskCache().get(tbBean.getImages().get(tbBean.getIndex())).getAbsolutePath();
		File file = new File(diskUri);
		try {
			in = new DataInputStream(new FileInputStream(file));
			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			// The name has one-second resolution, so two copies made in the same second share a
			// file name.
			String filename = format.format(date) + ".jpg";
			String driName = "tianqiimages";
			String filePath = Environment.getExternalStorageDirectory()
					+ File.separator + driName;
			File fileFolder = new File(filePath);

			if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
				fileFolder.mkdirs();
			}
			File jpgFile = new File(fileFolder, filename);
			output = new FileOutputStream(jpgFile);
			jpgFile.createNewFile();
			// 读取文件内容
			byte[] bufferOut = new byte[1024];
			int bytes = 0;
			while ((bytes = in.read(bufferOut)) != -1) {
				output.write(bufferOut, 0, bytes);
			}
			in.close();
			return jpgFile.getAbsolutePath();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	/**
	 * Imports each item that has a selected image (index above -1): copies the cached image to a
	 * new file, builds its attributes from the item, and adds it at the front of paths with a
	 * picList entry.
	 */
	private void addTbList(List<TBInfoItemBean> tbList) {
		for (int i = 0; i < tbList.size(); i++) {
			TBInfoItemBean tbBean=tbList.get(i);
			if (tbBean.getIndex()>-1) {
				DataInputStream in;
				FileOutputStream output;
				String diskUri= Constants2.imageLoader.getDiskCache().get(tbBean.getImages().get(tbBean.getIndex())).getAbsolutePath();
				File file = new File(diskUri);
				try {
					in = new DataInputStream(new FileInputStream(file));
					Date date = new Date();
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					// The loop index is appended so copies made within the same second get
					// different names.
					String filename = format.format(date) + i + ".jpg";
					String driName = "tianqiimages";
					String filePath = Environment.getExternalStorageDirectory()
							+ File.separator + driName;
					File fileFolder = new File(filePath);

					if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
						fileFolder.mkdirs();
					}
					File jpgFile = new File(fileFolder, filename);
					output = new FileOutputStream(jpgFile);
					jpgFile.createNewFile();
					// 读取文件内容
					byte[] bufferOut = new byte[1024];
					int bytes = 0;
					while ((bytes = in.read(bufferOut)) != -1) {
						output.write(bufferOut, 0, bytes);
					}
					in.close();
					output.close();
					PicAttribute tbpic=new PicAttribute();
					tbpic.setFilepath(jpgFile.getAbsolutePath());
					if (tbBean.getBrand() != null) {
						tbpic.setBrand(tbBean.getBrand());
					}
					if (tbBean.getColor() != null) {
						tbpic.setColor(tbBean.getColor());
					}
					if ((tbList.get(i).getPrice()+"") != null) {
						tbpic.setPrice(tbBean.getPrice()+"");
					}
					if (tbBean.getStyle() != null) {
						tbpic.setStyle(tbBean.getStyle());
					}
					if (tbBean.getTag() != null) {
						tbpic.setElement(tbBean.getTag());
					}
					// Imported photos are marked as bought online and carry a fixed source tag
					// plus the order id and item id joined by "|".
					tbpic.setDatafrom("taobao");
					tbpic.setDatafrom_param(tbBean.getOrderID()+"|"+tbBean.getItemID());
					tbpic.setBuyonlie(1);
					// Inserting at 0 reverses the order, e.g. items [p, q] end up as [q, p, ...,
					// addpic].
					paths.add(0,jpgFile.getAbsolutePath());
					picList.put(jpgFile.getAbsolutePath(), tbpic);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Shows the first photo's attributes; when nothing was imported paths[0] is the
		// placeholder with no entry and setShowAttribute returns at once.
		setShowAttribute(picList.get(paths.get(0)));
		addclothes_HorizontalListView2.setSelection(0);
		horizontalListViewAdapter.setSelectIndex(0);
		horizontalListViewAdapter.notifyDataSetChanged();
	}
}

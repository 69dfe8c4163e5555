/*
 * Runs a camera screen that shows a live preview on a SurfaceView, takes pictures, saves each one
 * as a JPEG under external storage, and rotates the saved file from its EXIF orientation. Intent
 * extras pick a mode: head mode hands the saved path to ComfirmActivity, while publish, chat and
 * replace modes save at once and relabel the shutter so a second tap sends the path on. In the
 * default mode photos pile up in gl_arr, shown in a horizontal strip, until complete_photo passes
 * the list to the clothes screen. SurfaceCallback opens, sizes and releases the camera, and the
 * camera switch reopens it. countP gates the shutter, and the handler resets the UI and restarts
 * the preview after each default-mode save.
 */
package com.fenviza.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.myproj.AddClothesActivity;
import com.fenviza.photoaibum.adapter.CameraAdapter;
import com.fenviza.view.HorizontalListView2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

//相机拍照
@SuppressLint("NewApi")
public class CameraActivity extends BaseActivity implements OnClickListener {

	private SurfaceView camera_suf;
	private SurfaceHolder holder;
	private Camera camera = null;
	/**
	 * Camera index passed to Camera.open. The switch button flips it between 0 and 1, and it is
	 * forwarded to ComfirmActivity in head mode.
	 */
	private int cameraId = 0;
	private ImageView camera_change,camera_flash, camera_close;
	//拍照记录
	private ImageView camera_gallery;
	private RelativeLayout camera_save_bottom, camera_save_bottom2,
			camera_hlistview;
	private Button camera_ftake,camera_gallery2,camera_cancle;
	/**
	 * Set true at every startPreview call in this file and never cleared; surfaceDestroyed stops
	 * the preview only when it is true.
	 */
	private boolean preview;
	/**
	 * Parameters object shared by the flash toggle, surfaceChanged and the autofocus callback. It
	 * is replaced each time a camera is opened or the surface changes.
	 */
	private Parameters parameters;
	/**
	 * Set false whenever a camera is opened, matching the FLASH_MODE_OFF written into parameters
	 * at that point.
	 */
	private Boolean isFlashOn;
	private TextView complete_photo;
   private Handler handler;
	private Context context;
	private Cursor cursor;
   
	private Bundle bundle = null;
	private byte[] dataS;
	/**
	 * Path of the last picture saved in publish, chat or replace mode; the second shutter tap
	 * sends it on.
	 */
	private String jPURL = "";
	private int chat=0;
	private String head,imageDir;
	/**
	 * whichpage comes from the "jiepai" extra, and 1 means publish mode; selectindex is only
	 * forwarded to ComfirmActivity.
	 */
	private int selectindex,whichpage;
	private int replace=0;
	/* 拍照的照片存储位置 */
	private static String imgPath = Environment.getExternalStorageDirectory().getPath() + "/tianqi";

	public static final String IMAGE_UNSPECIFIED = "image/*";

	public final static int PHOTO_ZOOM = 0;// 缩放
	public static final int TAKE_PHOTO = 1;
	public static final int PHOTO_RESULT = 2;// 结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_layout);
		context = this;
		File pathFile = new File(imgPath);//先创建一个路径
        // Defaults to -1, so an absent extra never counts as publish mode.
        whichpage=getIntent().getIntExtra("jiepai", -1);
        chat = getIntent().getIntExtra("chat", 0);
        head=getIntent().getStringExtra("head");
        selectindex=getIntent().getIntExtra("select", 0);
        replace=getIntent().getIntExtra("cReplace", 0);
        // mkdir creates only the last path level and returns false if the folder exists; the
        // result is ignored.
        pathFile.mkdir();
		initViews();
		// Every non-default mode hides both gallery controls and skips initData, so the adapter
		// and handler stay null there. saveToSDCard only touches the handler under the negation of
		// this same condition.
		if(chat==1||whichpage==1||head!=null||replace==1)//聊天拍照时没有底部取图的栏
		{
			camera_gallery.setVisibility(View.INVISIBLE);
			complete_photo.setVisibility(View.INVISIBLE);
		}else{
			initData();
		}
		
	}
	@Override
	 public void initData() {
		super.initData();
		// The adapter wraps gl_arr itself, so paths added by saveToSDCard appear after
		// notifyDataSetChanged.
		cameraAdapter = new CameraAdapter(context, gl_arr);
		if(whichpage!=1&&head==null&&chat!=1&&replace!=1)
		{
		camere_horizontallistview.setAdapter(cameraAdapter);
		}
		// Created on the main thread, so handleMessage runs there even when the message comes from
		// the background save thread. It brings back the shooting bar, resets countP to 0,
		// restarts the preview that takePicture stopped, and clears isSvaePic.
		handler = new Handler(){
			 public void handleMessage(android.os.Message msg) {
				    cameraAdapter.notifyDataSetChanged();
				    camera_save_bottom.setVisibility(View.VISIBLE);
			        camera_save_bottom2.setVisibility(View.GONE);
			        countP = 0;
				    camera.startPreview();
				    isSvaePic = false;
				    super.handleMessage(msg);
			 };
		};
	 }
	 private CameraAdapter cameraAdapter;
	 private HorizontalListView2 camere_horizontallistview;
	@Override
	public void initViews() {
		super.initViews();
		camera_flash = (ImageView) findViewById(R.id.camera_flash);
		camera_change = (ImageView) findViewById(R.id.camera_change);
		camera_close = (ImageView) findViewById(R.id.camera_close);
		camera_gallery = (ImageView) findViewById(R.id.camera_gallery);
		
		camera_ftake = (Button) findViewById(R.id.camera_ftake);
		camera_suf = (SurfaceView) findViewById(R.id.camera_suf);
		
		camere_horizontallistview = (HorizontalListView2) findViewById(R.id.camere_horizontallistview);
		camera_save_bottom = (RelativeLayout) findViewById(R.id.camera_save_bottom);
		camera_save_bottom2 = (RelativeLayout) findViewById(R.id.camera_save_bottom2);
		camera_hlistview = (RelativeLayout) findViewById(R.id.camera_hlistview);
	 
		camera_gallery2 = (Button) findViewById(R.id.camera_gallery2);
		camera_cancle = (Button) findViewById(R.id.camera_cancle);
		complete_photo=(TextView)findViewById(R.id.complete_photo);

		complete_photo.setOnClickListener(this);
		camera_cancle.setOnClickListener(this);
		camera_gallery2.setOnClickListener(this);
	
		camera_flash.setOnClickListener(this);
		camera_change.setOnClickListener(this);
		camera_gallery.setOnClickListener(this);
		camera_ftake.setOnClickListener(this);
		camera_close.setOnClickListener(this);
		camera_suf.setOnClickListener(this);
		// Fixes the surface buffer at 176x144; the view scales it to its layout size.
		camera_suf.getHolder().setFixedSize(176, 144);

		holder = camera_suf.getHolder();
		holder.addCallback(new SurfaceCallback());
		// Push buffers are needed for camera preview on older Android releases; newer releases set
		// the type automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	@SuppressLint("NewApi")
	@TargetApi(9)
	private int getDisplayOritation(int degrees, int cameraId) {

		// Example: a back camera with sensor orientation 90 and display rotation 0 gives
		// (90-0+360)%360 = 90. A front camera at 270 gives (270+0)%360 = 270, then (360-270)%360 =
		// 90, undoing the mirror.
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		int result;

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}

		return result;
	}

	public int getDispalyRotation(Activity activity) {
		// Converts the display's Surface rotation constant to degrees; any other value leaves 0.
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degress = 0;

		switch (rotation) {
		case Surface.ROTATION_0:
			degress = 0;
			break;
		case Surface.ROTATION_90:
			degress = 90;
			break;
		case Surface.ROTATION_180:
			degress = 180;
			break;
		case Surface.ROTATION_270:
			degress = 270;
			break;
		}

		return degress;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_flash:// 闪光

			// Writes the flash mode into the shared parameters and applies it at once, together
			// with any other values already set on that object.
			if (isFlashOn) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera_flash.setImageResource(R.drawable.photo_flashlight_off);
				isFlashOn = false;
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				camera.setParameters(parameters);
				camera_flash.setImageResource(R.drawable.photo_flashlight_on);
				isFlashOn = true;

			}

			break;

		case R.id.camera_change://切换前后摄像头

			// Only 0 and 1 are toggled; any other id is left as it is.
			if (cameraId == 0) {
				cameraId = 1;
			} else if (cameraId == 1) {
				cameraId = 0;
			}
			try { // 打开摄像头预览

				// The current camera must be stopped and released before another can be opened,
				// because Camera.open fails while an instance is still held.
				camera.stopPreview();

				camera.release();

				camera = null;

				camera = Camera.open(cameraId);
				if (camera == null) {
					Toast.makeText(this,
							"无法获取摄像头数据，请先授权！", Toast.LENGTH_LONG).show();
					finish();
					// This break leaves the switch, so startPreview below is not reached for a
					// camera that failed to open.
					break;
				}

				parameters = camera.getParameters();

				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);// 影响图像的闪光

				// The angle is computed from camera 0's info, whichever camera was just opened.
				int displayOritation = getDisplayOritation(
						getDispalyRotation(this), 0);

				camera.setDisplayOrientation(displayOritation);// 设置显示器旋转角度

				isFlashOn = false;

				camera.setPreviewDisplay(holder);// 设置预览显示

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this,
						"无法获取摄像头数据，请先授权！", Toast.LENGTH_LONG).show();
				finish();
				break;
			}

			camera.startPreview();

			preview = true;

			break;

		case R.id.camera_ftake://拍照
			// The shutter acts by its label: "确定" is set after a chat or replace capture, "发布"
			// after a publish-mode capture, and any other label takes a new picture.
			if(camera_ftake.getText().equals("确定"))//聊天界面进入的
			{
				Intent chatInt = new Intent();
				// Replace mode broadcasts the path with cReplace 1 to the add-clothes action;
				// otherwise the path goes to the chat-picture action.
				if(replace==1){
					chatInt.putExtra("file", jPURL);//用于替换衣服
					chatInt.putExtra("cReplace", 1);
					chatInt.setAction("com.fenviza.myproj.addclothe");
					 sendBroadcast(chatInt);
					finish();
					break;
				}
				chatInt.putExtra("file", jPURL);
				chatInt.setAction("cn.abel.action.chatpic");
				sendBroadcast(chatInt);
				finish();
			}
			else if(camera_ftake.getText().equals("发布"))
			{
				countP = 0;
				Intent intent2 = new Intent(this,
						SendSnsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("imageURL", jPURL);
				intent2.putExtras(bundle);
				intent2.putExtra("jiepai", 1);
				startActivity(intent2);
				finish();
				
			}else{
				if(!BvinApp.hasSdcard())
				{
	    		  Toast.makeText(context, "SD卡不可用", 3000).show();
				}else{
					// Only default mode fills gl_arr, so the 9-photo limit applies only there.
					if(gl_arr.size()==9)
					{
						Toast.makeText(context, "最多选择9张照片", 3000).show();
					}else{
						 // countP is set to 1 before takePicture, so extra taps are ignored until
						 // something resets it to 0. takePicture also stops the preview, which
						 // stays stopped until the handler, cancel, back or close restarts it.
						 if(countP == 0){
								countP = 1;
			    			 camera.takePicture(null, null, new PictureCallback() {
								public void onPictureTaken(final byte[] data, Camera camera) {
							    // Head mode saves at once and opens ComfirmActivity with the path,
							    // "num" "1", the camera id and the selection. The "head" extra is
							    // added only when head equals "head".
							    if(head!=null)
							    {
							    	try {
										String imageURL = saveToSDCard(data,1);
										Intent intent=new Intent(CameraActivity.this,ComfirmActivity.class);
										bundle=new Bundle();
										bundle.putString("imageURL", imageURL);
										if("head".equals(head)){intent.putExtra("head", head);}
										intent.putExtra("num", "1");
										intent.putExtra("cameraId", cameraId);
										intent.putExtras(bundle);
										intent.putExtra("select", selectindex);
										startActivity(intent);
										finish();
										return;
									} catch (IOException e) {
										e.printStackTrace();
									}
							    }
							    // In publish mode the shot is saved now and its path is kept in
							    // jPURL. Default mode defers saving to the save button on the
							    // second bar.
							    if(chat!=1&&replace!=1){
								if(whichpage==1)
								{
									 camera_close.setImageResource(R.drawable.camera_activity_cancle);
									 camera_ftake.setText("发布");
									 try {
										jPURL=saveToSDCard(data,1);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}else{
							    try{ 
							    	// Swapping bars also hides the thumbnail strip while the
							    	// capture waits for save or cancel.
							    	camera_save_bottom.setVisibility(View.GONE);
							        camera_save_bottom2.setVisibility(View.VISIBLE);
							        camera_hlistview.setVisibility(View.GONE);//bottom2存在Listview
									Button btnSave = (Button)camera_save_bottom2.findViewById(R.id.camera_ftake_save);
							        // A new listener is attached after every capture and replaces
							        // the old one, so it always holds the latest picture's bytes.
							        btnSave.setOnClickListener(new OnClickListener(){
							        	public void onClick(View view) {
							        		// countP 2 blocks a second save of the same capture.
							        		// isSvaePic lets the worker write, and the handler
							        		// clears it once saveToSDCard posts its message.
							        		if(countP != 2){
							                    countP = 2;
							     				camera_hlistview.setVisibility(View.GONE);
							                    isSvaePic = true;
							        	        // Compression and file writing run off the UI
							        	        // thread. The handler message sent from saveToSDCard
							        	        // is what returns the screen to the shooting bar.
							        	        new Thread(new Runnable(){
												public void run() {
											if(isSvaePic){
												try {
							saveToSDCard(data,1);
												} catch (IOException e) {
													e.printStackTrace();
												}
											
											}
												}
							        	        }).start();
							           }
							        }                                                  
							    });	
							        
							    }catch (Exception e) {
								e.printStackTrace();
								}
								}
							    }else{
							    	// Chat and replace modes save at once and switch the shutter
							    	// label to "确定" for the hand-off tap.
							    	camera_close.setImageResource(R.drawable.camera_activity_cancle);
									 camera_ftake.setText("确定");
									 try {
										jPURL=saveToSDCard(data,1);
									} catch (IOException e) {
										e.printStackTrace();
									}
							    }
							            
							}
							    });
							}
					}
				}
				
			}

			break;
		// Both gallery buttons show or hide the same thumbnail strip.
		case R.id.camera_gallery:
		case R.id.camera_gallery2:
			if (camera_hlistview.getVisibility() == View.VISIBLE) {
				camera_hlistview.setVisibility(View.GONE);
			} else {
				camera_hlistview.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.camera_close:
			// In publish mode with a capture waiting, close discards it: it clears the label,
			// restarts the preview, resets countP and restores the back icon. The saved file stays
			// on disk.
			if(whichpage==1)//发布界面跳入
			{
				if(camera_ftake.getText().equals("发布"))
				{
					camera_ftake.setText("");
					 camera.startPreview();
				        preview = true;
				        countP = 0;
				        camera_close.setImageResource(R.drawable.camera_activity_back);//重置关闭按钮
				        
				}else{
					if(camera!=null){
					camera.stopPreview();//结束Camera摄像头预览
					camera.release();//释放Camera
					camera=null;
					}
					finish();
				}
				
			}else{
			// The positive button is labelled "取消" and does nothing. Only the negative "确定" button
			// releases the camera and finishes.
			new AlertDialog.Builder(context)
			.setMessage("是否退出编辑？")
			.setCancelable(false)
			.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
			.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                    		if(camera!=null){
                    			camera.stopPreview();//结束Camera摄像头预览
                    			camera.release();//释放Camera
                    			// Nulling the field makes surfaceDestroyed skip a second release
                    			// when the activity goes away.
                    			camera=null;
                    		}
                    		finish();
                    }
			}).create().show();
			}
			break;
		case R.id.complete_photo:
			
			// Requires at least one saved default-mode photo. The cast works because gl_arr is
			// created as an ArrayList.
			if(gl_arr.size()==0)
			{
				Toast.makeText(context, "您还未保存照片", 3000).show();
			}else{
			   Intent intent3=new Intent();
			   // The static isPhoto flag chooses between broadcasting the paths to the add-clothes
			   // action and starting AddClothesActivity with "phone" 1.
			   if(AddClothesActivity.isPhoto)
			   {
				   intent3.putStringArrayListExtra("path", (ArrayList<String>) gl_arr);
				   intent3.setAction("com.fenviza.myproj.addclothe");
				   sendBroadcast(intent3);  
				   finish();
			   }else{
				   intent3.setClass(this, AddClothesActivity.class);
				   intent3.putExtra("phone", 1);
				   intent3.putStringArrayListExtra("path", (ArrayList<String>) gl_arr);
	               startActivity(intent3);
	               finish();
			   }
			}
			break;
			// Discards the pending capture without saving it and returns to shooting with countP
			// back at 0.
			case R.id.camera_cancle:
		        camera_hlistview.setVisibility(View.GONE);
		        camera_save_bottom.setVisibility(View.VISIBLE);
		        camera_save_bottom2.setVisibility(View.GONE);
				
			    camera.startPreview();
		        preview = true;
		        countP = 0;
			break;
			default:
				break;

		}
	}

	@Override

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// data中带有图片地址
		// Only RESULT_OK is handled, and the request code is not checked.
		if (resultCode == RESULT_OK) {
			Intent intent=null;
			Uri uri = data.getData();
              try {
               // The picked content URI is resolved to a file path through the MediaStore DATA
               // column.
               String[] proj = {MediaStore.Images.Media.DATA};
               // 获取游标
               cursor = managedQuery(uri, proj, null, null, null);
               if(cursor!=null)
               {
               // 获得用户选择的图片的索引值
               int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
               // 最后根据索引值获取图片路径
               String path = cursor.getString(column_index);
                //图片的格式处理
               if(path.endsWith("jpg")||path.endsWith("png")){

            	   // Only paths ending in lowercase "jpg" or "png" are copied, so "photo.JPG" is
            	   // skipped. The copy is re-encoded at quality 100, then saveToSDCard compresses
            	   // and rotates it again.
            	   Bitmap bitmap=BitmapFactory.decodeFile(path);
            	   ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	       bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        	       bitmap.recycle();
        	       byte[] result = baos.toByteArray();
				   saveToSDCard(result,2);
               }
               }
              } catch (Exception e) {
               // Any failure while copying is logged, and ComfirmActivity is still opened below.
               e.printStackTrace();
              }
              // ComfirmActivity gets the original picked URI string, not the path of the copy.
              intent=new Intent(this,ComfirmActivity.class);
				bundle=new Bundle();
				bundle.putString("imageURL", data.getData().toString());
				if(whichpage==1)//发布界面跳入
				{
					intent.putExtra("jiepai", 1);
				}
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Ties the camera to the preview surface. The camera opens and the preview starts when the
	 * surface is created, sizes are chosen when it changes, and the camera is released when it is
	 * destroyed. A failure to open shows a toast and finishes the activity.
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {
		@SuppressLint({ "NewApi", "NewApi", "NewApi" })
		public void surfaceCreated(SurfaceHolder holder) {
			try { // 打开摄像头预览
				camera = Camera.open(cameraId);
				parameters = camera.getParameters();
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);// 影响图像的闪光

				int displayOritation = getDisplayOritation(
						getDispalyRotation(CameraActivity.this), 0);

				camera.setDisplayOrientation(displayOritation);

				isFlashOn = false;

				camera.setPreviewDisplay(holder);
				camera.startPreview();
				preview = true;

			} catch (Exception e) {
				Toast.makeText(CameraActivity.this, "无法启用摄像头，请在授权管理软件中启用拍照权限！", Toast.LENGTH_LONG).show(); 
				CameraActivity.this.finish();
				
			}
		}

		/**
		 * Picks the last supported preview size and picture size whose height/width is exactly
		 * 0.6, such as 800x480 or 1280x768. If none matches, the camera's current size stays. The
		 * sizes only take effect when autofocus succeeds; without a camera nothing is set.
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Zero means no supported size matched, so the camera keeps its own size.
			int bestWidth=0,bestHeight=0;
			int picWidth = 0,picHeight =0;
			// Without an open camera this call throws, and the method returns before touching any
			// size.
			try {
				parameters = camera.getParameters();
			} catch (Exception e) {
				return;
			}
			parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
			List<Size> sizeList = parameters.getSupportedPreviewSizes();
			Iterator<Size> itor = sizeList.iterator();
			// A later match overwrites an earlier one, so list order decides. 640x480 gives
			// 480/800 no, 480/640 = 0.75 and does not match.
			while(itor.hasNext()) {
			Size cur = itor.next();
			double curWidth = cur.width;
			double curHeight = cur.height;
			if(curHeight/curWidth == 0.6){//检验预览尺寸是否符合显示屏尺寸
			bestWidth = cur.width;
			bestHeight = cur.height;
			}
			}
			List<Size> sizeList2 = parameters.getSupportedPictureSizes();
			Iterator<Size> itor2 = sizeList2.iterator();
			while(itor2.hasNext()) {
				Size cur = itor2.next();
				double curWidth = cur.width;
				double curHeight = cur.height;
				if(curHeight/curWidth ==0.6){//检验照片尺寸是否符合显示屏尺寸
					picWidth = cur.width;
					picHeight = cur.height;
					}
				}
			if (bestWidth > 0)
			parameters.setPreviewSize(
			bestWidth, bestHeight); //设置相机预览尺寸
			if (picWidth > 0)
			parameters.setPictureSize(picWidth,picHeight);//照片保存尺寸
			// JPEG format and quality 100 are also only applied in the autofocus success path
			// below.
			parameters.setJpegQuality(100);// 照片质量
			camera.autoFocus(new AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera camera) {
					if (success) {
						// Applies the shared parameters object as it is when focus completes.
						camera.setParameters(parameters);// 对焦成功后应用参数
						camera.cancelAutoFocus();
						}
				       }

				});
		 }

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				if(preview)
				camera.stopPreview();//结束Camera摄像头预览
				camera.release();//释放Camera
			}

		}
	}

	/**
	 * Shutter state: 0 ready, 1 picture taken and awaiting a choice, 2 save started from the
	 * second bar.
	 */
	private int countP = 0;
	private ProgressDialog progressDialog;
	/**
	 * Paths of default-mode saves and the adapter's data; the shutter refuses a tenth photo.
	 */
	private List<String> gl_arr = new ArrayList<String>();
	/**
	 * Read by the save worker thread before writing; cleared by the handler after a save.
	 */
	private boolean isSvaePic = true;

	/**
	 * Writes a JPEG re-encode of data under tianqiimages, named by the time to the second, so two
	 * saves within one second share a file. After writing, rotateSavedImage rotates the file in
	 * place. A write error is only logged and the path is still returned and processed.
	 */
	@SuppressLint("SimpleDateFormat")
	private String saveToSDCard(byte[] data,int num) throws IOException {
		//压缩图像到200k
		Date date = new Date();
		// Names look like 20xxMMddHHmmss.jpg with second precision.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");// 格式化时间
		String filename = dateFormat.format(date) + ".jpg";// 照片的名字
		
		String driName = "tianqiimages";
		String filePath =Environment.getExternalStorageDirectory() + File.separator + driName;// 路径存在当前文件下的某个文件夹分类下面
		File fileFolder = new File(filePath);
		if (!fileFolder.exists()) {
			fileFolder.mkdirs();

		}

		File jpgFile = new File(fileFolder, filename);// 开始保存
		try {
				jpgFile.createNewFile();
				
				// The camera bytes are decoded and re-encoded rather than written as they are, so
				// the size loop can lower the quality.
				Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);  
				   ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				   bitmap.compress( Bitmap.CompressFormat.JPEG, 100, baos);  
				   int options = 100;  
				   // Integer kilobytes are compared. A 205,823-byte result gives 200 and stops,
				   // while 205,824 gives 201 and triggers another pass at 10 points lower quality
				   // (100, 90, 80 and so on).
				   while ( baos.toByteArray().length / 1024>200) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩      
				   baos.reset();//重置baos即清空baos  
				   options -= 10;//每次都减少10  
				   bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
				   } 
				  
				
					FileOutputStream fos = new FileOutputStream(jpgFile);
					fos.write(baos.toByteArray());
					fos.flush();
					fos.close();
					baos.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		rotateSavedImage(fileFolder + "/" + filename);
		// Same condition that gates initData, so the handler exists whenever this branch runs. The
		// message carries no data; its arrival alone triggers the UI reset.
		if(whichpage!=1&&head==null&&chat!=1&&replace!=1){
		gl_arr.add(fileFolder + "/" + filename);
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
		}
		return fileFolder + "/" + filename;// 返回的是地址
	}

	// 裁剪图片
	private void startPhotoZoom(Uri uri, int size) {
		// Asks a crop activity for a 3:5 crop scaled to size x size. return-data puts the bitmap
		// in the result extras, and the result arrives with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 监听返回按钮
		// Back either asks to exit from the shooting bar or, from the save bar, discards the
		// pending capture like the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (camera_save_bottom.getVisibility() == View.VISIBLE) {
				new AlertDialog.Builder(context)
				.setMessage("是否退出编辑？")
				.setCancelable(false)
				.setPositiveButton("取消",
	                    new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                        }
	                    })
				.setNegativeButton("确定",
	                    new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                    		// finish only schedules the exit, so the camera is still released
	                    		// in this same call.
	                    		CameraActivity.this.finish();
	                    		if(camera!=null){
                        			camera.stopPreview();//结束Camera摄像头预览
                        			camera.release();//释放Camera
                        			camera=null;
                        		}
	                    }
				}).create().show();
			} else if (camera_save_bottom2.getVisibility() == View.VISIBLE) {
				camera_hlistview.setVisibility(View.GONE);
				camera_save_bottom.setVisibility(View.VISIBLE);
				camera_save_bottom2.setVisibility(View.GONE);
				
			    camera.startPreview();
		        preview = true;
		        countP = 0;
			}

		}
		// Always reports the key as not consumed.
		return false;
	}
	/**
	 * The file is decoded into memory, and its orientation read, before it is deleted, because the
	 * rotated bitmap is written back to the same path.
	 */
	public void rotateSavedImage(String imageURL) {
		File file = new File(imageURL);
		if (file.exists()) {
			// The file is decoded and its angle read before deleting, because the rotated image is
			// written to the same path.
			Bitmap bitmap = BitmapFactory.decodeFile(imageURL);// 读取刚保存的本地图片
				int degree=readPictureDegree(file.getAbsolutePath());
			if (file.exists()) {
				file.delete();
			}
				rotaingImageView(degree, bitmap,file);
		}

	}
	    //获取角度
		private int readPictureDegree(String path) {
		     // Starts at 90, so a missing tag, ORIENTATION_NORMAL and a read error all give 90.
		     // Files written by Bitmap.compress carry no orientation tag, so saveToSDCard output
		     // is turned 90 degrees.
		     int degree  = 90;
		        try {
		              ExifInterface exifInterface;
					exifInterface = new ExifInterface(path);
		              int orientation = exifInterface.getAttributeInt(
		                      ExifInterface.TAG_ORIENTATION,
		                      ExifInterface.ORIENTATION_NORMAL);
		              Log.e("orientation", orientation+"sss");
		              switch (orientation) {
		              case ExifInterface.ORIENTATION_ROTATE_90:
		                    degree = 90;
		                     break;
		               case ExifInterface.ORIENTATION_ROTATE_180:
		                     degree = 180;
		                     break;
		               case ExifInterface.ORIENTATION_ROTATE_270:
		                    degree = 270;
		                    break;
		                }
		         } catch (IOException e) {
		              e.printStackTrace();
		          }
		          return degree;
		 }
		
	    //旋转图片
		private void rotaingImageView(int angle, Bitmap bitmap,File file) {
			// 旋转图片 动作
			Matrix matrix = new Matrix();
			// A 90 or 270 rotation swaps the dimensions, for example 1280x768 becomes 768x1280.
			matrix.postRotate(angle);
			System.out.println("angle2=" + angle);
			// 创建新的图片
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			 try {
		            //保存旋转过后的图片
		            FileOutputStream out = new FileOutputStream(file);
		            // The final file is this quality-100 re-encode, not the size-limited bytes
		            // that saveToSDCard wrote.
		            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		            out.flush();
		            out.close();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		}
}

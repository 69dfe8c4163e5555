/*
 * Shows a captured photo in a crop view, rotated as needed. On save it writes the cropped region
 * back over the same file path, downsampled when the encoded image is large. A head photo is then
 * uploaded with the user's uid, star and token. Any other photo's path goes to SendSnsActivity, to
 * a broadcast for AddClothesActivity, or to a new AddClothesActivity, chosen by the launching page
 * and AddClothesActivity.isPhoto. Bitmap work runs on plain threads that post message codes to
 * handler, which performs UI steps and starts the upload task on the main thread. Delete removes
 * the file and returns to CameraActivity.
 */
package com.fenviza.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.data.GetUserInfo;
import com.fenviza.myproj.AddClothesActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;
import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComfirmActivity extends BaseActivity implements View.OnClickListener {

	private ImageView del, save;
	private CropImageView cropImageView;
	private String head;
	private int cameraId;
	private int whichpage;
	private String imageURL;
	private String num;
	private ProgressDialog progressbar;
	private int selectindex;
	/**
	 * Message codes: 1 finishes the screen, 2 opens SendSnsActivity with the path and jiepai=1, 3
	 * opens UpLoadActivity with the path and the select index, and 4 starts the head-photo upload.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				finish();
			} else if (msg.what == 2) {
				if (progressbar != null && progressbar.isShowing()) {
					progressbar.dismiss();
				}
				Intent intent = new Intent(ComfirmActivity.this,
						SendSnsActivity.class);
				Bundle bundle=new Bundle();
				Log.e(imageURL, imageURL);
				bundle.putString("imageURL", imageURL);
				intent.putExtras(bundle);
				intent.putExtra("jiepai", 1);
				startActivity(intent);
				finish();
			} else if (msg.what == 3) {
				if (progressbar != null && progressbar.isShowing()) {
					progressbar.dismiss();
				}
				Intent intent = new Intent(ComfirmActivity.this,
						UpLoadActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("imageURL", imageURL);
				intent.putExtra("select", selectindex);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else if (msg.what == 4) {
				HashMap<String, String> data1 = new HashMap<String, String>();
				Map<String, String> files = new HashMap<String, String>();
				String token = Tool.getMD5(BvinApp.getInstance().getUser_2()
						.getUid()
						+ "YOUR_TOKEN_SALT" + "user/info");
				data1.put("uid", BvinApp.getInstance().getUser_2().getUid()
						+ "");
				data1.put("star", BvinApp.getInstance().getUser_2().getStar());
				data1.put("token", token);
				// Maps the form field name to a local file path for formUpload to attach.
				files.put("photo", imageURL);
				new httpGetTask3(data1, files)
						.execute(Config.BASEURL_GETUSERINFO);

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm);
		del = (ImageView) findViewById(R.id.del_photo);
		save = (ImageView) findViewById(R.id.save_photo);
		del.setOnClickListener(this);
		save.setOnClickListener(this);

		// When whichpage is 1, a non-head save is routed through handler code 2 to
		// SendSnsActivity.
		whichpage = getIntent().getIntExtra("jiepai", -1);// 判断标记，由哪一页转过来的
		head = getIntent().getStringExtra("head");
		num = getIntent().getStringExtra("num");
		// Defaults to 100 when the extra is absent, so neither rotation branch in
		// getImageFormBundle fires.
		cameraId = getIntent().getIntExtra("cameraId", 100);// 1代表前置，0代表后置
		selectindex = getIntent().getIntExtra("select", 0);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);

		getImageFormBundle();
	}

	public void getImageFormBundle() {

		Intent intent = getIntent();
		// imageURL is a local file path. It is used both to read the capture and, after saving, to
		// write the cropped result.
		imageURL = intent.getExtras().getString("imageURL");
		File file = new File(imageURL);
		// If the file is missing, the crop view is left empty.
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(imageURL);
			int degree = readPictureDegree(file.getAbsolutePath());			
			// A back-camera photo is rotated by its EXIF angle only when num is "1". A
			// front-camera photo is always turned 270 degrees, whatever its EXIF says.
			if("1".equals(num) && cameraId==0){
				bitmap=rotaingImageView(degree, bitmap);
			}else if(cameraId==1){
				bitmap=rotaingImageView(270, bitmap);
			}
			// The crop frame keeps a fixed ratio: 3:3 (square) for a head photo and 3:5 otherwise.
			cropImageView.setFixedAspectRatio(true);
			if ("head".equals(head)) {
				cropImageView.setAspectRatio(3, 3);
			} else {
				cropImageView.setAspectRatio(3, 5);
			}
			cropImageView.setGuidelines(0);
			cropImageView.setImageBitmap(bitmap);
		}

	}

	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. An unreadable file or any other
	 * orientation gives 0.
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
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

	/*
	 * 旋转图片
	 * 
	 * @param angle
	 * 
	 * @param bitmap
	 * 
	 * @return Bitmap
	 */
	private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap with the rotation matrix computes new bounds, so a 90-degree turn of a
		// 4000x3000 bitmap yields 3000x4000. Passing true applies filtering.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_photo:
			// Saving continues only if the existing file is deleted. The cropped image is then
			// taken from the view and written under the same path.
			File file = new File(imageURL);
			if (file.exists()) {
				boolean isDel = file.delete();
				if (isDel) {
					// This non-cancelable dialog is dismissed by the handler, by the non-head
					// branch or by the upload task, whichever finishes the flow.
					progressbar = ProgressDialog
							.show(ComfirmActivity.this, null, "请稍等", true);
					progressbar.setCanceledOnTouchOutside(false);
					if ("head".equals(head)) {
						new Thread(new Runnable() {

							@Override
							public void run() {

								Bitmap bitmap = cropImageView.getCroppedImage();
								File jpgFile = new File(imageURL);
								try {
									jpgFile.createNewFile();
									// The crop is encoded to JPEG at quality 100 in memory, then
									// decoded with bounds only to learn its dimensions without
									// allocating pixels.
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									bitmap.compress(
											Bitmap.CompressFormat.JPEG, 100,
											baos);
									byte[] byteIn = baos.toByteArray();
									BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
									bmpFactoryOptions.inJustDecodeBounds = true;
									BitmapFactory.decodeByteArray(byteIn, 0,
											byteIn.length, bmpFactoryOptions);
									// Only encodings over 200 KB are downsampled, here toward a
									// 500x500 target.
									if (byteIn.length > 200 * 1024) {
										bmpFactoryOptions.inSampleSize = calculateInSampleSize(
												bmpFactoryOptions, 500, 500);
									}
									// The second decode applies inSampleSize to produce the
									// smaller bitmap, which is encoded again to the file.
									bmpFactoryOptions.inJustDecodeBounds = false;
									Bitmap bmpin = BitmapFactory
											.decodeByteArray(byteIn, 0,
													byteIn.length,
													bmpFactoryOptions);
									FileOutputStream fos = new FileOutputStream(
											jpgFile);
									bmpin.compress(Bitmap.CompressFormat.JPEG,
											100, fos);
									fos.flush();
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								// Code 4 hands back to the main thread to start the upload. It is
								// sent even if writing the file failed.
								handler.sendEmptyMessage(4);
							}
						}).start();
					} else {
						new Thread(new Runnable() {

							@Override
							public void run() {

								Bitmap bitmap = cropImageView.getCroppedImage();
								File jpgFile = new File(imageURL);
								try {
									jpgFile.createNewFile();
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									bitmap.compress(
											Bitmap.CompressFormat.JPEG, 100,
											baos);
									byte[] byteIn = baos.toByteArray();
									BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
									bmpFactoryOptions.inJustDecodeBounds = true;
									BitmapFactory.decodeByteArray(byteIn, 0,
											byteIn.length, bmpFactoryOptions);
									if (byteIn.length > 200 * 1024) {
										// Non-head photos aim for 300 wide by 500 tall, the same
										// 3:5 shape as the crop frame.
										bmpFactoryOptions.inSampleSize = calculateInSampleSize(
												bmpFactoryOptions, 300, 500);
									}
									bmpFactoryOptions.inJustDecodeBounds = false;
									Bitmap bmpin = BitmapFactory
											.decodeByteArray(byteIn, 0,
													byteIn.length,
													bmpFactoryOptions);
									FileOutputStream fos = new FileOutputStream(
											jpgFile);
									bmpin.compress(Bitmap.CompressFormat.JPEG,
											100, fos);
									fos.flush();
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								if (whichpage == 1) {
									handler.sendEmptyMessage(2);
								} else {
									if (progressbar != null
											&& progressbar.isShowing()) {
										progressbar.dismiss();
									}
									Intent intent = new Intent();
									// When isPhoto is true, the path goes out as a broadcast with
									// the addclothe action. Otherwise a new AddClothesActivity is
									// started with phone=1 and the path.
									if (AddClothesActivity.isPhoto) {
										intent.putExtra("path", imageURL);
										intent.setAction("com.fenviza.myproj.addclothe");
										sendBroadcast(intent);
									} else {
										intent.setClass(ComfirmActivity.this,
												AddClothesActivity.class);
										intent.putExtra("phone", 1);
										intent.putExtra("path", imageURL);
										startActivity(intent);
									}
									finish();
								}
							}
						}).start();

					}

				}
			}
			break;
		case R.id.del_photo:
			// The capture is discarded. The head flag and the select index are passed back so the
			// camera reopens in the same mode.
			File file1 = new File(imageURL);
			if (file1.exists()) {
				file1.delete();
			}
			Intent intent = new Intent(ComfirmActivity.this,
					CameraActivity.class);
			if ("head".equals(head)) {
				intent.putExtra("head", "head");
			}
			intent.putExtra("select", selectindex);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Picks the larger rounded ratio of actual to requested size. For example, 2000x1500 against
	 * 500x500 gives a width ratio of 4 and a height ratio of 3, so 4 is returned. It returns 1
	 * when neither side exceeds its target.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高与目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中较大的比率作为inSampleSize的值，使最终图片的宽和高大致不超过目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}

	class httpGetTask3 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();
		Map<String, String> files = new HashMap<String, String>();

		private httpGetTask3(HashMap<String, String> data,
				Map<String, String> files) {
			this.data = data;
			this.files = files;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Exceptions are swallowed, and the resulting null is handled as a failed upload
				// in onPostExecute.
				result = NetWork.formUpload(params[0], data, files);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressbar != null && progressbar.isShowing()) {
				progressbar.dismiss();

			}
			if (!TextUtils.isEmpty(result)) {
				Log.e("result", result);
				String msg = "";
				int code = 1000;
				JSONObject jobj;
				try {
					jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Unlike the other screens, success here is judged by code 0 rather than by
				// message text. A parse failure leaves the code at 1000, which counts as a
				// failure.
				if (code == 0) {
					Toast.makeText(ComfirmActivity.this, "头像上传成功！",
							Toast.LENGTH_SHORT).show();
					GetUserInfo info = new GetUserInfo(
							ComfirmActivity.this, BvinApp.getInstance()
									.getUser_2().getUid());
					// UpPic is set before getUserAndSave so that the refresh runs with the flag
					// on.
					info.UpPic=true;
					info.getUserAndSave();
					// The UserInfoActivity instance held in its static field is closed along with
					// this screen, and the failure branches do the same.
					UserInfoActivity.activity.finish();
					finish();
				} else {
					UserInfoActivity.activity.finish();
					Toast.makeText(ComfirmActivity.this, "头像上传失败！",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				UserInfoActivity.activity.finish();
				finish();
				Toast.makeText(ComfirmActivity.this, "头像上传失败！",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

}

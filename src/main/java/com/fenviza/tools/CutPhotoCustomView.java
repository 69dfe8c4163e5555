/*
 * Crops a photo file to a 3:5 portrait ratio, scales it to a fixed 300x500 canvas and saves the
 * result as a JPEG on external storage. setCanvasBackgroud reads the image bounds, picks a
 * centered crop rectangle, decodes the full bitmap and builds the scaled crop. It then calls
 * cut500_300Photo, which paints the crop into the off-screen cacheBitmap and writes that bitmap
 * out. onDraw shows the same cacheBitmap, and after a save the bitmaps are recycled.
 */
package com.fenviza.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class CutPhotoCustomView extends View {
	int cavas_width,cavas_height,cut_width,cut_height;
	Matrix cut_matrix;
	int startx,starty;
	Canvas cutCanvas;
	Bitmap cacheBitmap;
	Bitmap resultBitmap;
	Bitmap bitmap;
	public CutPhotoCustomView(Context context) {
		super(context);
		cavas_width = 300;
		cavas_height = 500;
		cut_matrix = new Matrix();
		startx = 0;
		starty = 0;
		cutCanvas = null;
		cacheBitmap = null;
		resultBitmap = null;
		bitmap = null;
		// Off-screen target shared by cutCanvas and onDraw; its size sets the output resolution.
		cacheBitmap = Bitmap.createBitmap(cavas_width, cavas_height, Bitmap.Config.ARGB_8888);
		cutCanvas = new Canvas();
		cutCanvas.setBitmap(cacheBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(cacheBitmap, 0, 0, null);
	}
	
	private String cut500_300Photo(String file_name){	
		cutCanvas.drawBitmap(resultBitmap, 0, 0, null);
		String driName = "tianqiimages";
		String filePath = Environment.getExternalStorageDirectory()+File.separator+driName ;
		File foldPath = new File(filePath);
		if(!foldPath.exists()){
			foldPath.mkdirs();
		}
		String fileName = file_name+".jpg";
		File saveFile = new File(foldPath , fileName);
		try {
			// An existing file with the same name is replaced.
			if(saveFile.exists()){
				saveFile.delete();
			}
			FileOutputStream out = new FileOutputStream(saveFile);
			cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			out.flush();
			cacheBitmap.recycle();
			resultBitmap.recycle();
			bitmap.recycle();
			// The saved path is returned even when writing throws, so a caller cannot tell success
			// from the return value.
			return saveFile.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return saveFile.toString();
	}
	
	public void delBitMap(){
		cacheBitmap = null;
		resultBitmap = null;
		bitmap = null;	
		System.gc();
	}
	
	public String setCanvasBackgroud(String picpath,String file_name){
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();  
		bmpFactoryOptions.inJustDecodeBounds = true;  
		// With inJustDecodeBounds set, this pass fills only outWidth and outHeight; the pixels are
		// decoded later.
		bitmap = BitmapFactory.decodeFile(picpath, bmpFactoryOptions);
		float height = bmpFactoryOptions.outHeight;  
		float width = bmpFactoryOptions.outWidth;
		// Wider than 3:5: keep the full height and crop the width to height*3/5, centered.
		// Example: 1000x1000 gives a 600x1000 crop at startx 200, scaled by 0.5 on both axes to
		// 300x500.
		if(width/height>0.6f){  	
			 cut_width = (int) (height*3/5);
			 cut_height = (int) height;
			 float xb = cavas_width/(float)cut_width;
			 float yb = cavas_height/(float)cut_height;
			 cut_matrix.postScale(xb,yb);
			 startx = (int) ((width - cut_width)/2);
			 bmpFactoryOptions.inJustDecodeBounds = false;
			 bitmap = BitmapFactory.decodeFile(picpath, bmpFactoryOptions);		 
			 resultBitmap = Bitmap.createBitmap(bitmap, startx, starty, cut_width, cut_height, cut_matrix, true);	
		}else if(width/height<0.6f){
			cut_width = (int) width;
			cut_height = (int) (width*5/3);
			float xb = cavas_width/(float)cut_width;
			float yb = cavas_height/(float)cut_height;
			cut_matrix.postScale(xb,yb);
			starty = (int) ((height - cut_height)/2);
			bmpFactoryOptions.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(picpath, bmpFactoryOptions);		 
			resultBitmap = Bitmap.createBitmap(bitmap, 0, starty, cut_width, cut_height, cut_matrix, true);	
		}else if(width/height == 0.6f){
			cut_width = (int) width;
			cut_height = (int) height;
			float xb = cavas_width/(float)cut_width;
			float yb = cavas_height/(float)cut_height;
			cut_matrix.postScale(xb,yb);
			startx = (int) ((width - cut_width)/2);
			bmpFactoryOptions.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(picpath, bmpFactoryOptions);		 
			resultBitmap = Bitmap.createBitmap(bitmap, startx, starty, cut_width, cut_height, cut_matrix, true);	
		}
		return cut500_300Photo(file_name);
	}
}

/*
 * Runs an app update. checkUpdate shows a confirm dialog unless BvinApp reports a download in
 * progress. Confirming opens a non-cancelable progress dialog and starts DownloadApkThread, which
 * streams BvinApp's downloadApkUrl into the download folder on external storage. The thread posts
 * progress and completion messages to mHandler; on completion the handler closes the dialog and
 * opens the package installer for the saved file. BvinApp's download flag is set before the thread
 * starts and cleared when it ends, so calls in between only show a toast.
 */
package com.fenviza.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;

/**
 * 软件更新：提示有新版本，下载 apk 到 SD 卡并显示进度，下载完成后打开安装界面。
 */
public class UpdateManager {

	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	private Context mContext;
	private String mSavePath;
	private File apkFile;
	/**
	 * Percent 0..100, written by the download thread and read by mHandler.
	 */
	private int progress;
	/**
	 * Set by the cancel button. The loop checks it before each read, so a cancel stops after the
	 * current chunk and no install follows.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds UpdateManager, so it
	 * must be built on the UI thread for the bar and dialog updates.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	// 检测到新版本后调用
	public void checkUpdate() {
		if (BvinApp.getInstance().isDownload()) {
			Toast.makeText(mContext, R.string.soft_updating, Toast.LENGTH_SHORT).show();
			return;
		}
		showNoticeDialog();
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton(R.string.soft_update_later, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_updating)
				.setView(v)
				.setCancelable(false)
				.setNegativeButton(R.string.soft_update_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				}).create();
		mDownloadDialog.show();
		// Set before the thread starts, so a second checkUpdate during the download only shows a
		// toast.
		BvinApp.getInstance().setDownload(true);
		new DownloadApkThread().start();
	}

	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				String url = BvinApp.getInstance().downloadApkUrl;
				mSavePath = Environment.getExternalStorageDirectory() + "/download";
				File dir = new File(mSavePath);
				dir.mkdirs();
				// The file name is the URL text after the last slash; a URL without a slash uses
				// the whole string.
				apkFile = new File(dir, url.substring(url.lastIndexOf('/') + 1));
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// This is -1 when the server sends no length, and progress then stays 0.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				// 点击取消就停止下载
				while (!cancelUpdate && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					// Example: 512000 of 1024000 bytes gives 0.5 × 100 = 50.
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					// One message is posted per chunk of up to 1024 bytes.
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
				fos.close();
				is.close();
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after success, after a cancel, and after any exception, because the catch
			// swallows errors.
			BvinApp.getInstance().setDownload(false);
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Required because mContext need not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}

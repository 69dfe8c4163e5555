/*
 * Holds a context and, on showNoticeDialog, shows a two-button dialog: one button closes it and
 * opens LoginActivity, the other only closes it.
 */
package com.fenviza.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenviza.activity.LoginActivity;

/**
 * 没有登录用户时提示先登录。
 */
public class IsHaveUser {

	/**
	 * Used both to build the dialog and to start LoginActivity, so it must be an Activity context
	 * that can show a dialog.
	 */
	private Context mContext;

	public IsHaveUser(Context context) {
		this.mContext = context;
	}

	public void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("您还没有登录，请先登录")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}

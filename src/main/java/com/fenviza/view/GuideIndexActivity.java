/*
 * Shows a full-screen GuideView and hands it the JSON array passed in the "ArrayPoints" intent
 * extra.
 */
package com.fenviza.view;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 透明的操作提示层：按 "ArrayPoints" 逐步画出提示图，GuideView 画完后自己关闭界面
 */
public class GuideIndexActivity extends Activity {

	private GuideView guideView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guideView = new GuideView(this);
		setContentView(guideView);
		try {
			JSONArray array = new JSONArray(getIntent().getStringExtra(
					"ArrayPoints"));
			guideView.setArrayPoint(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

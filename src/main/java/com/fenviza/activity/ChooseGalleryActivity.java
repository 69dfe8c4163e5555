/*
 * Shows the rice_addclothes layout. onCreate calls initViews, which only stores the activity as
 * context, then initData; no click listeners are registered, and the switch in onClick has no
 * cases.
 */
package com.fenviza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenviza.R;

import com.fenviza.myproj.ActivityInit;

public class ChooseGalleryActivity extends Activity implements
		View.OnClickListener, ActivityInit {
	private Context context;
	public Dialog dialog = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rice_addclothes);
		initViews();
		initData();
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initViews() {
		context = this;
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
		
	}
	
}

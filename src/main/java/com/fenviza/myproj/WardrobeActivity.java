/*
 * Hosts a single Main2Fragment in the wardrobe_fragment container, adding it on a first launch
 * only and leaving re-creation to the restored fragment state. Creation also resets
 * MainActivity.selectIndex to 0, and the back key clears RecommendedActivity.isChoose.
 */
package com.fenviza.myproj;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fenviza.R;
import com.fenviza.activity.MainActivity;
import com.fenviza.fragment.Main2Fragment;

public class WardrobeActivity extends FragmentActivity implements ActivityInit,
		View.OnClickListener {
	/**
	 * Set in onCreate to the latest instance, so other code can reach this activity statically.
	 */
	public static WardrobeActivity activity;
	private FrameLayout wardrobe_fragment;
	private Main2Fragment page2 = new Main2Fragment();
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wardrobe_activity);
		activity = WardrobeActivity.this;
		initViews();
		MainActivity.selectIndex=0;
		if (savedInstanceState == null)// 重建时系统已恢复原来的 fragment
			initData();
	}

	@Override
	public void initData() {
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Adds and shows the wardrobe fragment in the container; runs on a first onCreate only.
		fragmentTransaction.add(R.id.wardrobe_fragment, page2).show(page2).commit();
	}

	@Override
	public void initViews() {
		wardrobe_fragment = (FrameLayout)findViewById(R.id.wardrobe_fragment);
	}

	@Override
	public void onClick(View v) {

	}
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // The flag is cleared before delegating, so default back handling still runs.
		    if (keyCode == KeyEvent.KEYCODE_BACK ) {
		    	RecommendedActivity.isChoose = false;
		    }
		    return super.onKeyDown(keyCode, event);
		  }
	  @Override
	  protected void onDestroy() {
	        super.onDestroy();
	    }
}

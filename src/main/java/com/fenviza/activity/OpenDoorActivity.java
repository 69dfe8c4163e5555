/*
 * Plays a door-opening animation and then hands off to CameraActivity. initViews finds the left
 * and right panels, and initData then attaches a slide animation to each. When the left animation
 * ends, both panels are hidden, selected intent extras are forwarded to CameraActivity, and this
 * activity finishes.
 */
package com.fenviza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.fenviza.R;

/**
 * 开门动画，结束后跳转到CameraActivity
 * 
 */
public class OpenDoorActivity extends BaseActivity {
	private LinearLayout leftLayout, rightLayout, animLayout;
	private String head = "";// 等于"head"时向CameraActivity传递head
	/**
	 * Defaults to -1 when the extra is absent, so only an explicit value of 1 is forwarded.
	 */
	private int whichpage;// 等于1时向CameraActivity传递jiepai
	/**
	 * Forwarded as "cReplace" only when it equals 1; absent or other values are not passed on.
	 */
	private int replace = 0;

	private int selectindex;// 传给CameraActivity的选择下标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opendoor_layout);

		whichpage = getIntent().getIntExtra("jiepai", -1);
		head = getIntent().getStringExtra("head");
		selectindex = getIntent().getIntExtra("select", 0);
		replace = getIntent().getIntExtra("cReplace", 0);
		
		initViews();
		// initViews must run first, because initData uses the layouts it looks up.
		initData();
	}

	@Override
	public void initData() {
		super.initData();
		animLayout.setVisibility(View.VISIBLE);
		// 开门动画效果
		Animation animationLeft = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.translate_left);
		Animation animationRight = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.translate_right);
		leftLayout.setAnimation(animationLeft);
		rightLayout.setAnimation(animationRight);
		// Only the left animation's end triggers the hand-off; the right one has no listener.
		animationLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
				Intent intent = new Intent(OpenDoorActivity.this,
						CameraActivity.class);
				if (whichpage == 1) {
					intent.putExtra("jiepai", 1);
				}
				if ("head".equals(head)) {
					intent.putExtra("head", "head");
				}
				if (replace == 1) {
					intent.putExtra("cReplace", 1);
				}
				// Always forwarded, with 0 when the incoming intent had no "select" extra.
				intent.putExtra("select", selectindex);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void initViews() {
		super.initViews();
		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		animLayout = (LinearLayout) findViewById(R.id.animLayout);
	}
}

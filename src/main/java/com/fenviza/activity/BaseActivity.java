/*
 * Gives activities empty initViews and initData hooks that subclasses override and call
 * themselves.
 */
package com.fenviza.activity;

import android.app.Activity;

import com.fenviza.myproj.ActivityInit;

/**
 * 界面基类：子类在 setContentView 之后自己调用 initViews()/initData()
 */
public class BaseActivity extends Activity implements ActivityInit {

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}
}

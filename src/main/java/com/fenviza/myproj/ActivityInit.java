package com.fenviza.myproj;

/**
 * 
 * 界面涨提供全局的Init方法
 * 
 */
public interface ActivityInit {
	/** 初始化界面 */
	public void initViews();

	/** 初始化传来的数据 */
	public void initData();
}

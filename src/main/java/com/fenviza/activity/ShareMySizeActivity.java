/*
 * Shows the user's size image and lets them share it to WeChat or QQ. onCreate looks up both
 * platforms before initViews wires the clicks and starts one shared animation on the three action
 * icons. WeChat gets an image share with a title and text, and shows a toast on completion. QQ
 * gets only the image path, and authorize() is called right after share(). The title's right icon
 * and the surrounding layout both close the screen.
 */
package com.fenviza.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenviza.R;
import com.fenviza.app.BvinApp;

import java.util.HashMap;

public class ShareMySizeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView home_title_left,home_title_right,share_down,share_weixin,share_qq;
	private TextView home_title_mid;
	private LinearLayout share_ll,main_title_ll;
	/**
	 * Both are looked up in onCreate before initViews, so onClick can always use them.
	 */
	private Platform weixin, qq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharemysize_layout);
		// 初始化各个平台
		weixin = ShareSDK.getPlatform(this, Wechat.NAME);
		qq = ShareSDK.getPlatform(this, QQ.NAME);
			initViews();
	}
	@Override
	public void initViews() {
		super.initViews();
		home_title_left = (ImageView) findViewById(R.id.home_title_left);
		// The back arrow is hidden and has no case in onClick; closing goes through
		// home_title_right or share_ll instead.
		home_title_left.setVisibility(View.INVISIBLE);
		home_title_left.setOnClickListener(this);
		
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		home_title_mid.setText("我的尺码");
		
		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		home_title_right.setImageResource(R.drawable.home_title_icon_share);
		home_title_right.setOnClickListener(this);
		
		share_ll = (LinearLayout) findViewById(R.id.share_ll);
		share_ll.setOnClickListener(this);
		
		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);
		// 设置列表界面标题背景
		if("2".equals(BvinApp.getInstance().getUser_2().getSex())){//女
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
		}else{//男
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
		}
		
		// One Animation object is started on all three icons, so they run as a single animation.
		Animation operatingAnim = AnimationUtils.loadAnimation(ShareMySizeActivity.this,
				R.anim.anim_icon);
		share_weixin = (ImageView) findViewById(R.id.share_weixin1);
		share_weixin.setOnClickListener(this);
		share_weixin.startAnimation(operatingAnim);
		
		share_down = (ImageView) findViewById(R.id.share_down1);
		share_down.setOnClickListener(this);
		share_down.startAnimation(operatingAnim);
		
		share_qq = (ImageView) findViewById(R.id.share_qq1);
		share_qq.setOnClickListener(this);
		share_qq.startAnimation(operatingAnim);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_right:
			this.finish();
			break;
		case R.id.share_ll:
			this.finish();
			break;
		case R.id.share_weixin1:  //微信
			// Both share branches read the image from MainActivity.mySizePic, so it has to hold a
			// file path before an icon is tapped.
			SinaWeibo.ShareParams weixinParams = new SinaWeibo.ShareParams();
			weixinParams.setImagePath(MainActivity.mySizePic);
			weixinParams.setTitle("天气衣柜");
			weixinParams.setTitleUrl("");
			weixinParams.setText("我的尺码");
			// SHARE_IMAGE makes the image the content; the title and text go along with it.
			weixinParams.setShareType(Platform.SHARE_IMAGE);
			
			// Only onComplete reacts, with a success toast; errors and cancels leave no trace.
			weixin.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform plat, int action, Throwable t) {

				}
				@Override
				public void onComplete(Platform plat, int action,
						HashMap<String, Object> res) {
					Toast.makeText(ShareMySizeActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onCancel(Platform plat, int action) {
				}
			});
			// 执行图文分享
			weixin.share(weixinParams);
			break;
		case R.id.share_qq1:		//QQ
			
			// Only the image path is set for QQ, with no title, text or share type.
			SinaWeibo.ShareParams qqParams = new SinaWeibo.ShareParams();
			qqParams.setImagePath(MainActivity.mySizePic);
			
			qq.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform plat, int action, Throwable t) {

				}
				@Override
				public void onComplete(Platform plat, int action,
						HashMap<String, Object> res) {
				}
				@Override
				public void onCancel(Platform plat, int action) {
				}
			});
			// 执行图片分享
			qq.share(qqParams);
			// authorize() is called after share() whether or not that share went through.
			qq.authorize();
			break;
		case R.id.share_down1:
			// This branch only shows the toast; it does not write the image anywhere.
			Toast.makeText(ShareMySizeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			
			break;
		default:
			break;
		}
		
	}

	
}

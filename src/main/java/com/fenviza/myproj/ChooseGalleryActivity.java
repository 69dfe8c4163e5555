/*
 * Lets the user pick one clothing style and hands it back to the activity that started this one.
 * initViews reads the current user's sex and fills the radio buttons with either five or seven
 * labels, hiding the buttons it does not use. Tapping a style button puts the matching plain name
 * under the extra "fengge", sets result code 3 and closes. The back image closes without setting a
 * result.
 */
package com.fenviza.myproj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.fenviza.R;
import com.fenviza.app.BvinApp;

public class ChooseGalleryActivity extends Activity implements ActivityInit,
		View.OnClickListener {
	private RadioButton xiuxian, shangwu, yundong, xiushen, xinggan, zhongxing,
			shishang;
	private RadioButton[] radiob;
	private ImageView rice_fengge_back;
	private RelativeLayout rice_choosegaller_relativeLayout1;
	/**
	 * attribute holds the button labels; attribute2 holds, at the same index, the value returned
	 * to the caller, which differs only where a label carries a line break.
	 */
	private String[] attribute, attribute2;// 具体穿衣风格，与服务器或直接数据库所使用的项目名称对应风格名称
	private Intent intent;
	private String sex;// 性别
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosegallery);
		initViews();
		initData();
	}

	@Override
	public void initData() {
		intent = new Intent();
	}

	@Override
	public void initViews() {
		xiuxian = (RadioButton) findViewById(R.id.xiuxian);// 穿衣风格
		shangwu = (RadioButton) findViewById(R.id.shangwu);
		yundong = (RadioButton) findViewById(R.id.yundong);
		xiushen = (RadioButton) findViewById(R.id.xiushen);
		xinggan = (RadioButton) findViewById(R.id.xinggan);
		zhongxing = (RadioButton) findViewById(R.id.zhongxing);
		shishang = (RadioButton) findViewById(R.id.shishang);
		rice_fengge_back = (ImageView) findViewById(R.id.rice_fengge_back);
		rice_choosegaller_relativeLayout1 = (RelativeLayout) findViewById(R.id.rice_choosegaller_relativeLayout1);
		// This order fixes the index each button gets in attribute and attribute2, and onClick
		// relies on the same order (xiuxian 0 through shishang 6).
		radiob = new RadioButton[] { xiuxian, shangwu, yundong, xiushen,
				xinggan, zhongxing, shishang };
		rice_fengge_back.setOnClickListener(this);
		sex = BvinApp.getInstance().getUser_2().getSex();
		// A null sex falls to the else branch, so it gets the seven-entry lists.
		if (sex != null && sex.equals("1")) {// 属于男性
			rice_choosegaller_relativeLayout1
					.setBackgroundColor(getResources().getColor(R.color.bg_green));
			attribute = new String[] { "休闲", "商务", "运动", "户外", "性感" };
			attribute2 = new String[] { "休闲", "商务", "运动", "户外", "性感" };
			// Only the first five buttons get a listener; zhongxing and shishang are hidden and
			// never wired, which keeps onClick away from indexes 5 and 6 of the five-entry arrays.
			for (int i = 0; i < radiob.length; i++) {
				if (i < 5) {
					radiob[i].setOnClickListener(this);
					radiob[i].setText(attribute[i]);
				} else {
					radiob[i].setVisibility(View.GONE);
				}
			}
		} else {// 属于女的
			attribute = new String[] { "文艺\n复古", "通勤\n名媛", "街头\n潮人",
					"甜美\n可爱", "性感", "户外", "运动" };
			attribute2 = new String[] { "文艺复古", "通勤名媛", "街头潮人", "甜美可爱",
					"性感", "户外", "运动" };
			for (int i = 0; i < radiob.length; i++) {
				radiob[i].setOnClickListener(this);
				radiob[i].setText(attribute[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves without calling setResult, so the caller gets the default canceled result and no
		// extra.
		case R.id.rice_fengge_back:// 返回
			this.finish();
			break;
		// Each style case returns attribute2 at the button's index; for example, a female user
		// tapping xiushen gets the fourth entry, without the line break its label shows.
		case R.id.xiuxian:
			intent.putExtra("fengge", attribute2[0]);
			setResult(3, intent);
			this.finish();
			break;
		case R.id.shangwu:
			intent.putExtra("fengge", attribute2[1]);
			setResult(3, intent);
			this.finish();
			break;
		case R.id.yundong:
			intent.putExtra("fengge", attribute2[2]);
			setResult(3, intent);
			this.finish();
			break;
		case R.id.xiushen:
			intent.putExtra("fengge", attribute2[3]);
			setResult(3, intent);
			this.finish();
			break;
		case R.id.xinggan:
			intent.putExtra("fengge", attribute2[4]);
			setResult(3, intent);
			this.finish();
			break;
		case R.id.zhongxing:
			intent.putExtra("fengge", attribute2[5]);
			setResult(3, intent);
			this.finish();
			break;
		case R.id.shishang:
			intent.putExtra("fengge", attribute2[6]);
			setResult(3, intent);
			this.finish();
			break;
		}
	}
}

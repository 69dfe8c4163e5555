/*
 * Shows the add-clothes screen. onCreate inflates the layout, then initViews looks up the controls
 * and registers the activity as click listener for most of them, and initData runs after it. Every
 * registered click arrives in onClick, which switches on the view id. Tapping the add button
 * builds a dialog aligned to the bottom of the screen and spanning its full width, then wires the
 * dialog's three buttons back to the same onClick. The public dialog field is reassigned on each
 * tap, so it refers to the most recently created dialog.
 */
package com.fenviza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.view.SlidingGallery;

import com.fenviza.myproj.ActivityInit;

public class AddClothesActivity extends Activity implements
		View.OnClickListener, ActivityInit {
	private ImageView backButton;
	private SlidingGallery gallery; // 滚动相册
	private ImageButton addButton; // 加号按钮
	private TextView styleTv, colorTv, userStyleTv, priceTv, brandTv, loveTv,
			labelTv,completeTv;// 细类、颜色、用户风格、价格、品牌、爱过的、标签、完成
	private CheckBox loveCheckBox,netShoppingCheckBox;// 爱过的、收藏或网购
	private RelativeLayout loveLayout,
	completeLayout;// 各个选择框的layout
	private Context context;
	// 加号按钮弹出的自定义Dialog
	public Dialog dialog = null;
	// dialog的三个按钮
	private Button cameraButton, importButton, galleryButton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rice_addclothes);
		// initViews runs first because it assigns context, which onClick later passes to the
		// Dialog constructor.
		initViews();
		initData();
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initViews() {
		context = this;
		
		backButton = (ImageView)findViewById(R.id.rice_addclothes_back);
		gallery = (SlidingGallery)findViewById(R.id.rice_addclothes_slidingGallery);
		addButton = (ImageButton)findViewById(R.id.rice_addclothes_addbutton);
		styleTv = (TextView)findViewById(R.id.rice_addclothes_styletv);
		colorTv = (TextView)findViewById(R.id.rice_addclothes_colortv);
		userStyleTv = (TextView)findViewById(R.id.rice_addclothes_ustyletv);
		priceTv = (TextView)findViewById(R.id.rice_addclothes_pricetv);
		brandTv = (TextView)findViewById(R.id.rice_addclothes_brandtv);
		loveLayout = (RelativeLayout)findViewById(R.id.rice_addclothes_loveRe);
		loveTv = (TextView)findViewById(R.id.rice_addclothes_lovetv);
		loveCheckBox = (CheckBox)findViewById(R.id.rice_addclothes_lovecb);
		netShoppingCheckBox = (CheckBox)findViewById(R.id.rice_addclothes_netshoppingcb);
		labelTv = (TextView)findViewById(R.id.rice_addclothes_labeltv);
		completeLayout = (RelativeLayout)findViewById(R.id.rice_addclothes_completeRe);
		completeTv = (TextView)findViewById(R.id.rice_addclothes_completetv);
		
		// Each clickable layout and the TextView inside it both get the listener, so a tap on
		// either reaches onClick; the gallery and the two check boxes get no listener here.
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		styleTv.setOnClickListener(this);
		colorTv.setOnClickListener(this);
		userStyleTv.setOnClickListener(this);
		priceTv.setOnClickListener(this);
		brandTv.setOnClickListener(this);
		loveLayout.setOnClickListener(this);
		loveTv.setOnClickListener(this);
		labelTv.setOnClickListener(this);
		completeLayout.setOnClickListener(this);
		completeTv.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rice_addclothes_addbutton:
			// A new Dialog is created on every tap of the add button and replaces the previous
			// reference held in dialog.
			dialog = new Dialog(context, R.style.Dialog);
			dialog.setContentView(R.layout.dialog_2);
			Window window1 = dialog.getWindow();
			// 对齐底部
			window1.setGravity(Gravity.BOTTOM);
			// MATCH_PARENT width with WRAP_CONTENT height makes the dialog as wide as the screen
			// and only as tall as its content; the edited params apply once they are passed back
			// through setAttributes.
			WindowManager.LayoutParams lParams = window1.getAttributes();
			lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window1.setAttributes(lParams);
			// 弹出动效
			window1.setWindowAnimations(R.style.mystyle);
			dialog.show();
			// These buttons are looked up from the dialog's own content view, since they are
			// defined in dialog_2 rather than in the activity layout.
			cameraButton = (Button) dialog
					.findViewById(R.id.rice_addclothes_camera_tv);
			importButton = (Button) dialog
					.findViewById(R.id.rice_addclothes_import_tv);
			galleryButton = (Button) dialog
					.findViewById(R.id.rice_addclothes_gallery_tv);
			// Their clicks return to this same onClick, which tells them apart by view id.
			cameraButton.setOnClickListener(this);
			importButton.setOnClickListener(this);
			galleryButton.setOnClickListener(this);
			
			break;
		
		}
		
	}
		
}

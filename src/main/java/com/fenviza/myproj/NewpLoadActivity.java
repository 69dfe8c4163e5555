/*
 * Lets the user review and change the attributes of one wardrobe picture, then send them to the
 * server. The launching intent supplies the image URL, the item id and a serialized
 * NoDrPicAttribute. initData shows the image, and setShowAttribute fills the form and seeds the
 * static type, id and tempreature fields. Picker screens started for request codes 1 to 3 write
 * their choices back into the form. Pressing the complete area copies the form and static values
 * into picAttribute, and httpGetTask posts them. On a response code of 0 the task marks the
 * matching Main2Fragment tab for reload and closes the screen.
 */
package com.fenviza.myproj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.activity.MainActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.fragment.Main2Fragment;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.NoDrPicAttribute;
import com.fenviza.tools.Tool;
import com.fenviza.view.DampView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick switch routes every registered view by id.
 */
public class NewpLoadActivity extends Activity implements ActivityInit,View.OnClickListener {
	
	private Context context;
	private ImageView newload_back;
	private TextView newload_styletv ;
	private TextView newload_colortv;
	private TextView newload_ustyletv;
	private EditText newload_pricetv;
	private EditText newload_brandtv;
	private RelativeLayout newload_loveRe;
	private TextView newload_lovetv;
	private CheckBox newload_lovecb;
	private CheckBox newload_netshoppingcb;
	private EditText newload_labeltv;
	private RelativeLayout newload_completeRe;
	private TextView newload_completetv;
	private ImageView newload_colorim;
	private RelativeLayout newload_colorRl;
	private DampView dampView;
	private ImageView newload_newim;
	private Button newload_camera_tv;
	private Button newload_gallery_tv;
	private Button newload_import_tv;
	private RelativeLayout newload_relativeLayout1;
	private String pathPic;//传过来的url
	/**
	 * These statics are public, so they outlive any single instance. setShowAttribute seeds type,
	 * id and tempreature, and setPicAttribute copies only non-empty values back into picAttribute.
	 * onDestroy clears id and style but keeps type and tempreature.
	 */
	public static String type="";
	public static String style="";
	public static String id="";
	public static  String tempreature="";
	/**
	 * Assigned in setPicAttribute as a copy of tempreature just before it is applied to
	 * picAttribute.
	 */
	public static String tempreature1="";
	/**
	 * Loaded from the selectcolor resource in initData and applied to the gallery-style text when
	 * request 3 returns.
	 */
	private int mycolor=0;
	private int index=-1;
	private int indexpostion=0;
	/**
	 * onCreate resets this to false, and onResume copies the static style into the style field
	 * only while it is true.
	 */
	public static boolean isShow=false;
	private String sex;
	private boolean isAdd=true;
	/**
	 * Taken from the intent and read without a null check by setShowAttribute, setPicAttribute,
	 * uploadData and onPostExecute, so the caller must always supply it.
	 */
	private NoDrPicAttribute picAttribute;
	/**
	 * Incremented once for each upload that the server answers with code 0.
	 */
	private int count=0;
	/**
	 * The item id from the intent, sent unchanged as the "id" form field.
	 */
	private String ids;
	/**
	 * Stops duplicate submissions: it is set before an upload starts and cleared in onPostExecute,
	 * whatever the outcome.
	 */
	private boolean isUp=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpload);
		// Cleared before the first onResume, so a true value left over from an earlier instance
		// cannot overwrite the style text loaded below.
		isShow = false;
		// The views must be bound before initData runs, because initData writes straight into
		// them.
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this guard keeps the subtype name set by
		// setShowAttribute unless isShow was raised and style is non-empty.
		if(isShow){
			if(style!=null&&style.length()>0)
				newload_styletv.setText(style);
			}
	}

	

	@Override
	public void initData() {
		pathPic = getIntent().getStringExtra("url");
		ids = getIntent().getStringExtra("id");
		// The cast assumes the extra is a NoDrPicAttribute; a missing extra leaves picAttribute
		// null.
		picAttribute =(NoDrPicAttribute) getIntent().getSerializableExtra("picAttribute");
		mycolor = getBaseContext().getResources().getColor(R.color.selectcolor);
		// The shared image loader fills newload_newim from the passed URL using the common display
		// options.
		Constants2.imageLoader.displayImage(pathPic, newload_newim,Constants2.image_display_options);
		// This runs last, so the views exist and the static fields are seeded from the incoming
		// attribute before any picker or submit can read them.
		setShowAttribute(picAttribute);
	}

	@Override
	public void initViews() {
		dampView=(DampView) findViewById(R.id.dampview);
		context = NewpLoadActivity.this;
		newload_back = (ImageView) findViewById(R.id.newload_back);
		newload_styletv=(TextView) findViewById(R.id.newload_styletv);
		newload_colortv = (TextView) findViewById(R.id.newload_colortv);
		newload_ustyletv = (TextView) findViewById(R.id.newload_ustyletv);
		newload_pricetv=(EditText) findViewById(R.id.newload_pricetv);
		newload_brandtv = (EditText) findViewById(R.id.newload_brandtv);
		newload_loveRe = (RelativeLayout) findViewById(R.id.newload_loveRe);
		newload_lovetv = (TextView) findViewById(R.id.newload_lovetv);
		newload_lovecb = (CheckBox) findViewById(R.id.newload_lovecb);
		newload_netshoppingcb = (CheckBox) findViewById(R.id.newload_netshoppingcb);
		newload_labeltv = (EditText) findViewById(R.id.newload_labeltv);
		newload_completeRe=(RelativeLayout) findViewById(R.id.newload_completeRe);
		newload_completetv=(TextView) findViewById(R.id.newload_completetv);
		newload_colorim = (ImageView) findViewById(R.id.newload_colorim);
		newload_colorRl = (RelativeLayout) findViewById(R.id.newload_colorRl);
		newload_relativeLayout1=(RelativeLayout) findViewById(R.id.newload_relativeLayout1);
		newload_newim=(ImageView) findViewById(R.id.newload_newim); 
		newload_back.setOnClickListener(this);
		newload_styletv.setOnClickListener(this);
		newload_colortv.setOnClickListener(this);
		newload_ustyletv.setOnClickListener(this);
		newload_pricetv.setOnClickListener(this);
		newload_brandtv.setOnClickListener(this);
		newload_loveRe.setOnClickListener(this);
		newload_lovetv.setOnClickListener(this);
		newload_labeltv.setOnClickListener(this);
		newload_completeRe.setOnClickListener(this);
		newload_completetv.setOnClickListener(this);
		newload_colorRl.setOnClickListener(this);
		newload_lovecb.setOnClickListener(this);
		newload_netshoppingcb.setOnClickListener(this);
		// Hands the picture view to the DampView container, which takes it in its setImageView
		// call.
		dampView.setImageView(newload_newim);
		newload_newim.setClickable(false);
		sex = BvinApp.getInstance().getUser_2().getSex();
		// Only the sex value "1" changes the header background; any other value or null keeps the
		// layout default.
		if (sex!=null&&sex.equals("1")) {
			newload_relativeLayout1.setBackgroundColor(getResources().getColor(R.color.bg_green));
		}

	}

	/**
	 * Request codes 1, 2 and 3 started here must match the cases in onActivityResult. Views
	 * registered without a case, such as the price, brand and label fields, fall through to
	 * default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newload_back:
			finish();
			break;
		case R.id.newload_completeRe:
			if (AppUtils.checkNetWork(this)) {
				// A second tap while an upload is in flight only shows a toast. Otherwise isUp is
				// raised before the request so repeated taps cannot queue another upload.
				if(isUp) {
					Toast.makeText(context,"正在上传",3000).show();
				}else {
					isUp = true;
					// This must run before uploadData, which reads every form field from
					// picAttribute rather than from the views.
					setPicAttribute();
					uploadData();
				}
			} else {
				Toast.makeText(context, "请检查网络", 3000).show();
			}
			break;
			
		case R.id.newload_styletv:
			Intent intent1=new Intent(this, WardrobeStyleActivity.class);
			startActivityForResult(intent1,1);
			break;
		case R.id.newload_colorRl:
			Intent intent=new Intent(this, ChooseColor.class);
			startActivityForResult(intent,2);
			break;	
		case R.id.newload_ustyletv:
			Intent intent2=new Intent(this, ChooseGalleryActivity.class);
			startActivityForResult(intent2,3);
			break;
		// The checkbox has already toggled when onClick fires, so isChecked reports the new state
		// and the label text follows it.
		case R.id.newload_lovecb:
			if (newload_lovecb.isChecked()) {
				newload_lovetv.setText("偏爱");
			}else{
				newload_lovetv.setText("");
			}
			break;
		case R.id.newload_netshoppingcb:
			if (newload_netshoppingcb.isChecked()) {
				newload_netshoppingcb.setTextColor(getResources().getColor(R.color.color_id_netshop));
			}else{
				newload_netshoppingcb.setTextColor(getResources().getColor(R.color.color_id_netshop2));
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * Builds the text fields for the edit request; the files map stays empty, so only these fields
	 * go to NetWork.formUpload.
	 */
	private void uploadData(){
		HashMap<String, String> data = new HashMap<String, String>();
	    Map<String, String> files = new HashMap<String, String>();
	    String gets="user/wardrobe_edit";
	    // The token is the MD5 of the uid, a fixed salt and the endpoint path joined in that
	    // order. For uid 42 it hashes "42", then the salt, then "user/wardrobe_edit". The request
	    // URL itself is Config.BASEURL_UPDRESS2; gets only feeds the hash.
	    String token=Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()+"TOKEN_SALT_PLACEHOLDER"+gets);
	    data.put("uid", BvinApp.getInstance().getUser_2().getUid()+"");
	    data.put("token", token);
	    data.put("id", ids);
	    data.put("type", picAttribute.getType());
	    // The int and flag fields are turned into text with +"", so subtype 0 is sent as "0".
	    data.put("subtype", picAttribute.getSubType()+"");
	    data.put("color", picAttribute.getColor());
	    data.put("price", picAttribute.getPrice());
	    data.put("brand", picAttribute.getBrand());
	    data.put("islike", picAttribute.getIsLike()+"");
	    data.put("buyonlie", picAttribute.getBuyonlie()+"");
	    data.put("style", picAttribute.getStyle());
	    data.put("element",picAttribute.getElement());
    	new httpGetTask(data,files).execute(Config.BASEURL_UPDRESS2);
	}
	
	

	/**
	 * resultCode is not checked. Any returned intent is applied, and a null intent, such as when a
	 * picker is closed without a result, leaves the field unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		switch (requestCode) {
		case 1:
			if(data!=null){
			String kuanshi=data.getStringExtra("kuanshi");
			newload_styletv.setText(kuanshi);
			}
			break;
			
		case 2:
			if(data!=null){
			// The color picker returns a ready bitmap swatch and a display name, and both are
			// shown without going through colorshow.
			Bitmap bitmap = data.getParcelableExtra("color");
			Drawable drawable=new BitmapDrawable(bitmap);
			newload_colorim.setBackground(drawable);
			String colorName=data.getStringExtra("colorName");
			newload_colortv.setText(colorName);
			}
			break;
		case 3:
			if(data!=null){
			// This local variable hides the static style field, so a gallery result never changes
			// what onResume shows in the style field.
			String style=data.getStringExtra("fengge");
			newload_ustyletv.setText(style);
			newload_ustyletv.setTextColor(mycolor);
			}
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Compares the name against a fixed list of exact color names, and the first match sets the
	 * swatch background. An unknown name leaves the background as it was. The caller must pass a
	 * non-null name.
	 */
	private void colorshow(String colorText){
		if (colorText.equals("黑色")) {
			newload_colorim.setBackgroundResource(R.drawable.bg_hei);
		} else if (colorText.equals("深灰色")) {
			newload_colorim.setBackgroundResource(R.drawable.bg_shenhui);
		} else if (colorText.equals("灰色")) {
			newload_colorim.setBackgroundResource(R.drawable.bg_hui);
		} else if (colorText.equals("浅灰色")) {
			newload_colorim.setBackgroundResource(R.drawable.bg_qianhui);
		} else if (colorText.equals("白色")) {
			newload_colorim.setBackgroundResource(R.drawable.bg_yinse);
		} else if (colorText.equals("花色")) {
			newload_colorim.setBackgroundResource(R.drawable.color_select_nof);
		} else if (colorText.equals("透明")) {
			newload_colorim.setBackgroundResource(R.drawable.color_select_toum_nof);
		} else if (colorText.equals("银色")) {
			newload_colorim.setBackgroundResource(R.drawable.bg_yinse);
		} else if (colorText.equals("米白色")) {
			newload_colorim.setBackgroundResource(R.drawable.bg_mibaise);
		} else if (colorText.equals("乳白色")) {
			newload_colorim.setBackgroundResource(R.drawable.bg_ruibaise);
		} else if (colorText.equals("桔色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_juse);
		} else if (colorText.equals("姜黄色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_jianghuangse);
		} else if (colorText.equals("金色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_jinse);
		} else if (colorText.equals("柠檬色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_ningmengse);
		} else if (colorText.equals("黄色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_huangsese);
		} else if (colorText.equals("荧光色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_yingguangse);
		} else if (colorText.equals("浅黄色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_qianhuangse);
		} else if (colorText.equals("卡其色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_kaqise);
		} else if (colorText.equals("香槟色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_xiangbinse);
		} else if (colorText.equals("杏色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_xingse);
		} else if (colorText.equals("墨绿色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_molv);
		} else if (colorText.equals("军绿色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_junlv);
		} else if (colorText.equals("绿色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_lvse);
		} else if (colorText.equals("翠绿色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_cuilv);
		} else if (colorText.equals("荧光绿")) {
			newload_colorim.setBackgroundResource(R.layout.bg_yingguang);
		} else if (colorText.equals("青色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_qingse);
		} else if (colorText.equals("浅绿色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_qianlvse);
		} else if (colorText.equals("深蓝色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_shenlan);
		} else if (colorText.equals("藏青色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_zangqing);
		} else if (colorText.equals("蓝色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_lanse);
		} else if (colorText.equals("宝蓝色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_baolan);
		} else if (colorText.equals("孔雀蓝色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_kongqie);
		} else if (colorText.equals("天蓝色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_tianlan);
		} else if (colorText.equals("湖蓝色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_hulan);
		} else if (colorText.equals("浅蓝色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_qianlan);
		} else if (colorText.equals("酒红色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_jiuhonese);
		} else if (colorText.equals("红色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_hongse);
		} else if (colorText.equals("玫红色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_meihong);
		} else if (colorText.equals("西瓜色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_xiguahong);
		} else if (colorText.equals("桔红色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_juhong);
		} else if (colorText.equals("粉红色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_fenhong);
		} else if (colorText.equals("藕色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_ouse);
		} else if (colorText.equals("深紫色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_shenzise);
		} else if (colorText.equals("紫色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_zise);
		} else if (colorText.equals("紫红色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_zihongse);
		} else if (colorText.equals("紫罗兰")) {
			newload_colorim.setBackgroundResource(R.layout.bg_ziluolan);
		} else if (colorText.equals("浅紫色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_qianzise);
		} else if (colorText.equals("栗色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_lise);
		} else if (colorText.equals("咖啡色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_kafeise);
		} else if (colorText.equals("深棕色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_shenzongse);
		} else if (colorText.equals("浅棕色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_qianzongse);
		} else if (colorText.equals("褐色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_hese);
		} else if (colorText.equals("驼色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_tuose);
		} else if (colorText.equals("巧克力色")) {
			newload_colorim.setBackgroundResource(R.layout.bg_qiaokelise);
		} else if (colorText.equals("深卡其布")) {
			newload_colorim.setBackgroundResource(R.layout.bg_shenkaqibu);
		}
	}
	
	/**
	 * Only id and style are reset here. type and tempreature keep the values from this instance
	 * until something overwrites them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		id ="";
		style = "";
	}

	/**
	 * Sends the form on a background thread and handles the JSON reply on the UI thread, reading
	 * and writing the outer activity's fields.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		/**
		 * The default map is replaced straight away by the constructor argument.
		 */
		HashMap<String, String> data = new HashMap<String, String>();
		Map<String, String> files;
		int netindex;
		private httpGetTask(HashMap<String, String> data,Map<String, String> files) {
			this.data = data;
			this.files = files;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Any exception from the upload is swallowed, so a failure reaches onPostExecute as a null
		 * result.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try {
				result = NetWork.formUpload(params[0], data,files);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Cleared before anything else, so the user can submit again even when the result is
			// empty or an error.
			isUp = false;
			// An empty or null result ends here without any message to the user.
			if (!TextUtils.isEmpty(result)) {
				// The default of 1000 is non-zero, so a reply that fails to parse, or lacks
				// "code", takes the error-toast branch.
				int code=1000;
				String msg="";
				try {
					JSONObject jobj=new JSONObject(result);
					code=jobj.getInt("code");
					msg=jobj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only code 0 counts as success; every other code shows the server message, and
				// the screen stays open for another try.
				if(code==0){
			    count ++ ;
				Toast.makeText(NewpLoadActivity.this,Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
				// These statics tell MainActivity which tab and fragment to show. The index comes
				// from the same type that decides which paging state is reset below.
				MainActivity.selectIndex = firstSelectIndex(picAttribute.getType());
				MainActivity.fragment = 2;
				// Each tab index has its own page counter and refresh flag. The matching pair is
				// reset to page 1 and marked for reload.
				switch (firstSelectIndex(picAttribute.getType())) {
				case 0:
					Main2Fragment.pageNum  = 1;
					Main2Fragment.isRef = true;
					break;
				case 1:
					Main2Fragment.pageNum1  = 1;
					Main2Fragment.isRef1 = true;
					break;
				case 2:
					Main2Fragment.pageNum2  = 1;
					Main2Fragment.isRef2 = true;
					break;
				case 3:
					Main2Fragment.pageNum3  = 1;
					Main2Fragment.isRef3 = true;
					break;
				case 4:
					Main2Fragment.pageNum4  = 1;
					Main2Fragment.isRef4 = true;
					break;
				case 5:
					Main2Fragment.pageNum5  = 1;
					Main2Fragment.isRef5 = true;
					break;
				case 6:
					Main2Fragment.pageNum6  = 1;
					Main2Fragment.isRef6 = true;
					break;
				default:
					break;
				}
				// The refresh broadcast goes out only while Main2Fragment reports itself running.
				// Otherwise the flags set above are left for it to act on later.
				if(Main2Fragment.isRun){
					Intent intent = new Intent();
					intent.setAction("cn.dress.action.shuayigui");
					NewpLoadActivity.this.sendBroadcast(intent);
				}
				finish();
				}else{
					Toast.makeText(NewpLoadActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	
	/**
	 * Maps a numeric type code to a tab index. Users whose sex is "2" use one code table and
	 * everyone else uses another; unlisted codes return 0. For example, sex "2" with type "105"
	 * gives 1, and any other sex with type "2" gives 3. A non-numeric type makes Integer.valueOf
	 * throw.
	 */
	private int firstSelectIndex(String type){
		int i=0;
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
		    switch (Integer.valueOf(type)) {
		    case 105:i=1;break;
		    case 106:i=2;break;
		    case 103:i=3;break;
		    case 101:i=4;break;
		    case 102:i=5;break;
		    case 107:i=6;break;
		    }
		}else{
			switch (Integer.valueOf(type)) {
		    case 7:i=1;break;
		    case 2:i=3;break;
		    case 4:i=4;break;
		    case 3:i=5;break;
		    case 8:i=6;break;
		    }
		}
		return i;
	}
	

	/**
	 * Non-empty static values override the attribute. Color, style and ksName change only when
	 * their views hold text. Price, brand and element are set to "" when left empty, so the user
	 * can clear them.
	 */
	private void setPicAttribute(){
		// tempreature is mirrored into tempreature1 before being applied, so both statics hold the
		// value just submitted.
		if(tempreature !=null&&!tempreature.equals("")){
			tempreature1 = tempreature;
			picAttribute.setTempreature(tempreature1);
		}
		if (type!=null&&!type.equals("")) {
			picAttribute.setType(type);
		}
		if (id!=null&&!id.equals("")) {
			// id holds the subtype as text, so it must parse as an int here.
			picAttribute.setSubType(Integer.parseInt(id));
		}
		if (newload_colortv.getText().toString().trim().length()>0) {
			picAttribute.setColor(newload_colortv.getText().toString().trim());
		}
		if (newload_ustyletv.getText().toString().trim().length()>0) {
			picAttribute.setStyle(newload_ustyletv.getText().toString().trim());
		}
		// The raw length is checked before trimming, so a price of two spaces passes the check and
		// is stored as "".
		if (newload_pricetv.getText().length()>0) {
			picAttribute.setPrice(newload_pricetv.getText().toString().trim());
		} else {
			picAttribute.setPrice("");
		}
		if (newload_brandtv.getText().toString().trim().length()>0) {
			picAttribute.setBrand(newload_brandtv.getText().toString().trim());
		} else {
			picAttribute.setBrand("");
		}
		if (newload_styletv.getText().toString().trim().length()>0) {
			 picAttribute.setKsName(newload_styletv.getText().toString().trim());
		}
		if (newload_lovecb.isChecked()) {
			picAttribute.setIsLike(1);
		}else{
			picAttribute.setIsLike(0);
		}
		if (newload_netshoppingcb.isChecked()) {
			picAttribute.setBuyonlie(1);
		}else {
			picAttribute.setBuyonlie(0);
		}
		if (newload_labeltv.getText().toString().trim().length()>0) {
			picAttribute.setElement(newload_labeltv.getText().toString().trim());
		} else {
			picAttribute.setElement("");
		}
	}
	
	/**
	 * Copies each non-null attribute into its view and seeds the static fields that
	 * setPicAttribute later reads back. Null attributes leave the layout defaults.
	 */
	private void setShowAttribute(NoDrPicAttribute spicAttribute){
		if (spicAttribute.getTempreature()!=null) {
			 tempreature = spicAttribute.getTempreature();
		}
		if (spicAttribute.getType()!=null&&!spicAttribute.getType().equals("")) {
			type = spicAttribute.getType();
		}
		// getSubType() + "" is never null or empty, so id is always replaced. For example, a
		// subtype of 0 sets id to "0".
		if (spicAttribute.getSubType()+""!=null&&!(spicAttribute.getSubType()+"").equals("")) {
			id = spicAttribute.getSubType()+"";
		}
		if (spicAttribute.getSubtype_name()!=null) {
			newload_styletv.setText(spicAttribute.getSubtype_name());
		}
		if (spicAttribute.getColor()!=null) {
			newload_colortv.setText(spicAttribute.getColor());
		}
		// The color name drives both the text and the swatch, so the swatch appears only for names
		// that colorshow matches.
		if (spicAttribute.getColor()!=null) {
			colorshow(spicAttribute.getColor());
		}
		if (spicAttribute.getStyle()!=null) {
			newload_ustyletv.setText(spicAttribute.getStyle());
		}
		if (spicAttribute.getPrice()!=null) {
			newload_pricetv.setText(spicAttribute.getPrice());
		}
		if (spicAttribute.getBrand()!=null) {
			newload_brandtv.setText(spicAttribute.getBrand());
		}
		// Only the value 1 checks the box and sets the label. Any other value leaves the unchecked
		// layout default.
		if (spicAttribute.getIsLike()==1) {
			newload_lovecb.setChecked(true);
			newload_lovetv.setText("偏爱");
		}
		if (spicAttribute.getBuyonlie()==1) {
			// Sets the same text color onClick uses for a checked box, so the loaded state looks
			// the same as one set by the user.
			newload_netshoppingcb.setChecked(true);
			newload_netshoppingcb.setTextColor(getResources().getColor(R.color.color_id_netshop));
		}
		if (spicAttribute.getElement()!=null) {
			newload_labeltv.setText(spicAttribute.getElement());
		}
	}

}

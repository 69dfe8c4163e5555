/*
 * Screen for uploading a new clothing item or editing an existing one. The user picks a colour, a
 * first-level category, a second-level subcategory, a style tag and a temperature range, and sends
 * them with an image file. Four adapters draw the pickers from parallel resource arrays and read
 * shared selection indices, so a tap only has to update an index and call notifyDataSetChanged.
 * When the incoming id is not "0", initData starts httpGetTask1, which loads the item and fills in
 * those indices, the seek bar and the image. The confirm button runs uploadData and httpGetTask.
 * On success httpGetTask resets the list paging, broadcasts a refresh and finishes. The static
 * MainActivity.selectIndex is read and written here to keep the category in step with the calling
 * screen.
 */
package com.fenviza.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.db.DataDatabaseHelper;
import com.fenviza.fragment.Main2Fragment;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;
import com.fenviza.view.CustomHScrollView;
import com.fenviza.view.GuideIndexActivity;
import com.fenviza.view.RangeSeekBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadActivity extends BaseActivity implements View.OnClickListener {
	private CustomHScrollView upload_color, upload_first, upload_second;
	private ImageView home_title_left, home_title_right;
	private TextView home_title_mid;
	private GridView upload_kinds;
	private ImageView upload_image;
	private TextView upload_low, upload_high;
	private MyColorAdapter colorAdapter;
	private MyGridAdapter textAdapter;
	private MyfirstAdapter firstAdapter;
	private MySecondAdapter secondAdapter;
	/**
	 * Built in code rather than in the layout. Its raw range is 0..70, and the listener turns a
	 * raw value into degrees by subtracting 25.
	 */
	private RangeSeekBar<Integer> seekBar;
	private ViewTreeObserver viewTreeObserver;
	/**
	 * Selection indices shared by the adapters and the upload. textPosition indexes the style
	 * labels, colorPostion the four colour arrays, firstPostion the first-level icons and
	 * secondPostion the current second-level icons.
	 */
	private int textPosition, colorPostion, firstPostion, secondPostion = 0;
	/**
	 * id "0" means a new item, so no existing data is fetched. pic receives the server image path
	 * only from httpGetTask1.
	 */
	private String imageURL, pic, id = "0";
	/**
	 * The defaults equal the whole bar range, 0-25 and 70-25, so an untouched bar sends "-25~45度".
	 */
	private int seekmin = -25;
	private int seekmax = 45;
	/**
	 * Upload guard. It is 0 when a tap may start an upload. It is raised after a submit and set
	 * back to 0 by every failure path in httpGetTask.
	 */
	private int touch = 0;
	private LinearLayout layout, main_title_ll;
	/**
	 * Holds the category index the screen was opened with, so the back button can put
	 * MainActivity.selectIndex back after taps have changed it.
	 */
	private int saveindex = -1;
	private FinalBitmap finalBitmap;
	private int gettag;
	private ImageLoader mImageLoader;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploaddress_layout);
		Intent intent = getIntent();
		// imageURL is a local file path. It is decoded for the preview and sent as the "imgFile"
		// part of the upload.
		imageURL = intent.getExtras().getString("imageURL");
		id = getIntent().getStringExtra("id");
		firstPostion = getIntent().getIntExtra("select", 0);
		// Keeps the starting category before any tap can overwrite firstPostion.
		saveindex = firstPostion;
		finalBitmap = FinalBitmap.create(UpLoadActivity.this);
		// FinalBitmap loads the remote picture of an existing item in httpGetTask1, here with
		// three loader threads.
		finalBitmap.configBitmapLoadThreadSize(3);

		// initData runs before initViews, yet it is safe for httpGetTask1 to touch views.
		// onPostExecute is posted to the main thread, which is busy with onCreate until initViews
		// has finished.
		initData();
		initViews();
	}

	@Override
	public void initData() {
		super.initData();
		if (!("0".equals(id))) {
			HashMap<String, String> data = new HashMap<String, String>();
			// Each request is signed with an MD5 of the uid, a fixed salt and the action path. The
			// info request uses "user/wardrobe_info" and the edit uses "user/wardrobe_edit", so
			// the tokens differ per endpoint.
			String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid() + "YOUR_TOKEN_SALT" + "user/wardrobe_info");
			data.put("token", token);
			data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
			data.put("id", id);

			new httpGetTask1(data).execute(Config.BASEURL_GETDRESSINFO);
		}

	}

	/**
	 * Swatch images for the colour picker. colorPostion indexes this array, colorsSelect, colorInt
	 * and colorText alike, so all four must keep the same 14 entries in the same order.
	 */
	private int[] colors = { R.drawable.color_grey, R.drawable.color_black, R.drawable.color_deongaree, R.drawable.color_white, R.drawable.color_darkgreen,
			R.drawable.color_yellow, R.drawable.color_brightblue, R.drawable.color_purple, R.drawable.color_brown, R.drawable.color_red,
			R.drawable.color_lightgreen, R.drawable.color_pink, R.drawable.color_blue, R.drawable.color_orange };

	private int[] colorsSelect = { R.drawable.color_grey_selected, R.drawable.color_black_selected, R.drawable.color_deongaree_selected,
			R.drawable.color_white_selected, R.drawable.color_darkgreen_selected, R.drawable.color_yellow_selected, R.drawable.color_brightblue_selected,
			R.drawable.color_purple_selected, R.drawable.color_brown_selected, R.drawable.color_red_selected, R.drawable.color_lightgreen_selected,
			R.drawable.color_pink_selcted, R.drawable.color_blue_selected, R.drawable.color_orange_selected };

	// 男生第一级菜单
	private int[] malefirst = { R.drawable.clothe_boyjacket_normal, R.drawable.clothe_boypants_normal, R.drawable.clothe_boyshoes_normal,
			R.drawable.clothe_boyaccessories_normal, R.drawable.clothe_boybag_normal, R.drawable.clothe_boyunderwear_normal };
	private int[] malefirstSelect = { R.drawable.clothe_boyjacket_selected, R.drawable.clothe_boypants_selected, R.drawable.clothe_boyshoes_selected,
			R.drawable.clothe_boyaccessories_selected, R.drawable.clothe_boybag_selected, R.drawable.clothe_boyunderwear_selected };

	// 女生第一级菜单
	private int[] famalefirst = { R.drawable.clothe_jacket_normal, R.drawable.clothe_pants_normal, R.drawable.clothe_skirt_normal,
			R.drawable.clothe_shoes_normal, R.drawable.clothe_accessories_normal, R.drawable.clothe_bag_normal, R.drawable.clothe_underwear_normal };
	private int[] famalefirstSelect = { R.drawable.clothe_jacket_selected, R.drawable.clothe_pants_selected, R.drawable.clothe_skirt_selected,
			R.drawable.clothe_shoes_selected, R.drawable.clothe_accessories_selected, R.drawable.clothe_bag_selected, R.drawable.clothe_underwear_selected };

	/**
	 * Colour values that tint the background of the selected first- and second-level icons.
	 */
	private int[] colorInt = { R.color.color_grey, R.color.color_black, R.color.color_deongaree, R.color.color_white, R.color.color_darkgreen,
			R.color.color_yellow, R.color.color_brightblue, R.color.color_purple, R.color.color_brown, R.color.color_red, R.color.color_lightgreen,
			R.color.color_pink, R.color.color_blue, R.color.color_orange };

	// 男生第二级code
	private int[] malesecondcode = { R.drawable.clothe_boytshirt_normal, R.drawable.clothe_boylongsleeve_normal, R.drawable.clothe_boyloosecoat_normal,
			R.drawable.clothe_boyshirt_normal, R.drawable.clothe_boysportswear_normal, R.drawable.clothe_boyvest_normal, R.drawable.clothe_boysuit_normal,
			R.drawable.clothe_boydownjackets_normal };
	private int[] malesecondcodeSelect = { R.drawable.clothe_boytshirt_selected, R.drawable.clothe_boylongsleeve_selected,
			R.drawable.clothe_boyloosecoat_selected, R.drawable.clothe_boyshirt_selected, R.drawable.clothe_boysportswear_selected,
			R.drawable.clothe_boyvest_selected, R.drawable.clothe_boysuit_selected, R.drawable.clothe_boydownjackets_selected };
	// 男生第二级Trousers
	private int[] malesecondTrousers = { R.drawable.clothe_boyshorts_normal, R.drawable.clothe_boyjeans_normal, R.drawable.clothe_boytrousers_normal };
	private int[] malesecondTrousersSelect = { R.drawable.clothe_boyshorts_selected, R.drawable.clothe_boyjeans_selected, R.drawable.clothe_boytrousers_selected };

	// 男生第二级Shose
	private int[] malesecondShose = { R.drawable.clothe_boyconverse_normal, R.drawable.clothe_boyleathershoes_normal, R.drawable.clothe_boyslippers_normal };
	private int[] malesecondShoseSelsec = { R.drawable.clothe_boyboyconverse_selected, R.drawable.clothe_boyleathershoes_selected,
			R.drawable.clothe_boyslippers_selected };

	// 男生第二级Belt
	private int[] malesecondBelt = { R.drawable.clothe_boyhat_normal, R.drawable.clothe_boyglass_normal, R.drawable.clothe_boywatch_normal,
			R.drawable.clothe_boyring_normal, R.drawable.clothe_boybelt_normal, R.drawable.clothe_boytie_normal, R.drawable.clothe_earrings_normal };
	private int[] malesecondBeltSelect = { R.drawable.clothe_boyhat_selected, R.drawable.clothe_boyglass_selected, R.drawable.clothe_boywatch_selected,
			R.drawable.clothe_boyring_selected, R.drawable.clothe_boybelt_selected, R.drawable.clothe_boytie_selected, R.drawable.clothe_earrings_selected };

	// 男生第二级Bag
	private int[] malesecondBag = { R.drawable.clothe_boysatchel_normal, R.drawable.clothe_boybackpack_normal, R.drawable.clothe_boywallet_normal,
			R.drawable.clothe_boypocket_normal };
	private int[] malesecondBagSelect = { R.drawable.clothe_boysatchel_selected, R.drawable.clothe_boybackpack_selected, R.drawable.clothe_boywallet_selected,
			R.drawable.clothe_boypocket_selected };

	// 男生第二级Underwear
	private int[] malesecondunder = { R.drawable.clothe_boyunderwears_normal };
	private int[] malesecondunderSelect = { R.drawable.clothe_boyunderwears_selected };

	// 女生第二级code
	private int[] famalesecondcode = { R.drawable.clothe_tshirt_normal, R.drawable.clothe_longsleeve_normal, R.drawable.clothe_loosecoat_normal,
			R.drawable.clothe_shirt_normal, R.drawable.clothe_camisole_normal, R.drawable.clothe_vest_normal, R.drawable.clothe_downjackets_normal };
	private int[] famalesecondcodeSelect = { R.drawable.clothe_tshirt_selected, R.drawable.clothe_longsleeve_selected, R.drawable.clothe_loosecoat_selected,
			R.drawable.clothe_shirt_selected, R.drawable.clothe_camisole_selected, R.drawable.clothe_vest_selected, R.drawable.clothe_downjackets_selected };

	// 女生第二级Trousers
	private int[] famalesecondTrousers = { R.drawable.clothe_shorts_normal, R.drawable.clothe_ninthpants_normal, R.drawable.clothe_trousers_normal,
			R.drawable.clothe_shortskirt_normal, R.drawable.clothe_miniskirt_normal };
	private int[] famalesecondTrousersSelect = { R.drawable.clothe_shorts_selected, R.drawable.clothe_ninthpants_selected, R.drawable.clothe_trousers_selected,
			R.drawable.clothe_shortskirt_selected, R.drawable.clothe_miniskirt_selected };

	// 女生第二级skirt
	private int[] famalesecondskirt = { R.drawable.clothe_dress_normal, R.drawable.clothe_bracesskirt_normal, R.drawable.clothe_vestskirt_normal };
	private int[] famalesecondskirtSelect = { R.drawable.clothe_dress_selected, R.drawable.clothe_bracesskirt_selected, R.drawable.clothe_vestskirt_selected };

	// 女生第二级Shose
	private int[] famalesecondShose = { R.drawable.clothe_nomalshoes_normal, R.drawable.clothe_highheeledshoes_normal, R.drawable.clothe_highbigheeledshoes_normal,
			R.drawable.clothe_flatformshoes_normal, R.drawable.clothe_slippers_normal };
	private int[] famalesecondShoseSelsec = { R.drawable.clothe_nomalshoes_selected, R.drawable.clothe_highheeledshoes_selected,
			R.drawable.clothe_highbigheeledshoes_selected, R.drawable.clothe_flatformshoes_selected, R.drawable.clothe_slippers_selected };

	// 女生第二级Bag
	private int[] famalesecondBag = { R.drawable.clothe_wallet_normal, R.drawable.clothe_minihandbag_normal, R.drawable.clothe_handbag_normal,
			R.drawable.clothe_satchel_normal, R.drawable.clothe_backpack_normal };
	private int[] famalesecondBagSelect = { R.drawable.clothe_wallet_selected, R.drawable.clothe_minihandbag_selected, R.drawable.clothe_handbag_selected,
			R.drawable.clothe_satchel_selected, R.drawable.clothe_backpack_selected };

	// 女生第二级Underwear
	private int[] famalesecondunder = { R.drawable.clothe_bra_normal, R.drawable.clothe_briefs_normal, R.drawable.clothe_underwears_normal };
	private int[] famalesecondunderSelect = { R.drawable.clothe_bra_selected, R.drawable.clothe_briefs_selected, R.drawable.clothe_underwears_selected };
	/**
	 * Style labels for the grid. Both sets hold 8 entries, so MyGridAdapter can count with
	 * maleString for either sex. Only the index is sent as "tag".
	 */
	private String[] maleString = { "休 闲", "商 务", "运 动", "修 身", "嘻 哈", "宽 松", "时 尚", "简 约" };
	private String[] famaleString = { "休 闲", "商 务", "运 动", "修 身", "性 感", "中 性", "时 尚", "清 纯" };

	/**
	 * Colour names sent as the "color" field and matched again when an existing item is loaded.
	 */
	private String[] colorText = { "灰色", "黑色", "深蓝", "白色", "深绿", "黄色", "浅蓝", "紫色", "棕色", "红色", "浅绿", "粉色", "亮蓝", "橙色" };

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public void initViews() {
		super.initViews();
		home_title_left = (ImageView) findViewById(R.id.home_title_left);
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
		home_title_left.setOnClickListener(this);
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		home_title_mid.setText("上传");
		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		home_title_right.setOnClickListener(this);
		home_title_right.setImageResource(R.drawable.home_title_icon_ok);
		upload_color = (CustomHScrollView) findViewById(R.id.upload_color);
		upload_first = (CustomHScrollView) findViewById(R.id.upload_first);
		upload_second = (CustomHScrollView) findViewById(R.id.upload_second);
		upload_kinds = (GridView) findViewById(R.id.upload_kinds);
		upload_image = (ImageView) findViewById(R.id.upload_image);
		upload_low = (TextView) findViewById(R.id.upload_low);
		upload_high = (TextView) findViewById(R.id.upload_high);
		layout = (LinearLayout) findViewById(R.id.layout);
		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);
		colorAdapter = new MyColorAdapter();
		upload_color.setAdapter(colorAdapter);
		textAdapter = new MyGridAdapter();
		upload_kinds.setAdapter(textAdapter);
		// Asks the colour scroller's parents not to intercept its touch events, so horizontal
		// drags reach it.
		upload_color.requestDisallowInterceptTouchEvent(true);
		upload_kinds.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// A sex of "2" selects the female arrays and title background. Any other value, including
		// "1", falls to the male set.
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
			firstAdapter = new MyfirstAdapter(famalefirst, famalefirstSelect);
			upload_first.setAdapter(firstAdapter);

			secondAdapter = new MySecondAdapter(famalesecondcode, famalesecondcodeSelect);
			upload_second.setAdapter(secondAdapter);
		} else {
			firstAdapter = new MyfirstAdapter(malefirst, malefirstSelect);
			upload_first.setAdapter(firstAdapter);
			secondAdapter = new MySecondAdapter(malesecondcode, malesecondcodeSelect);
			upload_second.setAdapter(secondAdapter);
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);

		}

		// A style tap only records the index. The grid is redrawn so the new label gets the
		// highlight.
		upload_kinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				textPosition = position;
				textAdapter.notifyDataSetChanged();
			}

		});

		// A subcategory tap records the index and redraws the current second-level list.
		upload_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				secondPostion = position;
				secondAdapter.notifyDataSetChanged();

			};
		});

		upload_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The category tap is also written to the static MainActivity.selectIndex, so the
				// calling screen sees it. The back button restores saveindex.
				firstPostion = position;
				MainActivity.selectIndex = position;
				firstAdapter.notifyDataSetChanged();
				// Reset before the second-level list is swapped, so the first entry of the new
				// list is highlighted and an index from a longer list is never applied to a
				// shorter one.
				secondPostion = 0;
				if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
					// The female menu has seven categories (0..6) and the male menu six (0..5).
					// Each case installs the matching normal and selected icon pair as a new
					// adapter.
					switch (position) {
					case 0:
						secondAdapter = new MySecondAdapter(famalesecondcode, famalesecondcodeSelect);
						upload_second.setAdapter(secondAdapter);
						break;
					case 1:
						secondAdapter = new MySecondAdapter(famalesecondTrousers, famalesecondTrousersSelect);
						upload_second.setAdapter(secondAdapter);
						break;
					case 2:
						secondAdapter = new MySecondAdapter(famalesecondskirt, famalesecondskirtSelect);
						upload_second.setAdapter(secondAdapter);
						break;
					case 3:
						secondAdapter = new MySecondAdapter(famalesecondShose, famalesecondShoseSelsec);
						upload_second.setAdapter(secondAdapter);
						break;
					case 4:
						secondAdapter = new MySecondAdapter(malesecondBelt, malesecondBeltSelect);
						upload_second.setAdapter(secondAdapter);
						break;
					case 5:
						secondAdapter = new MySecondAdapter(famalesecondBag, famalesecondBagSelect);
						upload_second.setAdapter(secondAdapter);
						break;
					case 6:
						secondAdapter = new MySecondAdapter(famalesecondunder, famalesecondunderSelect);
						upload_second.setAdapter(secondAdapter);
						break;
					}
				} else {
					switch (position) {
					case 0:
						secondAdapter = new MySecondAdapter(malesecondcode, malesecondcodeSelect);
						upload_second.setAdapter(secondAdapter);
						break;
					case 1:
						secondAdapter = new MySecondAdapter(malesecondTrousers, malesecondTrousersSelect);
						upload_second.setAdapter(secondAdapter);
						break;
					case 2:
						secondAdapter = new MySecondAdapter(malesecondShose, malesecondShoseSelsec);
						upload_second.setAdapter(secondAdapter);
						break;
					case 3:
						secondAdapter = new MySecondAdapter(malesecondBelt, malesecondBeltSelect);
						upload_second.setAdapter(secondAdapter);
						break;
					case 4:
						secondAdapter = new MySecondAdapter(malesecondBag, malesecondBagSelect);
						upload_second.setAdapter(secondAdapter);
						break;
					case 5:
						secondAdapter = new MySecondAdapter(malesecondunder, malesecondunderSelect);
						upload_second.setAdapter(secondAdapter);
						break;
					}

				}
			}
		});

		upload_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Changing the colour redraws the first and second lists as well, because their
				// selected icons take their background tint from colorInt[colorPostion].
				colorPostion = position;
				colorAdapter.notifyDataSetChanged();
				firstAdapter.notifyDataSetChanged();
				secondAdapter.notifyDataSetChanged();
			}
		});

		// The preview is shown only when the path points to an existing file. Otherwise the image
		// view stays empty until a remote picture is loaded.
		if (imageURL != null) {
			File file = new File(imageURL);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(imageURL);
				upload_image.setImageBitmap(bitmap);
			}
		}

		// 0..70 on the bar maps to -25..45 degrees
		seekBar = new RangeSeekBar<Integer>(0, 70, this);
		// For example, thumbs at 10 and 50 show -15℃ and 25℃, and seekmin and seekmax become -15
		// and 25.
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				// handle changed range values
				System.out.println("min==" + minValue + "  max==" + maxValue);
				// The labels are left alone when both thumbs report 0, but the stored degrees are
				// still updated below.
				if (minValue != 0 || maxValue != 0) {
					upload_low.setText(String.valueOf(minValue - 25) + "℃");
					upload_high.setText(String.valueOf(maxValue - 25) + "℃");
				}

				seekmin = minValue - 25;
				seekmax = maxValue - 25;
			}
		});

		// Values are reported during the drag as well, so the labels follow the thumbs live.
		seekBar.setNotifyWhileDragging(true);
		layout.addView(seekBar);

		// The initial second-level list follows the static MainActivity.selectIndex rather than
		// firstPostion, using the same sex and position table as the category tap handler.
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			switch (MainActivity.selectIndex) {
			case 0:
				secondAdapter = new MySecondAdapter(famalesecondcode, famalesecondcodeSelect);
				upload_second.setAdapter(secondAdapter);
				break;
			case 1:
				secondAdapter = new MySecondAdapter(famalesecondTrousers, famalesecondTrousersSelect);
				upload_second.setAdapter(secondAdapter);
				break;
			case 2:
				secondAdapter = new MySecondAdapter(famalesecondskirt, famalesecondskirtSelect);
				upload_second.setAdapter(secondAdapter);
				break;
			case 3:
				secondAdapter = new MySecondAdapter(famalesecondShose, famalesecondShoseSelsec);
				upload_second.setAdapter(secondAdapter);
				break;
			case 4:
				secondAdapter = new MySecondAdapter(malesecondBelt, malesecondBeltSelect);
				upload_second.setAdapter(secondAdapter);
				break;
			case 5:
				secondAdapter = new MySecondAdapter(famalesecondBag, famalesecondBagSelect);
				upload_second.setAdapter(secondAdapter);
				break;
			case 6:
				secondAdapter = new MySecondAdapter(famalesecondunder, famalesecondunderSelect);
				upload_second.setAdapter(secondAdapter);
				break;
			}
		} else {
			switch (MainActivity.selectIndex) {
			case 0:
				secondAdapter = new MySecondAdapter(malesecondcode, malesecondcodeSelect);
				upload_second.setAdapter(secondAdapter);
				break;
			case 1:
				secondAdapter = new MySecondAdapter(malesecondTrousers, malesecondTrousersSelect);
				upload_second.setAdapter(secondAdapter);
				break;
			case 2:
				secondAdapter = new MySecondAdapter(malesecondShose, malesecondShoseSelsec);
				upload_second.setAdapter(secondAdapter);
				break;
			case 3:
				secondAdapter = new MySecondAdapter(malesecondBelt, malesecondBeltSelect);
				upload_second.setAdapter(secondAdapter);
				break;
			case 4:
				secondAdapter = new MySecondAdapter(malesecondBag, malesecondBagSelect);
				upload_second.setAdapter(secondAdapter);
				break;
			case 5:
				secondAdapter = new MySecondAdapter(malesecondunder, malesecondunderSelect);
				upload_second.setAdapter(secondAdapter);
				break;
			}

			upload_second.setSelection(0);
			secondAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_left:
			// Restores the category the screen opened with, but only when a valid index was passed
			// in.
			if (saveindex != -1) {
				MainActivity.selectIndex = saveindex;
			}
			UpLoadActivity.this.finish();
			break;
		case R.id.home_title_right:
			// only the first tap starts an upload; a failed one can be sent again
			if (touch == 0) {
				uploadData();
				touch++;
			} else {
				Toast.makeText(UpLoadActivity.this, "已经在上传了！", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/**
	 * Builds one multipart request from the current selections. Form fields go into data, and the
	 * image path goes into files under "imgFile".
	 */
	private void uploadData() {
		HashMap<String, String> data = new HashMap<String, String>();
		Map<String, String> files = new HashMap<String, String>();
		String token = Tool.getMD5((BvinApp.getInstance().getUser_2().getUid() + "YOUR_TOKEN_SALT" + "user/wardrobe_edit"));
		data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
		data.put("token", token);
		data.put("id", id);

		files.put("imgFile", imageURL);

		// The category index becomes a type code through whichType. For a female user, category 1
		// gives 105.
		data.put("type", whichType(firstPostion) + "");
		// The subtype is type*10 plus the subcategory index. For example, 105 and index 3 give
		// 1053. secondSelectIndex undoes this by dropping the first three digits.
		data.put("subtype", whichType(firstPostion) * 10 + secondPostion + "");
		data.put("tag", textPosition + "");
		data.put("color", colorText[colorPostion]);
		// The range is sent as text in degrees, for example "-15~25度".
		data.put("temperature", seekmin + "~" + seekmax + "度");
		new httpGetTask(data, files).execute(Config.BASEURL_UPDRESS);
	}

	/**
	 * Sends the upload off the main thread and handles the server's JSON reply on the main thread.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();
		Map<String, String> files;

		private httpGetTask(HashMap<String, String> data, Map<String, String> files) {
			this.data = data;
			this.files = files;
		}

		@Override
		protected String doInBackground(String... params) {
			// Any exception during the upload is swallowed and leaves s null, which onPostExecute
			// reports as a network problem.
			String s = null;
			try {
				s = NetWork.formUpload(params[0], data, files);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// code starts at 1000 so that a reply that is not valid JSON falls into the error
				// branch, where msg stays empty.
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (code == 0) {
					// On success, the local database record keyed by pic is removed through
					// delType. pic is set only when an existing item was loaded.
					DataDatabaseHelper database = new DataDatabaseHelper(UpLoadActivity.this);
					SQLiteDatabase db = database.getWritableDatabase();
					database.delType(pic, db);

					Toast.makeText(UpLoadActivity.this, "上传图片成功！", Toast.LENGTH_SHORT).show();
					// Tells MainActivity which fragment and category to show, then resets the page
					// counter of the category just uploaded to 1, so that list reloads from its
					// first page.
					MainActivity.fragment = 2;
					MainActivity.selectIndex = firstPostion;
					switch (firstPostion) {
					case 0:
						Main2Fragment.pageNum = 1;
						break;
					case 1:
						Main2Fragment.pageNum1 = 1;
						break;
					case 2:
						Main2Fragment.pageNum2 = 1;
						break;
					case 3:
						Main2Fragment.pageNum3 = 1;
						break;
					case 4:
						Main2Fragment.pageNum4 = 1;
						break;
					case 5:
						Main2Fragment.pageNum5 = 1;
						break;
					case 6:
						Main2Fragment.pageNum6 = 1;
						break;
					}

					// The refresh broadcast is sent only while Main2Fragment reports itself
					// running.
					if (Main2Fragment.isRun) {
						Intent intent = new Intent();
						intent.setAction("cn.dress.action.shuayigui");
						sendBroadcast(intent);
					}
					UpLoadActivity.this.finish();
				} else {
					// Shows the server message after Tool.unicodeToString, and clears touch so the
					// user can submit again.
					Toast.makeText(UpLoadActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
					touch = 0;
				}
			} else {
				Toast.makeText(UpLoadActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				touch = 0;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Encodes a bitmap as PNG into a byte array. PNG is lossless, so the quality value of 100 has
	 * no effect on the output.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Grid of style labels, one per entry of the sex-specific string array.
	 */
	class MyGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return maleString.length;
		}

		@Override
		public Object getItem(int position) {
			return maleString[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so only the selected label needs a background
			// set. No stale highlight can come from a recycled view.
			View myView = LayoutInflater.from(UpLoadActivity.this).inflate(R.layout.upload_text_item_layout, null);
			TextView text = (TextView) myView.findViewById(R.id.upload_text);
			if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
				text.setText(famaleString[position]);
			} else {
				text.setText(maleString[position]);
			}

			if (textPosition == position) {
				if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
					text.setBackgroundResource(R.color.bg_red);
				} else {
					text.setBackgroundResource(R.color.bg_green);
				}
			}
			return myView;
		}
	}

	/**
	 * Horizontal list of first-level category icons. icons and selectedIcons are parallel arrays
	 * of the same length.
	 */
	class MyfirstAdapter extends BaseAdapter {
		private int[] icons;
		private int[] selectedIcons;

		public MyfirstAdapter(int[] icons, int[] selectedIcons) {
			this.icons = icons;
			this.selectedIcons = selectedIcons;
		}

		@Override
		public int getCount() {
			return icons.length;
		}

		@Override
		public Object getItem(int position) {
			return icons[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through ViewHolder, so both branches below must set the image and
			// the background. Otherwise a reused row would keep a previous highlight.
			if (convertView == null) {
				convertView = LayoutInflater.from(UpLoadActivity.this).inflate(R.layout.upload_first_item_layout, null);
				holder = new ViewHolder();

				holder.img = ((ImageView) convertView.findViewById(R.id.upload_dress_img));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (firstPostion == position) {
				holder.img.setImageResource(selectedIcons[position]);

				// The selected row's background is taken as a GradientDrawable and filled with the
				// chosen colour, which ties the category highlight to the colour picker.
				GradientDrawable myGrad = (GradientDrawable) holder.img.getBackground();
				myGrad.setColor(getResources().getColor(colorInt[colorPostion]));
			} else {
				holder.img.setImageResource(icons[position]);
				// Unselected rows get the plain dipan background back, replacing a tinted one left
				// by recycling.
				holder.img.setBackgroundResource(R.drawable.dipan);
			}

			return convertView;
		}
	}

	/**
	 * Second-level icon list. A new instance is created whenever the category changes, and it is
	 * rebuilt on each redraw without recycling.
	 */
	class MySecondAdapter extends BaseAdapter {
		private int[] icons;
		private int[] selectedIcons;

		public MySecondAdapter(int[] icons, int[] selectedIcons) {
			this.icons = icons;
			this.selectedIcons = selectedIcons;
		}

		@Override
		public int getCount() {
			return icons.length;
		}

		@Override
		public Object getItem(int position) {
			return icons[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = LayoutInflater.from(UpLoadActivity.this).inflate(R.layout.upload_first_item_layout, null);
			ImageView img = (ImageView) myView.findViewById(R.id.upload_dress_img);
			// Same highlight rule as the first-level list: the selected icon, with its background
			// tinted by the current colour.
			if (secondPostion == position) {
				img.setImageResource(selectedIcons[position]);
				GradientDrawable myGrad = (GradientDrawable) img.getBackground();
				myGrad.setColor(getResources().getColor(colorInt[colorPostion]));
			} else {
				img.setImageResource(icons[position]);
				img.setBackgroundResource(R.drawable.dipan);
			}

			return myView;
		}
	}

	/**
	 * Horizontal list of colour swatches. The selected position shows the colorsSelect image
	 * instead of the plain one.
	 */
	class MyColorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return colors.length;
		}

		@Override
		public Object getItem(int position) {
			return colors[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = LayoutInflater.from(UpLoadActivity.this).inflate(
					R.layout.color_list_item_layout, null);
			ImageView img = (ImageView) myView.findViewById(R.id.color_item_img);
			if (colorPostion == position) {
				img.setImageResource(colorsSelect[position]);
			} else {
				img.setImageResource(colors[position]);
			}
			return myView;
		}
	}

	/**
	 * Maps a first-level position to the type code sent to the server. The order differs by sex,
	 * for example position 2 is 106 for female and 103 for male. firstSelectIndex is its inverse,
	 * so the two tables must change together.
	 */
	private int whichType(int firstPostion) {
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			// 女生第一级菜单对应的类型
			switch (firstPostion) {
			case 0:
				return 104;
			case 1:
				return 105;
			case 2:
				return 106;
			case 3:
				return 103;
			case 4:
				return 101;
			case 5:
				return 102;
			case 6:
				return 107;
			}
		} else {
			// 男生第一级菜单对应的类型
			switch (firstPostion) {
			case 0:
				return 104;
			case 1:
				return 105;
			case 2:
				return 103;
			case 3:
				return 101;
			case 4:
				return 102;
			case 5:
				return 107;
			}
		}

		// Returned for a position with no case. The subtype is then just the subcategory index.
		return 0;
	}

	/**
	 * Returns the style label for an index. It returns the empty string when the sex is neither
	 * "2" nor "1".
	 */
	private String getTag(int textPosition) {
		String tag = "";
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			tag = famaleString[textPosition];
		} else if ("1".equals(BvinApp.getInstance().getUser_2().getSex())) {
			tag = maleString[textPosition];
		}

		return tag;
	}

	/**
	 * Fetches an existing item and loads its saved choices into the screen.
	 */
	class httpGetTask1 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// Errors are swallowed here too. A null or empty result makes onPostExecute show a
				// network message and close the screen.
				s = NetWork.submitPostData(data, "utf-8", params[0]);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only a code of 0 fills the form. Any other code leaves the defaults in place
				// with no message.
				if (code == 0) {
					SharedPreferences preferences1 = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
					// The guide is shown once. The "up" flag defaults to true and is cleared by
					// setGuided before the guide starts, so later loads skip it.
					boolean showGuide = preferences1.getBoolean("up", true);
					if (showGuide) {
						Intent intent1 = new Intent(UpLoadActivity.this, GuideIndexActivity.class);
						setGuided();
						int[] pic = { R.drawable.reminder_tempreture, R.drawable.reminder_color, R.drawable.reminder_type, R.drawable.reminder_style };
						// Tool.guidePoints receives the four reminder images, 1, and the seek bar,
						// colour, category and style views.
						intent1.putExtra("ArrayPoints",
								Tool.guidePoints(pic, 1, seekBar, upload_color, upload_first, upload_kinds));
						startActivity(intent1);
					}

					try {
						// The msg field is itself a JSON object string holding the item's fields.
						JSONObject dressInfo = new JSONObject(msg);
						upload_low.setText(String.valueOf(dressInfo.getString("temperature_from")) + "℃");
						upload_high.setText(String.valueOf(dressInfo.getString("temperature_end")) + "℃");
						// Saved degrees go back to raw bar values by adding 25. For example,
						// temperature_from "-5" places the lower thumb at 20, while seekmin keeps
						// -5.
						seekBar.setSelectedMinValue(Integer.valueOf(dressInfo.getString("temperature_from")) + 25);
						seekmin = Integer.valueOf(dressInfo.getString("temperature_from"));
						seekBar.setSelectedMaxValue(Integer.valueOf(dressInfo.getString("temperature_end")) + 25);
						seekmax = Integer.valueOf(dressInfo.getString("temperature_end"));
						finalBitmap.display(upload_image, dressInfo.getString("pic"));
						pic = dressInfo.getString("pic");
						// The type code becomes a menu position through firstSelectIndex. For a
						// female user, 101 gives 4.
						firstPostion = firstSelectIndex(dressInfo.getString("type"));
						// tag is stored as the style index, the same value uploadData sends.
						textPosition = Integer.valueOf(dressInfo.getString("tag"));

						secondPostion = secondSelectIndex(dressInfo.getString("subtype"), dressInfo.getString("type"));
						// Finds the colour by comparing the decoded name with colorText. If no
						// name matches, colorPostion keeps its current value.
						for (int i = 0; i < colorText.length; i++) {
							if (colorText[i].equals(Tool.unicodeToString(dressInfo.getString("color")))) {
								colorPostion = i;
								break;
							}
						}
						// All four pickers are redrawn so they show the loaded indices.
						colorAdapter.notifyDataSetChanged();
						firstAdapter.notifyDataSetChanged();
						secondAdapter.notifyDataSetChanged();

						textAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(UpLoadActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				// Without a reply the edit cannot be filled in, so the screen closes.
				UpLoadActivity.this.finish();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Inverse of whichType. It turns a type code string into a first-level position, and a code
	 * with no case leaves 0.
	 */
	private int firstSelectIndex(String type) {
		int index = 0;
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			// 女生：类型对应的第一级菜单位置
			switch (Integer.valueOf(type)) {
			case 101:
				index = 4;
				break;
			case 102:
				index = 5;
				break;
			case 103:
				index = 3;
				break;
			case 104:
				index = 0;
				break;
			case 105:
				index = 1;
				break;
			case 106:
				index = 2;
				break;
			case 107:
				index = 6;
				break;
			}
		} else {
			// 男生：类型对应的第一级菜单位置
			switch (Integer.valueOf(type)) {
			case 101:
				index = 3;
				break;
			case 102:
				index = 4;
				break;
			case 103:
				index = 2;
				break;
			case 104:
				index = 0;
				break;
			case 105:
				index = 1;
				break;
			case 107:
				index = 5;
				break;
			}
		}
		return index;
	}

	private int secondSelectIndex(String subtype, String type) {
		// The subtype string is the type code followed by the subcategory index, so cutting off
		// the first three characters leaves the index. For example, "1053" gives 3.
		int index = Integer.valueOf(subtype.substring(3));

		return index;
	}

	/**
	 * Clears the "up" flag with a synchronous commit, so the guide is not offered again even if
	 * the activity is closed at once.
	 */
	private void setGuided() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// 存入数据
		editor.putBoolean("up", false);
		// 提交修改
		editor.commit();
	}

	/**
	 * Caches the icon view of a recycled first-level row, so getView can skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView img;

	}
}

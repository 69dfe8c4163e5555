/*
 * Drives the home screen's three-page weather pager and the outfit suggestion shown under it, one
 * page per forecast day starting from today. A city name arrives through a broadcast, which starts
 * a chain of background requests: today's weather, then a six-day forecast cached in shared
 * preferences, then, unless an outfit for that date, user and city is already cached, a request
 * for the current page's outfit. Each pager page keeps its own list of suggestions, and the three
 * clothing slots show whichever entry page selection, a return from RecommendedActivity or a
 * network reply picks. A flipping-image animation covers the screen while requests run, and the
 * isProgress flag both keeps it going and stops it.
 */
package com.fenviza.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.action.LocationCity;
import com.fenviza.activity.BaseActivity;
import com.fenviza.activity.LoginActivity;
import com.fenviza.activity.MainActivity;
import com.fenviza.activity.SharetoFriendActivity;
import com.fenviza.adapter.HomeViewPagerAdapter;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.data.GetUserInfo;
import com.fenviza.entity.Temperature;
import com.fenviza.myproj.RecommendedActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.RecommendBean;
import com.fenviza.netbean.RecommendItemBean;
import com.fenviza.netbean.RecommendTypeListBean;
import com.fenviza.tools.GetUri;
import com.fenviza.tools.IsHaveUser;
import com.fenviza.tools.Rotate3dAnimation;
import com.fenviza.tools.Rotate3dAnimation2;
import com.fenviza.tools.ScreenShot;
import com.fenviza.tools.Tool;
import com.fenviza.view.ClickLoadImageView;
import com.fenviza.view.GuideIndexActivity;
import com.fenviza.view.LayoutAdder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Main1Fragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Static, so setViewVisible and setViewGone reach the badge bound by the latest onCreateView.
	 */
	public static ImageView chat_count;
	/**
	 * Preferences file holding the one-time guide flag under key "1"; setGuided sets it to false.
	 */
	private final static String SHAREDPREFERENCES_NAME_YINDAO = "choiceweight";
	private final static String READTODYTJ = "readtodaytis";
	/**
	 * Preferences file for cached weather (unsuffixed keys for today, keys ending in 1 to 6 for
	 * later days), the chosen city under "hasCity" and a fallback "uid".
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private LinearLayout cut_above;
	private ImageView main_bottom_bg;
	private ViewPager main_viewpager;
	private ClickLoadImageView cut_list_img2, cut_list_img1, cut_list_img3;
	private HomeViewPagerAdapter vpAdapter;
	private String hasCity = "";
	/**
	 * Weather for the three pager pages in page order; rebuilt from preferences in isHasCity and
	 * from the network in the two weather tasks, then handed to a new adapter.
	 */
	List<Temperature> tem;
	private TextView home_title_mid;
	private ImageView home_title_right, home_title_left;
	private RelativeLayout main_title_ll;
	List<RecommendBean> recommendPage ;  
	private Context context;
	private int page = 1;
	private ImageView rice_fg_sanjiao, rice_fg1_wandao;
	/**
	 * City split at its dot; index 1 is the part shown in the title, and a name without a dot is
	 * stored as "kong" plus the whole name.
	 */
	private String[] cityParts = new String[2];
	/**
	 * Selected pager page, 0 to 2; it picks which of the three suggestion lists the other methods
	 * read and write.
	 */
	private int pageIndex = 0;
	private LinearLayout cut_list_ll;
	private RecommendTypeListBean recommendTypeListBean = new RecommendTypeListBean();
	/**
	 * Index passed to showTj and RecommendedActivity for each page; nothing in this class assigns
	 * them, so they stay 0.
	 */
	private int count1 = 0, count2 = 0, count3 = 0;
	/**
	 * Outfit suggestions for pages 0, 1 and 2; after a restore or a return from
	 * RecommendedActivity the last entry is what the clothing slots show.
	 */
	private List<RecommendBean> recommendList1 = new ArrayList<RecommendBean>(), recommendList2 = new ArrayList<RecommendBean>(), recommendList3 = new ArrayList<RecommendBean>();
	private boolean isloadPic = true;
	private boolean isHavepic = false;
	/**
	 * Forecast date of the first day with its slashes removed, so it parses as an integer; that
	 * number plus the page index names the preferences file holding cached outfits for that day.
	 */
	private String savedate = "";
	private MyBroadcastReciver reciver;
	private BaseActivity baseactivity;
	private String cityName = "";
	/**
	 * Counts how often the fragment became visible; the rating prompt is considered only on the
	 * second time.
	 */
	private int showCount = 0;
	private int todayWearIndex = 0;
	private String sex;
	public static Activity loginActivity;
	private Button dialog_good, dialog_gag;
	private ImageView dialog_close;
	private Dialog evaluation;
	private RelativeLayout main_pro_rela;
	private ImageView main_progress_image;
	/**
	 * Five drawables cycled by the loading animation; picIndex wraps at 5, so this array must hold
	 * exactly five entries.
	 */
	private Integer[] pic;
	private ImageLoader mImageLoader;
	private LayoutAdder layoutAdder;
	/**
	 * Set from today's weather reply; httpGetTask1 restores cached outfits only when both this and
	 * gaowen are set.
	 */
	private String diwen;
	private String gaowen;

	/**
	 * One indicator image per pager page; a disabled dot marks the selected page.
	 */
	private ImageView[] dots;    
	private   List<View> views;
	private int currentIndex;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main1, null); 
		sex = BvinApp.getInstance().getUser_2().getSex();
		context = getActivity();
		baseactivity = new BaseActivity();
		chat_count = (ImageView) view.findViewById(R.id.chat_count);
		home_title_left = (ImageView) view.findViewById(R.id.home_title_left);
		home_title_mid = (TextView) view.findViewById(R.id.home_title_mid);
		cut_list_img1 = (ClickLoadImageView) view.findViewById(R.id.cut_list_img1);
		cut_list_img2 = (ClickLoadImageView) view.findViewById(R.id.cut_list_img2);
		cut_list_img3 = (ClickLoadImageView) view.findViewById(R.id.cut_list_img3);
		home_title_right = (ImageView) view.findViewById(R.id.home_title_right);
		home_title_right.setOnClickListener(this);
		main_title_ll = (RelativeLayout) view.findViewById(R.id.main_title_ll);
		main_viewpager = (ViewPager) view.findViewById(R.id.main_viewpager);
 		main_bottom_bg = (ImageView) view.findViewById(R.id.main_bottom_bg);

		cut_list_ll = (LinearLayout) view.findViewById(R.id.cut_list_ll);
		cut_list_ll.setOnClickListener(this);
		main_viewpager = (ViewPager) view.findViewById(R.id.main_viewpager);
		cut_list_ll.setVisibility(View.GONE);
		main_bottom_bg.setVisibility(View.VISIBLE);
		rice_fg_sanjiao = (ImageView) view.findViewById(R.id.rice_fg_sanjiao);
		rice_fg1_wandao = (ImageView) view.findViewById(R.id.rice_fg1_wandao);
		rice_fg_sanjiao.setOnClickListener(this); 
		main_progress_image = (ImageView) view.findViewById(R.id.main_progress_image);
 		main_pro_rela = (RelativeLayout) view.findViewById(R.id.main_pro_rela);
 
 		// A sex of "1" picks the green theme and boy images; every other value, including null,
 		// picks the red theme and girl images.
 		if("1".equals(BvinApp.getInstance().getUser_2().getSex())){
			main_title_ll.setBackgroundResource(R.color.bg_green);
			main_viewpager.setBackgroundColor(context.getResources().getColor(R.color.bg_green));
			rice_fg_sanjiao.setBackgroundResource(R.drawable.rice_home_more_sanjiaoboy);
			rice_fg1_wandao.setBackgroundResource(R.drawable.rice_home_circularboy);
			pic = new Integer[] { R.drawable.boy_shangyi, R.drawable.boy_ku, R.drawable.boy_xiezi, R.drawable.boy_neiku, R.drawable.boy_yanjing } ;
 		}else{
			main_viewpager.setBackgroundColor(context.getResources().getColor(R.color.bg_red));
			rice_fg_sanjiao.setBackgroundResource(R.drawable.rice_home_more_sanjiaogirl);
			rice_fg1_wandao.setBackgroundResource(R.drawable.rice_home_circulgirl);
 			pic = new Integer[] { R.drawable.girl_shangyi, R.drawable.girl_neiyi, R.drawable.girl_ku, R.drawable.girl_xie, R.drawable.girl_bao} ;
  		}
 		// City changes arrive on this action; the receiver stays registered until onDestroy
 		// unregisters it.
 		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast"); 
		reciver = new MyBroadcastReciver();
		getActivity().registerReceiver(reciver, intentFilter);
		
 
		home_title_left.setOnClickListener(this);
		cut_list_ll.setVisibility(View.GONE);
		main_bottom_bg.setVisibility(View.VISIBLE);

		if("1".equals(BvinApp.getInstance().getUser_2().getSex())){
			main_bottom_bg.setBackgroundResource(R.drawable.male_main_bottom_bg);
 		}else{
 			main_bottom_bg.setBackgroundResource(R.drawable.famale_main_bottom_bg);
  		}   
		
   		// Order matters: initViews creates the three page views that isHasCity hands to the
   		// adapter and that initDots counts.
   		initViews();
		initdata();
		initDots(view);
		// Stores the time of the first creation under "showET", only when none is stored yet;
		// onHiddenChanged measures the rating-prompt interval from it.
		SharedPreferences preferences = context.getSharedPreferences("ettime",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		double first = preferences.getLong("showET", 0);
		if(first==0){
			editor.putLong("showET",System.currentTimeMillis());
			editor.commit();
		}
		return view;
	}

	/**
	 * Takes the first views.size() children of main_ll as dots, so that layout needs at least
	 * three ImageView children; dot 0 starts selected.
	 */
	private void initDots(View view) {
		LinearLayout ll = (LinearLayout)view.findViewById(R.id.main_ll);

		         dots = new ImageView[views.size()];
		         //循环取得小点图片
		         for (int i = 0; i < views.size(); i++) {
		         	dots[i] = (ImageView) ll.getChildAt(i);
		         	dots[i].setEnabled(true);
		         }
		         
		         currentIndex = 0;
		         dots[currentIndex].setEnabled(false);//选中状态
		         
	}
	private void setCurrentDot(int position) {
		// The title is updated before the range and no-change checks, so it follows every
		// selection even when the dot stays the same.
		setTitle(position);
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}
	/**
	 * Prefixes the city part with a day label for positions 0, 1 and 2; any other position, or a
	 * cityParts with fewer than two entries, leaves the title as it is.
	 */
	private void setTitle(int position) {
		if(cityParts!=null&&cityParts.length>1){
			if(position==0){
				home_title_mid.setText("今天·"+cityParts[1]);
			}else if(position==1){
				home_title_mid.setText("明天·"+cityParts[1]);
				
			}else if(position==2){
				
				home_title_mid.setText("后天·"+cityParts[1]);
		 	}
			
			
		}
		
		
		 
	}
 

	/**
	 * Shows cached weather at once, asks for a location, then starts the loading animation that
	 * the weather and outfit replies later stop.
	 */
	private void initdata() {
 		isHasCity();
		 new LocationCity().location(context);
    	showProgress();//显示进度
     }

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		// Both rating buttons open the intent from GetUri; when GetUri.judge returns true no
		// activity starts and a toast is shown instead. The dialog is dismissed in every case.
		case R.id.dialog_good:
		case R.id.dialog_gag:
			new GetUri();
	        Intent i = GetUri.getIntent(context);
	        boolean b = GetUri.judge(context, i);
	  		if(!b)
			{
				startActivity(i);
			}else{ 
					Toast.makeText(context, "请下载应用商店类软件",
	                        3000).show();
 			}
			evaluation.dismiss();
			break;
		case R.id.dialog_close:
			evaluation.dismiss();
			break;
		case R.id.home_title_left:
 		    MainActivity.menu.showMenu();
			break;
		case R.id.home_title_right:
 	         // The screenshot is taken before the share screen starts, so it captures this page.
 	         ScreenShot.shoot(getActivity(), 1);
	         Intent intents = new Intent(context, SharetoFriendActivity.class);   
			 context.startActivity(intents);
			break;
		// Opens the recommendation list for the current page with its suggestions and start index;
		// with an empty list the tap does nothing.
		case R.id.rice_fg_sanjiao:
		case R.id.cut_list_ll: 
			Intent intent = new Intent(context, RecommendedActivity.class);
			Bundle mBundle = new Bundle();
		    if (pageIndex == 0) {
				if (recommendList1.size() > 0) { 
					intent.putExtra("reconmendlist",
							(Serializable) recommendList1); 
					intent.putExtra("pageindex", pageIndex);
					intent.putExtra("index", count1);  
					Log.e("Main11111","Main11111");
					context.startActivity(intent);
				}
			} else if (pageIndex == 1) {
				if (recommendList2.size() > 0) { 
					intent.putExtra("reconmendlist",
							(Serializable) recommendList2); 
					intent.putExtra("pageindex", pageIndex);
					intent.putExtra("index", count2); 
					context.startActivity(intent);
				}
			} else if (pageIndex == 2) {
				if (recommendList3.size() > 0) { 
					intent.putExtra("reconmendlist",
							(Serializable) recommendList3); 
					intent.putExtra("pageindex", pageIndex);
					intent.putExtra("index", count3); 
					context.startActivity(intent);
				}
			}
			break; 
		default:
			break;
		}
	}

	/**
	 * All three pages use the same layout; HomeViewPagerAdapter fills each with the matching entry
	 * of tem.
	 */
	@SuppressLint("ResourceAsColor") private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		views = new ArrayList<View>();
		View view1 = LayoutInflater.from(context).inflate(R.layout.todayweather_layout, null);
		views.add(view1);
 	 	views.add(inflater.inflate(R.layout.todayweather_layout, null));
		views.add(inflater.inflate(R.layout.todayweather_layout, null));
		 main_viewpager.setOnPageChangeListener(this);
	}

	private boolean isTodayWear(List<RecommendBean> dataList1) {
		boolean ishave = false;
		for (int i = 0; i < dataList1.size(); i++) {
			 if (dataList1.get(i).getIs_like() == 2) {
				ishave = true;
				todayWearIndex = i;
 			}

		}
		return ishave;
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!(BvinApp.getInstance().getUser_2().getUid()+"").equals("")){
		}else{
		    IsHaveUser isHaveUser = new IsHaveUser(context);
		    isHaveUser.showNoticeDialog();
 		}
		   // Only showings count: on the second one the elapsed time since "showET" is computed in
		   // hours, and at 168 or more (604,800,000 ms / 1000 / 60 / 60 = 168) the timestamp is
		   // reset and the rating dialog opens. Later showings skip this because showCount has
		   // passed 2.
		   if(!hidden){
			     showCount++;
		     	  	if (showCount==2) {
		     		SharedPreferences preferences = context.getSharedPreferences("ettime",Context.MODE_PRIVATE);
		  			SharedPreferences.Editor editor = preferences.edit();
		  			double first = preferences.getLong("showET", 0);
		  			if(first!=0){
		  				double end = System.currentTimeMillis();
					    double  sumHour = (end-first)/1000/60/60;
		   				    if (sumHour>=168.0) {
		  				editor.putLong("showET",System.currentTimeMillis());
		  				editor.commit();
		  				 // Not cancelable, so it closes only through the three buttons whose
		  				 // clicks onClick handles.
		  				 evaluation = new Dialog(context,R.style.Evaluation);
			  			evaluation.setContentView(R.layout.evaluation_dialog);
				  		evaluation.setCancelable(false);
			  			evaluation.show();
			  			dialog_good = (Button) evaluation.findViewById(R.id.dialog_good);
				  		dialog_gag = (Button) evaluation.findViewById(R.id.dialog_gag);
				  		
				  		dialog_close = (ImageView) evaluation.findViewById(R.id.dialog_close);
			  			dialog_good.setOnClickListener(this);
				  		dialog_gag.setOnClickListener(this);
				  		dialog_close.setOnClickListener(this);
			  				}
		  				 
		  				
		  			}
				}
		   }      
   	}
	public void onResume() {

		
		// Without a user or a sex the app goes to the login screen and finishes MainActivity.
		if (BvinApp.getInstance().getUser_2() == null || 
				BvinApp.getInstance().getUser_2().getSex() == null
				|| BvinApp.getInstance().getUser_2().getSex().length() < 0) {
 				Intent intentMain = new Intent(context, LoginActivity.class);
				startActivity(intentMain);
 				MainActivity.activity.finish();
 
		} 
		// Set when RecommendedActivity closes; its list, if non-empty, replaces the current page's
		// list and the last entry fills the slots. The flag is reset so this runs once per return.
		if (RecommendedActivity.isClose) {
			if (pageIndex == 0) { 
				if (RecommendedActivity.dataList != null&& RecommendedActivity.dataList.size() > 0) {
					recommendList1.clear();
					recommendList1.addAll(RecommendedActivity.dataList);
				}
				if (recommendList1.size() > 0) {
					loadBitmap(recommendList1, recommendList1.size()-1); 
				} 
			} else if (pageIndex == 1) { 
				if (RecommendedActivity.dataList != null&& RecommendedActivity.dataList.size() > 0) {
					recommendList2.clear();
					recommendList2.addAll(RecommendedActivity.dataList);
				}
				if (recommendList2.size() > 0) {
					loadBitmap(recommendList2, recommendList2.size()-1);
				}
  			} else if (pageIndex == 2) {  
				if (RecommendedActivity.dataList != null
						&& RecommendedActivity.dataList.size() > 0) {
					recommendList3.clear();
					recommendList3.addAll(RecommendedActivity.dataList);
				}
				if (recommendList3.size() > 0) {
					loadBitmap(recommendList3, recommendList3.size()-1);
				}
			}
			RecommendedActivity.isClose = false;
		}
		super.onResume(); 
	}

	/**
	 * Routes each item of the entry at count by getIstop: 1, 2 and 3 go to the three slots, other
	 * values are dropped. Unlike showTj it leaves the visibility of the slot row unchanged.
	 */
	private void loadBitmap(List<RecommendBean> recommendList, int count) {
		RecommendBean recommend = recommendList.get(count);
		for (int i = 0; i < recommend.getClothes().size(); i++) {
			switch (recommend.getClothes().get(i).getIstop()) {

			case 1:
				  
				Constants2.imageLoader.displayImage(recommend.getClothes().get(i).getPic(), cut_list_img1, Constants2.image_display_options4);
 				
				break;
			case 2:
 				
				Constants2.imageLoader.displayImage(recommend.getClothes().get(i).getPic(), cut_list_img2, Constants2.image_display_options4);
 				
				break;
			case 3: 
 
				Constants2.imageLoader.displayImage(recommend.getClothes().get(i).getPic(), cut_list_img3, Constants2.image_display_options4);
 				break;
			default:
				break; 
			} 
		}
	}
	private void loadBitmap2(RecommendBean recommend) { 
		for (int i = 0; i < recommend.getClothes().size(); i++) {
			switch (recommend.getClothes().get(i).getIstop()) {

			case 1:
				 
 				Constants2.imageLoader.displayImage(recommend.getClothes().get(i).getPic(), cut_list_img1, Constants2.image_display_options4);
 					 
				break;
			case 2:
  
				Constants2.imageLoader.displayImage(recommend.getClothes().get(i).getPic(), cut_list_img2, Constants2.image_display_options4);
 				break;
			case 3: 
 
 				Constants2.imageLoader.displayImage(recommend.getClothes().get(i).getPic(), cut_list_img3, Constants2.image_display_options4); 
				 
				break;
			default:
				break; 
			} 
		}
	}

 	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) { 
 		// pageIndex is set before anything else, since setCurrentDot, the list choice and the
 		// cache lookup below all read it.
 		pageIndex = position;
		setCurrentDot(position);
 		List<RecommendBean> recommendPageNow = null;
		switch (pageIndex) {
		case 0:
			 
			recommendPageNow = recommendList1; 
			break;
		case 1: 
			 
			recommendPageNow = recommendList2; 
			
			break;
		case 2:  
			 
			recommendPageNow = recommendList3; 
			break;
		}
		// A page that already has suggestions shows its last one; otherwise, when a forecast date
		// is known, the page's own date file is checked, e.g. savedate 1000 on page 2 opens file
		// "1002".
		if (recommendPageNow.size() > 0 ) {
			loadBitmap(recommendPageNow, recommendPageNow.size()-1); 
 		} else {
			if (getDwendu(pageIndex) == null
					|| savedate == null
					|| savedate.length() <= 0) {

			} else {
 				int gettoday = Integer.parseInt(savedate)+pageIndex;
				SharedPreferences datePrefs = context.getSharedPreferences(gettoday+"",Context.MODE_PRIVATE);
				// The cached outfit counts only for the current city; for another city a fresh
				// outfit is requested, page 0 using todwendu from the forecast reply and later
				// pages the stored "dwendu" with the page suffix.
				if (BvinApp.getInstance().cityname.equals(datePrefs.getString("city", ""))) {
					// A positive count stored under the file's own name marks a saved outfit, and
					// "istoday" is the index of the entry to restore.
					if (datePrefs.getInt(gettoday+"", 0) > 0) {
						int istoday = datePrefs.getInt("istoday", -1);
						if (istoday > -1) {
							RecommendBean savedRecommend = new RecommendBean();
			     			savedRecommend.setIs_like(datePrefs.getInt("is_like"+istoday, 0));
							savedRecommend.setMatch_id(datePrefs.getString("match_id"+istoday, ""));
 			     			// Clothes are stored as items each followed by "|", with eight
 			     			// comma-separated fields: id, pic, price, type, subtype, subtype_name,
 			     			// detail_url, istop. The last character is dropped before splitting,
 			     			// so "7,a.jpg,9,1,2,x,u,1|" gives one item with istop 1.
 			     			String clothLists = datePrefs.getString("clothes"+istoday, "");
  			     			String[] clothList = clothLists.substring(0, clothLists.length() - 1).split("\\|");
							List<RecommendItemBean> clothItems = new ArrayList<RecommendItemBean>();
 							for(int j=0;j<clothList.length;j++){
				    			RecommendItemBean clothItem = new RecommendItemBean();
				    		    String[] fields = clothList[j].split("\\,");
								clothItem.setId(fields[0]);
								clothItem.setPic(fields[1]);
 								clothItem.setPrice(fields[2]);
				    			clothItem.setType(fields[3]);
				     			clothItem.setSubtype(fields[4]);
								clothItem.setSubtype_name(fields[5]);
								clothItem.setDetail_url(fields[6]);
  				     			clothItem.setIstop(Integer.parseInt(fields[7]));
								clothItems.add(clothItem);
							} 
			     			savedRecommend.setClothes(clothItems);
			     			// The restored entry is appended to the page's list, and showTj then
			     			// shows that last entry.
			     			if (pageIndex == 0) { 
								recommendList1.add(savedRecommend);
			     			    
							} else if (pageIndex == 1) { 
								recommendList2.add(savedRecommend);
			     			    
							} else if (pageIndex == 2) {
								recommendList3.add(savedRecommend);
			     			    
							} 
			     			if (pageIndex == 0) {   
			     				showTj(recommendList1, recommendList1.size()-1);
								  
							} else if (pageIndex == 1) { 
								showTj(recommendList2, recommendList2.size()-1);
								
								} else if (pageIndex == 2) {
				     			showTj(recommendList3, recommendList3.size()-1);
				     			    
							}  
 	
		     			} 
					}
 				}else{
 
					if (pageIndex  == 0) {
						initTodayDress(todwendu); 
					}
					else{ 
						initTodayDress(getDwendu(pageIndex));
						
					}
  				}
 			} 
 
			 
 
		}
	}
	
	/**
	 * Stored "dwendu" for a forecast day by suffix; "0" when nothing is cached.
	 */
	private String getDwendu(int index){
		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getString("dwendu"+index, "0");
	}
	private String getGaowen(int index) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getString("gaowen"+index, "0");
	}
	private void setHasCity(String cityname) {
 		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
 		SharedPreferences.Editor editor = preferences.edit();
 		editor.putString("hasCity", cityname);
		editor.commit();
		
	}
	/**
	 * Rebuilds tem from cached weather (entry 0 from unsuffixed keys, entries 1 and 2 from keys
	 * ending in 1 and 2) and attaches a new adapter so the pager shows cached values before any
	 * reply. It then splits the saved city: "A.B" gives ["A", "B"], "B" gives ["kong", "B"]; the
	 * title is set only when part 1 is longer than one character. Returns the saved city, or ""
	 * when none is saved.
	 */
	private String isHasCity() {
 		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
  	    tem = new ArrayList<Temperature>();
 		Temperature temper = new Temperature();
		temper.setDwendu(preferences.getString("dwendu", "0"));
		temper.setFengli(preferences.getString("fengli", ""));
		temper.setTianqi(preferences.getString("tianqi",""));
 		temper.setPm(preferences.getString("pm", "0"));
		temper.setPms(preferences.getString("pms", "0"));
 		temper.setZiwaixian(preferences.getString("ziwaixian",""));
		temper.setGaowen(preferences.getString("gaowen", "0"));
		temper.setDiwen(preferences.getString("diwen", "0"));
  		tem.add(temper); 
  		for (int i = 1; i < 3; i++) {
			Temperature temper1 = new Temperature(); 
 			temper1.setDiwen(preferences.getString("diwen"+i, "0"));
			temper1.setGaowen(preferences.getString("gaowen"+i, "0"));
			temper1.setTianqi(preferences.getString("tianqi"+i,"")); 
			temper1.setDate(preferences.getString("date"+i, ""));
			temper1.setZiwaixian(preferences.getString("ziwaixian"+i,""));
 			temper1.setFengli(preferences.getString("fengli"+i,""));
   			tem.add(temper1);
				
 		}
 		vpAdapter = new HomeViewPagerAdapter(views, tem,context);
    	main_viewpager.setAdapter(vpAdapter);

		hasCity = preferences.getString("hasCity", "");
 		if (!hasCity.contains(".")) {
 			cityParts[0] = "kong";
			cityParts[1] = hasCity;
		} else { 
			cityParts = hasCity.split("\\.");
		}
		if (cityParts[1] != null && cityParts[1].length()>1) {

			 setTitle(pageIndex);
		}
  		return "".equals(hasCity) ? ""
				: hasCity;
	}  
	/**
	 * Temperature for the first forecast day; initTodayDress sends it when page 0 needs an outfit.
	 */
	private String todwendu;
 	/**
 	 * Fetches today's weather for one city and, on success, starts the forecast request.
 	 */
 	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) { 
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			// Any network exception is caught and leaves null, which onPostExecute treats like an
			// empty reply.
			String s = null;
			try {
				s = NetWork.sendGetRequest(params[0], data, "utf-8");
 
			} catch (Exception e) {
			}
			return s;
		}
 
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("tttttqqqqqqqq", result+"+");
			// 1000 is only a non-zero start value: a null or empty reply, or one whose code cannot
			// be read, keeps it and takes the failure path below.
			int code = 1000;
			String msg = "";
  		    if (!TextUtils.isEmpty(result)) { 
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			 	if (code == 0) {
 				 	setTitle(pageIndex);
					// A fresh list holding only today; the forecast task appends days 1 and 2 to
					// this same list, so the forecast request has to start after this point, as it
					// does below.
					tem = new ArrayList<Temperature>();
					Temperature temperature = new Temperature();
					JSONObject userInfo;
					try {
						userInfo = new JSONObject(msg);
 						temperature.setDwendu(userInfo.getString("dwendu"));
		  				temperature.setTianqi(Tool.unicodeToString(userInfo.getString("tianqi")));
		  				temperature.setFengli(Tool.unicodeToString(userInfo.getString("fengli")));
		  				temperature.setPm(userInfo.getString("pm"));
		  				temperature.setPms(Tool.unicodeToString(userInfo.getString("pms")));
		  				temperature.setZiwaixian(Tool.unicodeToString(userInfo.getString("ziwaixian")));
				 		temperature.setGaowen(userInfo.getString("gaowen"));
				 		temperature.setDiwen(userInfo.getString("diwen"));
				 	 	tem.add(temperature);
					 	diwen = userInfo.getString("diwen");
					 	gaowen = userInfo.getString("gaowen");
			 	 		// Today's weather is cached under unsuffixed keys, which isHasCity reads
			 	 		// on the next start.
			 	 		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		   				SharedPreferences.Editor editor = preferences.edit();
 	  					editor.putString("dwendu", userInfo.getString("dwendu"));
	  					editor.putString("tianqi", Tool.unicodeToString(userInfo.getString("tianqi")));
	  					editor.putString("fengli", Tool.unicodeToString(userInfo.getString("fengli")));
 	  					editor.putString("pm", userInfo.getString("pm"));
	  					editor.putString("pms", Tool.unicodeToString(userInfo.getString("pms")));
	  					editor.putString("ziwaixian", Tool.unicodeToString(userInfo.getString("ziwaixian")));
						editor.putString("gaowen", userInfo.getString("gaowen"));
						editor.putString("diwen", userInfo.getString("diwen"));
						editor.putString("week", userInfo.getString("week"));
 						editor.commit();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					HashMap<String, String> data = new HashMap<String, String>();
					// The token is an MD5 of a uid of "0", a fixed string and the endpoint path;
					// initTodayDress builds its token the same way with the real uid.
					String token = Tool.getMD5("0" + "SIGN_SALT_PLACEHOLDER" + "request/sevend"); 
					data.put("token", token);
					data.put("city_name", BvinApp.getInstance().cityname);
					new httpGetTask1(data)
							.execute(new String[] { Config.BASEURL_GETSEVENWEATHER });
 				 	}

			}
			if (code != 0) {// 没有天气：停止等待动画
				handler.removeCallbacks(countRun);
				main_pro_rela.setVisibility(View.GONE);
				MainActivity.main_progress_bottomrl.setVisibility(View.GONE);
				isProgress = false;
				// The toast shows a network hint for an empty reply and the server's message
				// otherwise.
				Toast.makeText(context, TextUtils.isEmpty(result) ? "请检查网络" : Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	/**
	 * Handles the forecast reply: caches six days, restores any cached outfit for the date, user
	 * and city, and otherwise requests a new one.
	 */
	class httpGetTask1 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) { 
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			// As in httpGetTask, a failed request yields null, which onPostExecute ignores without
			// stopping the animation.
			String s = null;
			try {
				s = NetWork.sendGetRequest(params[0], data, "utf-8");
 
			} catch (Exception e) {
			}
			return s;
		}
 
		@Override	
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
  			if (!TextUtils.isEmpty(result)) {
				Log.e("result11111", result+"+");

				try {
					JSONObject jobj = new JSONObject(result);
					int code = jobj.getInt("code");
					String msg = jobj.getString("msg");
					if (code == 0) {
 			    		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
 	   					SharedPreferences.Editor editor = preferences.edit();
					 
						JSONObject jobj1 = new JSONObject(msg);
						// data0 is the first day; only its date and "dwendu" are kept, as savedate
						// and todwendu.
						String data0 = jobj1.getString("data0");
						JSONObject userInfo0 = new JSONObject(data0);
						editor.putString("dwendu0",userInfo0.getString("dwendu"));
 						editor.putString("date0", userInfo0.getString("date"));
 	    				savedate = userInfo0.getString("date").replace("/", "");
    	    			todwendu = userInfo0.getString("dwendu");
 						// data1 to data6 are all cached with their index as key suffix, but only
 						// data1 and data2 join tem, giving the three pager pages.
 						for (int j = 1; j < 7; j++) { 
    						String data = jobj1.getString("data" + j);
 		    				JSONObject userInfo = new JSONObject(data);
 							if (j < 3) {
					 			Temperature temper = new Temperature();
				 				temper.setDiwen(userInfo.getString("diwen"));
  				    			temper.setDwendu(userInfo.getString("dwendu"));
				    			temper.setGaowen(userInfo.getString("gaowen"));
					    		temper.setFengli(Tool.unicodeToString(userInfo.getString("fengli")));
					    		temper.setTianqi(Tool.unicodeToString(userInfo.getString("tianqi")));
								temper.setDate(userInfo.getString("date"));
					    		temper.setZiwaixian(Tool.unicodeToString(userInfo.getString("ziwaixian")));
					    		tem.add(temper);
							}
   	 				 		editor.putString("diwen" + j, userInfo.getString("diwen"));
		   	 				editor.putString("dwendu" + j, userInfo.getString("dwendu"));
 		   	 				editor.putString("gaowen" + j, userInfo.getString("gaowen"));
 		   	 				editor.putString("date" + j, userInfo.getString("date"));
						   	editor.putString("ziwaixian" + j, Tool.unicodeToString(userInfo.getString("ziwaixian")));
						   	editor.putString("fengli" + j, Tool.unicodeToString(userInfo.getString("fengli")));
			   	 	 		editor.putString("tianqi" + j, Tool.unicodeToString(userInfo.getString("tianqi")));
				   	 	 	editor.putString("week" + j, Tool.unicodeToString(userInfo.getString("week")));
  				 	 		editor.commit();
			 			}
    	
		 				// A new adapter is set because tem now holds three entries instead of one.
		 				vpAdapter = new HomeViewPagerAdapter(views, tem,context);
		 				main_viewpager.setAdapter(vpAdapter);
		     			if (diwen == null
								|| gaowen == null
								|| savedate == null
			     				|| savedate.length() <= 0) { 
   		 				} else { 
		 					// Before reading the cache, the 100 files named by the numbers just
		 					// below savedate are cleared if they hold a saved outfit; e.g.
		 					// savedate 1000 checks files "900" to "999".
		 					SharedPreferences datePrefs = context.getSharedPreferences(savedate,Context.MODE_PRIVATE);
							if (savedate!=null||savedate.length()>0) {
								int lastday = Integer.parseInt(savedate)-100;
								for(int i=lastday;i<Integer.parseInt(savedate);i++){
									SharedPreferences savelast = context.getSharedPreferences(i+"",Context.MODE_PRIVATE);
									int today = savelast.getInt("istoday", -1);
			     					if (today>-1) {
										savelast.edit().clear().commit();
									}
								}		
							}		
							// The cache counts only when saved for the same uid and city; then
							// every entry from 0 to istoday is rebuilt and appended to the current
							// page's list, and the last one is shown.
							if(BvinApp.getInstance().getUser_2().getUid()==datePrefs.getInt("uid", -1)&&BvinApp.getInstance().cityname.equals(datePrefs.getString("city", ""))) { 
		 						if (datePrefs.getInt(savedate, 0) > 0) {
		    						int istoday = datePrefs.getInt("istoday", -1);
     		     				 	if (istoday > -1) {
 			     						for (int i = 0; i < istoday+1; i++) {
 		   									RecommendBean savedRecommend = new RecommendBean();
 		   					     			savedRecommend.setIs_like(datePrefs.getInt("is_like"+ i, 0));
		   									savedRecommend.setMatch_id(datePrefs.getString("match_id"+ i, ""));
		   				     				String clothLists = datePrefs.getString("clothes" + i, "");
		   				     				String clothString = clothLists.substring(0, clothLists.length() - 1);
		   				     				String[] clothList = clothString.split("\\|");
		   									List<RecommendItemBean> clothItems = new ArrayList<RecommendItemBean>();
		    								for(int j=0;j<clothList.length;j++){
		   					    				RecommendItemBean clothItem = new RecommendItemBean();
		   					    		    	String[] fields = clothList[j].split("\\,");
		   										clothItem.setId(fields[0]);
		   										clothItem.setPic(fields[1]);
		     									clothItem.setPrice(fields[2]);
		   					    				clothItem.setType(fields[3]);
		   					     				clothItem.setSubtype(fields[4]);
		   										clothItem.setSubtype_name(fields[5]);
		   										clothItem.setDetail_url(fields[6]);
		   										// An empty eighth field leaves istop unset on the
		   										// item.
		   										if(!fields[7].equals("")||fields[7].length()>0){
		 			     							clothItem.setIstop(Integer.parseInt(fields[7]));
		   										}
		   										clothItems.add(clothItem);
		   									}
 		   					     			savedRecommend.setClothes(clothItems);
 		   					     			if (pageIndex== 0) { 
		   										recommendList1.add(savedRecommend);
 		   					     			} else if (pageIndex== 1) { 
		   										recommendList2.add(savedRecommend);
  		   					     			} else if (pageIndex== 2) {
		   										recommendList3.add(savedRecommend);
 		   					     			} 
		   					     		} 

		   					     		if (pageIndex== 0) { 
	  		   					     		showTj(recommendList1, recommendList1.size()-1);
	 		 							} else if (pageIndex == 1) { 
	 		 								showTj(recommendList2, recommendList2.size()-1);
 		 								} else if (pageIndex == 2) {
	 		 								showTj(recommendList3, recommendList3.size()-1);
 		 								}
  		     						}
		     					}
				            	// The loading animation stops here whether or not anything was
				            	// restored.
				            	handler.removeCallbacks(countRun);
					    		main_pro_rela.setVisibility(View.GONE);
					   	 		MainActivity.main_progress_bottomrl.setVisibility(View.GONE);
								isProgress = false;
					    		SharedPreferences preferences1 = context.getSharedPreferences(SHAREDPREFERENCES_NAME_YINDAO, Context.MODE_PRIVATE);
								// The guide opens only once: setGuided clears the flag before the
								// guide starts.
								if (preferences1.getBoolean("1", true)) {
									Intent intent = new Intent(context, GuideIndexActivity.class);
									setGuided();
 									int[] pic = new int[] { R.drawable.reminder_home_slide,
											R.drawable.reminder_home_recommend };
 									intent.putExtra("ArrayPoints", Tool.guidePoints(pic, 2, main_viewpager,cut_list_img2));
 
									startActivity(intent);
								}
		     				}else{ 
 		     					// No cache for this user and city, so an outfit is requested for
 		     					// the first day's temperature.
 		     					initTodayDress(todwendu);
		     				}
		   				}
			 		}else{
 		  	    		// A non-zero forecast code stops the animation only if its overlay is
 		  	    		// still showing.
 		  	    		if (main_pro_rela.getVisibility() == View.VISIBLE) {
							handler.removeCallbacks(countRun);
							main_pro_rela.setVisibility(View.GONE);
							MainActivity.main_progress_bottomrl.setVisibility(View.GONE);
   							isProgress = false;
						}
   					}
 	    		
 				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		}
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
  		}

	}
	/**
	 * Requests an outfit for the given temperature, starting the animation unless it is already
	 * running. A uid of -1 is replaced by the "uid" cached in SHAREDPREFERENCES_NAME and
	 * GetUserInfo is started for it. The token is an MD5 of the uid, a fixed string and the
	 * endpoint path, and a uid of 0 also sends the device token and sex.
	 */
	private void initTodayDress(String todayTj) {
		if(main_pro_rela.getVisibility() == View.GONE){
   			if(!isProgress){
   				showProgress();
			}
		}
 		HashMap<String, String> data = new HashMap<String, String>();
		
		if("".equals(BvinApp.getInstance().getUser_2().getUid()+"")||BvinApp.getInstance().getUser_2().getUid()==-1){
				SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
				BvinApp.getInstance().getUser_2().setUid(preferences.getInt("uid", -1));
				new GetUserInfo(context, BvinApp.getInstance().getUser_2().getUid());
 		}
		String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()+ "SIGN_SALT_PLACEHOLDER"
				+ "wardrobe/today");
			data.put("token", token);
 		data.put("uid", BvinApp.getInstance().getUser_2().getUid()+"");
  		data.put("temperature", todayTj);
 		if(BvinApp.getInstance().getUser_2().getUid()==0){
 			data.put("device_token", MainActivity.device_token+"");
 			data.put("sex", BvinApp.getInstance().getUser_2().getSex()+"");
 		}
     	new httpGetTodayTask(data).execute(new String[] { Config.BASEURL_MAINTODAYDRESS });
 	}
	
 	class httpGetTodayTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTodayTask(HashMap<String, String> data) { 
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				s = NetWork.sendGetRequest(params[0], data, "utf-8");
 
			} catch (Exception e) {
			}
			return s;
		}
 
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			// The animation stops and the one-time guide is offered before the reply is read, so
			// both happen even when the request failed.
			handler.removeCallbacks(countRun);
	    	main_pro_rela.setVisibility(View.GONE);
	   	 	MainActivity.main_progress_bottomrl.setVisibility(View.GONE);
			isProgress = false;
	    	SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME_YINDAO, Context.MODE_PRIVATE);
			boolean showGuide = preferences.getBoolean("1", true);
			if (showGuide) {
				Intent intent = new Intent(context, GuideIndexActivity.class);
 				setGuided(); 
 				int[] pic = new int[] { R.drawable.reminder_home_slide,
						R.drawable.reminder_home_recommend };
				 
				intent.putExtra("ArrayPoints", Tool.guidePoints(pic, 2, main_viewpager,cut_list_img2));
				startActivity(intent);
			  
			} 
			
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				Log.e("result111ggggg", result+"");

 				try {
					JSONObject jobj = new JSONObject(result);
					int code = jobj.getInt("code");
					String msg =  jobj.getString("msg");
					
					if (code == 0) {
						if (page == 1) { 
							page = 2;
						} else {

							page = 1;
						} 
						cut_list_ll.setVisibility(View.VISIBLE);
						main_bottom_bg.setVisibility(View.GONE);
 		     			// The msg field is itself a JSON string, parsed into one RecommendBean
 		     			// that replaces the current page's list; showTj then shows index count1,
 		     			// count2 or count3, which stay 0, the only entry.
 		     			Type type = new TypeToken<RecommendBean>() {
				         }.getType();
						Gson gson = new Gson();
						RecommendBean recommendBean = gson.fromJson(msg, type);
 						if (pageIndex == 0) {
							recommendList1.clear();
							recommendList1.add(recommendBean);
   							showTj(recommendList1, count1);
						} else if (pageIndex == 1) {
							recommendList2.clear();
							recommendList2.add(recommendBean);
 							showTj(recommendList2, count2);
						} else if (pageIndex == 2) {
							recommendList3.clear();
							recommendList3.add(recommendBean); 
 							showTj(recommendList3, count3);
						}
		     			if (recommendBean != null&& recommendBean.getClothes().size() > 0) {
							isHavepic = true;
 						}
		     			isloadPic = false;
		     		} else { 
 						isloadPic = false;
						// On a non-zero code the slot row is hidden only when the current page has
						// nothing to show; a page with earlier suggestions keeps them.
						if ((pageIndex == 0 && recommendList1 .size() > 0)
								|| (pageIndex == 1 && recommendList2 .size() > 0)
								|| (pageIndex == 2 && recommendList3 .size() > 0)) {
						} else {
							cut_list_ll.setVisibility(View.GONE);
							main_bottom_bg.setVisibility(View.VISIBLE);
	   					 	// Here "2" selects the female background and any other value the male
	   					 	// one.
	   					 	if("2".equals(BvinApp.getInstance().getUser_2().getSex())){
	   						main_bottom_bg.setBackgroundResource(R.drawable.famale_main_bottom_bg);
	   					 	}else{
							main_bottom_bg.setBackgroundResource(R.drawable.male_main_bottom_bg);
							}
	   					 
						}
		     		} 
	  	    		
 				} catch (Exception e) {
					// Any failure while parsing or showing, such as a null bean reaching showTj,
					// hides the slot row.
					e.printStackTrace();
					cut_list_ll.setVisibility(View.GONE);
					main_bottom_bg.setVisibility(View.VISIBLE);
 				}
				} else {
				// A null or empty reply hides the slot row as well.
				cut_list_ll.setVisibility(View.GONE);
				main_bottom_bg.setVisibility(View.VISIBLE);
 	    		}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute(); 
		}
	}
	  
 
	/**
	 * Shows the entry at count in the three clothing slots, or for an empty list hides the slots
	 * and shows the placeholder background chosen by sex. Items go to slots by getIstop 1, 2 and
	 * 3, other values are skipped, and the image loader fills the slots asynchronously.
	 */
	private void showTj(List<RecommendBean> recommendList, int count) {
	 	if (recommendList.size() == 0) {
  			cut_list_ll.setVisibility(View.GONE);
			main_bottom_bg.setVisibility(View.VISIBLE);
	 
		 	if("2".equals(BvinApp.getInstance().getUser_2().getSex())){
				main_bottom_bg.setBackgroundResource(R.drawable.famale_main_bottom_bg);
			 }else{
				main_bottom_bg.setBackgroundResource(R.drawable.male_main_bottom_bg);
				}
 			 
		} else { 

			cut_list_ll.setVisibility(View.VISIBLE);
			main_bottom_bg.setVisibility(View.GONE);
 			
 			RecommendBean recommend = recommendList.get(count); 
			for (int i = 0; i < recommend.getClothes().size(); i++) {
				switch (recommend.getClothes().get(i).getIstop()) {

				case 1:
					 
   					Constants2.imageLoader.displayImage(recommend.getClothes().get(i).getPic(), cut_list_img1, Constants2.image_display_options4);
    	 
   					break;
				case 2:
					   
 					Constants2.imageLoader.displayImage(recommend.getClothes().get(i).getPic(), cut_list_img2, Constants2.image_display_options4);
   
   					break;
				case 3:
 					  
   					Constants2.imageLoader.displayImage(recommend.getClothes().get(i).getPic(), cut_list_img3, Constants2.image_display_options4); 
 
					break;
				default:
					break; 
				} 
			}
 		}
	}

 	
	  /**
	   * Sets key "1" to false so neither reply handler opens the guide again.
	   */
	  private void setGuided() {
		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME_YINDAO,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("1", false);
		editor.commit();

  	}
 private int  isSaveDate(String ydate, String ndate) {
	 int i = 0;
 	 if (ydate==null||ydate.equals("")) {
		i = 0;
	}else{
		String[] yd = ydate.split("//.|/");
		String[] nd = ndate.split("//.|/");
			for (int j = 0; j < yd.length; j++) {
					int ymonth = Integer.parseInt(yd[j]);
					int nmonth = Integer.parseInt(nd[j]);
					if (nmonth > ymonth) {
						i = 1;
						break;
					} else {
						i = 0;
					}
				}
	}
 	return i;

}
 	@Override
 	public void onDestroy() { 
		super.onDestroy();
 		// Pairs with the registration made in onCreateView.
 		context.unregisterReceiver(reciver);

 		
 	}
 
  /**
   * Outward half of the flip: the image turns from 0 to 90 degrees in 250 ms; then, if isProgress
   * is still true, picIndex advances (0 to 4, then back to 0), the next image is set and it turns
   * from -90 back to 0. The end of that hands over to applyRotation2, which hands back here, so
   * the loop runs until isProgress becomes false.
   */
  private void applyRotation(float positionStart, float positionEnd, int positionViewId) {
	// 计算中心点
	float centerX = main_progress_image.getWidth() / 2.0f;
	float centerY = main_progress_image.getHeight() / 2.0f;
	Rotate3dAnimation rotation = null;
	// 构造动画
		rotation = new Rotate3dAnimation(positionStart, positionEnd, centerX, centerY, 200, true);
	// 动画持续时间
	rotation.setDuration(250);
	rotation.setInterpolator(new AccelerateInterpolator());
	rotation.setAnimationListener(new Animation.AnimationListener() { 
		@Override
		public void onAnimationEnd(Animation arg0) {
			if (isProgress) {
				// Posted to the view so the image swap and the next animation start after this
				// animation callback returns.
				main_progress_image.post(new Runnable() {
					@Override
					public void run() { 
						picIndex++;
						if (picIndex==5) {
							picIndex = 0;
 						}
 						main_progress_image.setImageResource(pic[picIndex]);
 						Rotate3dAnimation rotationIn = new Rotate3dAnimation(-90, 0, centerX, centerY,
										200, false);
						rotationIn.setDuration(250);      
						rotationIn.setInterpolator(new DecelerateInterpolator());
						rotationIn.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationEnd(Animation arg0) {
 								main_progress_image.post(new Runnable() {
									@Override
									public void run() {
 										applyRotation2(0, 90, R.id.main_progress_image);
 									}
 								});
							}
							 
						 });
 						main_progress_image.startAnimation(rotationIn);
 					} 
				}); 
			}
 		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
		@Override
		public void onAnimationStart(Animation arg0) {
		}

	});
 	main_progress_image.startAnimation(rotation);
} 
  /**
   * Same flip as applyRotation but built on Rotate3dAnimation2; the two methods call each other in
   * turn.
   */
  private void applyRotation2(float positionStart, float positionEnd, int positionViewId) {
	// 计算中心点
	float centerX = main_progress_image.getWidth() / 2.0f;
	float centerY = main_progress_image.getHeight() / 2.0f;
	Rotate3dAnimation2 rotation2 = null;
		rotation2 = new Rotate3dAnimation2(positionStart, positionEnd, centerX, centerY, 200, true);
 	// 动画持续时间
	rotation2.setDuration(250);
  	rotation2.setInterpolator(new AccelerateInterpolator());
	rotation2.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation arg0) {
			if (isProgress) {
				main_progress_image.post(new Runnable() {
					@Override
					public void run() { 
						picIndex++;
						if (picIndex==5) {
							picIndex = 0;
						}
 						main_progress_image.setImageResource(pic[picIndex]);
 						Rotate3dAnimation2 rotationIn2 = new Rotate3dAnimation2(-90, 0, centerX, centerY,
								200, false);
 						rotationIn2.setDuration(250);      
 						rotationIn2.setInterpolator(new DecelerateInterpolator());
 						rotationIn2.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
							}

							@Override 
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override 
							public void onAnimationEnd(Animation arg0) {
 								main_progress_image.post(new Runnable() {
									@Override
									public void run() {
  										applyRotation(0, 90, R.id.main_progress_image);
  									}
 									
 								});
							}
						});
						main_progress_image.startAnimation(rotationIn2); 
					}

				}); 
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}

	});
	main_progress_image.startAnimation(rotation2);
} 
 
 
/**
 * Starts at -1, but showProgress sets it to 0 with pic[0] on screen, so the first flip shows
 * pic[1].
 */
private int picIndex = -1;

/**
 * True while a request is pending; the reply handlers set it false, which ends the flip loop and
 * lets initTodayDress start a new one.
 */
private boolean isProgress = true;
/**
 * Used only to post and remove countRun.
 */
Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
};
/**
 * Removing it from handler cancels only a start that has not run yet; a running loop stops through
 * isProgress.
 */
private Count countRun;
private boolean rotation = true;
class Count implements Runnable {
	@Override
	public void run() {
		// rotation is never changed in this class, so isProgress alone decides whether the loop
		// starts.
		if (isProgress&&rotation) {
 			applyRotation(0, 90, R.id.main_progress_image);
  		}
     }
}
/**
 * Shows the overlay, moves focus to it, resets the image cycle and starts the flip loop after 1
 * ms. Every stop path hides both this overlay and MainActivity's bottom bar and clears isProgress
 * together.
 */
private void showProgress() {
	main_progress_image.setImageResource(pic[0]);
	main_pro_rela.setVisibility(View.VISIBLE);
	MainActivity.main_progress_bottomrl.setVisibility(View.VISIBLE);
	main_pro_rela.setFocusable(true);
	main_pro_rela.setFocusableInTouchMode(true);
	main_pro_rela.requestFocus();
 	isProgress = true;
	picIndex = 0;
	countRun = new Count(); 
	handler.postDelayed(countRun,1);
}
/**
 * Shows the static chat_count badge; setViewGone hides it.
 */
public void setViewVisible(){
	chat_count.setVisibility(View.VISIBLE);
}
public void setViewGone(){
	chat_count.setVisibility(View.GONE);
} 	
	 private class MyBroadcastReciver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// An "author" extra equal to the fixed location keyword asks LocationCity for a
				// new fix; any other value is taken as the city name and stored in BvinApp.
				if (intent.getAction().equals("cn.abel.action.broadcast")) {
					String name = intent.getStringExtra("author");
					if ("定位".equals(name)) {
 						 new LocationCity().location(context);
					}else{
						 Log.e("namenamename", name);
						 BvinApp.getInstance().cityname = name;
						 if (BvinApp.getInstance().cityname != null && BvinApp.getInstance().cityname.length() > 0) {
					 		// Same split as isHasCity: "A.B" gives ["A", "B"] and a name without a
					 		// dot gives ["kong", name].
					 		if (!name.contains(".")) {
					 			cityParts[0] = "kong";
								cityParts[1] = name;
							} else if (name!=null&&name.length()>0) {
					 			cityParts = name.split("\\.");
							}
					 	}
 						// A repeat of the current city is ignored. For a new one with a usable
 						// part 1 the title updates, today's weather is requested, all three
 						// suggestion lists are cleared and the indicator returns to page 0;
 						// cityName changes only here, so a city whose part 1 is too short is tried
 						// again on the next broadcast.
 						if(!cityName.equals(name)){ 
					 		if (cityParts[1] != null && cityParts[1].length()>1) {
								 
 					 			setTitle(pageIndex);
					 			HashMap<String, String> data = new HashMap<String, String>();
								String token = Tool.getMD5("0" + "SIGN_SALT_PLACEHOLDER" + "request/weather");
								data.put("token", token);
 			 					data.put("city_name", name);
								new  httpGetTask(data).execute(new String[] { Config.BASEURL_GETTODAYWEATHER });
			   	 	         	hasNet = true;
							 	recommendList1.clear();
								recommendList2.clear();
							 	recommendList3.clear();
								pageIndex = 0;
					 			setCurrentDot(0);

								 cityName = name; 										
							}
					}
   					}
 				}
 		 }
 	
	}
 	private boolean hasNet;
	 
}

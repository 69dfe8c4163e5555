/*
 * An Android screen where the user picks a destination city and a start and end date, then either
 * submits the trip to a server or opens a weather screen with the same values. City names are
 * loaded on background threads, from a local SQLite "city" table and from a cached "citys" file,
 * into the shared citys array. History cities come from a network request and feed a dropdown
 * popup; picking a city posts it back to the server. A bottom popup with year, month and day
 * wheels updates the shared y, m and d fields. Those fields are written into whichever date label
 * which selects.
 */
package com.fenviza.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.db.DataDatabaseHelper;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;
import com.fenviza.view.NumericWheelAdapter;
import com.fenviza.view.OnWheelChangedListener;
import com.fenviza.view.OnWheelScrollListener;
import com.fenviza.view.WheelView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTripActivity extends BaseActivity implements OnClickListener{
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private ImageView  home_title_left;
	private ImageView  home_title_right;
	private TextView   home_title_mid;
	private LinearLayout  main_title_ll;
	private Button trip_auto,trip_self;
	private TextView  trip_starttime,trip_stoptime;
	private AutoCompleteTextView  trip_where;
	private PopupWindow  popWindow;
	private ListView  autolist;
	/**
	 * All known city names, or null until a loader thread assigns it. It is written from
	 * background threads and read on the UI thread, so every UI use first checks it for null.
	 */
	private String[] citys;
	/**
	 * Cities from the server's history list, with entries containing "null" removed; it stays null
	 * until httpGetTask1 succeeds.
	 */
	private String[] historyCitys;
	private PopupWindow timepopWindow;
	private TextView pop_c,pop_e;
	
	/**
	 * Month number from 1 to 12 that the month wheel points at. It is derived from an offset when
	 * the chosen year is the current one, and feeds the daysOfMonth calls.
	 */
	private int curMonth;
	private int curDays;
	private int dayNum;
	public String data_content; 
	/**
	 * Chooses which label the time popup writes to: 1 means trip_starttime and 2 means
	 * trip_stoptime. It is set in onClick before any wheel scrolls.
	 */
	private int which;
	private static final String SHAREDPREFERENCES_NAME = "dapei";
	private NumericWheelAdapter yadapter,madapter,dadapter;
	/**
	 * curyear is fixed to the year at creation; minYear is set to ten years before it and is
	 * passed to daysOfMonth only in the scroll listener's first day-adapter rebuilds.
	 */
	private int curyear ,minYear;
	private boolean hasTime = false;
	/**
	 * On message code 1000 this binds the current citys array to trip_where's built-in
	 * autocomplete dropdown; all other codes are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==1000) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewTripActivity.this,
						android.R.layout.simple_dropdown_item_1line, citys);
				trip_where.setAdapter(adapter);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must exist before initData runs, because later callbacks touch them.
		setContentView(R.layout.newtrip_layout);
		initViews();
		initData();
	}
	/**
	 * Queries every row of the "city" table on a new thread and fills citys from it, so the UI
	 * never waits for the database.
	 */
	@Override
	public void initData() {
		super.initData();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DataDatabaseHelper database = new DataDatabaseHelper(NewTripActivity.this);
				SQLiteDatabase db = database.getReadableDatabase();
			   Cursor c=	db.query("city", null, null, null, null, null, null);
			   // Only a table with rows replaces citys; an empty table leaves it as it was, null
			   // on first load.
			   if (c.getCount()!=-1 && c.getCount()!=0) {
				   citys = new String[c.getCount()];
				for (int i = 0; i < c.getCount(); i++) {
					   c.moveToPosition(i);
					   // The second column (index 1) of each row is taken as the city name.
					   String city = c.getString(1);
					   citys[i]=city;
				  }
			  }
			   db.close();
			   database.close();
			}
		}).start();
		
	}
	@Override
	public void initViews() {
		super.initViews();
		  home_title_left = (ImageView) findViewById(R.id.home_title_left);
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
			 home_title_mid = (TextView) findViewById(R.id.home_title_mid);
			home_title_mid.setText("出差旅游");
			 home_title_right = (ImageView) findViewById(R.id.home_title_right);
			 home_title_right.setVisibility(View.INVISIBLE);
		     main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);

		        trip_auto  = (Button) findViewById(R.id.trip_auto);
		        trip_self= (Button) findViewById(R.id.trip_self);
		        
		        trip_starttime= (TextView) findViewById(R.id.trip_starttime);
		        trip_stoptime= (TextView) findViewById(R.id.trip_stoptime);
		        
		        home_title_left.setOnClickListener(this);
		        trip_auto.setOnClickListener(this);
		        trip_self.setOnClickListener(this);
		        trip_stoptime.setOnClickListener(this);
		        trip_starttime.setOnClickListener(this);
		        trip_where= (AutoCompleteTextView) this.findViewById(R.id.trip_where);
		        // With a threshold of 1, the built-in suggestions appear after a single typed
		        // character.
		        trip_where.setThreshold(1);  
				// Built only once: a dropdown 350 pixels high whose list shows either history or
				// all cities. A touch on its content makes the popup and the list focusable and
				// consumes the event.
				if (popWindow==null) {
					LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
					 View  view1=layoutInflater.inflate(R.layout.autopopwindow, null);
					popWindow = new PopupWindow(view1,
							LayoutParams.MATCH_PARENT,  350);
					 autolist = (ListView) view1.findViewById(R.id.autolist);
					 view1.setOnTouchListener(new View.OnTouchListener() {				
							public boolean onTouch(View v, MotionEvent event) {
								popWindow.setFocusable(true); 
								autolist.setFocusable(true);
							return true;
						}
					});
				}
				
				// The date popup is built once. Both of its buttons only dismiss it, because the
				// chosen date is already written to the label each time a wheel stops scrolling.
				if (timepopWindow==null) {
					LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
					 View  view1=layoutInflater.inflate(R.layout.timepick, null);
					 timepopWindow = new PopupWindow(view1,
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				
					 pop_c= (TextView) view1.findViewById(R.id.pop_c);
					 pop_e= (TextView) view1.findViewById(R.id.pop_e);
					 pop_c.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							timepopWindow.dismiss();
						}
					});
					 pop_e.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							timepopWindow.dismiss();
						}
					});
					 timepopWindow.setFocusable(true);
					 timepopWindow.setOutsideTouchable(true);
					 // A background drawable is set so that touches outside the popup dismiss it.
					 timepopWindow.setBackgroundDrawable(new BitmapDrawable());
					 
					 Calendar yearCalendar = Calendar.getInstance();
			            final Calendar c = Calendar.getInstance();
			            curyear=c.get(Calendar.YEAR);
			            curMonth = c.get(Calendar.MONTH)+1;
			            curDays=c.get(Calendar.DAY_OF_MONTH);
			           
			            // y, m and d start as today's date, so a date label tapped before any
			            // scrolling shows today.
			            y=c.get(Calendar.YEAR);
						m=c.get(Calendar.MONTH)+1;
						d=c.get(Calendar.DAY_OF_MONTH);
			            minYear = curyear-10;
			            final WheelView year = (WheelView) view1.findViewById(R.id.year);
			            // The year wheel covers the current year through three years ahead, so
			            // index i stands for year curyear+i.
			            yadapter = new NumericWheelAdapter( yearCalendar.get(Calendar.YEAR),yearCalendar.get(Calendar.YEAR)+3);
			            year.setAdapter(yadapter);
			            year.setLabel("年");
			            year.setCyclic(false);

			            year.setCurrentItem(curyear);
			            
			            // Index 0 is the current year in this adapter; this is the call that
			            // leaves the wheel there.
			            year.setCurrentItem(0);
			            
			            final WheelView month = (WheelView) view1.findViewById(R.id.month);
			            // Index 0 makes this test true at setup, so the month wheel starts at the
			            // current month. Calendar.MONTH is zero-based, so in October (MONTH 9) the
			            // items run 10..12 and index i means month 10+i.
			            if (year.getCurrentItem()+c.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
			            	 madapter = new NumericWheelAdapter(c.get(Calendar.MONTH)+1, 12, "%02d");
							 month.setAdapter(madapter);
							 month.setLabel("月");
							 month.setCyclic(false);
							 curMonth = c.get(Calendar.MONTH) + 1 + month.getCurrentItem();
						}else{
							 madapter = new NumericWheelAdapter(1, 12, "%02d");
							 month.setAdapter(madapter);
							 month.setLabel("月");
							 month.setCyclic(false);
							 curMonth = month.getCurrentItem() + 1;
						}
			           
			       
			            month.setCurrentItem(0);
			          
			            final WheelView day = (WheelView) view1.findViewById(R.id.day);
			        
			            // At setup both wheels sit at index 0, so the day wheel runs from today to
			            // the month's last day. In a 30-day month on day 20, it shows 20..30.
			            if (year.getCurrentItem()+c.get(Calendar.YEAR) == curyear && (month.getCurrentItem()+c.get(Calendar.MONTH)==c.get(Calendar.MONTH))) {
			            	dayNum= daysOfMonth(curyear,curMonth);
			        	   dadapter = new NumericWheelAdapter(curDays, dayNum , "%02d");
			        	   day.setAdapter(dadapter);
			        	   day.setLabel("日");
			        	   day.setCyclic(false);
			           }else {
			        	   dayNum= daysOfMonth(curyear,curMonth);
			        	   dadapter = new NumericWheelAdapter(1, dayNum , "%02d");
			        	   day.setAdapter(dadapter);
			        	   day.setLabel("日");
			        	   day.setCyclic(false);
			           }
			           
				
			           day.setCurrentItem(0);
			          	// Each listener re-applies the same unit label whenever its wheel's value
			          	// changes.
			          	addChangingListener(month,"月");
			          	addChangingListener(year,"年");
			          	addChangingListener(day,"日");
			           
	            // Acts only when a wheel stops scrolling. It tells the wheels apart by view id,
	            // then recomputes the adapters it depends on and y, m and d, and finally writes
	            // y-m-d into the label chosen by which.
	            OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
	                public void onScrollingStarted(WheelView wheel) {
	                }
	                public void onScrollingFinished(WheelView wheel) {          	
	                	// Changing the year rebuilds both the month and day wheels, because the
	                	// current year starts at the current month and the current month starts at
	                	// today.
	                	if (wheel.getId() == R.id.year) {
	                	 y=c.get(Calendar.YEAR);
	                	 y=y+year.getCurrentItem();
	                		 // This day adapter is always replaced by one of the two built just
	                		 // below before the branch ends.
	                		 dayNum = daysOfMonth(year.getCurrentItem()+minYear,month.getCurrentItem()+ 1);
	                		 System.out.println(dayNum+"aaaaaaaaaaaaaaaaaa");
	                		 day.setAdapter(new NumericWheelAdapter(1, dayNum, "%02d"));
	                		 // For a later year the months run 01..12 and index i means month i+1.
	                		 if (year.getCurrentItem()+c.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
	                			 madapter = new NumericWheelAdapter(c.get(Calendar.MONTH)+1, 12, "%02d");
								 month.setAdapter(madapter);
								 month.setLabel("月");
								 month.setCyclic(false);
								 curMonth = c.get(Calendar.MONTH) + 1 + month.getCurrentItem();
							}else{
							   madapter = new NumericWheelAdapter(1, 12, "%02d");
							   month.setAdapter(madapter);
							   month.setLabel("月");
							   month.setCyclic(false);
							   curMonth = month.getCurrentItem() + 1;
							}
	                		 // True only for the current year and the month wheel's first item.
	                		 // Then day item i means today plus i; otherwise item i means day i+1.
	                		 if (year.getCurrentItem()+c.get(Calendar.YEAR) == curyear && (month.getCurrentItem()+c.get(Calendar.MONTH)==c.get(Calendar.MONTH))) {
	                			 dayNum= daysOfMonth(curyear,curMonth);
	                			 dadapter = new NumericWheelAdapter(curDays, dayNum , "%02d");
	                        	 day.setAdapter(dadapter);
	                        	 day.setLabel("日");
	                        	 day.setCyclic(false);
	                       }else {
	                    	   // Using the chosen year y lets February get 29 days in leap years,
	                    	   // for example 28 when y is 1900 and 29 when it is 2000.
	                    	   dayNum= daysOfMonth(y,curMonth);
			        	         dadapter = new NumericWheelAdapter(1, dayNum , "%02d");
			        	      day.setAdapter(dadapter);
			        	       day.setLabel("日");
			        	       day.setCyclic(false);
	                       }
	                		 
	                		 // Undoes the month offset: current year, MONTH 9 and index 2 give m =
	                		 // 9+2+1 = 12; another year with index 2 gives 3.
	                		 if (year.getCurrentItem()+c.get(Calendar.YEAR) == curyear) {
	                			 m=c.get(Calendar.MONTH)+ month.getCurrentItem()+1;
		                	}else {
		                		 m=month.getCurrentItem()+1;
			                	}
	                		
	                		 // In the current month the day wheel begins at today, so today's
	                		 // day-of-month is added to the index.
	                		 if (year.getCurrentItem()+c.get(Calendar.YEAR) == curyear && (month.getCurrentItem()+c.get(Calendar.MONTH)==c.get(Calendar.MONTH)) ) {
	                			 d=c.get(Calendar.DAY_OF_MONTH)+day.getCurrentItem();
	                			 
	                		 }else {
	                			 d=day.getCurrentItem()+1;
	                		 }
	                		 // The text is y-m-d without zero padding, so month 3 and day 5 end in
	                		 // "-3-5".
	                		 if (which==1) {
	                			 trip_starttime.setText(y+"-"+m+"-"+d); 
	                		 }else if (which==2) {
	                			 trip_stoptime.setText(y+"-"+m+"-"+d);
	                		 }
	                		
	                	}else if (wheel.getId() == R.id.month) {
	                		// This first value of m assumes the current year; it is replaced at
	                		// the end of this branch.
	                		m=month.getCurrentItem()+c.get(Calendar.MONTH)+1;
	                		// In the current year the offset is the zero-based current month,
	                		// otherwise 0. For example, MONTH 9 with index 2 gives curMonth 12,
	                		// and another year with index 2 gives 3.
	                		curMonth = (year.getCurrentItem()+c.get(Calendar.YEAR) == curyear ? c.get(Calendar.MONTH) : 0) + month.getCurrentItem() + 1;
	                		// Temporary day adapter; the if/else below always installs the final
	                		// one.
	                		dayNum= daysOfMonth(year.getCurrentItem()+minYear,month.getCurrentItem()+ 1);
	                		System.out.println("dddddddddddddddddddddddd"+dayNum);
	                		 day.setAdapter(new NumericWheelAdapter(1, dayNum, "%02d"));
	                		// When the current year's first month item is chosen, days start at
	                		// today and d is reset to today.
	                		if (year.getCurrentItem()+c.get(Calendar.YEAR) == curyear && (month.getCurrentItem()+c.get(Calendar.MONTH)==c.get(Calendar.MONTH))) {
	                			 
	                			dayNum= daysOfMonth(curyear,curMonth);
	                			dadapter = new NumericWheelAdapter(c.get(Calendar.DAY_OF_MONTH), dayNum , "%02d");
	                			day.setAdapter(dadapter);
	                			day.setLabel("日");
	                			day.setCyclic(false);
		                        d=c.get(Calendar.DAY_OF_MONTH);
		                       }else {
		                    	    // For any other month the full 1..dayNum range is used, with
		                    	    // the length taken from daysOfMonth for the chosen year y.
		                    	    dayNum= daysOfMonth(y,curMonth);
		                    	    dadapter = new NumericWheelAdapter(1, dayNum , "%02d");
		                    	    day.setAdapter(dadapter);
		                    	    day.setLabel("日");
		                    	    day.setCyclic(false);
			                        d=day.getCurrentItem()+1;
		                       }
	                		
		                	// Same month decoding as in the year branch; it replaces the
		                	// provisional m computed above.
		                	if (year.getCurrentItem()+c.get(Calendar.YEAR) == curyear) {
	                			 m=c.get(Calendar.MONTH)+ month.getCurrentItem()+1;
	                			 
		                	}else {
		                		 m=month.getCurrentItem()+1;
			                	}		             
			                	
			                	if (which==1) {
			                		trip_starttime.setText(y+"-"+m+"-"+d); 
		                		 }else if (which==2) {
		                			 trip_stoptime.setText(y+"-"+m+"-"+d);
		                		 }
	                	}else if (wheel.getId() == R.id.day) {  
	                		if (year.getCurrentItem()+c.get(Calendar.YEAR) == curyear && (month.getCurrentItem()+c.get(Calendar.MONTH)==c.get(Calendar.MONTH))) {
	                		 d=c.get(Calendar.DAY_OF_MONTH)+day.getCurrentItem();
	                	}else {
	                		d=day.getCurrentItem()+1;
	                	  }
                     	
                	 	if (which==1) {
                     		 trip_starttime.setText(y+"-"+m+"-"+d); 
                     	}else if (which==2) {
                     		 trip_stoptime.setText(y+"-"+m+"-"+d);
                     	}
	                }
	                }
	            };
	            // One listener serves all three wheels and tells them apart by view id.
	            year.addScrollingListener(scrolledListener);
	            month.addScrollingListener(scrolledListener);
	            day.addScrollingListener(scrolledListener);
					 
				}
			
			
			// Non-focusable, so trip_where keeps input focus and the keyboard while the city list
			// is shown.
			popWindow.setFocusable(false);
			popWindow.setOutsideTouchable(true);
			popWindow.setBackgroundDrawable(new BitmapDrawable());  
			  // A sex value of "2" selects the famale title background and red buttons; any other
			  // value, null included, selects the male background and green buttons.
			  if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
					main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
			trip_auto.setBackgroundResource(R.color.bg_red);
			trip_self.setBackgroundResource(R.color.bg_red);
				}else {
					main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
				trip_auto.setBackgroundResource(R.color.bg_green);
				trip_self.setBackgroundResource(R.color.bg_green);
				}
		// Tapping an empty field asks the server for history cities, and httpGetTask1 opens the
		// popup with them. Tapping a non-empty field shows every known city, but only once citys
		// has loaded.
		trip_where.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("".equals(trip_where.getText().toString())) {
					if (AppUtils.checkNetWork(NewTripActivity.this)) {
						 HashMap<String,String> data = new HashMap<String,String>();   
				   		  int uid = BvinApp.getInstance().getUser_2().getUid();
				  	      // Each request's token is the MD5 of the uid, a fixed string and that
				  	      // request's endpoint path, here "user/city_list".
				  	      String token = Tool.getMD5(uid+"TOKEN_SALT_PLACEHOLDER"+"user/city_list"); 
				  	      data.put("token", token);
				  	      data.put("uid", uid+"");
				  	     new httpGetTask1(data).execute(Config.BASEURL_GETHISTORYCITY);
					}else {
						Toast.makeText(NewTripActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
					}
					
				}else {
					
				if (citys!=null) {
					autolist.setAdapter(new MyAutoAdapter(citys));
					popWindow.showAsDropDown(trip_where, Gravity.CENTER, 0);
				}
				}
			}
		});
		trip_where.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				 // Clearing the field reopens the history list. Any other change re-reads the
				 // cached "citys" file, but only when the city list is already loaded.
				 if ("".equals(trip_where.getText().toString()) && historyCitys!=null) {
					
						autolist.setAdapter(new MyAutoAdapter(historyCitys));
						popWindow.showAsDropDown(trip_where, Gravity.CENTER, 0);
					
				}else if (citys!=null) {
					
						 // loadData assigns citys on its own thread, so the adapter built below
						 // uses the array as it was before that thread finishes.
						 data_content = readFileData("citys");
						loadData(data_content);
						if (citys==null) {
							citys= new String[1];
							citys[0]=" 无数据";
						}
						autolist.setAdapter(new MyAutoAdapter(citys));
						popWindow.showAsDropDown(trip_where, Gravity.CENTER, 0);
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Handles picks from the built-in autocomplete dropdown: the chosen name is posted to the
		// history endpoint, then put into the field.
		trip_where.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView elv = (ListView) parent;		
				ArrayAdapter<String> sa = (ArrayAdapter<String>) parent.getAdapter();
				TextView textview = (TextView) view;
				uploadcity(textview.getText().toString());
				trip_where.setText(textview.getText().toString());
			}
		});
	}
	
	private void inittimePicker(){
		
	}
	
	/**
	 * Posts the chosen city name to the history endpoint together with uid and token. httpGetTask2
	 * parses the reply but does not use it. Without a network connection, only a toast is shown.
	 */
	private void uploadcity( String cname){
		if (AppUtils.checkNetWork(NewTripActivity.this)) {
			 HashMap<String,String> data = new HashMap<String,String>();   
	   		  int uid = BvinApp.getInstance().getUser_2().getUid();
	  	      String token = Tool.getMD5(uid+"TOKEN_SALT_PLACEHOLDER"+"user/city_edit"); 
	  	      data.put("token", token);
	  	      data.put("uid", uid+"");
	  	      data.put("name", cname);
	  	     new httpGetTask2(data).execute(Config.BASEURL_UPHISTORYCITY);
		}else {
			Toast.makeText(NewTripActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Routes taps on the back icon, both date labels and both submit buttons.
	 */
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_left:
			this.finish();
			break;
		// Shows the wheel popup at the bottom of the main layout, then writes the current y-m-d at
		// once, so the label is filled even if no wheel is touched.
		case R.id.trip_starttime:
			
			timepopWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			which=1;
			if (which==1) {
				trip_starttime.setText(y+"-"+m+"-"+d); 
			}else if (which==2) {
				trip_stoptime.setText(y+"-"+m+"-"+d);
			}
			break;
		case R.id.trip_stoptime:
			timepopWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			which=2;
			if (which==1) {
				trip_starttime.setText(y+"-"+m+"-"+d); 
			}else if (which==2) {
				trip_stoptime.setText(y+"-"+m+"-"+d);
			}
			break;
		// The checks run in the order city, start, stop; the first empty one shows a toast and
		// stops. Dates are not compared with each other.
		case R.id.trip_auto:
			if ("".equals(trip_where.getText().toString())) {
				Toast.makeText(NewTripActivity.this, "请选择城市", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(trip_starttime.getText().toString())) {
				Toast.makeText(NewTripActivity.this, "请开始时间", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(trip_stoptime.getText().toString())) {
				Toast.makeText(NewTripActivity.this, "请结束时间", Toast.LENGTH_SHORT).show();;
				break;
			}
			 HashMap<String,String> data = new HashMap<String,String>();   
	   		  int uid = BvinApp.getInstance().getUser_2().getUid();
	  	      String token = Tool.getMD5(uid+"TOKEN_SALT_PLACEHOLDER"+"chuchai/edit"); 
	  	      data.put("token", token);
		      data.put("uid", uid+"");
		      data.put("city_name", trip_where.getText().toString());
		      data.put("start_date", trip_starttime.getText().toString());
		      data.put("end_date", trip_stoptime.getText().toString());
		      // The trip is saved locally before the request is sent, so preferences keep it even
		      // if the request fails.
		      saveTrip(trip_where.getText().toString(),trip_starttime.getText().toString(),trip_stoptime.getText().toString());
	  	      new httpGetTask3(data).execute(Config.BASEURL_CHUCHAIEDIT);
			break;
			 
		// Runs the same checks as trip_auto, but sends nothing to the network; it passes the three
		// strings to NewtripWeatherActivity with hasself "1" and right "1".
		case R.id.trip_self:
			if ("".equals(trip_where.getText().toString())) {
				Toast.makeText(NewTripActivity.this, "请选择城市", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(trip_starttime.getText().toString())) {
				Toast.makeText(NewTripActivity.this, "请开始时间", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(trip_stoptime.getText().toString())) {
				Toast.makeText(NewTripActivity.this, "请结束时间", Toast.LENGTH_SHORT).show();;
				break;
			}
			Intent intent = new Intent(NewTripActivity.this,NewtripWeatherActivity.class);
			intent.putExtra("startTime", trip_starttime.getText().toString());
		    intent.putExtra("stopTime", trip_stoptime.getText().toString());
		    intent.putExtra("city", trip_where.getText().toString());
		    intent.putExtra("hasself", "1");
		    intent.putExtra("right", "1");
		    startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	private void showDatapic(){
		 LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		 View view = inflater.inflate(R.layout.newtrip_layout,null);
		 timepopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	private void setHasCity(){
	  	SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
 	    Editor editor = preferences.edit();
    	editor.commit();
	}
	/**
	 * Writes the trip under the keys city_name, start_date and end_date in the "dapei"
	 * preferences. commit writes synchronously, on the calling thread.
	 */
	private void saveTrip(String city_name,String start_date,String end_date){
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("city_name", city_name);
    	editor.putString("start_date", start_date);
    	editor.putString("end_date", end_date);
    	editor.commit();
	}
	private void setHasCity(String cityname){
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("hasCity", cityname);
		editor.commit();
	}	
	// number of days in the given month of the given year
	private int daysOfMonth(int year,int month){
		int dayNums=31;
		if (month==2) {
			// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
			if ((year % 4 == 0 && year % 100 != 0) | year % 400 == 0) {
				dayNums = 29;
			}else {
				dayNums = 28;
			}
		}
		// April, June, September and November get 30 days; every other month number, including
		// values outside 1..12, keeps 31.
		if (month==4||month==6||month==9||month==11) {
			dayNums = 30;
		}
		return dayNums;
	}
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            wheel.setLabel(newValue != 1 ? label: label);
        }

    });
}
	/**
	 * The selected date parts shared by the scroll listener and onClick; m and d are one-based.
	 */
	private int y,m,d;
	
	/**
	 * Backs the popWindow list for either history or all cities.
	 */
	public class MyAutoAdapter extends  BaseAdapter{

		String[] city;		
		public MyAutoAdapter(String[] city) {
			this.city=city;
		}
		
		@Override
		public int getCount() {
			return  city.length;
		}

		@Override
		public Object getItem(int position) {
			return city[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row view is inflated on every call without reusing convertView. Tapping a row
		 * fills trip_where, posts the city to history, and then dismisses the popup. setText first
		 * fires the TextWatcher, which may show the popup again before the dismiss.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 View view=LayoutInflater.from(NewTripActivity.this).
			   inflate(R.layout.autoeditview, null);
			
			    TextView autoedittext_textview = (TextView) view.findViewById(R.id.autoedittext_textview);
			    
			    autoedittext_textview.setText(city[position]);
			    
			    view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						trip_where.setText(city[position]);
						uploadcity(city[position]);
						popWindow.dismiss();
					}
				});
			    
			return view;
		}
		
	}
	/**
	 * Reads a private app file whole into a buffer sized by available() and decodes it as UTF-8. A
	 * missing file or a read error prints a stack trace and returns "".
	 */
	private String readFileData(String fileName){
        String result = "";
        try{
           //获得文件输入流
           FileInputStream  fin = openFileInput(fileName);
           //获得输入流长度
           int lenght = fin.available();
           byte [] buffer = new byte[lenght];
           //将文件内容信息读入缓冲区
           fin.read(buffer);
           //返回文件信息形成的字符串，缺省使用utf-8编码
           result = EncodingUtils.getString(buffer, "utf-8");
       }catch(FileNotFoundException e){
           e.printStackTrace();
       }catch(IOException e){
           e.printStackTrace(); 
       }
       return result;
    }
	/**
	 * Expects JSON holding code and msg. Only when code is 0 does a new thread split the decoded
	 * msg on commas into citys; empty content or bad JSON leaves citys unchanged.
	 */
	private void loadData(String content) {
		if (!TextUtils.isEmpty(content)) {			
			try {
				JSONObject jobj = new JSONObject(content);
				int code=jobj.getInt("code");
				final String msg=jobj.getString("msg");;
					if (code==0) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								String[] cityss=Tool.unicodeToString(msg).split(",");								
								citys= new String[cityss.length];
								for (int i = 0; i < cityss.length; i++) {
									// Keeps the text between the first and last double quote of
									// each piece, so ["Paris" becomes Paris.
									citys[i]=cityss[i].substring(cityss[i].indexOf("\"")+1, cityss[i].lastIndexOf("\""));
								}
								
							}
						}).start();
						
					}
				
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches the user's history cities with a GET request. Any exception inside NetWork is
	 * swallowed and yields a null result, which onPostExecute ignores.
	 */
	class httpGetTask1 extends AsyncTask<String, Integer, String>
	{
		HashMap<String,String> data = new HashMap<String,String>();
		
		private httpGetTask1(HashMap<String, String> data) {
			super();
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try{
			
				result = NetWork.sendGetRequest(params[0],
						data, "utf-8");
			}catch(Exception e )
			{
				
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				 
				try {
					JSONObject jobj = new JSONObject(result);
					int code=jobj.getInt("code");
					String msg=jobj.getString("msg");;
					if (code==0) {

						// On code 0, msg is itself a JSON array string. Each element is cast to
						// String, and elements containing "null" are skipped.
						JSONArray jsa=new JSONArray(msg);
						ArrayList<String> old=new ArrayList<String>();
						for (int i = 0; i < jsa.length(); i++) {	
							String tem=(String) jsa.get(i);
							if (!tem.contains("null")) {
								old.add((String) jsa.get(i));
							}
						}
						historyCitys= new String[old.size()];
						for (int i = 0; i < old.size(); i++) {
							historyCitys[i]=old.get(i);
						}
						autolist.setAdapter(new MyAutoAdapter(historyCitys));
						popWindow.showAsDropDown(trip_where, Gravity.CENTER, 0);
					}else {
						Toast.makeText(NewTripActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();;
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
	 * Posts a chosen city to the history endpoint off the UI thread; the parsed code and msg are
	 * not acted on.
	 */
	class httpGetTask2 extends AsyncTask<String, Integer, String>
	{

		HashMap<String,String> data = new HashMap<String,String>();
		private httpGetTask2(HashMap<String, String> data) {
			super();
			this.data = data;
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			
			try{
				result = NetWork.submitPostData(data,"utf-8", params[0]);	
			}catch(Exception e )
			{
				
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jobj = new JSONObject(result);
					int code=jobj.getInt("code");
					String msg=jobj.getString("msg");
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
	 * Sends the trip with a GET request and, on code 0, opens TripShowActivity with hasauto "2"
	 * and right "2".
	 */
	class httpGetTask3 extends AsyncTask<String, Integer, String>
	{

		HashMap<String,String> data = new HashMap<String,String>();
		private httpGetTask3(HashMap<String, String> data) {
			super();
			this.data = data;
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			
			try{
				result = NetWork.sendGetRequest(params[0],
						data, "utf-8");
				
			}catch(Exception e )
			{
				
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				Log.e("result", result);
				try {
					JSONObject jobj = new JSONObject(result);
					int code=jobj.getInt("code");
					String msg=jobj.getString("msg");
					// This toast appears for every parsed reply, so a non-zero code shows the
					// message in two toasts.
					Toast.makeText(NewTripActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
					if (code==0) {
						Intent intent = new Intent(NewTripActivity.this, TripShowActivity.class);
					    intent.putExtra("hasauto", "2");
				        intent.putExtra("right", "2");
				        setHasCity();
					    startActivity(intent);
					}else {
						Toast.makeText(NewTripActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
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
}

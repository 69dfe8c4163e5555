/*
 * Collects a birth date through three sliders and hands it, with a zodiac sign derived from the
 * month and day, to the shared user object before opening the blood-type screen. The year slider
 * spans 1955 to the current calendar year, and each change to the year or month slider resets the
 * day slider's maximum to that month's length through days(). The Next tap copies the slider
 * fields into the user object from BvinApp and finishes this screen. An inner AsyncTask can also
 * POST form data and, on a success reply, store the same date and open the same screen.
 */
package com.fenviza.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceBirthActivity extends BaseActivity implements View.OnClickListener{

	private SeekBar birth_year_seek;
	private SeekBar birth_month_seek;
	private SeekBar birth_day_seek;
	private TextView next;
	private TextView birth_year;
	private TextView birth_month;
	private TextView birth_day;
	/**
	 * Current calendar year, read in onCreate before initViews runs, since the year slider's
	 * maximum is derived from it.
	 */
	private int year;
	/**
	 * Defaults match the labels set in initViews, so tapping Next without moving any slider yields
	 * 1955-1-1.
	 */
	private int seekyear = 1955,seekmonth = 1,seekday = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicebirth_layout);
		Calendar c = Calendar.getInstance();
		// Must be set before initViews, which uses it in setMax.
		year =c.get(Calendar.YEAR);
		initData();
		initViews();
	}

	@Override
	public void initData() {
		super.initData();
		
	}

	@Override
	public void initViews() {
		super.initViews();
		
		birth_year = (TextView)findViewById(R.id.birth_year);
		birth_month = (TextView)findViewById(R.id.birth_month);
		birth_day = (TextView)findViewById(R.id.birth_day);
		
		birth_year_seek = (SeekBar)findViewById(R.id.birth_year_seek);
		birth_month_seek = (SeekBar)findViewById(R.id.birth_month_seek);
		birth_day_seek = (SeekBar)findViewById(R.id.birth_day_seek);
		next = (TextView)findViewById(R.id.birth_next);
		next.setOnClickListener(this);
		
		// Progress is an offset from 1955, so progress 0 is 1955 and the maximum progress is the
		// current year.
		birth_year_seek.setMax(year-1955);
		// Day progress is zero-based, so the maximum is the month length minus one; for January
		// 1955 that is 30, covering days 1 to 31.
		birth_day_seek.setMax(days(seekyear, seekmonth)-1);
		
		birth_year.setText("1955年");
		birth_month.setText("1月");
		birth_day.setText("1日");
		
		birth_year_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Maps the offset back to a calendar year, for example progress 45 gives 2000.
				seekyear = progress+1955;
				birth_year.setText(seekyear+"年");
				// A new year can change February's length, so the day slider is re-capped here as
				// well as on month changes.
				birth_day_seek.setMax(days(seekyear, seekmonth)-1);
			}
		});
		
		birth_month_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Month progress is zero-based: progress 0 is January and progress 11 is December.
				seekmonth = progress+1;
				birth_month.setText(seekmonth+"月");
				// Recomputes the day range for the new month, for example 29 days for February
				// 2000, giving a maximum of 28.
				birth_day_seek.setMax(days(seekyear, seekmonth)-1);
			}
		});
		
		birth_day_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Turns the zero-based progress into a day of the month.
				seekday = progress+1;
				birth_day.setText(seekday+"日");
			}
		});
	}

		
		/**
		 * Returns the month's length under the Gregorian leap rule (divisible by 4 but not by 100,
		 * or by 400): 2000 gives 29 and 1900 gives 28. Months outside 1 to 12 match no case and
		 * return 0.
		 */
		public static int days(int year, int month) {  
	        int days = 0;  
	        switch(month) {  
	        case 1:  
	        case 3:  
	        case 5:  
	        case 7:  
	        case 8:  
	        case 10:  
	        case 12:  
	            days = 31;  
	            break;  
	        case 4:  
	        case 6:  
	        case 9:  
	        case 11:  
	            days = 30;  
	            break;  
	        case 2:  
	            if ((year % 4) == 0 && (year % 100) != 0 || (year % 400) == 0) {  
	                days = 29;  
	            } else {  
	                days = 28;  
	            }  
	        }  
	        return days;  
	    }  
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.birth_next:
			// Stores the date parts as strings on the shared user object, then derives the sign
			// from the same month and day.
			BvinApp.getInstance().getUser_2().setBirth_day(seekday+"");
			BvinApp.getInstance().getUser_2().setBirth_month(seekmonth+"");
			BvinApp.getInstance().getUser_2().setBirth_year(seekyear+"");
			BvinApp.getInstance().getUser_2().setStar(getConstellation(seekmonth, seekday));
			Intent intent = new Intent(this, ChoiceBloodActivity.class);
			startActivity(intent);
			// Removes this screen from the back stack, so Back from the blood-type screen does not
			// return here.
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * POSTs the map as UTF-8 to the URL passed as the first execute argument; as an inner class it
	 * reads the activity's slider fields when the reply arrives.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String>{

        HashMap<String, String> data = new HashMap<String, String>();
        
        private httpGetTask(HashMap<String, String> data) {
            this.data = data;
        }

        @Override
        protected String doInBackground(String... url) {
            
            String result = null;
            // Any exception leaves result null, which onPostExecute then ignores.
            try {
                result = NetWork.submitPostData(data, "utf-8", url[0]);
            } catch (Exception e) {

            }
            return result;
        }
        
        @Override
        protected void onPostExecute(String result) {
            
            super.onPostExecute(result);
            if(!TextUtils.isEmpty(result)){
        			// Stays 1000 if the reply is not valid JSON, which falls through to the
        			// message check.
        			int code = 1000;
        			String msg = "";
        			try {
    					JSONObject jobj = new JSONObject(result);
    					code = jobj.getInt("code");
    					
    					msg = jobj.getString("msg");
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    					switch (code) {
						// A code of -12 ends processing silently, with no toast and no navigation.
						case -12:
							return;
						default:
							break;
						}
    					// Success is judged by the decoded message text, not by the code.
    					if("操作成功".equals(Tool.unicodeToString(msg))){
    						BvinApp.getInstance().getUser_2().setBirth_day(seekday+"");
    						BvinApp.getInstance().getUser_2().setBirth_month(seekmonth+"");
    						BvinApp.getInstance().getUser_2().setBirth_year(seekyear+"");
    						
    						Intent intent = new Intent(ChoiceBirthActivity.this, ChoiceBloodActivity.class);
    						startActivity(intent);
    						finish();
    					}else {
    						// Any other message is shown as a toast, including an empty one when
    						// parsing failed.
    						Toast.makeText(ChoiceBirthActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
						}
            }
        }
        
        @Override
        protected void onPreExecute() {
            
            super.onPreExecute();
        }
    }
	
	
	// Each sign name takes two characters; days before the month's cutoff belong to the previous sign.
	private String getConstellation(Integer month, Integer day) {
        // Thirteen two-character names; the sign at the start is repeated at the end so
        // late-December dates fall into its second copy.
        String constellation = "魔羯水瓶双鱼牡羊金牛双子巨蟹狮子处女天秤天蝎射手魔羯";
        // Entry i is the first day of month i+1 that belongs to the later sign.
        Integer splitPoint[] = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        // For March 25: splitPoint[2] is 21 and 25 is not below it, so x is 6 and substring(6, 8)
        // is the fourth name. For January 5 the day is below 20, so x is 0.
        Integer x = month * 2 - (day < splitPoint[month - 1] ? 2 : 0);
        return constellation.substring(x, x + 2);
    }
}

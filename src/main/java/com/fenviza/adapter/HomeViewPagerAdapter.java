/*
 * Fills a ViewPager of weather pages from two parallel lists: page i shows views.get(i) populated
 * from tem.get(i). instantiateItem attaches the page, wires a tap that opens WeatherShowActivity,
 * applies a font and a background colour picked from the current user, then writes temperature,
 * weather text, air or wind data and an icon. Position 0 is handled differently from the rest: it
 * also publishes a summary string to BvinApp.todayT and expects temperatures with a trailing
 * character. The other positions expect plain integer strings.
 */
package com.fenviza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.entity.Temperature;
import com.fenviza.myproj.WeatherShowActivity;

import java.util.List;

public class HomeViewPagerAdapter extends PagerAdapter {

	/**
	 * Index-aligned with tem; tem must hold at least as many entries as views, or building a page
	 * throws.
	 */
	private List<View> views;
	private List<Temperature> tem;
	private Context context;

	public HomeViewPagerAdapter(List<View> views,List<Temperature> tem, Context context) {
		super();

		this.views = views;
		this.tem = tem;
		this.context = context;
	}

	@Override
	public int getCount() {

		// The page count follows views alone, so a null list gives zero pages.
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {

	}

	/**
	 * Detaches the same view instantiateItem attached, so page views are reused rather than
	 * rebuilt.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, final int position) {

		((ViewPager) container).addView(views.get(position), 0);

		LinearLayout inner_container = (LinearLayout)  container.findViewById(R.id.inner_container);
		
		// Tapping the inner container starts WeatherShowActivity with no extras.
		inner_container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,WeatherShowActivity.class);
				context.startActivity(intent);
			}
		});
		
		
		TextView home_weather_now = (TextView) container.findViewById(R.id.home_weather_now);
		ImageView home_weather_icon = (ImageView) container.findViewById(R.id.home_weather_icon);
		TextView rice_tianqi = (TextView) container.findViewById(R.id.rice_tianqi);
		TextView rice_wenduqj = (TextView) container.findViewById(R.id.rice_wenduqj);
		TextView rice_air_quality = (TextView) container.findViewById(R.id.rice_air_quality);//空气/风力
		TextView home_weather_aqi = (TextView) container.findViewById(R.id.home_weather_aqi);//空气质量
		TextView home_weather_du1 = (TextView) container.findViewById(R.id.home_weather_du1);

		// The font is loaded from assets again each time a page is built.
		Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTPro-Th.otf");

		home_weather_now.setTypeface(face);
		home_weather_du1.setTypeface(face);

		// Only a sex value of exactly "1" gives the green background; null or any other value
		// gives red.
		if("1".equals(BvinApp.getInstance().getUser_2().getSex())){
			((LinearLayout) views.get(position).findViewById(R.id.scrollview_container)).setBackgroundResource(R.color.bg_green);
		}else{
			((LinearLayout) views.get(position).findViewById(R.id.scrollview_container)).setBackgroundResource(R.color.bg_red);
		}
		
		if (position == 0) {
			// Shared app state, built as low temperature, a space and the weather text.
			BvinApp.getInstance().todayT = tem.get(position).getDiwen() +" "+ tem.get(position).getTianqi();
			// 温度
			home_weather_now.setText(tem.get(position).getDwendu());
			// 空气质量:
			if (tem.get(position).getPm()!=null && !(tem.get(position).getPm().equals("null")))
			{
				// Null or the literal text "null" leaves the layout's default text in place; the
				// same guard repeats for the other optional fields.
				home_weather_aqi.setText(tem.get(position).getPm()); // pm
			}
			// 天气：
			if (tem.get(position).getTianqi()!=null && !(tem.get(position).getTianqi().equals("null"))) 
			{
				rice_tianqi.setText(tem.get(position).getTianqi());
			}
			// 温度区间：
			String diwen,gaowen;
			// Drops the last character of each bound, e.g. low "5X" and high "12X" display as
			// "5~12°".
			diwen=tem.get(position).getDiwen().substring(0,tem.get(position).getDiwen().length()-1);
			gaowen=tem.get(position).getGaowen().substring(0,tem.get(position).getGaowen().length()-1);
			rice_wenduqj.setText(diwen +"~" + gaowen + "°");
			
			// 空气质量：
			if (tem.get(position).getPms()!=null && !(tem.get(position).getPms().equals("null"))) 
			{
				rice_air_quality.setText(tem.get(position).getPms());
			}
			// 天气的图标：
			home_weather_icon.setImageResource(getWeatherIcon(tem.get(position).getTianqi()));
			
		} else {
			int dw,gw,wendu;
			// These must be plain integer strings here; any trailing character makes
			// Integer.valueOf throw NumberFormatException.
			dw=Integer.valueOf(tem.get(position).getDiwen()).intValue();
			gw=Integer.valueOf(tem.get(position).getGaowen()).intValue();
			// Integer division truncates toward zero: 3 and 10 give 6, -3 and 2 give 0.
			wendu=(dw+gw)/2;
			
			home_weather_now.setText(wendu+"");
			// 风力下的右侧：
			if (tem.get(position).getTianqi()!=null && !(tem.get(position).getTianqi().equals("null"))) 
			{
				rice_tianqi.setText(tem.get(position).getTianqi());
			}

			rice_wenduqj.setText(tem.get(position).getDiwen() +"~" + tem.get(position).getGaowen() + "°");

			// Only the exact value "强" takes this branch, putting the fixed label "紫外线" in the air
			// field and the value in the aqi field; otherwise wind is shown and the aqi field is
			// hidden.
			if(tem.get(position).getZiwaixian().equals("强")){
				rice_air_quality.setText("紫外线");
				home_weather_aqi.setText(tem.get(position).getZiwaixian()); // ziwai
			}else{
				// 空气/风力
				if (tem.get(position).getFengli()!=null && !(tem.get(position).getFengli().equals("null")))
				{
					rice_air_quality.setText(tem.get(position).getFengli());
				}
				home_weather_aqi.setVisibility(View.GONE);
			}

			// 天气状况
			home_weather_icon.setImageResource(getWeatherIcon(tem.get(position).getTianqi()));

		}

		// Returned as the page key that isViewFromObject compares against.
		return views.get(position);
	}
	
	/**
	 * The first substring match in the written order wins, and the fallback is home_sun. Combined
	 * texts are tested before their parts: "晴转多云" yields home_cleartoovercast because that test
	 * comes before the one for "晴".
	 */
	private int getWeatherIcon(String pic) {
		int weatherIcon = R.drawable.home_sun;
		
		if(pic.contains("晴转多云")){
			weatherIcon = R.drawable.home_cleartoovercast;
		}else if(pic.contains("雨转阴")){
			weatherIcon = R.drawable.home_turntherain;
		}else if(pic.contains("晴")){
			weatherIcon = R.drawable.home_sun;
		}else if(pic.contains("多云")){
			weatherIcon = R.drawable.home_cloudy;
		}else if(pic.contains("小雨")){
			weatherIcon = R.drawable.home_spit;
		}else if(pic.contains("中雨")){
			weatherIcon = R.drawable.home_middlerain;
		}else if(pic.contains("大雨")){
			weatherIcon = R.drawable.home_heavyrain;
		}else if(pic.contains("雷阵雨")){
			weatherIcon = R.drawable.home_thundershower;
		}else if(pic.contains("小雪")){
			weatherIcon = R.drawable.home_lightsnow;
		}else if(pic.contains("中雪")){
			weatherIcon = R.drawable.home_middlesnow;
		}else if(pic.contains("大雪")){
			weatherIcon = R.drawable.home_heavysnow;
		}else if(pic.contains("雨夹雪")){
			weatherIcon = R.drawable.home_snowrain;
		}else if(pic.contains("扬沙")){
			weatherIcon = R.drawable.home_tornado;
		}else if(pic.contains("沙尘暴")){
			weatherIcon = R.drawable.home_duststorm;
		}else if(pic.contains("雾霾")){
			weatherIcon = R.drawable.home_haze;
		}else if(pic.contains("阴")){
			weatherIcon = R.drawable.home_cloudytoovercast;
		}
		
		return weatherIcon;
	}
}

/*
 * Supplies a ViewPager with prebuilt page views, one per outfit recommendation. instantiateItem
 * attaches a page, looks up image views for a four, five or six item layout by the clothes count,
 * and loads each clothing picture into them through the shared image loader. Five-item pages also
 * show temperatures and a weather icon from static fields of RecommendedActivity, mapped by
 * getWeatherIcon. views and dataList share positions, so the two lists must line up.
 */
package com.fenviza.myproj;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.Constants2;
import com.fenviza.netbean.RecommendBean;

import java.util.List;

public class RecommendViewPagerAdapter extends PagerAdapter {
	/**
	 * These slots are fields, not locals, so they keep their values between instantiateItem calls;
	 * each call reassigns only the ones its layout needs.
	 */
	ImageView recommend_tj_im1;
	ImageView recommend_tj_im2;
	ImageView recommend_tj_im3;
	ImageView recommend_tj_im4;
	ImageView recommend_tj_im5;
	ImageView recommend_tj_im6;
	private List<View> views;
	private Context context;
	private List<RecommendBean> dataList;
	public RecommendViewPagerAdapter(Context context,List<RecommendBean> dataList, List<View> views) {
        this.views = views;
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null views list gives an empty pager instead of an exception.
        if (views != null) {
            return views.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Detaches the page view but keeps it in the list, so the same view is reattached when the
     * page returns.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
       ((ViewPager)container).removeView(views.get(position));
    }

    @Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(views.get(position), 0); 
		// The clothes count selects which id set is looked up; for example six clothes fill all
		// six slots from the recommend6 ids.
		if(dataList.get(position).getClothes().size()==4)
		{
			recommend_tj_im1=(ImageView)view.findViewById(R.id.recommend4_im1);
			recommend_tj_im2=(ImageView)view.findViewById(R.id.recommend4_im2);
			recommend_tj_im3=(ImageView)view.findViewById(R.id.recommend4_im3);
			recommend_tj_im4=(ImageView)view.findViewById(R.id.recommend4_im4);
		}
		if(dataList.get(position).getClothes().size()==5)
		{
			recommend_tj_im1=(ImageView)view.findViewById(R.id.recommend5_im1);
			recommend_tj_im2=(ImageView)view.findViewById(R.id.recommend5_im2);
			recommend_tj_im3=(ImageView)view.findViewById(R.id.recommend5_im3);
			recommend_tj_im4=(ImageView)view.findViewById(R.id.recommend5_im4);
			recommend_tj_im5=(ImageView)view.findViewById(R.id.recommend5_im6);
		}
		if(dataList.get(position).getClothes().size()==6)
		{
			recommend_tj_im1=(ImageView)view.findViewById(R.id.recommend6_im1);
			recommend_tj_im2=(ImageView)view.findViewById(R.id.recommend6_im2);
			recommend_tj_im3=(ImageView)view.findViewById(R.id.recommend6_im3);
			recommend_tj_im4=(ImageView)view.findViewById(R.id.recommend6_im4);
			recommend_tj_im5=(ImageView)view.findViewById(R.id.recommend6_im5);
			recommend_tj_im6=(ImageView)view.findViewById(R.id.recommend6_im6);
		}
		
		// Slot order matches clothes order, so clothes item i goes to imagearr[i]; with six slots
		// the loop expects at most six clothes.
		ImageView[] imagearr = { recommend_tj_im1, recommend_tj_im2,recommend_tj_im3, recommend_tj_im4,
				recommend_tj_im5, recommend_tj_im6 };
		for (int i = 0; i < dataList.get(position).getClothes().size(); i++) {
				Constants2.imageLoader
						.displayImage(
								"file://"+dataList.get(position).getClothes().get(i).getPic(),
								imagearr[i],
								Constants2.image_display_options2);
		}
		// recommend_tj_im5 is reassigned only after the picture loop has used the array, so here
		// it points at the weather icon view.
		if(dataList.get(position).getClothes().size()==5)
		{
			TextView recommend_item5_tq=(TextView)view.findViewById(R.id.recommend_item5_tq);
			recommend_tj_im5=(ImageView)view.findViewById(R.id.recommend_tj_im5);
			// Joins RecommendedActivity.diwen and gaowen with a slash, so values 12 and 20 give
			// 12/20.
			recommend_item5_tq.setText(RecommendedActivity.diwen+"/"+RecommendedActivity.gaowen);
			recommend_tj_im5.setBackgroundResource(getWeatherIcon(RecommendedActivity.tianqi));
		}
		return views.get(position);
	}
    
    
	/**
	 * Maps a weather description to a drawable id by the first substring that matches, falling
	 * back to home_sun when none does.
	 */
	private int getWeatherIcon(String weather) {
		int id = R.drawable.home_sun;		
		// Order matters: compound phrases are tested before the single words they contain, so a
		// combined description gets its own icon instead of the broader one.
		if(weather.contains("晴转多云")){
			id = R.drawable.home_cleartoovercast;
		} else if(weather.contains("雨转阴")){
			id = R.drawable.home_turntherain;
		} else if(weather.contains("晴")){
			id = R.drawable.home_sun;
		} else if(weather.contains("多云")){
			id = R.drawable.home_cloudy;
		} else if(weather.contains("小雨")){
			id = R.drawable.home_spit;
		} else if(weather.contains("中雨")){
			id = R.drawable.home_middlerain;
		} else if(weather.contains("大雨")){
			id = R.drawable.home_heavyrain;
		} else if(weather.contains("雷阵雨")){
			id = R.drawable.home_thundershower;
		} else if(weather.contains("小雪")){
			id = R.drawable.home_lightsnow;
		} else if(weather.contains("中雪")){
			id = R.drawable.home_middlesnow;
		} else if(weather.contains("大雪")){
			id = R.drawable.home_heavysnow;
		} else if(weather.contains("雨夹雪")){
			id = R.drawable.home_snowrain;
		} else if(weather.contains("扬沙")){
			id = R.drawable.home_tornado;
		} else if(weather.contains("沙尘暴")){
			id = R.drawable.home_duststorm;
		} else if(weather.contains("雾霾")){
			id = R.drawable.home_haze;
		} else if(weather.contains("阴")){
			id = R.drawable.home_cloudytoovercast;
		} 		
		return id;
	}

    @Override
    public void finishUpdate(View arg0) {
 
    }

	
}

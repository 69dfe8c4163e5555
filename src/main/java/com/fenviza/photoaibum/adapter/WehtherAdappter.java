/*
 * Turns a list of daily temperature records into rows, each showing a weekday name, a weather icon
 * and a low~high temperature text. getView parses each record's date field as a weekday index into
 * weekindex. It maps the weather description to a drawable through getWeatherIcon and tints the
 * row green when the sex flag is "1". Rows are recycled through a tagged ViewHolder.
 */
package com.fenviza.photoaibum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.entity.Temperature;

import java.util.List;

public class WehtherAdappter extends BaseAdapter {
    private String sex;
    private List<Temperature> tem;
    private ViewHolder holder;
    private Context context;
    /**
     * Index 0 is Sunday through 6 for Saturday, so the parsed date must fall in 0..6 or the array
     * lookup throws.
     */
    private String[] weekindex = new String[]{"星期日", "星期一", "星期二", "星期三",
            "星期四", "星期五", "星期六"};

    public WehtherAdappter(Context context, List<Temperature> tem, String sex) {
        this.context = context;
        this.tem = tem;
        this.sex = sex;
    }

    @Override
    public int getCount() {
        return tem.size();
    }

    @Override
    public Temperature getItem(int position) {
        return tem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_weathershow_item , null);
            holder = new ViewHolder();
            holder.weather_item_ll = (LinearLayout) convertView.findViewById(R.id.weather_item_ll);
            holder.weather_week = (TextView) convertView.findViewById(R.id.weather_week);
            holder.weather_item_wenduqi = (TextView) convertView.findViewById(R.id.weather_item_wenduqi);
            holder.weather_item_tq = (ImageView) convertView.findViewById(R.id.weather_item_tq);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The flag is fixed per adapter, so either every row gets the green background or no row's
        // background is changed here.
        if (sex.equals("1")) {
            holder.weather_item_ll.setBackgroundResource(R.color.bg_green);
        }
        int index = 0;
        // Only a non-empty date is parsed; an empty one keeps index 0, which shows Sunday. A
        // non-numeric date makes parseInt throw NumberFormatException.
        if (!tem.get(position).getDate().equals("") || tem.get(position).getDate().length() > 0)
            index = Integer.parseInt(tem.get(position).getDate());
        holder.weather_week.setText(weekindex[index]);
        holder.weather_item_tq.setImageResource(getWeatherIcon(tem.get(position).getTianqi()));
        // Example: diwen "3" and gaowen "12" display as "3~12".
        holder.weather_item_wenduqi.setText(tem.get(position).getDiwen() + "~" + tem.get(position).getGaowen());
        return convertView;
    }

    /**
     * Picks an icon by substring match in a fixed order, so the first matching branch wins; the
     * sun icon is the default when nothing matches.
     */
    private int getWeatherIcon(String w_name) {
        int result_id = R.drawable.home_sun;
        // Compound phrases are tested before their parts: "晴转多云" would otherwise hit the plain "晴"
        // branch, and "雨转阴" would hit the "阴" branch at the end.
        if (w_name.contains("晴转多云"))
            result_id = R.drawable.home_cleartoovercast;
        else if (w_name.contains("雨转阴"))
            result_id = R.drawable.home_turntherain;
        else if (w_name.contains("晴"))
            result_id = R.drawable.home_sun;
        else if (w_name.contains("多云"))
            result_id = R.drawable.home_cloudy;
        else if (w_name.contains("小雨"))
            result_id = R.drawable.home_spit;
        else if (w_name.contains("中雨"))
            result_id = R.drawable.home_middlerain;
        else if (w_name.contains("大雨"))
            result_id = R.drawable.home_heavyrain;
        else if (w_name.contains("雷阵雨"))
            result_id = R.drawable.home_thundershower;
        else if (w_name.contains("小雪"))
            result_id = R.drawable.home_lightsnow;
        else if (w_name.contains("中雪"))
            result_id = R.drawable.home_middlesnow;
        else if (w_name.contains("大雪"))
            result_id = R.drawable.home_heavysnow;
        else if (w_name.contains("雨夹雪"))
            result_id = R.drawable.home_snowrain;
        else if (w_name.contains("扬沙"))
            result_id = R.drawable.home_tornado;
        else if (w_name.contains("沙尘暴"))
            result_id = R.drawable.home_duststorm;
        else if (w_name.contains("雾霾"))
            result_id = R.drawable.home_haze;
        else if (w_name.contains("阴"))
            result_id = R.drawable.home_cloudytoovercast;
        return result_id;
    }

    /**
     * Caches the row's child views so a recycled row needs no new lookups.
     */
    static class ViewHolder {
        TextView weather_week, weather_item_wenduqi;
        ImageView weather_item_tq;
        LinearLayout weather_item_ll;
    }
}

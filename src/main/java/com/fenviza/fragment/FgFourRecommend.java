/*
 * Shows one page of up to four recommended clothing images with a weather icon and low/high
 * temperature text, and lets the user tap an image to pick a replacement from the wardrobe or to
 * toggle the subtype labels. onCreateView inflates the layout, initViews finds the widgets, and
 * initData groups them into slot-ordered arrays, loads images and names, and reads this page's
 * weather from the "first_pref" preferences. State is shared with RecommendedActivity through its
 * static fields: onClick writes frgIndex and isChoose before starting WardrobeActivity, and
 * onResume reads isChoose, isReplace and goneReplace to reload the chosen slot's image and to show
 * or hide the replace markers. Tap toggling only works while none of the activity's four overlay
 * images is visible.
 */
package com.fenviza.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.myproj.RecommendedActivity;
import com.fenviza.myproj.WardrobeActivity;
import com.fenviza.netbean.RecommendItemBean;
import com.fenviza.tools.FragmentCallback;

import java.util.List;

public class FgFourRecommend extends Fragment implements View.OnClickListener {
    private Context context;
    private ImageView recommend4_im1, recommend4_im2;
    private ImageView recommend4_im3, recommend4_im4;
    private ImageView recommend4_im1_tj, recommend4_im2_tj;
    private ImageView recommend4_im3_tj, recommend4_im4_tj, recommend_tq_im;
    private TextView recommend_tq_tv;
    private LinearLayout recommend4_im1_subtype, recommend4_im2_subtype;
    private LinearLayout recommend4_im3_subtype, recommend4_im4_subtype;
    private TextView recommend4_im1_name, recommend4_im2_name;
    private TextView recommend4_im3_name, recommend4_im4_name;
    private List<RecommendItemBean> clothes;
    /**
     * Slot-ordered view arrays: index 0 is im1, 1 is im3, 2 is im2 and 3 is im4. This order
     * matches both the clothes indices and the frgIndex values that onClick writes.
     */
    private ImageView[] imagearr, imagearr_tj;
    private LinearLayout[] layout;
    private TextView[] tvName;
    private String tianqi, diwen, gaowen;
    private int pageindex;
    private FragmentCallback.Callback callback;
    private int index;
    /**
     * Only downC1 changes in the shown code. It counts qualifying taps on any of the four images,
     * and its parity decides whether the subtype layouts are shown.
     */
    private int downC5, downC2, downC4, downC1;
    private String sub;

    /**
     * clothes supplies this page's images in slot order. page chooses which preference keys
     * initData reads, with 0 meaning the keys without a suffix.
     */
    public FgFourRecommend( List<RecommendItemBean> clothes, int page,
            FragmentCallback.Callback callback, int index) {
        this.clothes = clothes;
        this.pageindex = page;
        this.callback = callback;
        this.index = index;
        downC5 = 0;
        downC2 = 0;
        downC4 = 0;
        downC1 = 0;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the container's layout params are not applied
        // to the root view.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_recommend_fouritem, null);
        // context must be set before initData, which reads SharedPreferences through it. initViews
        // must also run before initData, because the arrays are built from the fields it fills.
        context = getActivity();
        initViews(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the four slot bitmaps and empties the memory cache of the static image loader
        // shared through Constants2. System.gc only requests a collection.
        recommend4_im1.setImageBitmap(null);
        recommend4_im2.setImageBitmap(null);
        recommend4_im3.setImageBitmap(null);
        recommend4_im4.setImageBitmap(null);
        Constants2.imageLoader.clearMemoryCache();
        System.gc();
        super.onDestroy();
    }

    public void initViews(View view) {
        recommend4_im1 = (ImageView) view.findViewById(R.id.recommend4_im1);
        recommend4_im2 = (ImageView) view.findViewById(R.id.recommend4_im2);
        recommend4_im3 = (ImageView) view.findViewById(R.id.recommend4_im3);
        recommend4_im4 = (ImageView) view.findViewById(R.id.recommend4_im4);
        recommend4_im1_tj = (ImageView) view
                .findViewById(R.id.recommend4_im1_tj);
        recommend4_im2_tj = (ImageView) view
                .findViewById(R.id.recommend4_im2_tj);
        recommend4_im3_tj = (ImageView) view
                .findViewById(R.id.recommend4_im3_tj);
        recommend4_im4_tj = (ImageView) view
                .findViewById(R.id.recommend4_im4_tj);
        recommend_tq_im = (ImageView) view.findViewById(R.id.recommend_tq_im);
        recommend_tq_tv = (TextView) view.findViewById(R.id.recommend_tq_tv);

        recommend4_im1_name = (TextView) view
                .findViewById(R.id.recommend4_im1_name);
        recommend4_im2_name = (TextView) view
                .findViewById(R.id.recommend4_im2_name);
        recommend4_im3_name = (TextView) view
                .findViewById(R.id.recommend4_im3_name);
        recommend4_im4_name = (TextView) view
                .findViewById(R.id.recommend4_im4_name);
        recommend4_im1_subtype = (LinearLayout) view
                .findViewById(R.id.recommend4_im1_subtype);
        recommend4_im2_subtype = (LinearLayout) view
                .findViewById(R.id.recommend4_im2_subtype);
        recommend4_im3_subtype = (LinearLayout) view
                .findViewById(R.id.recommend4_im3_subtype);
        recommend4_im4_subtype = (LinearLayout) view
                .findViewById(R.id.recommend4_im4_subtype);

    }

    @Override
    public void onResume() {
        // isChoose was set by onClick just before WardrobeActivity opened. On return, the slot at
        // frgIndex is redrawn from clothes and the flag is cleared so later resumes skip the
        // reload. This relies on onCreateView having already built imagearr.
        if (RecommendedActivity.isChoose) {
            Constants2.imageLoader.displayImage(
                    clothes.get(RecommendedActivity.frgIndex).getPic(),
                    imagearr[RecommendedActivity.frgIndex],
                    Constants2.image_display_options2);
            RecommendedActivity.isChoose = false;
        }
        // The replace markers follow the activity's replace mode every time the fragment resumes.
        if (RecommendedActivity.isReplace) {
            setReplaceVisible();
        } else {
            setReplaceGone();
        }
        // This is the same reload of the frgIndex slot, driven by goneReplace, and that flag is
        // also cleared once it has been handled.
        if (RecommendedActivity.goneReplace) {
            Constants2.imageLoader.displayImage(
                    clothes.get(RecommendedActivity.frgIndex).getPic(),
                    imagearr[RecommendedActivity.frgIndex],
                    Constants2.image_display_options2);
            RecommendedActivity.goneReplace = false;
        }
        super.onResume();
    }

    public void initData() {
        // im3 comes before im2 here, so im2 is slot 2 and im3 is slot 1 everywhere that indexes
        // these arrays.
        imagearr = new ImageView[] { recommend4_im1, recommend4_im3,
                recommend4_im2, recommend4_im4 };
        imagearr_tj = new ImageView[] { recommend4_im1_tj,
                recommend4_im3_tj, recommend4_im2_tj, recommend4_im4_tj };
        layout = new LinearLayout[] { recommend4_im1_subtype,
        		recommend4_im3_subtype, recommend4_im2_subtype, recommend4_im4_subtype };
        tvName = new TextView[] { recommend4_im1_name, recommend4_im3_name,
                recommend4_im2_name, recommend4_im4_name };
        // clothes must hold at most four items, or imagearr[i] goes out of bounds. With fewer
        // items, the later slots get no image. A null or empty subtype name leaves that slot's
        // text unchanged.
        for (int i = 0; i < clothes.size(); i++) {
            Constants2.imageLoader.displayImage(clothes.get(i).getPic(),
                    imagearr[i], Constants2.image_display_options2);
            if (clothes.get(i).getSubtype_name() != null
                    && !clothes.get(i).getSubtype_name().equals("")) {
                tvName[i].setText(clothes.get(i).getSubtype_name());
            }
        }
        // All four images get the click listener, even when clothes fills fewer slots.
        for (int i = 0; i < imagearr.length; i++) {
            imagearr[i].setOnClickListener(this);
        }
        SharedPreferences pre = context.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        // Page 0 reads the unsuffixed keys and drops the last character of the stored low
        // temperature: a three-character value keeps its first two. The default "0" becomes empty,
        // so the text shows "/" plus the high value. A stored empty string would make substring
        // throw, because its end index would be -1.
        if (pageindex == 0) {
            tianqi = pre.getString("tianqi", "");
            sub = pre.getString("diwen", "0");
            diwen = sub.substring(0, sub.length() - 1);
            gaowen = pre.getString("gaowen", "0");
        } else {
            // Other pages add the page number to each key, so page 2 reads "tianqi2", "diwen2" and
            // "gaowen2". Here the low value is used unchanged.
            tianqi = pre.getString("tianqi"+pageindex, "");
            sub = pre.getString("diwen"+pageindex, "0");
            diwen = sub;
            gaowen = pre.getString("gaowen"+pageindex, "0");
        }
        // getWeatherIcon2 may also set recommend_tq_tv's text color, which it does before the text
        // is filled in below.
        recommend_tq_im.setBackgroundResource(getWeatherIcon2(tianqi, BvinApp
                .getInstance().getUser_2().getSex()));
        // For example, a low of "12" and a high of "20" display as "12/20".
        recommend_tq_tv.setText(diwen + "/" + gaowen);
    }

    // sex "1" selects the male icon set, "2" the female one; anything else falls back to the sun icon
    private int getWeatherIcon2(String weather, String sex) {
        // This starting value is what sex "1" returns when no pattern matches. sex must not be
        // null, since equals is called on it. Only the "1" branch changes the text color, setting
        // it to black.
        int iconId = R.drawable.rice_sun_boy;
        if (sex.equals("1")) {
            recommend_tq_tv.setTextColor(Color.BLACK);
            if (weather.contains("\u6674\u8f6c\u591a\u4e91")) {
                iconId = R.drawable.rice_cleartoovercast_boy;
            } else if (weather.contains("\u96e8\u8f6c\u9634")) {
                iconId = R.drawable.rice_turntherain_boy;
            } else if (weather.contains("\u6674")) {
                iconId = R.drawable.rice_sun_boy;
            } else if (weather.contains("\u591a\u4e91")) {
                iconId = R.drawable.rice_cloudy_boy;
            } else if (weather.contains("\u5c0f\u96e8")) {
                iconId = R.drawable.rice_spit_boy;
            } else if (weather.contains("\u4e2d\u96e8")) {
                iconId = R.drawable.rice_middlerain_boy;
            } else if (weather.contains("\u5927\u96e8")) {
                iconId = R.drawable.rice_heavyrain_boy;
            } else if (weather.contains("\u96f7\u9635\u96e8")) {
                iconId = R.drawable.rice_thundershower_boy;
            } else if (weather.contains("\u5c0f\u96ea")) {
                iconId = R.drawable.rice_lightsnow_boy;
            } else if (weather.contains("\u4e2d\u96ea")) {
                iconId = R.drawable.rice_middlesnow_boy;
            } else if (weather.contains("\u5927\u96ea")) {
                iconId = R.drawable.rice_heavysnow_boy;
            } else if (weather.contains("\u96e8\u5939\u96ea")) {
                iconId = R.drawable.rice_snowrain_boy;
            } else if (weather.contains("\u626c\u6c99")) {
                iconId = R.drawable.rice_tornado_boy;
            } else if (weather.contains("\u6c99\u5c18\u66b4")) {
                iconId = R.drawable.rice_duststorm_boy;
            } else if (weather.contains("\u96fe\u973e")) {
                iconId = R.drawable.rice_haze_boy;
            } else if (weather.contains("\u9634")) {
                iconId = R.drawable.rice_cloudytoovercast_boy;
            }
        } else if (sex.equals("2")) {
            // This branch uses the same ordering rule as the "1" branch, but it ends with an
            // explicit fallback and leaves the text color unchanged.
            if (weather.contains("\u6674\u8f6c\u591a\u4e91")) {
                iconId = R.drawable.rice_cleartoovercast;
            } else if (weather.contains("\u96e8\u8f6c\u9634")) {
                iconId = R.drawable.rice_turntherain;
            } else if (weather.contains("\u6674")) {
                iconId = R.drawable.rice_sun;
            } else if (weather.contains("\u591a\u4e91")) {
                iconId = R.drawable.rice_cloudy;
            } else if (weather.contains("\u5c0f\u96e8")) {
                iconId = R.drawable.rice_spit;
            } else if (weather.contains("\u4e2d\u96e8")) {
                iconId = R.drawable.rice_middlerain;
            } else if (weather.contains("\u5927\u96e8")) {
                iconId = R.drawable.rice_heavyrain;
            } else if (weather.contains("\u96f7\u9635\u96e8")) {
                iconId = R.drawable.rice_thundershower;
            } else if (weather.contains("\u5c0f\u96ea")) {
                iconId = R.drawable.rice_lightsnow;
            } else if (weather.contains("\u4e2d\u96ea")) {
                iconId = R.drawable.rice_middlesnow;
            } else if (weather.contains("\u5927\u96ea")) {
                iconId = R.drawable.rice_heavysnow;
            } else if (weather.contains("\u96e8\u5939\u96ea")) {
                iconId = R.drawable.rice_snowrain;
            } else if (weather.contains("\u626c\u6c99")) {
                iconId = R.drawable.rice_tornado;
            } else if (weather.contains("\u6c99\u5c18\u66b4")) {
                iconId = R.drawable.rice_duststorm;
            } else if (weather.contains("\u96fe\u973e")) {
                iconId = R.drawable.rice_haze;
            } else if (weather.contains("\u9634")) {
                iconId = R.drawable.rice_cloudytoovercast;
            } else {
                iconId = R.drawable.rice_sun;
            }
        } else {
            iconId = R.drawable.rice_sun;
        }
        return iconId;
    }

    @Override
    public void onClick(View v) {
        // Each case maps its view to that view's slot index in imagearr. In replace mode it
        // records the index and sets isChoose for onResume; otherwise a tap toggles every subtype
        // layout.
        switch (v.getId()) {
        case R.id.recommend4_im1:
            if (RecommendedActivity.isReplace) {
                RecommendedActivity.frgIndex = 0;
                RecommendedActivity.isChoose = true;
                Intent intent = new Intent(context, WardrobeActivity.class);
                context.startActivity(intent);
            } else {
                if (getShowView()) {
                    // downC1 is shared by all four images. The first qualifying tap makes it 1
                    // (odd) and shows all four subtype layouts; the second makes it 2 and hides
                    // them, no matter which image was tapped.
                    downC1++;
                    if (downC1 % 2 != 0) {
                        for (int i = 0; i < layout.length; i++) {
                            layout[i].setVisibility(View.VISIBLE);
                        }
                    } else {
                        for (int i = 0; i < layout.length; i++) {
                            layout[i].setVisibility(View.GONE);
                        }
                    }
                }
            }
            break;
        case R.id.recommend4_im2:
            if (RecommendedActivity.isReplace) {
                // im2 maps to slot 2 because imagearr lists im3 before im2.
                RecommendedActivity.frgIndex = 2;
                RecommendedActivity.isChoose = true;
                Intent intent = new Intent(context, WardrobeActivity.class);
                context.startActivity(intent);
            } else {
                if (getShowView()) {
                    downC1++;
                    if (downC1 % 2 != 0) {
                        for (int i = 0; i < layout.length; i++) {
                            layout[i].setVisibility(View.VISIBLE);
                        }
                    } else {
                        for (int i = 0; i < layout.length; i++) {
                            layout[i].setVisibility(View.GONE);
                        }
                    }
                }
            }
            break;
        case R.id.recommend4_im4:
            if (RecommendedActivity.isReplace) {
                RecommendedActivity.frgIndex = 3;
                RecommendedActivity.isChoose = true;
                Intent intent = new Intent(context, WardrobeActivity.class);
                context.startActivity(intent);
            } else {
                if (getShowView()) {
                    downC1++;
                    if (downC1 % 2 != 0) {
                        for (int i = 0; i < layout.length; i++) {
                            layout[i].setVisibility(View.VISIBLE);
                        }
                    } else {
                        for (int i = 0; i < layout.length; i++) {
                            layout[i].setVisibility(View.GONE);
                        }
                    }
                }
            }
            break;
        case R.id.recommend4_im3:
            if (RecommendedActivity.isReplace) {
                // im3 maps to slot 1, in line with the order in imagearr.
                RecommendedActivity.frgIndex = 1;
                RecommendedActivity.isChoose = true;
                Intent intent = new Intent(context, WardrobeActivity.class);
                context.startActivity(intent);
            } else {
                if (getShowView()) {
                    downC1++;
                    if (downC1 % 2 != 0) {
                        for (int i = 0; i < layout.length; i++) {
                            layout[i].setVisibility(View.VISIBLE);
                        }
                    } else {
                        for (int i = 0; i < layout.length; i++) {
                            layout[i].setVisibility(View.GONE);
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Shows the replace marker on all four slots, including slots that clothes did not fill.
     */
    public void setReplaceVisible() {
        for (int i = 0; i < imagearr_tj.length; i++) {
            imagearr_tj[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the replace marker on all four slots.
     */
    public void setReplaceGone() {
        for (int i = 0; i < imagearr_tj.length; i++) {
            imagearr_tj[i].setVisibility(View.GONE);
        }
    }

    /**
     * Calls closePro on the given callback with the given index. It uses its parameters, not the
     * fields that have the same names.
     */
    public void getString(FragmentCallback.Callback callback, int index) {
        callback.closePro(index);
    }

    private boolean getShowView() {
        // True only when none of the four overlay ImageViews on RecommendedActivity is VISIBLE, so
        // INVISIBLE and GONE both count as hidden. Those static views must already be set when a
        // tap arrives.
        return RecommendedActivity.recommend_huadong_iv.getVisibility() != View.VISIBLE
                && RecommendedActivity.recommend_like_iv.getVisibility() != View.VISIBLE
                && RecommendedActivity.recommend_chuan_iv.getVisibility() != View.VISIBLE
                && RecommendedActivity.recommend_nlike_iv.getVisibility() != View.VISIBLE;
    }

}

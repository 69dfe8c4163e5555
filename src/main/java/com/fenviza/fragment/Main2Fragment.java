/*
 * Shows the user's wardrobe as a grid split into seven category tabs, each tab with its own item
 * list, adapter and page counter. On creation it picks icon sets by the user's sex, wires up the
 * views and fetches the first tab's items with an AsyncTask that parses the JSON reply into that
 * tab's list. Tab clicks, onResume and a broadcast receiver switch the grid to the chosen tab's
 * adapter and reload it when its list is empty or a static refresh flag is set. A grid tap either
 * opens the item in UpDataPhoto or, when RecommendedActivity.isChoose is set, writes the tapped
 * item into the current recommended outfit slot and closes WardrobeActivity. Static fields (page
 * counters, refresh flags, isRun, replace) carry state between instances and to other screens.
 */
package com.fenviza.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.activity.MainActivity;
import com.fenviza.activity.UpDataPhoto;
import com.fenviza.adapter.PullToRefreshGridViewAdapter;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.entity.Wardrobe_list;
import com.fenviza.myproj.RecommendedActivity;
import com.fenviza.myproj.WardrobeActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.RecommendItemBean;
import com.fenviza.tools.IsHaveUser;
import com.fenviza.tools.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab index 0..6 is the shared key for the icon arrays, the layout arrays, item..item6, the seven
 * adapters, pageNum..pageNum6 and isRef..isRef6, so every switch in the class must keep the same
 * order.
 */
public class Main2Fragment extends Fragment implements View.OnClickListener {

    private Context context;
    private LinearLayout[] linearLayout;
    private ImageView[] itemIcons;
    /**
     * Read once in onCreateView; "1" picks the alternate icon set, hides tab 2 and greens the
     * title, while whichType and firstSelectIndex test for "2", so any value other than "2" uses
     * their second code table.
     */
    private String sex = "";
    /**
     * Drawable ids aligned with the seven tabs; the selected set is shown on the highlighted tab
     * and the normal set on the others.
     */
    private Integer[] itemIconNormal;
    private Integer[] itemIconSelect;

    /**
     * One list per tab, item for tab 0 through item6 for tab 6; each is handed by reference to its
     * adapter in initdata, so the task fills the list in place and then only needs
     * notifyDataSetChanged.
     */
    private List<Wardrobe_list> item = new ArrayList<Wardrobe_list>();
    private List<Wardrobe_list> item1 = new ArrayList<Wardrobe_list>();
    private List<Wardrobe_list> item2 = new ArrayList<Wardrobe_list>();
    private List<Wardrobe_list> item3 = new ArrayList<Wardrobe_list>();
    private List<Wardrobe_list> item4 = new ArrayList<Wardrobe_list>();
    private List<Wardrobe_list> item5 = new ArrayList<Wardrobe_list>();
    private List<Wardrobe_list> item6 = new ArrayList<Wardrobe_list>();
    private List<Wardrobe_list> item7 = new ArrayList<Wardrobe_list>();
    private ImageView shangzhuang, xiazhuang, qunzi, xiezi, peijian, baobao, neiyi;
    private LinearLayout re_shangzhuang, re_xiazhuang, re_qunzi, re_xiezi,
            re_peijian, re_baobao, re_neiyi;
    /**
     * Tab whose data the grid shows and whose type code goes into each request; httpGetTask copies
     * it when constructed.
     */
    private int selectIndex = 0;
    /**
     * Per-tab page counters, static so they outlive the fragment; onPostExecute clears a tab's
     * list before adding only while that tab's counter is 1, and loadNextPage raises it so later
     * replies append.
     */
    public static int pageNum = 1;
    public static int pageNum1 = 1;
    public static int pageNum2 = 1;
    public static int pageNum3 = 1;
    public static int pageNum4 = 1;
    public static int pageNum5 = 1;
    public static int pageNum6 = 1;
    private PullToRefreshGridViewAdapter pullToRefreshGridViewAdapter;
    private PullToRefreshGridViewAdapter pullToRefreshGridViewAdapter1;
    private PullToRefreshGridViewAdapter pullToRefreshGridViewAdapter2;
    private PullToRefreshGridViewAdapter pullToRefreshGridViewAdapter3;
    private PullToRefreshGridViewAdapter pullToRefreshGridViewAdapter4;
    private PullToRefreshGridViewAdapter pullToRefreshGridViewAdapter5;
    private PullToRefreshGridViewAdapter pullToRefreshGridViewAdapter6;
    private PullToRefreshGridViewAdapter pullToRefreshGridViewAdapter7;
    private GridView ftragment2_grid;
    /**
     * Counts the login toast so a guest with uid 0 sees it at most once per fragment instance.
     */
    private int countYK = 0;
    /**
     * Tracks visibility from onHiddenChanged; onPostExecute ignores empty-result replies while
     * hidden, so a background load never hides the grid or shows a toast.
     */
    private boolean isShow = true;
    /**
     * Set to a non-empty value in onCreateView, which arms the login notice check in
     * onHiddenChanged.
     */
    public String isshow;
    /**
     * Tab that currently carries the highlight; onClick and onResume use it to reset the old tab
     * before moving the highlight, which is why it can briefly differ from selectIndex.
     */
    private int index = 0;
    /**
     * Static, so after the first onResume of any instance the adapter reset at the top of onResume
     * is skipped.
     */
    public static boolean isRun = false;
    /**
     * Static per-tab flags other code can raise to force a reload; showCategory reloads the tab
     * when its flag is set, then clears it.
     */
    public static boolean isRef=false;
    public static boolean isRef1=false;
    public static boolean isRef2=false;
    public static boolean isRef3=false;
    public static boolean isRef4=false;
    public static boolean isRef5=false;
    public static boolean isRef6=false;

    private MyBroadcastReciver reciver;
    private TextView home_title_mid;
    private RelativeLayout main_title_ll;
    private ImageView home_title_right;
    private RelativeLayout recommend_back;
    /**
     * Keyed by the slot index as a string; keeps the first original clothes entry of each
     * recommended slot so repeated replacements don't overwrite it.
     */
    public static Map<String, RecommendItemBean> replace =
            new HashMap<String, RecommendItemBean>();

    /**
     * Builds the view, then runs initview before initdata because initdata needs the grid, icons
     * and tab layouts that initview looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main2, null);
        sex = BvinApp.getInstance().getUser_2().getSex();
        selectIndex = 0;
        isshow = "isshow";
        // For sex "1" tab 2 reuses the pants icons; that tab is hidden by initdata anyway, but the
        // arrays must still hold seven entries to keep indexes aligned.
        if (sex.equals("1")) {
            itemIconNormal = new Integer[]{R.drawable.closet_boyjacket_normal,
                    R.drawable.closet_boypants_normal, R.drawable.closet_boypants_normal,
                    R.drawable.closet_boyshoes_normal, R.drawable.closet_boyaccessories_normal,
                    R.drawable.closet_boybag_normal, R.drawable.closet_boyunderwear_normal};
            itemIconSelect = new Integer[]{R.drawable.closet_boyjacket_selected,
                    R.drawable.closet_boypants_selected, R.drawable.closet_boypants_selected,
                    R.drawable.closet_boyshoes_selected, R.drawable.closet_boyaccessories_selected,
                    R.drawable.closet_boybag_selected, R.drawable.closet_boyunderwear_selected};
        } else {
            itemIconNormal = new Integer[]{R.drawable.closet_jacket_normal,
                    R.drawable.closet_pants_normal, R.drawable.closet_skirt_normal,
                    R.drawable.closet_shoes_normal, R.drawable.closet_accessories_normal,
                    R.drawable.closet_bag_normal, R.drawable.closet_underwear_normal};
            itemIconSelect = new Integer[]{R.drawable.closet_jacket_selected,
                    R.drawable.closet_pants_selected, R.drawable.closet_skirt_selected,
                    R.drawable.closet_shoes_selected, R.drawable.closet_accessories_selected,
                    R.drawable.closet_bag_selected, R.drawable.closet_underwear_selected};
        }
        context = getActivity();
        // The receiver reloads the current tab when another screen broadcasts this action; it is
        // registered on the activity and unregistered in onDestroy through the same context.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.dress.action.shuayigui");
        reciver = new MyBroadcastReciver();
        getActivity().registerReceiver(reciver, intentFilter);
        initview(view);
        initdata();
        return view;
    }

    /**
     * Creates one adapter per tab list, picks the opening tab, sets up tab icons and listeners,
     * then sends the first request for that tab or shows the notice dialog when no sex is known.
     */
    private void initdata() {
        pullToRefreshGridViewAdapter = new PullToRefreshGridViewAdapter(context, item);
        pullToRefreshGridViewAdapter1 = new PullToRefreshGridViewAdapter(context, item1);
        pullToRefreshGridViewAdapter2 = new PullToRefreshGridViewAdapter(context, item2);
        pullToRefreshGridViewAdapter3 = new PullToRefreshGridViewAdapter(context, item3);
        pullToRefreshGridViewAdapter4 = new PullToRefreshGridViewAdapter(context, item4);
        pullToRefreshGridViewAdapter5 = new PullToRefreshGridViewAdapter(context, item5);
        pullToRefreshGridViewAdapter6 = new PullToRefreshGridViewAdapter(context, item6);
        // Tab 0's adapter is attached first; if choose mode picks another tab, onResume swaps in
        // the right adapter through showCategory.
        ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter);
        // In choose mode the opening tab follows the type of the outfit slot being replaced, e.g.
        // type "105" for sex "2" gives tab 1; index stays 0, so onResume moves the highlight from
        // tab 0 to selectIndex.
        if (RecommendedActivity.isChoose) {
            selectIndex = firstSelectIndex(RecommendedActivity.dataList.get(RecommendedActivity.nowSelect).getClothes()
                    .get(RecommendedActivity.frgIndex).getType());
        }
        ftragment2_grid.setVisibility(View.VISIBLE);

        itemIcons = new ImageView[]{shangzhuang, xiazhuang, qunzi, xiezi,
                peijian,baobao, neiyi};
        linearLayout = new LinearLayout[]{re_shangzhuang, re_xiazhuang, re_qunzi,
                re_xiezi, re_peijian, re_baobao, re_neiyi};
        // For sex "1" tab 2 is hidden and gets no click listener, so it can never become selected
        // from the tab bar.
        if (sex.equals("1")) {
            for (int i = 0; i < linearLayout.length; i++) {
                if (i == 2) {
                    linearLayout[i].setVisibility(View.GONE);
                } else {
                    linearLayout[i].setOnClickListener(this);
                    // Tab 0 starts selected; onResume corrects the icons when selectIndex differs.
                    if (i == 0) {
                        itemIcons[i].setBackgroundResource(itemIconSelect[i]);
                    } else {
                        itemIcons[i].setBackgroundResource(itemIconNormal[i]);
                    }
                }
            }
        } else {
            for (int i = 0; i < linearLayout.length; i++) {
                linearLayout[i].setOnClickListener(this);
                if (i == 0) {
                    itemIcons[i].setBackgroundResource(itemIconSelect[i]);
                } else {
                    itemIcons[i].setBackgroundResource(itemIconNormal[i]);
                }
            }
        }
        // The request carries uid, a token that Tool.getMD5 derives from the uid, a fixed string
        // and the endpoint path, the server type code for the tab, and page 0; the reply lands in
        // httpGetTask.onPostExecute.
        if (!sex.equals("") && !sex.equals("null") && sex != null) {
            HashMap<String, String> data = new HashMap<String, String>();
            String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()
                    + "YOUR_TOKEN_SALT" + "user/wardrobe_list");
            data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
            data.put("token", token);
            data.put("type", whichType(selectIndex) + "");
            data.put("page", 0 + "");
            new httpGetTask(data).execute(Config.BASEURL_GETLIST);
        } else {
            // No usable sex value means no user data to load, so IsHaveUser's notice dialog is
            // shown instead of a request.
            IsHaveUser isHaveUser = new IsHaveUser(context);
            isHaveUser.showNoticeDialog();
        }

    }

    /**
     * Shows the notice dialog whenever visibility changes without a known sex, and records
     * visibility in isShow for onPostExecute.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (isshow != null && isshow.length() > 0) {
            if (sex.equals("") || sex.equals("null") || sex==null) {
                IsHaveUser isHaveUser = new IsHaveUser(context);
                isHaveUser.showNoticeDialog();
            }
        }
        if (hidden) {
            isShow = false;
        } else {
            isShow = true;
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Each tab case moves the highlight from index to the tapped tab, updates both indexes and
     * shows that tab; tapping the tab already highlighted does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves choose mode and closes the wardrobe screen without changing the outfit.
            case R.id.recommend_back:
                RecommendedActivity.isChoose = false;
                WardrobeActivity.activity.finish();
                break;
            case R.id.re_shangzhuang:
                // The old tab is reset using index before index is overwritten; swapping these
                // steps would reset the new tab instead.
                if(index!=0) {
                    linearLayout[0].setBackgroundResource(R.drawable.closet_arows);
                    linearLayout[index].setBackgroundResource(R.drawable.closet_background);
                    itemIcons[0].setBackgroundResource(itemIconSelect[0]);
                    itemIcons[index].setBackgroundResource(itemIconNormal[index]);
                    index = 0;
                    selectIndex = 0;
                    showCategory(selectIndex);
                }
                break;
            case R.id.re_xiazhuang:
                if(index!=1) {
                    linearLayout[1].setBackgroundResource(R.drawable.closet_arows);
                    linearLayout[index].setBackgroundResource(R.drawable.closet_background);
                    itemIcons[1].setBackgroundResource(itemIconSelect[1]);
                    itemIcons[index].setBackgroundResource(itemIconNormal[index]);
                    index = 1;
                    selectIndex = 1;
                    showCategory(selectIndex);
                }
                break;
            case R.id.re_qunzi:
                if(index!=2) {
                    linearLayout[2].setBackgroundResource(R.drawable.closet_arows);
                    linearLayout[index].setBackgroundResource(R.drawable.closet_background);
                    itemIcons[2].setBackgroundResource(itemIconSelect[2]);
                    itemIcons[index].setBackgroundResource(itemIconNormal[index]);
                    index = 2;
                    selectIndex = 2;
                    showCategory(selectIndex);
                }
                break;
            case R.id.re_xiezi:
                if(index!=3) {
                    linearLayout[3].setBackgroundResource(R.drawable.closet_arows);
                    linearLayout[index].setBackgroundResource(R.drawable.closet_background);
                    itemIcons[3].setBackgroundResource(itemIconSelect[3]);
                    itemIcons[index].setBackgroundResource(itemIconNormal[index]);
                    index = 3;
                    selectIndex = 3;
                    showCategory(selectIndex);
                }
                break;
            case R.id.re_peishi:
                if(index!=4) {
                    linearLayout[4].setBackgroundResource(R.drawable.closet_arows);
                    linearLayout[index].setBackgroundResource(R.drawable.closet_background);
                    itemIcons[4].setBackgroundResource(itemIconSelect[4]);
                    itemIcons[index].setBackgroundResource(itemIconNormal[index]);
                    index = 4;
                    selectIndex = 4;
                    showCategory(selectIndex);
                }
                break;
            case R.id.re_baoabo:
                if(index!=5) {
                    linearLayout[5].setBackgroundResource(R.drawable.closet_arows);
                    linearLayout[index].setBackgroundResource(R.drawable.closet_background);
                    itemIcons[5].setBackgroundResource(itemIconSelect[5]);
                    itemIcons[index].setBackgroundResource(itemIconNormal[index]);
                    index = 5;
                    selectIndex = 5;
                    showCategory(selectIndex);
                }
                break;
            case R.id.re_neiyi:
                if(index!=6) {
                    linearLayout[6].setBackgroundResource(R.drawable.closet_arows);
                    linearLayout[index].setBackgroundResource(R.drawable.closet_background);
                    itemIcons[6].setBackgroundResource(itemIconSelect[6]);
                    itemIcons[index].setBackgroundResource(itemIconNormal[index]);
                    index = 6;
                    selectIndex = 6;
                    showCategory(selectIndex);
                }
                break;
        }
    }

    /**
     * On every resume the highlight is moved to selectIndex and the tab is shown, which also
     * reloads it if its list is empty or its isRef flag is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume while isRun is false resets the adapter here; showCategory below
        // sets the adapter again anyway.
        if(!isRun) {
            setGridAdapter(selectIndex);
        }
        // Resetting index first and then marking selectIndex also works when both are equal, since
        // the second call wins.
        linearLayout[index].setBackgroundResource(R.drawable.closet_background);
        linearLayout[selectIndex].setBackgroundResource(R.drawable.closet_arows);
        itemIcons[index].setBackgroundResource(itemIconNormal[index]);
        itemIcons[selectIndex].setBackgroundResource(itemIconSelect[selectIndex]);
        index = selectIndex;
        showCategory(selectIndex);
        isRun=true;
    }
    /**
     * Looks up the tab icons, tab layouts, title bar and grid, and installs the grid click handler
     * that both modes share.
     */
    private void initview(View view) {
        shangzhuang = (ImageView) view.findViewById(R.id.fragment_ward_shangyi);
        xiazhuang = (ImageView) view.findViewById(R.id.fragment_ward_xiazhuang);
        qunzi = (ImageView) view.findViewById(R.id.fragment_ward_qunzi);
        xiezi = (ImageView) view.findViewById(R.id.fragment_ward_xiezi);
        baobao = (ImageView) view.findViewById(R.id.fragment_ward_baobao);
        peijian = (ImageView) view.findViewById(R.id.fragment_ward_peishi);
        neiyi = (ImageView) view.findViewById(R.id.fragment_ward_neiyi);

        re_shangzhuang = (LinearLayout) view.findViewById(R.id.re_shangzhuang);
        re_xiazhuang = (LinearLayout) view.findViewById(R.id.re_xiazhuang);
        re_qunzi = (LinearLayout) view.findViewById(R.id.re_qunzi);
        re_xiezi = (LinearLayout) view.findViewById(R.id.re_xiezi);
        re_peijian = (LinearLayout) view.findViewById(R.id.re_peishi);
        re_baobao = (LinearLayout) view.findViewById(R.id.re_baoabo);
        re_neiyi = (LinearLayout) view.findViewById(R.id.re_neiyi);

        home_title_mid = (TextView) view.findViewById(R.id.home_title_mid);
        main_title_ll = (RelativeLayout) view.findViewById(R.id.main_title_ll);
        home_title_right = (ImageView) view.findViewById(R.id.home_title_right);
        // The add-clothes icon is set but kept hidden on this screen.
        home_title_right.setImageResource(R.drawable.closet_addclothe);
        home_title_right.setVisibility(View.GONE);
        recommend_back = (RelativeLayout) view.findViewById(R.id.recommend_back);
        // The back control appears only in choose mode, where this screen is used to pick a
        // replacement item.
        if (RecommendedActivity.isChoose) {
            recommend_back.setVisibility(View.VISIBLE);
            recommend_back.setOnClickListener(this);
        }

        ftragment2_grid = (GridView) view.findViewById(R.id.ftragment2_grid);

        ftragment2_grid.setFocusable(true);
        ftragment2_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                // The tapped position indexes the list of the tab in selectIndex, the same list
                // its adapter renders.
                List<Wardrobe_list> item_list = new ArrayList<Wardrobe_list>();
                switch (selectIndex) {
                    case 0:
                        item_list = item;
                        break;
                    case 1:
                        item_list = item1;
                        break;
                    case 2:
                        item_list = item2;
                        break;
                    case 3:
                        item_list = item3;
                        break;
                    case 4:
                        item_list = item4;
                        break;
                    case 5:
                        item_list = item5;
                        break;
                    case 6:
                        item_list = item6;
                        break;
                    case 7:
                        item_list = item7;
                        break;
                }
                // Choose mode: the current slot is dataList[nowSelect].getClothes()[frgIndex] of
                // RecommendedActivity; its id, istop, pic, subtype and type are copied into a bean
                // before being overwritten.
                if (RecommendedActivity.isChoose) {
                    RecommendItemBean recommendItemBean = new RecommendItemBean();
                    recommendItemBean.setId(RecommendedActivity.dataList.get(RecommendedActivity.nowSelect)
                            .getClothes().get(RecommendedActivity.frgIndex).getId());
                    recommendItemBean.setIstop(RecommendedActivity.dataList.get(RecommendedActivity.nowSelect)
                            .getClothes().get(RecommendedActivity.frgIndex).getIstop());
                    recommendItemBean.setPic(RecommendedActivity.dataList.get(RecommendedActivity.nowSelect)
                            .getClothes().get(RecommendedActivity.frgIndex).getPic());
                    recommendItemBean.setSubtype(RecommendedActivity.dataList.get(RecommendedActivity.nowSelect)
                            .getClothes().get(RecommendedActivity.frgIndex).getSubtype());
                    recommendItemBean.setType(RecommendedActivity.dataList.get(RecommendedActivity.nowSelect)
                            .getClothes().get(RecommendedActivity.frgIndex).getType());
                    // Only the first replacement per slot is saved, so after picking twice for
                    // slot 2, replace.get("2") still holds the original item.
                    if (!replace.containsKey(RecommendedActivity.frgIndex+""))
                        replace.put(RecommendedActivity.frgIndex+"",recommendItemBean);
                    // pic, id, type and subtype of the slot are overwritten with the tapped item;
                    // istop is kept.
                    RecommendedActivity.dataList.get(RecommendedActivity.nowSelect)
                            .getClothes().get(RecommendedActivity.frgIndex).setPic(item_list.get(position).getPic());
                    RecommendedActivity.dataList.get(RecommendedActivity.nowSelect)
                            .getClothes().get(RecommendedActivity.frgIndex).setId(item_list.get(position).getId());
                    RecommendedActivity.dataList.get(RecommendedActivity.nowSelect)
                            .getClothes().get(RecommendedActivity.frgIndex).setType(item_list.get(position).getType());
                    RecommendedActivity.dataList.get(RecommendedActivity.nowSelect)
                            .getClothes().get(RecommendedActivity.frgIndex)
                            .setSubtype(item_list.get(position).getSubtype());

                    // Broadcasts so the recommendation screen can redraw the changed outfit, then
                    // closes the wardrobe screen.
                    Intent intent = new Intent();
                    intent.setAction("cn.dress.action.wardrobeactivity");
                    getActivity().sendBroadcast(intent);
                    Log.e("ididid",item_list.get(position).getId());
                    WardrobeActivity.activity.finish();
                } else {
                    // Normal mode opens UpDataPhoto with the item's picture and id;
                    // MainActivity.fragment is set to 2 before starting it.
                    if (item_list.size() > 0) {
                        Intent intent = new Intent(context, UpDataPhoto.class);
                        intent.putExtra("url", item_list.get(position).getPic());
                        intent.putExtra("id", item_list.get(position).getId());
                        MainActivity.fragment = 2;
                        context.startActivity(intent);
                    }
                }

            }
        });
        // Sex "1" gets the green title bar; other values keep the layout's default background.
        if ("1".equals(BvinApp.getInstance().getUser_2().getSex())) {
            main_title_ll.setBackgroundResource(R.color.bg_green);
        }
    }

    /**
     * Maps a server type code back to a tab index, the reverse of whichType; e.g. sex "2" and
     * "103" give 3, other sexes and "7" give 1. Codes with no case, such as 104 or 5, leave 0, and
     * a non-numeric type makes Integer.valueOf throw NumberFormatException.
     */
    private int firstSelectIndex(String type) {
        int i = 0;
        if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
            switch (Integer.valueOf(type)) {
                case 101:
                    i = 4;
                    break;
                case 102:
                    i = 5;
                    break;
                case 103:
                    i = 3;
                    break;
                case 105:
                    i = 1;
                    break;
                case 106:
                    i = 2;
                    break;
                case 107:
                    i = 6;
                    break;
            }
        } else {
            switch (Integer.valueOf(type)) {
                case 2:
                    i = 3;
                    break;
                case 3:
                    i = 5;
                    break;
                case 4:
                    i = 4;
                    break;
                case 7:
                    i = 1;
                    break;
                case 8:
                    i = 6;
                    break;
            }
        }
        return i;
    }

    /**
     * Maps a tab index to the server type code sent as "type"; for sex "2" tab 3 gives 103, for
     * other sexes tab 3 gives 2. Tab 2 has no code in the second table, so it falls through to 0,
     * as does any index outside 0..6.
     */
    private int whichType(int tabIndex) {
        if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
            switch (tabIndex) {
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
            switch (tabIndex) {
                case 0:
                    return 5;// 上装
                case 1:
                    return 7;// 下装
                case 3:
                    return 2;// 鞋子
                case 4:
                    return 4;// 配饰
                case 5:
                    return 3;// 包包
                case 6:
                    return 8;// 内衣
            }
        }
        return 0;
    }

    /**
     * Unregisters the receiver registered in onCreateView; context is the activity that registered
     * it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(reciver);
        item1.clear();
    }

    /**
     * Frees the shared image loader's memory cache whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        Constants2.imageLoader.clearMemoryCache();
        super.onPause();
    }

    /**
     * Attaches the adapter of the given tab; an index outside 0..6 leaves the grid unchanged.
     */
    public void setGridAdapter(int position) {
        switch (position) {
            case 0:
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter);
                break;
            case 1:
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter1);
                break;
            case 2:
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter2);
                break;
            case 3:
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter3);
                break;
            case 4:
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter4);
                break;
            case 5:
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter5);
                break;
            case 6:
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter6);
                break;

        }
    }

    /**
     * Reloads the current tab's first page when the refresh action is broadcast.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setGridAdapter(selectIndex);
            // Only tab 0's counter is reset here, so onPostExecute clears before adding for tab 0
            // when pageNum is 1; other tabs clear only while their own counter is still 1.
            pageNum = 1;
            if (!(BvinApp.getInstance().getUser_2().getUid() + "").equals("null")
                    || (BvinApp.getInstance().getUser_2().getUid() + "").length() > 0) {
                HashMap<String, String> data = new HashMap<String, String>();
                String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()
                        + "YOUR_TOKEN_SALT" + "user/wardrobe_list");
                data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
                data.put("token", token);
                data.put("type", whichType(selectIndex) + "");
                data.put("page", 0 + "");
                new httpGetTask(data).execute(Config.BASEURL_GETLIST);
            }
        }
    }

    /**
     * True while a user-started load (refresh or loadNextPage) is pending; onPostExecute uses it
     * to choose between a "no more content" toast and hiding the grid on an empty result.
     */
    private boolean isFresh;

    /**
     * Refetches the current tab's first page with the same request fields as initdata, and sets
     * isFresh so an empty reply shows a toast instead of clearing the tab.
     */
    public void refresh() {
        isFresh=true;
        pageNum = 1;
        HashMap<String, String> data = new HashMap<String, String>();
        String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()
                + "YOUR_TOKEN_SALT" + "user/wardrobe_list");
        data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
        data.put("token", token);
        data.put("type", whichType(selectIndex) + "");
        data.put("page", 0 + "");
        new httpGetTask(data).execute(Config.BASEURL_GETLIST);
    }

    /**
     * Shows the given tab, loading it first when its list is empty or its isRef flag is set; the
     * adapter is attached right away and is notified again when the reply arrives.
     */
    private void showCategory(int selectIndex) {
        ftragment2_grid.setVisibility(View.VISIBLE);
        switch (selectIndex) {
            case 0:
                // The request is asynchronous, so the grid first shows the old or empty list and
                // redraws when onPostExecute fills it.
                if (item.size() == 0 || item == null||isRef) {
                    refresh();
                }
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter);
                pullToRefreshGridViewAdapter.notifyDataSetChanged();
                // The flag is cleared once the reload is sent, so the next showing of this tab
                // uses the cached list.
                if(isRef)
                    isRef=false;
                break;
            case 1:
                if (item1.size() == 0 || item1 == null||isRef1) {
                    refresh();
                }
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter1);
                pullToRefreshGridViewAdapter1.notifyDataSetChanged();
                if(isRef1)
                    isRef1=false;
                break;
            case 2:
                if (item2.size() == 0 || item2 == null||isRef2) {
                    refresh();
                }
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter2);
                pullToRefreshGridViewAdapter2.notifyDataSetChanged();
                if(isRef2)
                    isRef2=false;
                break;
            case 3:
                if (item3.size() == 0 || item3 == null||isRef3) {
                    refresh();
                }
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter3);
                pullToRefreshGridViewAdapter3.notifyDataSetChanged();
                if(isRef3)
                    isRef3=false;
                break;
            case 4:
                if (item4.size() == 0 || item4 == null|| isRef4) {
                    refresh();
                }
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter4);
                pullToRefreshGridViewAdapter4.notifyDataSetChanged();
                if(isRef4)
                    isRef4=false;
                break;
            case 5:
                if (item5.size() == 0 || item5 == null||isRef5) {
                    refresh();
                }
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter5);
                pullToRefreshGridViewAdapter5.notifyDataSetChanged();
                if(isRef5)
                    isRef5=false;
                break;
            case 6:
                if (item6.size() == 0 || item6 == null||isRef6) {
                    refresh();
                }
                ftragment2_grid.setAdapter(pullToRefreshGridViewAdapter6);
                pullToRefreshGridViewAdapter6.notifyDataSetChanged();
                if(isRef6)
                    isRef6=false;
                break;
        }

    }

    /**
     * Raises the page counter of the given tab and requests that tab; with the counter above 1 the
     * reply is appended to the list instead of replacing it.
     */
    private void loadNextPage(int index) {
        switch (index) {
            case 0:
                pageNum++;
                break;
            case 1:
                pageNum1++;
                break;
            case 2:
                pageNum2++;
                break;
            case 3:
                pageNum3++;
                break;
            case 4:
                pageNum4++;
                break;
            case 5:
                pageNum5++;
                break;
            case 6:
                pageNum6++;
                break;
        }
        HashMap<String, String> data = new HashMap<String, String>();
        String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()
                + "YOUR_TOKEN_SALT" + "user/wardrobe_list");
        data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
        data.put("token", token);
        data.put("type", whichType(selectIndex) + "");
        data.put("page", 0 + "");
        new httpGetTask(data).execute(Config.BASEURL_GETLIST);
        // Setting isFresh after execute is in time because onPostExecute runs later on the UI
        // thread.
        isFresh=true;
    }

    /**
     * Redraws one tab's adapter after its list changed; an index outside 0..6 does nothing.
     */
    private void notifyadapter(int index) {
        switch (index) {
            case 0:
                pullToRefreshGridViewAdapter.notifyDataSetChanged();
                break;
            case 1:
                pullToRefreshGridViewAdapter1.notifyDataSetChanged();
                break;
            case 2:
                pullToRefreshGridViewAdapter2.notifyDataSetChanged();
                break;
            case 3:
                pullToRefreshGridViewAdapter3.notifyDataSetChanged();
                break;
            case 4:
                pullToRefreshGridViewAdapter4.notifyDataSetChanged();
                break;
            case 5:
                pullToRefreshGridViewAdapter5.notifyDataSetChanged();
                break;
            case 6:
                pullToRefreshGridViewAdapter6.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Runs one GET for the wardrobe list off the UI thread and puts the parsed items into the tab
     * that was selected when the task was built.
     */
    class httpGetTask extends AsyncTask<String, Integer, String> {

        /**
         * Request parameters; replaced by the map passed to the constructor.
         */
        HashMap<String, String> data = new HashMap<String, String>();
        private int tab = selectIndex;// 请求时的分类，切换分类后结果仍归它

        private httpGetTask(HashMap<String, String> data) {
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Any failure in NetWork.sendGetRequest is swallowed and null is returned, so
         * onPostExecute sees an empty result and changes nothing.
         */
        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                response = NetWork.sendGetRequest(params[0],
                        data, "utf-8");
            } catch (Exception e) {
            }
            return response;

        }

        /**
         * Reads "code" and "msg" from the reply: code 0 means msg holds a JSON array of items; a
         * msg that decodes to "查询失败" (query failed) means no items; anything else is shown to the
         * user as an error.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("sssssddd",result+"+");
            // Starts at a non-zero value so a reply without a readable "code" falls through to the
            // error branch rather than being treated as success.
            int code = 1000;
            String msg = "";
            // A null or empty reply skips all handling, leaving lists, grid and isFresh as they
            // were.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    code = jobj.getInt("code");
                    msg = jobj.getString("msg");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (code == 0) {
                    ftragment2_grid.setVisibility(View.VISIBLE);
                    try {
                        // Items are first parsed into a separate list, so a JSONException halfway
                        // leaves the tab's list untouched.
                        JSONArray array = new JSONArray(msg);
                        List<Wardrobe_list> listItem = new ArrayList<Wardrobe_list>();
                        for (int i = 0; i < array.length(); i++) {

                            // Every item needs id, uid, pic, type, subtype and subtype_name; a
                            // missing key throws and drops the whole page.
                            Wardrobe_list wardrobeItem = new Wardrobe_list();
                            JSONObject jobj1 = new JSONObject(array.getString(i));
                            wardrobeItem.setId(jobj1.getString("id"));
                            wardrobeItem.setUid(jobj1.getString("uid"));
                            wardrobeItem.setPic(jobj1.getString("pic"));
                            wardrobeItem.setType(jobj1.getString("type"));
                            wardrobeItem.setSubtype(jobj1.getString("subtype"));
                            wardrobeItem.setSubtype_name(jobj1
                                    .getString("subtype_name"));
                            listItem.add(wardrobeItem);
                        }
                        // tab, not selectIndex, picks the target list, so a reply that arrives
                        // after the user switched tabs still fills the tab that asked for it.
                        switch (tab) {
                            case 0:
                                // While the tab's counter is 1 the list is replaced, e.g. after
                                // refresh; once loadNextPage has raised it, new items are
                                // appended.
                                if (pageNum == 1) {
                                    if (item.size() > 0) {
                                        item.clear();
                                    }
                                }
                                item.addAll(listItem);
                                pullToRefreshGridViewAdapter.notifyDataSetChanged();
                                break;
                            case 1:
                                if (pageNum1 == 1) {
                                    if (item1.size() > 0) {
                                        item1.clear();
                                    }
                                }
                                item1.addAll(listItem);
                                pullToRefreshGridViewAdapter1.notifyDataSetChanged();
                                break;
                            case 2:
                                if (pageNum2 == 1) {
                                    if (item2.size() > 0) {
                                        item2.clear();
                                    }
                                }
                                item2.addAll(listItem);
                                pullToRefreshGridViewAdapter2.notifyDataSetChanged();
                                break;
                            case 3:
                                if (pageNum3 == 1) {
                                    if (item3.size() > 0) {
                                        item3.clear();
                                    }
                                }
                                item3.addAll(listItem);
                                pullToRefreshGridViewAdapter3.notifyDataSetChanged();
                                break;
                            case 4:
                                if (pageNum4 == 1) {
                                    if (item4.size() > 0) {
                                        item4.clear();
                                    }
                                }
                                item4.addAll(listItem);
                                pullToRefreshGridViewAdapter4.notifyDataSetChanged();
                                break;
                            case 5:
                                if (pageNum5 == 1) {
                                    if (item5.size() > 0) {
                                        item5.clear();
                                    }
                                }
                                item5.addAll(listItem);
                                pullToRefreshGridViewAdapter5.notifyDataSetChanged();
                                break;
                            case 6:
                                if (pageNum6 == 1) {
                                    if (item6.size() > 0) {
                                        item6.clear();
                                    }
                                }
                                item6.addAll(listItem);
                                pullToRefreshGridViewAdapter6.notifyDataSetChanged();
                                break;
                        }
                        // Ends the user-started load; a later empty reply from a plain reload will
                        // again hide the grid.
                        isFresh=false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if ("查询失败".equals(Tool.unicodeToString(msg))) {
                    // Empty-result handling only runs while the fragment is visible.
                    if (isShow) {
                        // After refresh or loadNextPage an empty reply only shows "没有更多内容" (no
                        // more content) and keeps the items already shown.
                        if(isFresh){
                            Toast.makeText(context, "没有更多内容", Toast.LENGTH_SHORT).show();
                            isFresh=false;
                        }else {
                            // An empty reply to a plain load, as from initdata or the receiver,
                            // hides the grid and clears the requesting tab's list; the
                            // Arrays.asList order must match the tab indexes.
                            isFresh = false;
                            ftragment2_grid.setVisibility(View.GONE);
                            Arrays.asList(item, item1, item2, item3, item4, item5, item6).get(tab).clear();
                        }
                    }
                } else {
                    // Errors are reported only when a user object with a uid exists; uid 0 gets a
                    // one-time "请先登录哦!" (please log in first) toast, any other uid sees the
                    // decoded server message.
                    if (BvinApp.getInstance().getUser_2() != null
                            && (BvinApp.getInstance().getUser_2().getUid() + "")
                            .length() > 0) {
                        if (BvinApp.getInstance().getUser_2().getUid() == 0) {
                            if (countYK == 0) {
                                countYK++;
                                Toast.makeText(context, "请先登录哦!", 3000).show();
                            }
                        } else {
                            Toast.makeText(context, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

}

/*
 * Lists imported product pictures passed in as the picinfo extra and, on submit, hands the list on
 * once every item has a chosen picture. The main extra picks the route: 1 opens AddClothesActivity
 * with the list, 2 broadcasts it under the addclothe action, and both also close
 * ProductImageActivity and this screen.
 */
package com.fenviza.myproj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.adapter.TBPicListAdapter;
import com.fenviza.app.BvinApp;
import com.fenviza.netbean.TBInfoItemBean;

import java.io.Serializable;
import java.util.List;

public class TaoBaoPicListActivity extends Activity {
	private ListView listview;
	private TBPicListAdapter adapter;
	private Context context;
	private RelativeLayout tb_list_back;
	private RelativeLayout tb_list_submit;
	private RelativeLayout tb_list_relative;
	private String sex;
	private List<TBInfoItemBean> dataList;
	private int main=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobaolist);
		context=this;
		// Defaults to 0, a value for which submit validates the list but takes no route.
		main=getIntent().getIntExtra("main", 0);
		listview=(ListView)findViewById(R.id.taobao_List_pic);
		dataList = (List<TBInfoItemBean>) getIntent().getSerializableExtra("picinfo");
		tb_list_submit=(RelativeLayout)findViewById(R.id.tb_list_submit);
		tb_list_relative=(RelativeLayout)findViewById(R.id.tb_list_relative);
		tb_list_back=(RelativeLayout)findViewById(R.id.tb_list_back);
		sex=BvinApp.getInstance().getUser_2().getSex();
		Log.e("dataList", dataList.size()+"*");
		// Users with sex "1" get the green header background; any other value, or null, keeps the
		// layout's.
		if(sex!=null&&sex.equals("1"))
		{
			tb_list_relative.setBackgroundColor(getResources().getColor(R.color.bg_green));
		}
		tb_list_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		if(dataList!=null)
		{
			adapter=new TBPicListAdapter(context, dataList);
			listview.setAdapter(adapter);
			
		}
		tb_list_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				boolean isImport=true;
				// An index of -1 marks an item with no picture chosen; the first one found blocks
				// the import and shows a toast.
				for(int i=0;i<dataList.size();i++){
					if(dataList.get(i).getIndex()==-1){
						Toast.makeText(context, "列表中有图片未选", 3000).show();
						isImport=false;
						break;
					}
				}
				if(isImport)
				{
					if(main==1)
					{
						Intent addIntent=new Intent(context,AddClothesActivity.class);
						addIntent.putExtra("main", 1);
						addIntent.putExtra("tblist", (Serializable)dataList);
						startActivity(addIntent);
						// Closes the earlier product screen through its static reference as well,
						// so the user does not return to it.
						ProductImageActivity.activity.finish();
						finish();
					}
					else if(main==2)
					{
						Intent addIntent=new Intent();
						addIntent.putExtra("main", 2);
						addIntent.putExtra ("tblist",(Serializable)dataList);
						addIntent.setAction("com.fenviza.myproj.addclothe");
						sendBroadcast(addIntent);
						ProductImageActivity.activity.finish();
						finish();
					}
					
				}
			}
		});
		
	}

}

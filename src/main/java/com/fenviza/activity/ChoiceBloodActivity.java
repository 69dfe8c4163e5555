/*
 * Lets the user pick one of four blood types by tapping images, then stores the choice on the
 * shared user object and opens ChoicecomActivity. Each tap redraws all four images so that only
 * the chosen one shows its selected drawable, and it records a matching letter code in userBlood.
 * The Next button refuses to continue until a type has been picked. An inner AsyncTask can also
 * POST form data and, on a success reply, store the choice, refresh the user's info and open the
 * same next screen.
 */
package com.fenviza.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.data.GetUserInfo;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceBloodActivity extends BaseActivity implements View.OnClickListener{

	private ImageView blood_o;
	private ImageView blood_a;
	private ImageView blood_b;
	private ImageView blood_ab;
	
	private TextView blood_next;
	/**
	 * Null until one of the blood images is tapped, and Next checks for this before storing
	 * anything.
	 */
	private String userBlood;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choiceblood_layout);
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
		blood_o = (ImageView)findViewById(R.id.blood_o);
		blood_a = (ImageView)findViewById(R.id.blood_a);
		blood_b = (ImageView)findViewById(R.id.blood_b);
		blood_ab = (ImageView)findViewById(R.id.blood_ab);
		blood_next = (TextView)findViewById(R.id.blood_next);
		
		blood_o.setOnClickListener(this);
		blood_a.setOnClickListener(this);
		blood_b.setOnClickListener(this);
		blood_ab.setOnClickListener(this);
		blood_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blood_o:
			// Every case sets all four images, so a previous selection is cleared before the new
			// one is highlighted.
			blood_o.setImageResource(R.drawable.test_bloodo_selectedl);
			blood_a.setImageResource(R.drawable.test_blooda_normal);
			blood_b.setImageResource(R.drawable.test_bloodb_normal);
			blood_ab.setImageResource(R.drawable.test_bloodab_normal);
			userBlood = "O";
			break;

		case R.id.blood_a:
			blood_o.setImageResource(R.drawable.test_bloodo_normal);
			blood_a.setImageResource(R.drawable.test_blooda_selectedl);
			blood_b.setImageResource(R.drawable.test_bloodb_normal);
			blood_ab.setImageResource(R.drawable.test_bloodab_normal);
			userBlood = "A";
			break;
			
		case R.id.blood_b:
			blood_o.setImageResource(R.drawable.test_bloodo_normal);
			blood_a.setImageResource(R.drawable.test_blooda_normal);
			blood_b.setImageResource(R.drawable.test_bloodb_selectedl);
			blood_ab.setImageResource(R.drawable.test_bloodab_normal);
			userBlood = "B";
			break;
			
		case R.id.blood_ab:
			blood_o.setImageResource(R.drawable.test_bloodo_normal);
			blood_a.setImageResource(R.drawable.test_blooda_normal);
			blood_b.setImageResource(R.drawable.test_bloodb_normal);
			blood_ab.setImageResource(R.drawable.test_bloodab_selectedl);
			userBlood = "AB";
			break;
		case R.id.blood_next:
			// Blocks moving on without a selection.
			if(TextUtils.isEmpty(userBlood)){
				Toast.makeText(this, "请选择血型", Toast.LENGTH_SHORT).show();
				return;
			}
			// Saves the selected code (O, A, B or AB) on the shared user object from BvinApp.
			BvinApp.getInstance().getUser_2().setBoold(userBlood);
			Intent intent = new Intent(this, ChoicecomActivity.class);
			startActivity(intent);
			// Removes this screen from the back stack once the next one has started.
			finish();
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * POSTs the map as UTF-8 to the URL passed as the first execute argument; as an inner class it
	 * reads userBlood when the reply arrives.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String>{

        HashMap<String, String> data = new HashMap<String, String>();
        
        private httpGetTask(HashMap<String, String> data) {
            this.data = data;
        }

        @Override
        protected String doInBackground(String... url) {
            
            String result = null;
            try {
                // Any exception is swallowed, leaving result null so onPostExecute does nothing.
                result = NetWork.submitPostData(data, "utf-8", url[0]);
            } catch (Exception e) {

            }
            return result;
        }
        
        @Override
        protected void onPostExecute(String result) {
            
            super.onPostExecute(result);
            if(!TextUtils.isEmpty(result)){
        			// Keeps 1000 if the reply cannot be parsed, so execution falls through to the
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
						// A code of -12 returns without feedback or navigation.
						case -12:
							return;
						default:
							break;
						}
    					
    					// Success is judged by the decoded message text; only then are the choice
    					// stored, the user info fetched by uid and the next screen opened.
    					if("操作成功".equals(Tool.unicodeToString(msg))){
    						BvinApp.getInstance().getUser_2().setBoold(userBlood);
    						new GetUserInfo(ChoiceBloodActivity.this, BvinApp.getInstance().getUser_2().getUid()).getUserAndSave();
    						Intent intent = new Intent(ChoiceBloodActivity.this, ChoicecomActivity.class);
    						startActivity(intent);
    						finish();
    					}else {
    						// Any other decoded message is shown as a toast, including an empty
    						// one when parsing failed.
    						Toast.makeText(ChoiceBloodActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
						}
            }
        }
        
        @Override
        protected void onPreExecute() {
            
            super.onPreExecute();
        }
    }
}

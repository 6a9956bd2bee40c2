/*
 * Shows a deposit notice screen whose header has a back button and a right-hand button that opens
 * MyBaoZhengJinActivity, plus a toubiao button that opens the phone dialer. onCreate sets the
 * texts and registers this activity as the click listener for those three views, and onClick picks
 * the action by view id.
 */
package com.example.decorationhome.toubiao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.persondata.MyBaoZhengJinActivity;

public class BaoZhengJinXuZHi extends BaseActivity implements OnClickListener{

	TextView title;
	TextView rigthtex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baozhengjinxuzhi);

		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("保证金需知");
    	
        rigthtex = (TextView) findViewById(R.id.rightbtn);
		rigthtex.setText("我的保证金");
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
		findViewById(R.id.toubiao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			BaoZhengJinXuZHi.this.onBackPressed();
			break;
		case R.id.rightbtn:
			Intent i = new Intent();
			i.setClass(BaoZhengJinXuZHi.this, MyBaoZhengJinActivity.class);
			startActivity(i);
			break;
			case R.id.toubiao:
			// The number comes from the private USERDATA preferences under the KEFU1 key.
			// ACTION_DIAL only fills in the dialer, so the user still has to place the call.
			SharedPreferences userInfo = getSharedPreferences("USERDATA",
					 MODE_PRIVATE);
			
			String phone=userInfo.getString("KEFU1", null);
			Uri uri = Uri.parse("tel:"+phone); 
			Intent call = new Intent(Intent.ACTION_DIAL,uri); 
			startActivity(call); 
			break;

		default:
			break;
		}
	}
}

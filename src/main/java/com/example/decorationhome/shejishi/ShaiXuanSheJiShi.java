/*
 * Collects designer filter choices and returns them to its caller as areaid, style, startfei and
 * endfei with RESULT_OK. Tapping the area, style or fee row opens ShaiXuanArea, ShaiXuanFengGe or
 * ShaiXuanFeiYong with request codes 1, 2 and 3. onActivityResult stores each picker's reply in
 * the matching fields and shows its label. The sure text returns the stored values, while cancel
 * and the back key return four empty strings.
 */
package com.example.decorationhome.shejishi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;

public class ShaiXuanSheJiShi extends BaseActivity implements OnClickListener{
	TextView cancle;
	TextView surebtn;
	TextView areanametex;
	TextView fenggenametex;
	TextView feiyongtex;
	/**
	 * These four start empty and hold the latest picker replies. The sure text sends them as they
	 * stand, so a filter never visited goes out as an empty string.
	 */
	String areaid = "";
	String style = "";
	String startfei =  "";
	String endfei = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_saixuan);
		cancle = (TextView)findViewById(R.id.cancle);
		surebtn = (TextView)findViewById(R.id.sure);
		areanametex = (TextView)findViewById(R.id.areaname);
		fenggenametex = (TextView)findViewById(R.id.fengg);
		feiyongtex = (TextView)findViewById(R.id.sjftex);
		LinearLayout diqulay = (LinearLayout)findViewById(R.id.diqulay);
		LinearLayout fenggelay = (LinearLayout)findViewById(R.id.fenggelay);
		LinearLayout feiyongley = (LinearLayout)findViewById(R.id.feiyongley);
		diqulay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShaiXuanSheJiShi.this,ShaiXuanArea.class);
				// Request code 1 must match the case in onActivityResult that reads the name and
				// id extras.
				startActivityForResult(intent, 1);
			}
		});
		fenggelay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShaiXuanSheJiShi.this,ShaiXuanFengGe.class);
				startActivityForResult(intent, 2);
			}
		});
		feiyongley.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShaiXuanSheJiShi.this,ShaiXuanFeiYong.class);
				startActivityForResult(intent, 3);
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("areaid", "");
				intent.putExtra("style", "");
				intent.putExtra("startfei", "");
				intent.putExtra("endfei", "");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		surebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("areaid", areaid);
				intent.putExtra("style", style);
				intent.putExtra("startfei", startfei);
				intent.putExtra("endfei", endfei);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	@SuppressLint("ShowToast")
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// resultCode is not checked. Each shown exit of the three pickers sets RESULT_OK,
		// including their cancel paths, which send empty strings.
		switch (requestCode) {
		case 1:
			String areaname = data.getExtras().getString("name");
			// The id is stored even when it is empty, so a cancelled area pick resets areaid to an
			// empty string.
			areaid = data.getExtras().getString("id");
			if(areaname!=null&&!areaname.equals("")){
				areanametex.setText(areaname);
			}
			break;
		case 2:
			// The style filter is the chosen name itself, since the style picker supplies no id of
			// its own.
			style = data.getExtras().getString("name");
			if(style!=null&&!style.equals("")){
				fenggenametex.setText(style);
			}
			break;
		case 3:
			String feiyong = data.getExtras().getString("feiyong");
			// The bounds arrive as strings, such as "30" and "80" for the second fee row, and the
			// sure text passes them on unchanged.
			startfei =  data.getExtras().getString("start");
			endfei =  data.getExtras().getString("end");
			if(feiyong!=null&&!feiyong.equals("")){
				feiyongtex.setText(feiyong);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View view) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断是否点击返回键
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			Intent intent = new Intent();
			intent.putExtra("areaid", "");
			intent.putExtra("style", "");
			intent.putExtra("startfei", "");
			intent.putExtra("endfei", "");
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}

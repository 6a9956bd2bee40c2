/*
 * A filter screen where the user picks an area and two other criteria, each in its own picker
 * activity, and then returns the chosen ids to its caller. Each row starts its picker for a result
 * with its own request code: 1 for area, 2 for satisfaction and 3 for points. onActivityResult
 * matches that code, stores the returned "id" and shows the returned "name". The confirm button
 * returns areaid and cateid. Cancel and the back key both return empty strings, also with
 * RESULT_OK.
 */
package com.example.decorationhome.jianli;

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
import com.example.decorationhome.shejishi.ShaiXuanArea;

public class ShaiXuanJianLi extends BaseActivity implements OnClickListener{
	TextView areanametex,cancle,surebtn,manyitex,jifentex,xinyutex,feiyongtex,fenggenametex;
	/**
	 * These start as empty strings, so confirming without picking anything returns "" for each id
	 * rather than null.
	 */
	String areaid="",style="",startfei="",endfei="",cateid="",manyiid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saixuan_jianli);
		cancle = (TextView)findViewById(R.id.cancle);
		surebtn = (TextView)findViewById(R.id.sure);
		areanametex = (TextView)findViewById(R.id.areaname);
		manyitex = (TextView)findViewById(R.id.manyitex);
		jifentex = (TextView)findViewById(R.id.jifentex);
		
		LinearLayout diqulay = (LinearLayout)findViewById(R.id.diqulay);
		diqulay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request code 1 is handled by case 1 in onActivityResult.
				startActivityForResult(new Intent(ShaiXuanJianLi.this,ShaiXuanArea.class), 1);
			}
		});
		
		LinearLayout manyilay = (LinearLayout)findViewById(R.id.manyilay);
		manyilay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(ShaiXuanJianLi.this,ShaiXuanAnLiShu.class), 2);
			}
		});
		
		LinearLayout jifenlay = (LinearLayout)findViewById(R.id.jifenlay);
		jifenlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(ShaiXuanJianLi.this,ShaiXuanGongLin.class), 3);
			}
		});
		
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Cancel returns the same result as the back key: RESULT_OK with both ids blank.
				Intent intent=new Intent();
				intent.putExtra("areaid","");
				intent.putExtra("cateid", "");
				ShaiXuanJianLi.this.setResult(RESULT_OK,intent);
				ShaiXuanJianLi.this.finish();
			}
		});
		
		surebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("areaid",areaid);
				intent.putExtra("cateid", cateid);
				ShaiXuanJianLi.this.setResult(RESULT_OK,intent);
				ShaiXuanJianLi.this.finish();
			}
		});
	}
	
	@Override
	@SuppressLint("ShowToast")
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Routes on the request code given when the picker was started; resultCode is not checked.
		switch (requestCode) {
		case 1:
			String areaname = data.getExtras().getString("name");
			// The id is stored even when the name is empty, but the label only changes when a
			// non-empty name comes back.
			areaid = data.getExtras().getString("id");
			if(areaname!=null&&!areaname.equals(""))
			{
				areanametex.setText(areaname);
			}
			break;
		case 2:
			String manyi = data.getExtras().getString("name");
			cateid = data.getExtras().getString("id");
			if(manyi!=null&&!manyi.equals(""))
			{
				manyitex.setText(manyi);
			}
			break;
		case 3:
			String jifen = data.getExtras().getString("name");
			// Like case 2, this writes cateid, so whichever of the two pickers returned last
			// decides the cateid sent back.
			cateid = data.getExtras().getString("id");
			if(jifen!=null&&!jifen.equals(""))
			{
				jifentex.setText(jifen);
			}
			break;

		}
	}

	
	@Override
	public void onClick(View arg0) {
		
	}
	/**
	 * Only the first press of back is handled, when the repeat count is 0. It returns blank ids
	 * like Cancel and consumes the event. Held-key repeats and other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("areaid", "");
			intent.putExtra("cateid", "");
			this.setResult(RESULT_OK, intent);
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}

/*
 * Offers a fixed list of six price ranges per square metre and returns the chosen one to the
 * caller with RESULT_OK. getFeiYong wraps each label in an Area with a null id so the shared
 * AreaAdapter and the area list layout can show it. On a tap it maps the row position to start and
 * end bounds, sent as strings. The cancel text and the back key return empty feiyong, start and
 * end.
 */
package com.example.decorationhome.shejishi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.AreaAdapter;
import com.example.decorationhome.api.AreaApi;
import com.example.decorationhome.entity.Area;

import java.util.ArrayList;
import java.util.List;

public class ShaiXuanFeiYong extends BaseActivity implements OnClickListener{
	AreaApi api = new AreaApi();
	ListView listview;
	AreaAdapter adapter;
	Handler myhanlder;
	List<Area> data = new ArrayList<Area>();
	TextView cancletex;
	TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saixua_area);
		title = (TextView)findViewById(R.id.t1);
		// Reuses the area picker layout, so only the title text differs here.
		title.setText("                         选择费用  ");
		listview = (ListView)findViewById(R.id.arealist);
		getFeiYong();
		cancletex = (TextView)findViewById(R.id.cancle);
		cancletex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("feiyong", "");
				intent.putExtra("start", "");
				intent.putExtra("end", "");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	private void getFeiYong(){
		// Row order must stay in step with the position checks in onItemClick. Those checks
		// hard-code the bounds for each index rather than parsing these labels.
		String feeRanges[] = new String[]{
				"0-30元/㎡",
				"30-80元/㎡",
				"80-150元/㎡",
				"150-300元/㎡",
				"300-500元/㎡",
				"500元/㎡以上"};
		for (int i = 0; i < feeRanges.length; i++) {
			// The id is left null because the bounds come from the position, not from the entry.
			Area item = new Area(null,feeRanges[i]);
			data.add(item);
		}
		if(data.size()>0){
			adapter = new AreaAdapter(ShaiXuanFeiYong.this,data);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Each branch returns the tapped label plus its bounds. For example, tapping
					// the third row (position 2) sends feiyong "80-150元/㎡", start "80" and end
					// "150".
					if(position==0){
						Intent intent = new Intent();
						intent.putExtra("feiyong", data.get(position).getArea_name());
						intent.putExtra("start","0");
						intent.putExtra("end", "30");
						setResult(RESULT_OK, intent);
						finish();
					}
					if(position==1){
						Intent intent = new Intent();
						intent.putExtra("feiyong", data.get(position).getArea_name());
						intent.putExtra("start","30");
						intent.putExtra("end", "80");
						setResult(RESULT_OK, intent);
						finish();
					}
					if(position==2){
						Intent intent = new Intent();
						intent.putExtra("feiyong", data.get(position).getArea_name());
						intent.putExtra("start","80");
						intent.putExtra("end", "150");
						setResult(RESULT_OK, intent);
						finish();
					}
					if(position==3){
						Intent intent = new Intent();
						intent.putExtra("feiyong", data.get(position).getArea_name());
						intent.putExtra("start","150");
						intent.putExtra("end", "300");
						setResult(RESULT_OK, intent);
						finish();
					}
					if(position==4){
						Intent intent = new Intent();
						intent.putExtra("feiyong", data.get(position).getArea_name());
						intent.putExtra("start","300");
						intent.putExtra("end", "500");
						setResult(RESULT_OK, intent);
						finish();
					}
					// The open-ended last range, shown as 500 and above, is sent with end "10000".
					// A position outside 0 to 5 matches no branch and leaves the activity open.
					if(position==5){
						Intent intent = new Intent();
						intent.putExtra("feiyong", data.get(position).getArea_name());
						intent.putExtra("start","500");
						intent.putExtra("end", "10000");
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
		}
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断是否点击返回键
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			Intent intent = new Intent();
			// All three keys are present but empty, the same result the cancel text sends.
			intent.putExtra("feiyong", "");
			intent.putExtra("start", "");
			intent.putExtra("end", "");
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onClick(View arg0) {
		
	}
}

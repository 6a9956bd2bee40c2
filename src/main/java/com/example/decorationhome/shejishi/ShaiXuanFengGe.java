/*
 * Shows a fixed list of thirteen decoration styles and returns the chosen one to the caller as
 * name and id with RESULT_OK. Each label is wrapped in an Area with a null id so the shared
 * AreaAdapter and the area list layout can display it. The cancel text and the back key return an
 * empty name and id.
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

public class ShaiXuanFengGe extends BaseActivity implements OnClickListener{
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
		title.setText("                         选择风格  ");
		listview = (ListView)findViewById(R.id.arealist);
		getFengGe();
		cancletex = (TextView)findViewById(R.id.cancle);
		cancletex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("name", "");
				intent.putExtra("id", "");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	private void getFengGe(){
		// These labels are the returned values themselves; ShaiXuanSheJiShi stores the name extra
		// as its style filter.
		String styles[] = new String[]{
				"简约",
				"现代",
				"中式",
				"欧式",
				"美式",
				"田园",
				"新古典",
				"混搭",
				"地中海",
				"东南亚",
				"日式",
				"宜家",
				"北欧"};
		for (int i = 0; i < styles.length; i++) {
			// No id is supplied, so only the name extra identifies the chosen style.
			Area item = new Area(null,styles[i]);
			data.add(item);
		}
		if(data.size()>0){
			adapter = new AreaAdapter(ShaiXuanFengGe.this,data);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent();
					// The position indexes data directly because the adapter rows are built from
					// it in order.
					intent.putExtra("name", data.get(position).getArea_name());
					intent.putExtra("id", data.get(position).getArea_id());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}
	@Override
	public void onClick(View view) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断是否点击返回键
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			// Matches the cancel text's result, so both ways out look the same to the caller.
			Intent intent = new Intent();
			intent.putExtra("name", "");
			intent.putExtra("id", "");
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}

/*
 * Reuses the saixua_manyidu layout with its t1 label changed to "工龄". The two ordering buttons
 * return ids "3" (high to low) and "4" (low to high), while cancel and the first Back press return
 * empty name and id. The ids returned here do not overlap those of the other pickers in this
 * package. MyHandler can turn a JSON code and data response into Area rows shown in listview.
 */
package com.example.decorationhome.jianli;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Work-years sort picker on the shared saixua_manyidu layout. It returns "name" and "id" extras
 * with result code RESULT_OK, then closes.
 */
public class ShaiXuanGongLin extends BaseActivity implements OnClickListener{
AreaApi api = new AreaApi();
List<Area> data = new ArrayList<Area>();
ListView listview;
AreaAdapter adapter;
TextView cancletex;
Handler myhanlder;
/**
 * Label at t1, retitled so the shared layout reads as a work-years picker.
 */
TextView jifentex;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.saixua_manyidu);
	jifentex=(TextView)findViewById(R.id.t1);
	jifentex.setText("工龄");
	cancletex=(TextView)findViewById(R.id.cancle);

	// Cancel also reports RESULT_OK; an empty id is what marks "no choice" for the caller.
	cancletex.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.putExtra("name","");
			intent.putExtra("id", "");
			setResult(RESULT_OK, intent);
			finish();
		}
	});
	findViewById(R.id.fromlow).setOnClickListener(this);
	findViewById(R.id.fromhtolow).setOnClickListener(this);
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	// Example: tapping fromhtolow returns name "从高到低" with id "3", and fromlow returns "从低到高" with
	// id "4".
	case R.id.fromhtolow:
		Intent intent0=new Intent();
		intent0.putExtra("name", "从高到低");
		intent0.putExtra("id", "3");
		setResult(RESULT_OK, intent0);
		finish();
		break;

	case R.id.fromlow:
			Intent intent=new Intent();
	intent.putExtra("name", "从低到高");
	intent.putExtra("id", "4");
	setResult(RESULT_OK, intent);
	finish();
		break;
	default:
		break;
	}

}
/**
 * The Back key is consumed only on its first event and produces the same empty result as cancel;
 * repeats go to the default handling.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {Intent intent=new Intent();
		intent.putExtra("name","");
		intent.putExtra("id", "");
		setResult(RESULT_OK, intent);
		finish();
		return true;
	}
	return super.onKeyDown(keyCode, event);
}
@SuppressLint("HandlerLeak")
public class MyHandler extends Handler {

	@SuppressLint("ShowToast")
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			try {
				JSONObject jb = (JSONObject) msg.obj;
				System.out.println("line 图库："+jb);
				// A code other than "0" is skipped silently; exceptions from missing keys are
				// printed and end the handling.
				if (jb.getString("code").equals("0")) {
				
					JSONArray js = jb.getJSONArray("data");
				
					for(int i=0;i<js.length();i++){
						String id=js.getJSONObject(i).getString("id");
						String name=js.getJSONObject(i).getString("name");
						System.out.println("line name:"+name);
						Area item=new Area(id, name);
						data.add(item);
					}
					System.out.println("line adapter；"+data.size());
					// Each success builds a new AreaAdapter over the same growing list; the row
					// click listener is empty.
					if(data.size()>0){
					adapter=new AreaAdapter(ShaiXuanGongLin.this, data);
					listview.setAdapter(adapter);
					System.out.println("line listview"+data.get(0).getArea_name());
					listview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(
								AdapterView<?> parent, View view,
								int position, long id) {
				
						}
					});
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		
		}
	}

}

}

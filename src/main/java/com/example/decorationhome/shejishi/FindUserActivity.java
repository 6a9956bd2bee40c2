/*
 * Shows a search box and hands its text back to the launching activity as the "result" extra with
 * RESULT_OK, then closes. The search button and the back_all view both read the current text
 * before finishing. The hardware back key sends the value held in contex instead.
 */
package com.example.decorationhome.shejishi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;

public class FindUserActivity extends BaseActivity implements OnClickListener{
	TextView title;
	EditText input;
	/**
	 * Text last read from the input box. It is assigned only inside onClick, just before that
	 * click finishes the activity.
	 */
	String contex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_user);
		title = (TextView)findViewById(R.id.share_top_textview);
		title.setText("查找");
		input =(EditText)findViewById(R.id.serachEdit);
		findViewById(R.id.searchBtn).setOnClickListener(this);
		findViewById(R.id.back_all).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_all:
			contex = input.getText().toString();
			Intent intent0 = new Intent();
			intent0.putExtra("result",contex);
			setResult(RESULT_OK, intent0);
			finish();
			break;
		case R.id.searchBtn:
			contex = input.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("result",contex);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断是否点击返回键
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			// Sends contex as it stands, without rereading the input box.
			Intent intent = new Intent();
			intent.putExtra("result",contex);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}

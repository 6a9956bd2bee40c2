/*
 * Shows the deposit balance and opens ShenQingTiXian to withdraw. The balance is resolved once in
 * onCreate, from the intent extra if present or else from USERDATA, and the same value is shown
 * and passed on.
 */
package com.example.decorationhome.persondata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;

/**
 * 我的保证金：余额和提现
 */
public class MyBaoZhengJinActivity extends BaseActivity implements View.OnClickListener {
	String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybaozhengjin);
		TextView title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("我的保证金");
		money = getIntent().getStringExtra("money");
		// 没有传入余额时（保证金需知页面进入）用个人中心保存的余额
		if (money == null) {
			money = getSharedPreferences("USERDATA", MODE_PRIVATE).getString("money", "0");
		}
		TextView moneytex = (TextView) findViewById(R.id.money);
		// The text is set once; a later change to the stored money is not shown until the activity
		// is recreated.
		moneytex.setText("保证金余额：￥" + money);
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.tixian).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.tixian:
			Intent i = new Intent(this, ShenQingTiXian.class);
			// ShenQingTiXian receives the same money string that is displayed here, including the
			// "0" fallback.
			i.putExtra("money", money);
			startActivity(i);
			break;
		default:
			break;
		}
	}
}

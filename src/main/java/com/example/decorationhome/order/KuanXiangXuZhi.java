/*
 * Shows a fixed notice about the deposits both sides pay on an order. The top-right button opens
 * MyBaoZhengJinActivity, and the toubiao view opens the phone dialer with the customer-service
 * number.
 */
package com.example.decorationhome.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.persondata.MyBaoZhengJinActivity;

/**
 * 保证金须知
 */
public class KuanXiangXuZhi extends BaseActivity implements View.OnClickListener{
	TextView xuzhi,title,rigthtex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baozhengjinxuzhi);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("款项需知");
		xuzhi = (TextView) findViewById(R.id.xuzhi);
		// The notice text is written into the code here rather than loaded from resources or
		// fetched from a server.
		xuzhi.setText("订单生成以后，双方需要交纳相应保证金，保证金从账户余额中扣除，不足时请充值余额，当订单完成以后，双方可以申请退回保证金，平台会第一时间返回保证金到对应的账户余额。"
				+ "若有不清楚流程或者出现纠纷的请咨询客服电话。第一时间为您解决问题。");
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
			onBackPressed();
			break;
		case R.id.rightbtn:
			Intent i = new Intent();
			i.setClass(this, MyBaoZhengJinActivity.class);
			startActivity(i);
			break;
		case R.id.toubiao:
			// The number dialled is the KEFU1 entry of the USERDATA preferences, read with a null
			// default.
			SharedPreferences p = this.getSharedPreferences("USERDATA", MODE_PRIVATE);
			String kefu1 = p.getString("KEFU1", null);
			Uri uri = Uri.parse("tel:" + kefu1);
			// ACTION_DIAL only fills the number into the dialer, and the user still places the
			// call, so no call permission is involved.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}

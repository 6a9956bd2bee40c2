/*
 * Collects a text review and six numeric scores for one order and submits them. onClick copies all
 * the fields into the shared score strings, and checkFeiYong checks each score against its own
 * maximum. BaoCun then sends the review with the username and session from USERDATA on a
 * ThreadPoolUtils worker. MyHandler gets message 0 with the JSON reply, or 1 when the API returned
 * null, and turns the reply code into a toast, closing the page on success. orderid must arrive as
 * the "orderid" Intent extra and is sent unchanged.
 */
package com.example.decorationhome.order;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.api.PersonApi;
import com.example.decorationhome.util.ThreadPoolUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评论页面
 */
public class OrderComment extends BaseActivity implements View.OnClickListener {

	EditText contenttex,zhiliangtex,shoufeitex,gongqitex,fuwutex,jishixingtex,zonghetex;
	TextView title;
	Handler handler;
	PersonApi api;
	/**
	 * The scores start as "0" and zonghe as null, but onClick overwrites all six from the edit
	 * texts before they are checked or sent.
	 */
	String orderid = null, zhiliang = "0", shoufei ="0", gongqi="0",fuwu="0",jishixing="0",zonghe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun_gongzhang);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("订单评论");
		contenttex = (EditText) findViewById(R.id.context);

		// Built on the main thread, so dispatchMessage runs where toasts and onBackPressed are
		// allowed.
		handler = new MyHandler();
		api = new PersonApi();
		zhiliangtex = (EditText) findViewById(R.id.zhiliang);
		shoufeitex = (EditText) findViewById(R.id.shoufei);
		gongqitex = (EditText) findViewById(R.id.shigong);
		fuwutex = (EditText) findViewById(R.id.fuwu);
		jishixingtex = (EditText) findViewById(R.id.jishixing);
		zonghetex = (EditText) findViewById(R.id.zonghe);

		contenttex.setHint("请输入评论内容");
		// 获取orderid
		orderid = getIntent().getStringExtra("orderid");
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	/**
	 * 提交评论
	 * 
	 * @param content
	 */
	private void BaoCun(final String content) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// Username and session are read when the worker runs, so the request uses the
				// login stored at that moment; both are null if never saved.
				SharedPreferences p = getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username = p.getString("username", null);
				String user_session = p.getString("session", null);
				// The score fields are read from the activity inside the worker, after onClick has
				// set them and checkFeiYong has accepted them.
				JSONObject json = api.FaBuComment(username, content, user_session, orderid, zhiliang, shoufei, gongqi, fuwu,
						jishixing, zonghe);
				System.out.println("line 评论：" + json);
				// A null reply becomes message 1 with a generic failure toast; otherwise the JSON
				// travels as msg.obj.
				if (json != null) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = json;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(1);
				}

			}
		});
	}

	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = (JSONObject) msg.obj;
					// The known codes are all distinct, so at most one of the following ifs fires,
					// and an unknown code shows no toast at all.
					String code = json.getString("code");
					if (code.equals("0")) {
						Toast.makeText(OrderComment.this, "评论成功", 2000).show();
						contenttex.setText("");
						// On success the comment box is cleared and the page closes through
						// onBackPressed.
						onBackPressed();
					}
					if (code.equals("23")) {
						Toast.makeText(OrderComment.this, "订单未完成，评论失败", 2000).show();
					}
					if (code.equals("24")) {
						Toast.makeText(OrderComment.this, "已经评论过了", 2000).show();
					}
					if (code.equals("13")) {
						Toast.makeText(OrderComment.this, "评分参数错误", 2000).show();
					}
					if (code.equals("15")) {
						Toast.makeText(OrderComment.this, "施工质量参数错误", 2000).show();
					}
					if (code.equals("16")) {
						Toast.makeText(OrderComment.this, "收费合理参数错误", 2000).show();
					}
					if (code.equals("17")) {
						Toast.makeText(OrderComment.this, "施工工期参数错误", 2000).show();
					}
					if (code.equals("18")) {
						Toast.makeText(OrderComment.this, "服务态度参数错误", 2000).show();
					}
					if (code.equals("19")) {
						Toast.makeText(OrderComment.this, "解决问题及时性参数错误", 2000).show();
					}
					if (code.equals("22")) {
						Toast.makeText(OrderComment.this, "订单不存在或该订单不属于该用户", 2000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(OrderComment.this, "提交评论失败", 2000).show();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.submit:
			// The review must be at least 6 characters after trimming; "  good  " trims to 4 and
			// is rejected.
			String content = contenttex.getText().toString().trim();
			//评分
			zhiliang=zhiliangtex.getText().toString().trim();
			shoufei=shoufeitex.getText().toString().trim();
			gongqi=gongqitex.getText().toString().trim();
			fuwu=fuwutex.getText().toString().trim();
			jishixing=jishixingtex.getText().toString().trim();
			zonghe=zonghetex.getText().toString().trim();
			if (zhiliang==null&&zhiliang.equals("")) {
				zhiliang = "0";
			}
			if (shoufei==null&&shoufei.equals("")) {
				shoufei = "0";
			}
			if (gongqi==null&&gongqi.equals("")) {
				gongqi = "0";
			}
			if (fuwu==null&&fuwu.equals("")) {
				fuwu = "0";
			}
			if (jishixing==null&&jishixing.equals("")) {
				jishixing = "0";
			}
			if (zonghe==null&&zonghe.equals("")) {
				zonghe = "0";
			}
			checkFeiYong();
			 if (content != null && content.length() >= 6) {
				if (checkFeiYong()) {
					
				 BaoCun(content);
				}
				
			} else {
				Toast.makeText(this, "评论内容不得少于6个字！", 2000).show();
			}
			break;

		default:
			break;
		}

	}
	@SuppressLint("ShowToast")
	private boolean checkFeiYong(){
		try {
		boolean flag = false;
		if (zonghe==null||"".equals(zonghe)) {
			Toast.makeText(this, "请填写综合评分", 2000).show();
			return flag;
		}
		if (zonghe!=null||!"".equals(zonghe)) {
			// parseDouble accepts decimals, so a score such as "4.5" is allowed; a string that
			// cannot be parsed jumps to the NumberFormatException handler.
			Double score = Double.parseDouble(zonghe);
			if (score>5) {
				Toast.makeText(this, "综合评分数值范围有误", 2000).show();
				return flag;
			}
		}
		if (zhiliang==null||"".equals(zhiliang)) {
			Toast.makeText(this, "请对施工质量进行评分", 2000).show();
			return flag;
		}
		if (zhiliang!=null||!"".equals(zhiliang)) {
			Double score = Double.parseDouble(zhiliang);
			if (score>50) {
				Toast.makeText(this, "施工质量评分数值范围有误", 2000).show();
				return flag;
			}
		}
		if (shoufei==null||"".equals(shoufei)) {
			Toast.makeText(this, "请对收费合理指标进行评分", 2000).show();
			return flag;
		}
		if (shoufei!=null||!"".equals(shoufei)) {
			Double score = Double.parseDouble(shoufei);
			if (score>20) {
				Toast.makeText(this, "收费合理性评分数值范围有误", 2000).show();
				return flag;
			}
		}
		if (gongqi==null||"".equals(gongqi)) {
			Toast.makeText(this, "请对施工工期指标进行评分", 2000).show();
			return flag;
		}
		if (gongqi!=null||!"".equals(gongqi)) {
			Double score = Double.parseDouble(gongqi);
			if (score>10) {
				Toast.makeText(this, "施工工期评分数值范围有误", 2000).show();
				return flag;
			}
		}
		if (fuwu==null||"".equals(fuwu)) {
			Toast.makeText(this, "请对服务态度指标进行评分", 2000).show();
			return flag;
		}
		if (fuwu!=null||!"".equals(fuwu)) {
			Double score = Double.parseDouble(fuwu);
			if (score>10) {
				Toast.makeText(this, "服务态度评分数值范围有误", 2000).show();
				return flag;
			}
		}
		if (jishixing==null||"".equals(jishixing)) {
			Toast.makeText(this, "请对服务商解决问题的及时性指标进行评分", 2000).show();
			return flag;
		}
		if (jishixing!=null||!"".equals(jishixing)) {
			Double score = Double.parseDouble(jishixing);
			if (score>10) {
				Toast.makeText(this, "服务商解决问题及时性评分数值范围有误", 2000).show();
				return flag;
			}
		}
		// Reached only when all six scores are present, numeric and within their maximums.
		flag = true;
		return flag;
		} catch (NumberFormatException e) {
			// 评分只是小数点等非数字时
			Toast.makeText(this, "评分参数错误", 2000).show();
			// Any score that cannot be parsed makes the whole check fail, with one generic toast
			// instead of a per-field message.
			return false;
		}
	}

}

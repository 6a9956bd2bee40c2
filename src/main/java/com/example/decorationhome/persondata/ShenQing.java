/*
 * Collects an application to take one of three roles, checks the form, sends it to a server
 * through ShenQingApi off the main thread, and reports the reply. Role and sex are tracked as
 * string codes in juese and sex, updated by radio-button listeners; the style picker fills fengge
 * for role "1". On submit, onClick copies the trimmed text fields, checkInput validates them, and
 * one of three Save methods runs the request on ThreadPoolUtils. Each posts a success or fail code
 * to MyHandler. MyHandler shows a toast per server code and, on code "0", stores the role in
 * preferences and closes the screen.
 */
package com.example.decorationhome.persondata;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.api.ShenQingApi;
import com.example.decorationhome.util.ThreadPoolUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 申请
 */
public class ShenQing extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for MyHandler, one success/fail pair per role. SUCCESS carries the parsed JSON
	 * reply in msg.obj; FAIL means the API returned null.
	 */
	protected static final int SHEJISHI_FAIL = 6;
	protected static final int SHEJISHI_SUCCESS = 5;
	protected static final int GONGZHANG_FAIL = 4;
	protected static final int GONGZHANG_SUCCESS = 3;
	protected static final int JIANLI_FAIL = 8;
	protected static final int JIANLI_SUCCESS = 7;

	TextView title;
	RadioButton shejishi, gongzhang, man, woman, jianli;
	TextView fenggetex;
	EditText nametex, shenfenztex, workyeartex, shuomingtex;
	/**
	 * Filled on submit, except fengge, which comes from the style dialog. checkInput and the Save
	 * methods read these fields rather than the views.
	 */
	String name, shenfenz, workyear, shuoming, fengge;
	/**
	 * Both start as "1" and change only when a listener sees another button become checked, so
	 * submitting without touching the buttons still sends "1" for each.
	 */
	String juese = "1";// 角色1设计师 2工长 3监理
	String sex = "1";// 性别 1男2女
RelativeLayout fenggelay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenqingchengwei);
	
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("我要成为");
		shejishi = (RadioButton) findViewById(R.id.rad1);
		gongzhang = (RadioButton) findViewById(R.id.rad2);
		jianli = (RadioButton) findViewById(R.id.rad3);
		fenggetex = (TextView) findViewById(R.id.fengge);
		fenggelay = (RelativeLayout) findViewById(R.id.fenggelay);
		man = (RadioButton) findViewById(R.id.rad11);
		woman = (RadioButton) findViewById(R.id.rad22);
		api = new ShenQingApi();
		myhandler = new MyHandler();
		nametex = (EditText) findViewById(R.id.name);
		shenfenztex = (EditText) findViewById(R.id.shenfenzheng);
		workyeartex = (EditText) findViewById(R.id.workyear);
		shuomingtex = (EditText) findViewById(R.id.shuoming);
		// The style row opens a list dialog; the tapped label is both stored in fengge and shown
		// in fenggetex.
		fenggelay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ShenQing.this);
				builder.setIcon(R.drawable.choosetubiao);
				builder.setTitle("请选择您擅长的风格");
			final String[] styles = { "简约","现代","中式", "欧式","美式","田园","新古典","混搭","地中海","东南亚","日式","宜家","北欧"
				 };
			builder.setItems(styles, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row, 0 to 12, so styles[which] stays in range. Example:
				// tapping the third row stores "中式".
				fengge=	styles[which];
				fenggetex.setText(styles[which]);
				}
			});
			builder.show();
			}
		});
		// Role listeners act only when a button becomes checked. Only role "1" shows the style
		// row; the others hide it but leave any earlier fengge in place, and only SaveSheJiShi
		// sends it.
		shejishi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					juese = "1";
					fenggelay.setVisibility(View.VISIBLE);
				}
			}
		});
		gongzhang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					juese = "2";
					fenggelay.setVisibility(View.GONE);
				}
			}
		});
		jianli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					juese = "3";
					fenggelay.setVisibility(View.GONE);
				}
			}
		});
		woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sex = "2";
				}
			}
		});
		man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sex = "1";
				}
			}
		});
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The fields must be copied before checkInput, which validates these instance fields
			// rather than the views. Because of trimming, input of only spaces counts as empty.
			name = nametex.getText().toString().trim();
			shenfenz = shenfenztex.getText().toString().trim();
			workyear = workyeartex.getText().toString().trim();
			shuoming = shuomingtex.getText().toString().trim();
			if (checkInput()) {
				// juese holds one code at a time, so at most one of these three calls runs; any
				// value other than "1", "2" or "3" would send nothing.
				if (juese.equals("1")) {
					SaveSheJiShi(name, shenfenz, workyear, shuoming);
				}
				if (juese.equals("2")) {
					SaveGongZhang(name, shenfenz, workyear, shuoming);
				}
				if (juese.equals("3")) {
					SaveJIANLI(name, shenfenz, workyear, shuoming);
				}
			}
			break;
		case R.id.back_all:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Created in onCreate on the main thread, so this no-argument Handler delivers messages there,
	 * and the toasts and onBackPressed run on the UI thread. It overrides dispatchMessage, so
	 * every message is handled here directly.
	 */
	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
			SharedPreferences.Editor editor = setting.edit();
			switch (msg.what) {
			case GONGZHANG_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line " + "设计师：" + jb);
					// getString throws JSONException when the reply has no "code"; the catch below
					// logs it and shows no toast. Codes other than those tested are also silent.
					// On "0" the role code "2" is saved under "shenhe" and the screen closes;
					// commit writes synchronously.
					String code = jb.getString("code");
					if (code.equals("0")) {
						Toast.makeText(ShenQing.this, "申请工长成功，请等待我们的审核", 2000)
								.show();
						editor.putString("shenhe", "2");
						editor.commit();
						onBackPressed();
					}
					if (code.equals("11")) {
						Toast.makeText(ShenQing.this, "申请工长失败，参数失败", 2000)
								.show();
					}
					if (code.equals("22")) {
						Toast.makeText(ShenQing.this, "申请工长失败，用户有未完成的审核", 2000)
								.show();
					}
					if (code.equals("30")) {
						Toast.makeText(ShenQing.this, "申请工长失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GONGZHANG_FAIL:
				Toast.makeText(ShenQing.this, "申请工长失败", 2000).show();
				break;
			case SHEJISHI_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line " + "设计师：" + jb);
					String code = jb.getString("code");
					if (code.equals("0")) {
						Toast.makeText(ShenQing.this, "申请设计师成功，请等待我们的审核", 2000)
								.show();
						editor.putString("shenhe", "1");
						editor.commit();
						onBackPressed();
					}
					if (code.equals("11")) {
						Toast.makeText(ShenQing.this, "申请设计师失败，参数失败", 2000)
								.show();
					}
					if (code.equals("22")) {
						Toast.makeText(ShenQing.this, "申请设计师失败，用户有未完成的审核",
								2000).show();
					}
					// Only the designer and supervisor branches handle "23"; in the foreman branch
					// that code shows nothing.
					if (code.equals("23")) {
						Toast.makeText(ShenQing.this, "申请设计师失败，非普通账户", 2000)
								.show();
					}
					if (code.equals("30")) {
						Toast.makeText(ShenQing.this, "申请设计师失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// FAIL means no reply object came back at all, unlike a reply carrying a failure code.
			case SHEJISHI_FAIL:
				Toast.makeText(ShenQing.this, "申请设计师失败", 2000).show();
				break;
			case JIANLI_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line " + "设计师：" + jb);
					String code = jb.getString("code");
					if (code.equals("0")) {
						Toast.makeText(ShenQing.this, "申请监理成功，请等待我们的审核", 2000)
								.show();
						editor.putString("shenhe", "3");
						editor.commit();
						onBackPressed();

					}
					if (code.equals("11")) {
						Toast.makeText(ShenQing.this, "申请监理失败，参数失败", 2000)
								.show();
					}
					if (code.equals("22")) {
						Toast.makeText(ShenQing.this, "申请监理失败，用户有未完成的审核", 2000)
								.show();
					}
					if (code.equals("23")) {
						Toast.makeText(ShenQing.this, "申请监理失败，非普通账户", 2000)
								.show();
					}
					if (code.equals("30")) {
						Toast.makeText(ShenQing.this, "申请监理失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case JIANLI_FAIL:
				Toast.makeText(ShenQing.this, "申请监理失败", 2000).show();
				break;

			default:
				break;
			}

		}
	}

	ShenQingApi api;

	// 申请成为设计师
	public void SaveSheJiShi(final String name, final String shenfenz,
			final String workyear, final String shuoming) {
		// The request runs on a pool thread so the network call does not block the UI. username
		// and session come from the "USERDATA" preferences, are null if never saved, and are
		// passed to the API as they are.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				// sex and fengge are read from the fields when the task runs, not when the button
				// was clicked. This is the only request that sends fengge.
				JSONObject result = api.SaveShejishi(session, username, name,
						sex, shenfenz, shuoming, workyear, null, null, fengge);
				// A non-null result only means a reply arrived; MyHandler decides success from its
				// "code".
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = SHEJISHI_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(SHEJISHI_FAIL);
				}
			}
		});

	}

	// 申请工长的
	public void SaveGongZhang(final String name, final String shenfenz,
			final String workyear, final String shuoming) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				// Same flow as SaveSheJiShi but without the style argument, and the reply is
				// tagged with the GONGZHANG codes.
				JSONObject result = api.SaveGongZhang(session, username, name,
						sex, shenfenz, shuoming, workyear, null, null);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = GONGZHANG_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(GONGZHANG_FAIL);
				}
			}
		});

	}

	// 申请监理的
	public void SaveJIANLI(final String name, final String shenfenz,
			final String workyear, final String shuoming) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				// Same flow again, with the reply tagged by the JIANLI codes.
				JSONObject result = api.SaveJianLi(session, username, name,
						sex, shenfenz, shuoming, workyear, null, null);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = JIANLI_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(JIANLI_FAIL);
				}
			}
		});

	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one toast and returns
	 * false. Example: name "A" with a 17-character ID reaches the length check, shows its toast
	 * and returns false. The same form with 18 characters, a work-year entry and, for role "1", a
	 * chosen style returns true.
	 */
	private boolean checkInput() {
		boolean flag = false;
		if (name == null || name.equals("")) {
			Toast.makeText(ShenQing.this, "请设置您的称谓", 2000).show();
		} else {
			if (shenfenz == null || shenfenz.equals("")) {
				Toast.makeText(ShenQing.this, "请填写您的身份信息", 2000).show();
			} else {
				// Only the length is checked, which must be exactly 18 characters; the characters
				// themselves are not. Work years are not checked as a number, and shuoming may be
				// empty.
				if (shenfenz.length() != 18) {
					Toast.makeText(ShenQing.this, "请填写您的身份证号码长度错误", 2000)
							.show();
				} else {
					if (workyear == null || workyear.equals("")) {
						Toast.makeText(ShenQing.this, "请填写您的工作年限", 2000).show();
					} else {
						// The style is required only for role "1", the only role whose request
						// carries fengge.
						if (juese.equals("1")
								&& (fengge == null || fengge.equals(""))) {
							Toast.makeText(ShenQing.this, "请选择您擅长的风格", 2000)
									.show();
						} else {
							flag = true;
						}
					}
				}
			}
		}
		return flag;
	}

}

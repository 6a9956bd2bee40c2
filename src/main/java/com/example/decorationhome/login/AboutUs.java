/*
 * Shows the installed version name and, when the upgrade button is pressed, asks the server for
 * the latest version number on a worker thread. The worker posts STARTCHECK to newhanlder, then
 * posts CODE_SUCCESS with the JSON, or CODE_FAIL. MyHandler runs these on the main thread: it
 * shows or dismisses the progress dialog and, on success, compares the versions and posts
 * NEWVERSION or NOCHANGE back to itself. NEWVERSION opens a dialog whose confirm button opens
 * myurl. downFile, down and update form a separate path that saves an APK to external storage and
 * starts the installer.
 */
package com.example.decorationhome.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.api.LoginAndRegApi;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUs extends BaseActivity implements OnClickListener {
	public static final int STARTCHECK=3;                // 开始检测
	protected static final int CODE_SUCCESS =40;  // 服务器返回版本;
	protected static final int CODE_FAIL =50;
	protected static final int NOCHANGE=10;  
	protected static final int NEWVERSION=20;  
	/**
	 * Set by getAppVersionCode; because it is static, it keeps its last value if a later lookup
	 * fails.
	 */
	static int versioncode=0;
	private String version;
	private ProgressDialog progressDialog;
	private CustomProgressDialog mypDialog;   // 自定义的进度条
	private TextView title,banbenhao;
	private Handler myhanlder;
	String down=null;
	LoginAndRegApi api=new LoginAndRegApi();  // 调用服务器的接口
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_ldsh);
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.shengji_btn).setOnClickListener(this);
		title=(TextView)findViewById(R.id.share_top_textview);
		banbenhao=(TextView)findViewById(R.id.banben_num);
		title.setText("关于我们");
		myhanlder=new MyHandler();
		mypDialog=new CustomProgressDialog(this);
		pBar=new ProgressDialog(this);  
		// Created in onCreate on the main thread, so the worker's messages are handled on the UI
		// thread. getVersionCode needs this field to be set before the button is pressed.
		newhanlder=new MyHandler();
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			banbenhao.setText("版本： "+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shengji_btn:
			getVersionCode();
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		}
	}

	/**
	 * 请求服务器最新的版本号;
	 */
	private void getVersionCode() {
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				// STARTCHECK is queued before the network call, so the progress dialog exists
				// before CODE_SUCCESS or CODE_FAIL dismisses it. Messages sent to one handler are
				// handled in order.
				newhanlder.sendEmptyMessage(STARTCHECK);
				JSONObject result=api.GetVerson();
				System.out.println("line 返回的版本更新"+result);
				if (result != null) {
					Message msg2 = newhanlder.obtainMessage();
					msg2.what = CODE_SUCCESS;
					msg2.obj = result;
					newhanlder.sendMessage(msg2);
				} else {
					newhanlder.sendEmptyMessage(CODE_FAIL);
				}
			}
		});
	}

	/**
	 * Reads versionCode from the installed package info. If the lookup throws, it returns whatever
	 * versioncode already held, which is 0 at first.
	 */
	public static int getAppVersionCode(Context context) {
		
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			String versionName = pi.versionName;
			versioncode = pi.versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versioncode;
	}
	
	Handler newhanlder;
	private void showNoticeDialog() {
		// 构造对话框
		Dialog dialog = new AlertDialog.Builder(this).setTitle("版本更新")
				.setMessage("发现新版本，请更新！")
				// 更新
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// Opens myurl with ACTION_VIEW, so whichever app handles that URL shows
						// the download page.
						Uri uri = Uri.parse(myurl);  
						Intent it = new Intent(Intent.ACTION_VIEW, uri);  
						startActivity(it);
					}
				})
				// 稍后更新
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		dialog.show();
	}
	String myurl="http://www.decorapp.example/weixin/app_info/app_down.jsp?plat=android";
	private ProgressDialog pBar;

	/**
	 * Streams the response body in 1024-byte chunks into DecorationHome.apk in the root of
	 * external storage. This runs on a new thread, and down() is called once the file is closed.
	 * Exceptions are only printed.
	 */
	void downFile(final String url) {
		System.out.println("line 下载地址："+url);
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"DecorationHome.apk");
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}
						
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					down();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}
  
	
	/**
	 * Dismisses the download progress dialog, then hands the file to the installer.
	 */
	void down() {
	    pBar.cancel();
	    update();
	}
  
  void update() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // Uses a fixed /sdcard path with the same file name that downFile writes. The APK MIME type
    // makes the package installer handle the intent.
    intent.setDataAndType(Uri.fromFile(new File("/sdcard/"		// 安装路径
		 	+ "DecorationHome" + ".apk")), "application/vnd.android.package-archive");
    startActivity(intent);   
  }

	
	public class MyHandler  extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case STARTCHECK:
				progressDialog = ProgressDialog.show(AboutUs.this, null, "扳本检测中...");
				break;
			case NEWVERSION:
				progressDialog.dismiss();
				// The upgrade button is made clickable again once a check finishes with either
				// outcome.
				findViewById(R.id.shengji_btn).setClickable(true);
				showNoticeDialog();
				break;
			case NOCHANGE:
				progressDialog.dismiss();
				findViewById(R.id.shengji_btn).setClickable(true);
				Toast.makeText(AboutUs.this, "您当前已经是最新版本", 1500).show();
				break;
			case CODE_SUCCESS:// 返回版本
				progressDialog.dismiss();
				try {
					JSONObject jb = (JSONObject) msg.obj;
					// Code "0" means the server answered. The version string is read as an integer
					// and compared with the installed versionCode. For example, server "12"
					// against local 11 posts NEWVERSION, and "11" against 11 posts NOCHANGE. An
					// empty version posts neither.
					if (jb.getString("code").equals("0")) {
						JSONObject data=jb.getJSONObject("data");
						String version=data.getString("version");
						down=data.getString("down");
						int bendicode=getAppVersionCode(AboutUs.this);
						System.out.println("line 本地版本号："+bendicode+"服务器版本号;"+version);
						if (version != null && !"".equals(version)) {
							if (Integer.parseInt(version) > bendicode) { // 如果大于本地版本号说明有了新的版本;
								System.out.println("line 1111111111");
								newhanlder.sendEmptyMessage(NEWVERSION);;
							} else {
								System.out.println("line 2222222222");
								newhanlder.sendEmptyMessage(NOCHANGE);;
							}
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case CODE_FAIL:
				progressDialog.dismiss();
				break;
			}
		}
	}


}

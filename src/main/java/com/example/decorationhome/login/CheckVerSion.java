/*
 * Shows the app download page in an SLWebView under a title bar whose back button leaves the
 * screen. The page at myurl is loaded cache-first with JavaScript enabled, and links are kept
 * inside the same view.
 */
package com.example.decorationhome.login;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.api.SysConfig;
import com.example.decorationhome.view.SLWebView;

/**
 * 版本升级
 */
public class CheckVerSion extends BaseActivity implements OnClickListener {
	
	SLWebView webView;
	TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banben_shengji);
		title=(TextView)findViewById(R.id.share_top_textview);
		title.setText("更新版本");
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
		findViewById(R.id.back_all).setOnClickListener(this);
		init();
	}
	private void init() {
		webView=(SLWebView)findViewById(R.id.weburl);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy when there is one, even if it is stale, and
		// only goes to the network otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		System.out.println("line 加载计算器:"+myurl);
		webView.loadUrl(myurl);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same view, and returning true stops it from opening
				// in an outside browser.
				view.loadUrl(url);
				return true;
			}
			
		});
		WebSettings settings=webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Passes this activity and the index page under SysConfig.SERVER_PATH to the SLWebView.
		webView.setExitUrl(this, SysConfig.SERVER_PATH + "weixin/index.jsp");
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			
		});
	}
	String myurl="http://www.decorapp.example/weixin/app_info/app_down.jsp?plat=android";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
		break;
		}
	}
}

/*
 * Shows the server's app help page in a WebView, with the right button hidden and back_all
 * returning to the previous screen.
 */
package com.example.decorationhome;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.decorationhome.api.SysConfig;

public class MyHelp extends BaseActivity implements View.OnClickListener{
  WebView webView;
  String url=SysConfig.SERVER_PATH + "weixin/app_info/app_info.jsp";
  TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		title=(TextView) findViewById(R.id.share_top_textview);
		title.setText("使用帮助");
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
		findViewById(R.id.back_all).setOnClickListener(this);
		webView=(WebView) findViewById(R.id.weburl);
		WebSettings ws = webView.getSettings();     
		// Uses a cached copy when one exists, even if expired, and goes to the network only
		// otherwise.
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webView.loadUrl(url);
		
		// Returning true after loading the link here keeps navigation inside this WebView instead
		// of handing it to another app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		
	   WebSettings webSettings = webView.getSettings();
       webSettings.setJavaScriptEnabled(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
			
		default:
			break;
		}
	}
	
}

/*
 * Shows a banner's activity page. It reads the title and tourl extras from the launching intent,
 * puts title in the top bar and loads tourl in a WebView, and its back button acts like the system
 * back key.
 */
package com.example.decorationhome;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 轮播图的活动页面：extras tourl 和 title
 */
public class HuoDongItem extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodongitem);
		TextView title = (TextView) findViewById(R.id.share_top_textview);
		title.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back_all).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.weburl);
		// With a WebViewClient set, links the page follows open inside this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("tourl"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_all) {
			onBackPressed();
		}
	}
}

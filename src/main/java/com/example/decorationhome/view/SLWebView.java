/*
 * WebView that finishes a given activity when the page navigates to a URL beginning with the exit
 * address, and loads every other navigation itself.
 */
package com.example.decorationhome.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//打开到指定地址时关闭所在界面的WebView，其它地址在本控件内打开
public class SLWebView extends WebView {

	public SLWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 设置退出地址，替换之前设置的WebViewClient
	public void setExitUrl(final Activity activity, final String exitUrl) {
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This is a prefix test, so the exit address followed by a query string or a path
				// also closes the activity.
				if (url.startsWith(exitUrl)) {
					activity.finish();
				} else {
					view.loadUrl(url);
				}
				// Returning true stops the WebView's default handling; the navigation was either
				// loaded above or ended by finishing the activity.
				return true;
			}
		});
	}
}

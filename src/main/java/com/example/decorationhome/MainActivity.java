/*
 * Builds the four-tab launcher with TabHost, and each tab runs its own activity through an Intent.
 * Tabs appear in the order they are added, and the first one added is shown at start.
 */
package com.example.decorationhome;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The launcher: hosts the four tabs, 首页, 图库, 沟通 and 我的.
 */
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost host = getTabHost();
		addTab(host, "one", "首页", TabOneActivity.class);
		addTab(host, "two", "图库", TabTwoActivity.class);
		addTab(host, "three", "沟通", TabThreeActivity.class);
		addTab(host, "four", "我的", TabFourActivity.class);
	}

	/**
	 * tag names the tab inside TabHost, label is the indicator text, and cls is the activity
	 * started as the tab's content.
	 */
	private void addTab(TabHost host, String tag, String label, Class<?> cls) {
		host.addTab(host.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, cls)));
	}
}

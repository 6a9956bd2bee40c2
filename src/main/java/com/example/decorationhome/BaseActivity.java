/*
 * Base screen that keeps the shared static myhandler pointing at the handler of whichever screen
 * is in front.
 */
package com.example.decorationhome;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

/**
 * 界面的基类
 */
public class BaseActivity extends FragmentActivity {

	/** 当前界面的handler，后台线程通过它把结果发回界面 */
	protected static Handler myhandler;

	/** 本界面在onCreate中设置的handler，回到本界面时交还给myhandler */
	private Handler ownHandler;
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ownHandler = myhandler;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!resumed) {
			resumed = true;
			// On the first resume, a handler that a subclass set after super.onCreate differs from
			// the saved one and is kept. Otherwise ownHandler becomes null, and later resumes
			// leave myhandler alone.
			ownHandler = myhandler != ownHandler ? myhandler : null;
		} else if (ownHandler != null) {
			myhandler = ownHandler;
		}
	}
}

package com.hr.rong.common;

import android.content.Context;

public class DemoApi {

	protected Context context;

	public DemoApi(Context context) {
		this.context = context;
	}
}

/*
 * Keeps no state; the constructor takes a Context and stores nothing.
 */
package com.hr.rong.common;

import android.content.Context;

public class DemoApi {

	public DemoApi(Context context) {
	}
}

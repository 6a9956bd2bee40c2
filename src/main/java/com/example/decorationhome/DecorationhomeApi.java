/*
 * Subclass that adds nothing and only passes a Context to DemoApi.
 */
package com.example.decorationhome;

import android.content.Context;

import com.hr.rong.common.DemoApi;

public class DecorationhomeApi extends DemoApi{

	public DecorationhomeApi(Context context) {
		super(context);
	}
}

/*
 * Stand-in for the superclass of com.alipay.sdk.protocol.i from the Alipay SDK (not served by any
 * public registry): only the constructor i calls.
 */
package com.alipay.sdk.protocol;

import com.alipay.sdk.data.e;
import com.alipay.sdk.data.f;

public abstract class c_2 {

	protected c_2(e dataSource, f listener) {
	}
}

/*
 * Abstract base class that passes a data source and a listener to its parent constructor, defines
 * seven integer constants and three abstract methods, and holds a boolean flag that only its two
 * private accessors read and write.
 */
package com.alipay.sdk.protocol;

public abstract class i extends c_2 {

	protected i(com.alipay.sdk.data.e dataSource, com.alipay.sdk.data.f listener){
		super(dataSource, listener);
	}

	public static final int d = 4;
	
	public static final int e = 6;
	
	public static final int f = 7;
	
	public static final int g_2 = 8;
	
	public static final int h = 9;

	public static final int i = 10;
	
	public static final int j = -10;
	
	boolean k = false;

	private boolean d() {
		return k;
	}

	private void a(boolean k) {
		this.k = k;
	}

	public abstract boolean a();
	
	public abstract int b();
	
	public abstract String c();
	
	
}

/*
 * Stand-in for com.alipay.sdk.data.e of the Alipay SDK (not served by any public registry): only
 * the type that the constructor of com.alipay.sdk.protocol.i names.
 */
package com.alipay.sdk.data;

public class e {
}

/*
 * Adds no code to the Umeng WeChat callback activity it extends.
 */
package com.example.decorationhome.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

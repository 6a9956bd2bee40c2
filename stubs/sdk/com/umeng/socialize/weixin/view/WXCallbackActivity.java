/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity of the Umeng social SDK (not
 * served by any public registry): a plain Activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * A plain Activity here, unlike Umeng's class, which also handles the WeChat callback intents it
 * receives.
 */
public class WXCallbackActivity extends Activity {
}

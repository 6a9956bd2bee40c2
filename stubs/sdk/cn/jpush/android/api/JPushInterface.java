/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush SDK (not served by any public
 * registry): only the names of the notification extras.
 */
package cn.jpush.android.api;

/**
 * Only the three extra names are present here; the SDK's JPushInterface also has methods such as
 * init, which are absent.
 */
public class JPushInterface {

	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
}

/*
 * Creates users, tenders, bids and choices on the shared test server through the app's own API
 * classes, then gives the Robolectric helpers the screen tests use to open and tap things. user()
 * makes an account and use() writes it into USERDATA so the app sees it as logged in. publish(),
 * bid() and choose() must run in that order, because each needs the id the step before returned.
 * screen() turns the user's first listed tender into an intent, and toast, confirm, click and row
 * drive taps and then wait for what follows them on the main looper.
 */
package com.example.decorationhome.toubiao;

import static org.robolectric.Shadows.shadowOf;
import static zxt.server.ServerRunner.SERVER;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.example.decorationhome.Screens;
import com.example.decorationhome.api.SheJiShiApi;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sets up tenders, bids and choices on the server through the app's API classes, as other users' phones would. */
public final class Tenders {

	/**
	 * One ZhaoBiaoApi instance is shared by every helper here.
	 */
	public static final ZhaoBiaoApi API = new ZhaoBiaoApi();

	private Tenders() {
	}

	/** A user added and logged in on the server: {account, session, id, type}. */
	public static String[] user(String type) {
		String account = Screens.newPhone();
		String id = SERVER.addUser(account, "123456", type).get("id");
		// Other helpers rely on this order: u[0] account, u[1] session, u[2] server id, u[3] type.
		return new String[] { account, SERVER.login(account), id, type };
	}

	/** Makes the user the one logged in on this phone, with USERDATA as the login screen writes it. */
	public static String[] use(String[] u) {
		// commit() writes synchronously, so the values are in place before any screen built
		// afterwards reads them.
		Screens.prefs().edit().putString("username", u[0])
				.putString("session", u[1]).putString("id", u[2]).putString("type", u[3])
				.putString("rongToken", SERVER.users.get(u[0]).get("rong_token")).putString("KEFU1", "027-88880001").commit();
		return u;
	}

	/** Publishes a tender of the user (target "1" 工长, "2" 监理, "3" 设计师); returns its id. */
	public static String publish(String[] u, String target, String money, String... imgs) throws Exception {
		// A code is requested for the account first, so that SERVER.lastCode can return the code
		// the server issued for that phone to the publish call.
		API.GetCodeByTel(u[0], u[0], u[1]);
		API.FaBuZhaoBiao(u[0], u[1], "测试需求", "1", u[0], "90", money, target, "2099-12-31", "全屋装修", Arrays.asList(imgs), SERVER.lastCode(u[0]));
		// The tender just published is taken to be entry 0 of the user's tender list.
		return API.GetKeHuTouBiao(u[0], u[1]).getJSONArray("data").getJSONObject(0).getString("id");
	}

	/** The provider bids on the tender; returns the bid's id. */
	public static String bid(String[] p, String tender) throws Exception {
		API.TouBiao(tender, p[0], p[1], "我来做");
		JSONArray bids = API.GetFUwuList(tender).getJSONArray("data");
		// The loop has no bound: if no bid carries the provider's id, getJSONObject throws
		// JSONException once i runs past the end of the array.
		for (int i = 0;; i++)
			if (bids.getJSONObject(i).getString("user_id").equals(p[2]))
				return bids.getJSONObject(i).getString("id");
	}

	/**
	 * Marks the bid as the chosen one for the tender through SheJiShiApi.ChangeDingdan, using the
	 * owner's account and session.
	 */
	public static void choose(String[] owner, String tender, String bid) {
		new SheJiShiApi().ChangeDingdan(tender, owner[0], bid, owner[1]);
	}

	/** The intent a list opens the user's newest tender with (MyFaBuBiao's keys). */
	public static Intent screen(Class<?> screen, String[] u) throws Exception {
		JSONObject t = API.GetKeHuTouBiao(u[0], u[1]).getJSONArray("data").getJSONObject(0);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Keys come in pairs of intent extra and server field, so the "mianji" extra gets the
		// tender's "area" and "to" gets "target".
		String[] keys = { "name", "name", "money", "money", "mianji", "area", "id", "id", "starttime", "create_time", "endtime", "end_time",
				"ordernum", "bc_num", "to", "target", "state", "bid_state", "dingdanhao", "order_code" };
		for (int k = 0; k < keys.length; k += 2)
			i.putExtra(keys[k], t.getString(keys[k + 1]));
		return i;
	}

	public static JsonObject record(String kind, String key, String value) {
		// Returns the first record of that kind whose field equals the value; Optional.get throws
		// NoSuchElementException when none matches.
		return SERVER.records(kind).stream().filter(r -> r.get(key).getAsString().equals(value)).findFirst().get();
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the action and waits for the toast it leads to. */
	public static void toast(String text, Runnable action) throws Exception {
		// Clearing first stops an earlier toast with the same text from ending the wait at once.
		ShadowToast.reset();
		action.run();
		Screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static Runnable tap(View v) {
		return () -> v.performClick();
	}

	/** Taps the positive button of the latest dialog. */
	public static Runnable confirm() {
		// The latest dialog is looked up when the Runnable runs, not when it is made, so it can be
		// passed to toast() before the dialog exists.
		return () -> click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Taps a dialog's button; its listener runs from the main looper. */
	public static void click(View button) {
		button.performClick();
		// The click's listener work is posted to the main looper, and idling the looper runs it
		// before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a list (without header) and returns the screen it started. */
	public static Intent row(Activity a, ListView list, int position) {
		// The row view is built fresh from the adapter, and its position is passed as both
		// position and id; with no header, adapter and list positions are the same. The result is
		// null if the tap started nothing.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(a).getNextStartedActivity();
	}
}

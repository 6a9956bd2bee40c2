/*
 * Helpers shared by the screen tests, all working on Robolectric's main looper and the
 * ServerRunner server. until drives asynchronous work to completion by idling the looper in a
 * loop. logIn writes the same USERDATA entries as a real login, so screens built afterwards see a
 * logged-in user. open, tap, type and text shorten the usual find-click-read steps; tap resets
 * toasts first so only the new toast counts.
 */
package com.example.decorationhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.example.decorationhome.util.ComMethod;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zxt.server.ServerRunner;

/** Waits for what pool threads post to the main looper, logs a new user in as the login screen would, taps and reads screens. */
public final class Screens {

	private Screens() {
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		// The ten-second limit is wall-clock time, because pool threads run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs whatever the pool threads have posted to the main looper so far.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			// The short sleep gives background requests time to finish before the next idle.
			Thread.sleep(20);
		}
	}

	/** A new 11-digit phone number, so tests sharing the server never share an account. */
	public static String newPhone() {
		// "13" followed by nine zero-padded random digits; for example nextInt giving 7 yields
		// "13000000007".
		return "13" + String.format("%09d", new Random().nextInt(1000000000));
	}

	/** Adds a user of this type on the server, logs it in and stores in USERDATA what LoginActivity stores. */
	public static Map<String, String> logIn(String type) {
		String account = newPhone();
		// The server creates the user with password "123456" and the given type; the returned map
		// supplies name, id and rong_token.
		Map<String, String> user = ServerRunner.SERVER.addUser(account, "123456", type);
		SharedPreferences.Editor prefs = prefs().edit();
		// The password is stored hashed by ComMethod.pwdHash from the account and the plain
		// password.
		prefs.putString("username", account).putString("password", ComMethod.pwdHash(account, "123456"));
		// The session comes from a fresh server login; a later login of the same account leaves it
		// stale.
		prefs.putString("session", ServerRunner.SERVER.login(account)).putString("nickname", user.get("name"));
		prefs.putString("type", type).putString("id", user.get("id")).putString("rongToken", user.get("rong_token"));
		prefs.commit();
		return user;
	}

	/**
	 * The same private USERDATA file that the app's preference wrapper writes.
	 */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
	}

	/** Taps an entry of the personal centre once it knows the login and the counts; returns the screen it started. */
	public static Intent fromTabFour(int entry) throws Exception {
		TabFourActivity four = Robolectric.buildActivity(TabFourActivity.class).setup().get();
		// The entry can only be tapped usefully once the tab knows the login and has loaded money.
		until(() -> four.islogin && four.money != null);
		four.findViewById(entry).performClick();
		return shadowOf(four).getNextStartedActivity();
	}

	/** Taps the view (id 0: none) and builds the screen it started. */
	public static <T extends Activity> T open(Class<T> type, Activity from, int id) {
		if (id != 0)
			from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails fast when the tap started a screen other than the expected type.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and waits for the toast. */
	public static void tap(Activity a, int id, String toast) throws Exception {
		// Clears earlier toasts so only one shown by this tap can satisfy the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Waits until a toast with exactly this text has been shown; a missing toast ends in the
		// ten-second timeout.
		until(() -> ShadowToast.showedToast(toast));
	}
}

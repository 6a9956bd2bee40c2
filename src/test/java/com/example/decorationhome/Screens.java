package com.example.decorationhome;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import zxt.server.ServerRunner;

/** Waits for what pool threads post to the main looper; logs a new user in as the login screen would. */
public final class Screens {

	private Screens() {
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			Thread.sleep(20);
		}
	}

	/** A new 11-digit phone number, so tests sharing the server never share an account. */
	public static String newPhone() {
		return "13" + String.format("%09d", new Random().nextInt(1000000000));
	}

	/** Adds a user of this type on the server, logs it in and stores in USERDATA what LoginActivity stores. */
	public static Map<String, String> logIn(String type) {
		String account = newPhone();
		Map<String, String> user = ServerRunner.SERVER.addUser(account, "123456", type);
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USERDATA", 0).edit();
		prefs.putString("username", account).putString("password", "123456");
		prefs.putString("session", ServerRunner.SERVER.login(account)).putString("nickname", user.get("name"));
		prefs.putString("type", type).putString("id", user.get("id")).putString("rongToken", user.get("rong_token"));
		prefs.commit();
		return user;
	}
}

/*
 * Walks the account screens against the test server: registration with a verification code,
 * password login, code login, password recovery, and the about screen's update check. tap is given
 * the toast each click should produce. SERVER is read directly for the codes it sent, the users it
 * holds and the sessions it issued. Each check compares the app's stored preferences with those
 * records.
 */
package com.example.decorationhome.login;

import static com.example.decorationhome.Screens.open;
import static com.example.decorationhome.Screens.prefs;
import static com.example.decorationhome.Screens.tap;
import static com.example.decorationhome.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.example.decorationhome.MainActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.Screens;
import com.example.decorationhome.TabFourActivity;
import com.example.decorationhome.util.ComMethod;
import com.example.decorationhome.view.SLWebView;
import com.google.gson.JsonObject;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import zxt.server.ServerRunner;
import zxt.server.ZxtServer;

@RunWith(ServerRunner.class)
public class AccountTest {

	private static final ZxtServer SERVER = ServerRunner.SERVER;
	/**
	 * The download page is expected both from the update alert's positive button and from
	 * CheckVerSion's web view.
	 */
	private static final String DOWNLOAD = "http://www.decorapp.example/weixin/app_info/app_down.jsp?plat=android";

	@Test
	public void registerFromThePersonalCentreWithTheCodeSent() throws Exception {
		TabFourActivity tab = Robolectric.buildActivity(TabFourActivity.class).setup().get();
		LoginActivity login = open(LoginActivity.class, tab, R.id.tologin);
		RegActivity reg = open(RegActivity.class, login, R.id.rightbtn);
		// The phone number is checked before a code is requested, first empty and then too short.
		tap(reg, R.id.getcode, "手机号不能为空");
		type(reg, R.id.login_userName, "1380013");
		tap(reg, R.id.getcode, "手机号码长度不对");
		String phone = Screens.newPhone();
		type(reg, R.id.login_userName, phone);
		type(reg, R.id.login_password, "123456");
		// Registering before any code is entered is refused with the empty-code toast.
		tap(reg, R.id.login_loginBt, "验证码不能为空");
		tap(reg, R.id.getcode, "验证码发送成功");
		String first = SERVER.lastCode(phone);
		// Advancing the main looper 61 seconds runs out the resend countdown. The button text then
		// changes back and a second code can be asked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", ((TextView) reg.findViewById(R.id.getcode)).getText().toString());
		tap(reg, R.id.getcode, "验证码发送成功");
		type(reg, R.id.code, first);
		// Once the second code is sent, the first one is refused as expired. A wrong code gets a
		// different error, and only the latest code registers.
		tap(reg, R.id.login_loginBt, "注册失败，验证码过期");
		type(reg, R.id.code, "abc");
		tap(reg, R.id.login_loginBt, "注册失败，验证码错误");
		type(reg, R.id.code, SERVER.lastCode(phone));
		tap(reg, R.id.login_loginBt, "注册成功");
		assertTrue(reg.isFinishing());
		assertEquals(phone, prefs().getString("username", null));
		assertEquals(ComMethod.pwdHash(phone, "123456"), prefs().getString("password", null));
		// The server keeps the password as typed, while the app stores only its pwdHash.
		assertEquals("123456", SERVER.users.get(phone).get("password"));

		RegActivity again = open(RegActivity.class, login, R.id.rightbtn);
		type(again, R.id.login_userName, phone);
		// A second registration with the same phone already fails at the code request.
		tap(again, R.id.getcode, "发送验证码失败,账号已注册");
	}

	@Test
	public void logInStoresTheUserConnectsChatAndOpensTheMainScreen() throws Exception {
		// The chat stand-in keeps its status across tests: start disconnected, so only this login can connect it.
		ReflectionHelpers.setField(RongIM.getInstance().getRongIMClient(), "status", ConnectionStatus.DISCONNECTED);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.login_loginBt, "登录账号不能为空");
		String phone = Screens.newPhone();
		type(login, R.id.login_userName, phone);
		tap(login, R.id.login_loginBt, "密码不能为空");
		type(login, R.id.login_password, "654321");
		// Failures come in order: unknown account first, then, after the user is added, a wrong
		// password.
		tap(login, R.id.login_loginBt, "登录失败，账号不存在");
		Map<String, String> user = SERVER.addUser(phone, "123456", "4");
		tap(login, R.id.login_loginBt, "登录失败，密码错误");
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.login_loginBt).performClick();
		Screens.until(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertStored(user);
		assertEquals(ComMethod.pwdHash(phone, "123456"), prefs().getString("password", null));
		// The chat client's status was set to DISCONNECTED at the start, so CONNECTED here comes
		// from this login.
		assertEquals(ConnectionStatus.CONNECTED, RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus());
	}

	@Test
	public void codeLoginStoresTheUser() throws Exception {
		Screens.logIn("1"); // the last account logged in with its password
		CodeLogin code = open(CodeLogin.class, Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.codelogin);
		type(code, R.id.login_userName, "1380013");
		tap(code, R.id.getcode, "请输入有效的登录账号");
		String phone = Screens.newPhone();
		type(code, R.id.login_userName, phone);
		tap(code, R.id.getcode, "发送验证码失败,账号已注册");
		Map<String, String> user = SERVER.addUser(phone, "123456", "3");
		tap(code, R.id.getcode, "验证码发送成功，请注意查收");
		type(code, R.id.code, "abc");
		tap(code, R.id.login_loginBt, "登陆失败，验证码错误");
		type(code, R.id.code, SERVER.lastCode(phone));
		tap(code, R.id.login_loginBt, "登录成功");
		assertEquals(MainActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
		assertStored(user);
		// Code login leaves no password in preferences, so the one stored by the earlier password
		// login is gone.
		assertEquals(null, prefs().getString("password", null));
	}

	@Test
	public void findBackThePasswordWithACodeAndSetANewOne() throws Exception {
		FindBackPwd find = open(FindBackPwd.class, Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.fpwd);
		tap(find, R.id.getcode, "账号不能为空");
		tap(find, R.id.login_loginBt, "验证码不能为空");
		String phone = Screens.newPhone();
		type(find, R.id.login_userName, phone);
		tap(find, R.id.getcode, "发送验证码失败,账号不存在");
		SERVER.addUser(phone, "123456", "1");
		tap(find, R.id.getcode, "验证码发送成功，请注意查收");
		type(find, R.id.code, "abc");
		tap(find, R.id.login_loginBt, "验证失败，验证码错误");
		type(find, R.id.code, SERVER.lastCode(phone));
		tap(find, R.id.login_loginBt, "验证成功");
		SetNewPwd set = open(SetNewPwd.class, find, 0);
		// The verified phone is carried into SetNewPwd's account field.
		assertEquals(phone, ((TextView) set.findViewById(R.id.login_userName)).getText().toString());
		type(set, R.id.login_password, "111111");
		type(set, R.id.pwd2, "222222");
		tap(set, R.id.login_loginBt, "两次密码输入的不一样");
		type(set, R.id.pwd2, "111111");
		tap(set, R.id.login_loginBt, "设置新密码成功");
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		// The new password replaces the stored hash and the server's record, so a later login must
		// use it.
		assertEquals(ComMethod.pwdHash(phone, "111111"), prefs().getString("password", null));
		assertEquals("111111", SERVER.users.get(phone).get("password"));
	}

	@Test
	public void aboutShowsTheVersionAndChecksForAnUpdate() throws Exception {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		assertEquals("版本： 1.0", ((TextView) about.findViewById(R.id.banben_num)).getText().toString());
		// With the server's version matching the app's 1.0, the check reports that the app is up
		// to date.
		tap(about, R.id.shengji_btn, "您当前已经是最新版本");
		JsonObject version = SERVER.data.getAsJsonObject("version");
		// An empty server version tests the path with nothing to compare. finally puts 1 back, so
		// later tests again see the app as current.
		version.addProperty("version", "");
		try {
			// no version to compare: the check still ends and lets the screen go
			Dialog done = ShadowDialog.getLatestDialog();
			// The latest dialog is remembered before the click. The wait then needs a new dialog,
			// shown by this check, that has already closed.
			about.findViewById(R.id.shengji_btn).performClick();
			Screens.until(() -> ShadowDialog.getLatestDialog() != done && !ShadowDialog.getLatestDialog().isShowing());
			// A server version of 2 must bring up the update alert with the new-version message.
			version.addProperty("version", "2");
			about.findViewById(R.id.shengji_btn).performClick();
			Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "发现新版本，请更新！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		} finally {
			version.addProperty("version", "1");
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the button's work, so the ACTION_VIEW intent for the
		// download page has been started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(DOWNLOAD, view.getDataString());

		CheckVerSion update = Robolectric.buildActivity(CheckVerSion.class, new Intent()).setup().get();
		SLWebView web = (SLWebView) update.findViewById(R.id.weburl);
		assertEquals(DOWNLOAD, shadowOf(web).getLastLoadedUrl());
		// Sending the server's index page to the web view client makes CheckVerSion finish.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SERVER.url() + "weixin/index.jsp");
		assertTrue(update.isFinishing());
	}

	/** USERDATA holds what the login screens store for the user and the session the server gave. */
	private static void assertStored(Map<String, String> user) {
		// Preference keys are compared with server user fields: username with account, nickname
		// with name, rongToken with rong_token, and type and id with the same names.
		SharedPreferences p = prefs();
		assertEquals(user.get("account"), p.getString("username", null));
		assertEquals(SERVER.sessions.get(user.get("account")), p.getString("session", null));
		for (String[] k : new String[][] { { "nickname", "name" }, { "type", "type" }, { "id", "id" }, { "rongToken", "rong_token" } })
			assertEquals(user.get(k[1]), p.getString(k[0], null));
	}
}

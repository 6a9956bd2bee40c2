/*
 * Exercises the personal-centre tab. It covers what each entry does while logged out, logging in
 * from there, the counts and role labels once logged in, and the help page. The tab is built
 * through an ActivityController so it can be paused and resumed, which makes it reread the stored
 * login state. getNextStartedActivity pops one intent from the shadow's queue, so each click is
 * matched to exactly one check.
 */
package com.example.decorationhome;

import static com.example.decorationhome.Screens.open;
import static com.example.decorationhome.Screens.prefs;
import static com.example.decorationhome.Screens.tap;
import static com.example.decorationhome.Screens.text;
import static com.example.decorationhome.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.example.decorationhome.login.AboutUs;
import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.persondata.BackYiJian;
import com.example.decorationhome.persondata.GuanZhuActivity;
import com.example.decorationhome.persondata.MyAnLi;
import com.example.decorationhome.persondata.MyBaoZhengJinActivity;
import com.example.decorationhome.persondata.MyData;
import com.example.decorationhome.persondata.MyOrder;
import com.example.decorationhome.persondata.ShenQing;
import com.example.decorationhome.persondata.SouCangActivity;
import com.example.decorationhome.util.ComMethod;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class TabFourTest {

	/**
	 * These entries, while logged out, show the not-logged-in toast and start LoGinAgain.
	 * hongbaolay is not among them because it starts nothing.
	 */
	private static final int[] ASK_LOGIN = { R.id.la1, R.id.myhead, R.id.basedatalay, R.id.guanzhulay, R.id.soucanglay,
			R.id.baozhengjinlay, R.id.statelay, R.id.fabulay, R.id.ruanjianlay, R.id.newbanben };

	@Test
	public void loggedOutEntriesOpenLoGinAgainWhichLogsInAndReturns() throws Exception {
		ActivityController<TabFourActivity> controller = Robolectric.buildActivity(TabFourActivity.class).setup();
		TabFourActivity tab = controller.get();
		for (int id : ASK_LOGIN) {
			tap(tab, id, "您尚未登录");
			assertEquals(LoGinAgain.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		}
		// hongbaolay is the exception: while logged out, clicking it starts no activity.
		tab.findViewById(R.id.hongbaolay).performClick();
		assertNull(shadowOf(tab).getNextStartedActivity());

		LoGinAgain again = open(LoGinAgain.class, tab, R.id.la1);
		Map<String, String> user = ServerRunner.SERVER.addUser(Screens.newPhone(), "123456", "1");
		type(again, R.id.login_userName, user.get("account"));
		// A wrong password against an existing account comes first, so the failure toast is seen
		// before the login that succeeds.
		type(again, R.id.login_password, "12345");
		tap(again, R.id.login_loginBt, "登录失败，密码错误");
		type(again, R.id.login_password, "123456");
		again.findViewById(R.id.login_loginBt).performClick();
		Screens.until(again::isFinishing);
		// After login, preferences must hold the server's rong token and session for this account.
		// The password is stored as ComMethod.pwdHash of account and password, not as typed.
		assertEquals(user.get("rong_token"), prefs().getString("rongToken", null));
		assertEquals(ComMethod.pwdHash(user.get("account"), "123456"), prefs().getString("password", null));
		assertEquals(ServerRunner.SERVER.sessions.get(user.get("account")), prefs().getString("session", null));

		// The tab was set up before the login, so only a pause and resume makes it pick up the new
		// state and set islogin.
		controller.pause().resume();
		Screens.until(() -> tab.islogin);
		tab.findViewById(R.id.la1).performClick();
		assertEquals(MyData.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void centreShowsTheUserAndItsCountsAndOpensEachEntry() throws Exception {
		Map<String, String> user = Screens.logIn("1");
		// The tab later shows 88 in num3, so this change to the map returned by logIn reaches what
		// the server replies.
		user.put("money", "88");
		JsonObject mine = new JsonObject();
		mine.addProperty("account", user.get("account"));
		// One follow record and two collect records for this account give the counts 1 and 2 read
		// from num1 and num2.
		ServerRunner.SERVER.records("follows").add(mine);
		ServerRunner.SERVER.records("collects").add(mine);
		ServerRunner.SERVER.records("collects").add(mine);
		prefs().edit().putString("sign", "喜欢简约").commit();
		ActivityController<TabFourActivity> controller = Robolectric.buildActivity(TabFourActivity.class).setup();
		TabFourActivity tab = controller.get();
		// Waiting for num3 as well as islogin means the count replies have arrived before num1 and
		// num2 are read.
		Screens.until(() -> tab.islogin && "88".equals(text(tab, R.id.num3)));
		assertEquals("1", text(tab, R.id.num1));
		assertEquals("2", text(tab, R.id.num2));
		assertEquals(user.get("name"), text(tab, R.id.tab4name));
		assertEquals("喜欢简约", text(tab, R.id.qianming));
		// With type 1, the ruanjianlay entry is gone.
		assertEquals(View.GONE, tab.findViewById(R.id.ruanjianlay).getVisibility());

		// la1 and myhead both lead to MyData. The ids and screens arrays must stay the same length
		// and in the same order.
		int[] ids = { R.id.la1, R.id.myhead, R.id.guanzhulay, R.id.soucanglay, R.id.baozhengjinlay, R.id.statelay,
				R.id.fabulay, R.id.newbanben, R.id.hongbaolay, R.id.aboutuslay };
		Class<?>[] screens = { MyData.class, MyData.class, GuanZhuActivity.class, SouCangActivity.class,
				MyBaoZhengJinActivity.class, MyOrder.class, MyFaBuBiao.class, BackYiJian.class, ShenQing.class, AboutUs.class };
		for (int i = 0; i < ids.length; i++) {
			tab.findViewById(ids[i]).performClick();
			Intent next = shadowOf(tab).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The baozhengjinlay entry must also pass the user's money along as the money extra.
			if (ids[i] == R.id.baozhengjinlay)
				assertEquals("88", next.getStringExtra("money"));
		}
		// For type 1, basedatalay shows the not-a-provider toast instead of opening a screen.
		tap(tab, R.id.basedatalay, "您还不是服务商，不能上传案例功能");

		// Each row holds the type to store, the role label expected in juese, and the toast
		// hongbaolay must show for that role instead of opening ShenQing.
		String[][] roles = { { "2", "(工长)", "您已经是工长，不能再申请" }, { "3", "(监理)", "您已经是监理，不能再申请" },
				{ "4", "(设计师)", "您已经是设计师，不能再申请" } };
		for (String[] role : roles) {
			prefs().edit().putString("type", role[0]).commit();
			// Resume rereads type from preferences, so the labels change without rebuilding the
			// tab.
			controller.pause().resume();
			assertEquals(role[1], text(tab, R.id.juese));
			assertEquals("已为服务商", text(tab, R.id.fuwushangtex));
			tap(tab, R.id.hongbaolay, role[2]);
			assertNull(shadowOf(tab).getNextStartedActivity());
		}
		// After the loop, type is 4. basedatalay now opens MyAnLi, and ruanjianlay opens
		// MyTouBiao.
		tab.findViewById(R.id.basedatalay).performClick();
		assertEquals(MyAnLi.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.ruanjianlay).performClick();
		assertEquals(MyTouBiao.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpLoadsTheServersHelpPage() throws Exception {
		MyHelp help = open(MyHelp.class, Robolectric.buildActivity(TabFourActivity.class).setup().get(), R.id.helplay);
		// The help page is a fixed path under the server's base URL, so the check holds wherever
		// the server runs.
		assertEquals(ServerRunner.SERVER.url() + "weixin/app_info/app_info.jsp", shadowOf((WebView) help.findViewById(R.id.weburl)).getLastLoadedUrl());
	}
}

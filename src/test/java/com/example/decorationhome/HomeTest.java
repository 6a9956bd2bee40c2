/*
 * Robolectric tests of the home tab, TabOneActivity. Publishing and work logs must send a
 * logged-out user to LoGinAgain with a toast. An area picked in ChooseArea must come back through
 * the activity result and be shown. A banner tap must open HuoDongItem with the banner's URL and
 * title, and an empty banner list must fall back to three built-in pages. Two banners must rotate
 * on their own. Tests that change the shared server's banners restore them in finally.
 */
package com.example.decorationhome;

import static com.example.decorationhome.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.toubiao.FaBuZhaoBiao;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hr.base.view.WebImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class HomeTest {

	@Test
	public void publishAndWorkLogsAskToLogInFirst() throws Exception {
		TabOneActivity home = Robolectric.buildActivity(TabOneActivity.class).setup().get();
		// Both entries need a login; each must start LoGinAgain and show the same toast.
		for (int id : new int[] { R.id.yusuankais, R.id.workrizhi }) {
			assertEquals(LoGinAgain.class.getName(), open(home, id).getComponent().getClassName());
			assertEquals("该功能需要登录后才能使用", ShadowToast.getTextOfLatestToast());
		}

		Screens.logIn("1");
		TabOneActivity in = Robolectric.buildActivity(TabOneActivity.class).setup().get();
		// The login state is read asynchronously, so the test waits for islogin before tapping.
		until(() -> in.islogin);
		assertEquals(FaBuZhaoBiao.class.getName(), open(in, R.id.yusuankais).getComponent().getClassName());
	}

	@Test
	public void anAreaPickedInChooseAreaIsShown() throws Exception {
		TabOneActivity home = Robolectric.buildActivity(TabOneActivity.class).setup().get();
		home.findViewById(R.id.lalsl).performClick();
		// The area is requested for a result, so the test keeps the request to deliver the result
		// back later.
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ChooseArea.class.getName(), pick.intent.getComponent().getClassName());
		ChooseArea chooser = Robolectric.buildActivity(ChooseArea.class, pick.intent).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.arealist);
		JsonArray areas = ServerRunner.SERVER.data.getAsJsonArray("areas");
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == areas.size());
		// Picking the third area must finish the chooser with that area's id in the result intent.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertTrue(chooser.isFinishing());
		JsonObject area = areas.get(2).getAsJsonObject();
		Intent result = shadowOf(chooser).getResultIntent();
		assertEquals(area.get("id").getAsString(), result.getStringExtra("id"));
		// Delivering the chooser's code and intent back to home must show the area's name.
		shadowOf(home).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), result);
		assertEquals(area.get("name").getAsString(), ((TextView) home.findViewById(R.id.areaname)).getText().toString());
	}

	@Test
	public void aBannerOpensItsPageAndWithoutBannersTheBuiltInOnesShow() throws Exception {
		TabOneActivity home = Robolectric.buildActivity(TabOneActivity.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		until(() -> pager.getAdapter() != null);
		((WebImageView) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		// id 0 means no further tap; the screen already started is opened.
		HuoDongItem page = Screens.open(HuoDongItem.class, home, 0);
		JsonObject banner = ServerRunner.SERVER.data.getAsJsonArray("banners").get(1).getAsJsonObject();
		assertEquals(banner.get("to_url").getAsString(), shadowOf((WebView) page.findViewById(R.id.weburl)).getLastLoadedUrl());
		assertEquals(banner.get("title").getAsString(), ((TextView) page.findViewById(R.id.share_top_textview)).getText().toString());

		// The real banners are taken out and kept, so finally can put them back for later tests.
		JsonElement banners = ServerRunner.SERVER.data.remove("banners");
		try {
			ServerRunner.SERVER.data.add("banners", new JsonArray());
			TabOneActivity plain = Robolectric.buildActivity(TabOneActivity.class).setup().get();
			LinearLayout points = (LinearLayout) plain.findViewById(R.id.point_group);
			// With no banners from the server, three indicator points and three pages must appear.
			until(() -> points.getChildCount() == 3);
			ViewPager builtIn = (ViewPager) plain.findViewById(R.id.viewpager);
			assertEquals(3, builtIn.getAdapter().getCount());
			// Built-in pages are not WebImageView, so nothing is loaded from the network.
			assertFalse(builtIn.getAdapter().instantiateItem(builtIn, 0) instanceof WebImageView);
		} finally {
			ServerRunner.SERVER.data.add("banners", banners);
		}
	}

	@Test
	public void twoBannersTakeTurns() throws Exception {
		// Removing the third banner leaves two, so the rotation must wrap back to page 0.
		JsonElement third = ServerRunner.SERVER.data.getAsJsonArray("banners").remove(2);
		try {
			TabOneActivity home = Robolectric.buildActivity(TabOneActivity.class).setup().get();
			LinearLayout points = (LinearLayout) home.findViewById(R.id.point_group);
			until(() -> points.getChildCount() == 2);
			ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
			for (int page : new int[] { 1, 0 }) {
				// Six seconds of main-looper time between checks: page 1 after the first wait,
				// page 0 after the second.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
				assertEquals(page, pager.getCurrentItem());
			}
		} finally {
			// The removed banner is appended again so the shared server data is whole for other
			// tests.
			ServerRunner.SERVER.data.getAsJsonArray("banners").add(third);
		}
	}

	private static Intent open(TabOneActivity home, int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}
}

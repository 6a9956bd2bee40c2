/*
 * Robolectric tests of the case page, TuItemActivity, run against the in-process server of
 * ServerRunner. open builds the page from the "id" and "from" extras; "2" means the page was
 * reached from favourites. Each test logs in a fresh user through Screens. Likes, favourites and
 * failures are checked through the toasts they show and through the server's shared JSON data. The
 * last test checks that a recycled picture row keeps no text from the row it showed before.
 */
package com.example.decorationhome;

import static com.example.decorationhome.Screens.tap;
import static com.example.decorationhome.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.decorationhome.adapter.TuKuItemAdapter;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class CaseTest {

	@Test
	public void caseShowsItsPicturesFullSizeIsLikedCollectedAndRemovedFromFavourites() throws Exception {
		Screens.logIn("1");
		// The first case in the server data; its imgs array sets the expected row count and
		// picture contents.
		JsonObject c = ServerRunner.SERVER.data.getAsJsonArray("cases").get(0).getAsJsonObject();
		JsonArray imgs = c.getAsJsonArray("imgs");
		TuItemActivity item = open(c.get("id").getAsString(), "1");
		ListView list = (ListView) item.findViewById(R.id.listview);
		until(() -> list.getAdapter() != null);
		assertEquals(imgs.size(), list.getAdapter().getCount());
		assertEquals(c.get("name").getAsString(), ((TextView) item.findViewById(R.id.share_top_textview)).getText().toString());
		// Row 1 is built directly from the adapter, without scrolling, so its text can be compared
		// with imgs[1].
		TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.store_info);
		assertEquals(imgs.get(1).getAsJsonObject().get("content").getAsString(), content.getText().toString());

		// Clicking row 1 must start the full-size viewer with the total picture count and that
		// row's picture URL.
		list.performItemClick(null, 1, 1);
		Intent big = shadowOf(item).getNextStartedActivity();
		assertEquals(imgs.size(), big.getIntExtra("all_num", 0));
		assertEquals(imgs.get(1).getAsJsonObject().get("url").getAsString(), big.getStringExtra("pic_url1"));
		ShowBigPicActivity pics = Robolectric.buildActivity(ShowBigPicActivity.class, big).setup().get();
		assertEquals(imgs.size(), ((ViewPager) pics.findViewById(R.id.viewpager)).getAdapter().getCount());

		// The server updates this same JsonObject in place, so after one like the count reads love
		// + 1; for example 5 becomes 6.
		int love = c.get("love").getAsInt();
		tap(item, R.id.dianzan, "点赞成功");
		assertEquals(love + 1, c.get("love").getAsInt());
		tap(item, R.id.rightbtn, "收藏成功");

		// Opened from favourites, the right button removes it; a second removal finds nothing to remove.
		TuItemActivity fav = open(c.get("id").getAsString(), "2");
		assertEquals("取消收藏", ((TextView) fav.findViewById(R.id.rightbtn)).getText().toString());
		tap(fav, R.id.rightbtn, "取消收藏成功");
		assertTrue(fav.isFinishing());
		// The case was already removed, so a third page opened from favourites gets the failure
		// toast.
		tap(open(c.get("id").getAsString(), "2"), R.id.rightbtn, "取消收藏失败");
	}

	@Test
	public void loggedOutGoesToLoginAStaleSessionFailsAndAnUnknownCaseIsReported() throws Exception {
		// No user is stored yet, so tapping like shows the please-log-in toast and starts
		// LoGinAgain.
		TuItemActivity item = open("1", "1");
		item.findViewById(R.id.dianzan).performClick();
		assertEquals("您尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoGinAgain.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());

		// Logging the same account in again on the server leaves the session stored in USERDATA
		// stale, so like and collect both fail.
		ServerRunner.SERVER.login(Screens.logIn("1").get("account"));
		tap(item, R.id.dianzan, "点赞失败");
		tap(item, R.id.rightbtn, "收藏失败");

		// An id missing from the server data must end in the fetch-failed toast.
		open("no-such-case", "1");
		until(() -> "获取案例失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aReusedPictureRowShowsNothingOfThePictureBefore() {
		String url = ServerRunner.SERVER.data.getAsJsonArray("banners").get(0).getAsJsonObject().get("url").getAsString();
		// Both items use a valid banner URL; the second has empty text fields, so any text left
		// from the first would show.
		TuKuItemAdapter adapter = new TuKuItemAdapter(open("1", "1"), Arrays.asList(new TuKu(null, "卧室以暖色为主", url, null, "卧室"), new TuKu(null, "", url, null, "")));
		View row = adapter.getView(0, null, null);
		// Passing row back as convertView makes the adapter reuse it for the second item.
		adapter.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.store_info)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.postiton)).getText().toString());
	}

	/**
	 * Builds the activity through setup(), so it is created, started and resumed before being
	 * returned.
	 */
	private static TuItemActivity open(String id, String from) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TuItemActivity.class).putExtra("id", id).putExtra("from", from);
		return Robolectric.buildActivity(TuItemActivity.class, i).setup().get();
	}
}

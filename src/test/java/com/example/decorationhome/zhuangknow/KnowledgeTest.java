/*
 * Tests the decoration-knowledge screens. Categories from the server's "knowledge_types" become
 * RadioButton tabs, and articles arrive ten to a page with a footer that loads the next page.
 * Switching tabs replaces the list, and the article screen loads its content into a WebView. The
 * article's right button adds a favourite when the "form" extra is "1" and removes one when it is
 * "2". The second test covers taps while logged out, which lead to LoGinAgain, and an unknown
 * article id, which is reported by toast. articles() filters the seeded data by type_id, and
 * open() builds the article screen directly.
 */
package com.example.decorationhome.zhuangknow;

import static com.example.decorationhome.Screens.tap;
import static com.example.decorationhome.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.Screens;
import com.example.decorationhome.TabOneActivity;
import com.example.decorationhome.login.LoGinAgain;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class KnowledgeTest {

	@Test
	public void categoriesAreTabsOfPagedArticlesAndAnArticleIsShownCollectedAndRemovedFromFavourites() throws Exception {
		Screens.logIn("1");
		TabOneActivity home = Robolectric.buildActivity(TabOneActivity.class).setup().get();
		ZhuangXiuKnowMan know = Screens.open(ZhuangXiuKnowMan.class, home, R.id.zhuangxiuzhishi);
		JsonArray types = ServerRunner.SERVER.data.getAsJsonArray("knowledge_types");
		LinearLayout bar = (LinearLayout) know.findViewById(R.id.fenleilay);
		// The tab bar holds one group of tabs, and the first page holds ten articles.
		until(() -> bar.getChildCount() == 1 && know.adapter.getCount() == 10);
		ViewGroup tabs = (ViewGroup) bar.getChildAt(0);
		assertEquals(types.size(), tabs.getChildCount());
		assertEquals(types.get(1).getAsJsonObject().get("name").getAsString(), ((RadioButton) tabs.getChildAt(1)).getText().toString());

		// The footer loads the next page of the first category.
		ListView list = (ListView) know.findViewById(R.id.xListView);
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		// Idling the main looper two seconds ahead lets the footer's delayed loading work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Expects the first category's id to be "1" and all of its articles to be loaded after
		// this one extra page.
		until(() -> know.adapter.getCount() == articles("1").size());

		// A tap on the list emptied for another tab is taken calmly, and of two tabs tapped in a row only the last one's articles show.
		tabs.getChildAt(2).performClick();
		View row = list.getChildAt(2);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getLeft() + 10, row.getTop() + 10, 0));
		tabs.getChildAt(1).performClick();
		JsonArray second = articles(types.get(1).getAsJsonObject().get("id").getAsString());
		// Only the articles of tab 1, the last tab tapped, may be listed once loading settles.
		until(() -> know.adapter.getCount() == second.size());
		JsonObject article = second.get(0).getAsJsonObject();
		assertEquals(article.get("title").getAsString(), know.adapter.getItem(0).getTitle());
		// List position 1 opens article 0 of the adapter; the one-row offset comes from the list's
		// header row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent opened = shadowOf(know).getNextStartedActivity();
		assertEquals(article.get("id").getAsString(), opened.getStringExtra("itemid"));
		// Form "1" marks an article opened from the category list.
		assertEquals("1", opened.getStringExtra("form"));

		ZhuangXiuItem item = Robolectric.buildActivity(ZhuangXiuItem.class, opened).setup().get();
		TextView title = (TextView) item.findViewById(R.id.store_name);
		// The article's title and its islogin flag are both set asynchronously, so the test waits
		// for both.
		until(() -> item.islogin && article.get("title").getAsString().equals(title.getText().toString()));
		// The article body is given to the WebView through loadDataWithBaseURL, and the data
		// passed there is the seeded content.
		assertEquals(article.get("content").getAsString(), shadowOf((WebView) item.findViewById(R.id.weburl)).getLastLoadDataWithBaseURL().data);
		tap(item, R.id.rightbtn, "收藏成功");

		// Opened from favourites, the right button removes it; a second removal finds nothing to remove.
		ZhuangXiuItem fav = open(article.get("id").getAsString(), "2");
		until(() -> fav.islogin);
		tap(fav, R.id.rightbtn, "取消收藏成功");
		// Removing a favourite closes the article screen.
		assertTrue(fav.isFinishing());
		ZhuangXiuItem again = open(article.get("id").getAsString(), "2");
		until(() -> again.islogin);
		tap(again, R.id.rightbtn, "取消收藏失败");
		// Changing favourites leaves the category list's count as it was.
		assertEquals(second.size(), know.adapter.getCount());
	}

	@Test
	public void loggedOutGoesToLoginAndAnUnknownArticleIsReported() throws Exception {
		// No user is logged in during this test. Each form gives its own toast, and both open
		// LoGinAgain.
		for (String form : new String[] { "1", "2" }) {
			ZhuangXiuItem item = open("1", form);
			item.findViewById(R.id.rightbtn).performClick();
			assertEquals(form.equals("1") ? "您尚未登录，请从新登录" : "您尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
			assertEquals(LoGinAgain.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
		}
		open("no-such-article", "1");
		// The toast is the app's failure prefix followed by the server's message for the missing
		// article.
		until(() -> "加载内容失败文章不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Keeps the seeded order of the articles of one type_id, to match the order of the list.
	 */
	private static JsonArray articles(String type) {
		JsonArray out = new JsonArray();
		for (JsonElement a : ServerRunner.SERVER.data.getAsJsonArray("articles")) {
			if (a.getAsJsonObject().get("type_id").getAsString().equals(type)) {
				out.add(a);
			}
		}
		return out;
	}

	/**
	 * Opens an article screen directly with the extras the list or favourites would pass.
	 */
	private static ZhuangXiuItem open(String id, String form) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhuangXiuItem.class).putExtra("itemid", id).putExtra("form", form);
		return Robolectric.buildActivity(ZhuangXiuItem.class, i).setup().get();
	}
}

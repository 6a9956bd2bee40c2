/*
 * Robolectric tests of the favourites screen, SouCangActivity, which keeps articles and cases in
 * two lists. collect adds favourites by calling the server's action handlers with the form the
 * phone would post. The activity is opened from the personal centre's entry and must list one
 * article and one case. Each row must open its page with the expected extras. A stale session must
 * produce the list-failed toast. entry and title read the expected and shown titles.
 */
package com.example.decorationhome;

import static com.example.decorationhome.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.decorationhome.persondata.SouCangActivity;
import com.example.decorationhome.zhuangknow.ZhuangXiuItem;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class FavouritesTest {

	@Test
	public void favouritesListTheUsersArticlesAndCasesAndEachRowOpensItsPage() throws Exception {
		Map<String, String> user = Screens.logIn("1");
		collect(user, "saveZxzsCollect.action", "13");
		collect(user, "saveCaseCollect.action", "2");
		// Opening through fromTabFour uses the intent the personal centre really starts.
		SouCangActivity fav = Robolectric.buildActivity(SouCangActivity.class, Screens.fromTabFour(R.id.soucanglay)).setup().get();
		ListView articles = (ListView) fav.findViewById(R.id.xListView), cases = (ListView) fav.findViewById(R.id.xListView2);
		// Both lists load asynchronously; the wait ends only when each has exactly the one
		// collected item.
		until(() -> articles.getAdapter().getCount() == 1 && cases.getAdapter().getCount() == 1);

		assertEquals(entry("articles", "13").get("title").getAsString(), title(articles));
		// The row view is built fresh and passed in, so the click listener receives a real view.
		articles.performItemClick(articles.getAdapter().getView(0, null, articles), 0, 0);
		Intent opened = shadowOf(fav).getNextStartedActivity();
		assertEquals(ZhuangXiuItem.class.getName(), opened.getComponent().getClassName());
		assertEquals("13", opened.getStringExtra("itemid"));
		// The article page is started with "form" = "2", the favourites origin, next to the
		// article id.
		assertEquals("2", opened.getStringExtra("form"));

		// rad2 switches to the cases list, which must then be visible.
		fav.findViewById(R.id.rad2).performClick();
		assertEquals(View.VISIBLE, cases.getVisibility());
		assertEquals(entry("cases", "2").get("name").getAsString(), title(cases));
		cases.performItemClick(cases.getAdapter().getView(0, null, cases), 0, 0);
		opened = shadowOf(fav).getNextStartedActivity();
		assertEquals(TuItemActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("id"));
		assertEquals(title(cases), opened.getStringExtra("name"));
		assertEquals("2", opened.getStringExtra("from"));
	}

	@Test
	public void aStaleSessionCannotListFavourites() throws Exception {
		// The second login on the server invalidates the session that logIn stored, so the list
		// request is refused.
		ServerRunner.SERVER.login(Screens.logIn("1").get("account"));
		Robolectric.buildActivity(SouCangActivity.class).setup();
		until(() -> "获取收藏列表失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Adds the favourite on the server as the user's phone would. */
	private static void collect(Map<String, String> user, String action, String id) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("avo.account", user.get("account"));
		form.put("user_session", ServerRunner.SERVER.sessions.get(user.get("account")));
		form.put("avo.id", id);
		ServerRunner.SERVER.handlers.get(action).handle(form, null);
	}

	private static JsonObject entry(String kind, String id) {
		// There is no bound: an id absent from the data ends in an exception from JsonArray.get
		// once the index passes the end.
		for (int i = 0;; i++) {
			JsonObject e = ServerRunner.SERVER.data.getAsJsonArray(kind).get(i).getAsJsonObject();
			if (e.get("id").getAsString().equals(id)) {
				return e;
			}
		}
	}

	/**
	 * Reads store_name from a freshly built view of row 0, independent of what the list currently
	 * shows.
	 */
	private static String title(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.store_name)).getText().toString();
	}
}

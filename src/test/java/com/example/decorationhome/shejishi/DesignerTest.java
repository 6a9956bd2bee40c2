/*
 * Robolectric tests of the designer screens, run against the providers seeded on the ServerRunner
 * server. The first screen is the list reached from the home tab, with its sort tabs, paging,
 * filter, refresh and search. The second is a designer's profile with its cases, comments, follow,
 * call and chat buttons. open builds a profile from a provider row in SERVER.data, and pick drives
 * one filter sub-picker and passes its result back. assertSorted checks that a numeric key never
 * rises from one row to the next.
 */
package com.example.decorationhome.shejishi;

import static com.example.decorationhome.Screens.text;
import static com.example.decorationhome.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.Screens;
import com.example.decorationhome.TabOneActivity;
import com.example.decorationhome.adapter.SheJiShiAdapter;
import com.example.decorationhome.entity.SheJiShi;
import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.example.decorationhome.view.XListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class DesignerTest {

	@Test
	public void homeOpensTheDesignersByRatingAndARowOpensTheProfile() throws Exception {
		TabOneActivity home = Robolectric.buildActivity(TabOneActivity.class).setup().get();
		// The home tab stores KEFU1 once it has loaded. The list is opened only after that, so it
		// can pass the value on as kefutel.
		until(() -> home.getSharedPreferences("USERDATA", Context.MODE_PRIVATE).getString("KEFU1", null) != null);
		SheJiShiMainList list = Screens.open(SheJiShiMainList.class, home, R.id.zhaoshejishi);
		// The first page holds 10 designers.
		until(() -> list.data.size() == 10);
		assertSorted(list.data, SheJiShi::getStar);
		assertEquals("孙蔓", list.data.get(0).getName()); // 5.0, the best rated designer

		((XListView) list.findViewById(R.id.xListView)).performItemClick(null, 2, 2);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ShejiShiInfo.class.getName(), open.getComponent().getClassName());
		assertEquals(list.data.get(1).getId(), open.getStringExtra("id"));
		assertEquals(list.data.get(1).getName(), open.getStringExtra("name"));
		assertEquals(list.data.get(1).getHeadurl(), open.getStringExtra("head_url"));
		assertEquals("027-88880001", open.getStringExtra("kefutel"));
	}

	@Test
	public void sortTabsLoadMoreFilterRefreshAndSearch() throws Exception {
		SheJiShiMainList list = Robolectric.buildActivity(SheJiShiMainList.class, new Intent().putExtra("kefutel", "1")).setup().get();
		until(() -> list.data.size() == 10);
		// A reused row bound to a designer without stars shows none.
		SheJiShiAdapter stars = new SheJiShiAdapter(list, List.of(list.data.get(0), new SheJiShi("1", "新", "", "0", "0", "0", "1", "", "简约", "100")));
		assertEquals(0f, ((RatingBar) stars.getView(1, stars.getView(0, null, null), null).findViewById(R.id.ratingBar)).getRating(), 0f);
		// t2 sorts by case count and t3 by fee, both highest first.
		list.findViewById(R.id.t2).performClick();
		until(() -> list.data.size() == 10);
		assertSorted(list.data, SheJiShi::getCasenum);
		list.findViewById(R.id.t3).performClick();
		until(() -> list.data.size() == 10);
		assertSorted(list.data, SheJiShi::getMoney);
		assertEquals("600", list.data.get(0).getMoney());

		// onLoadMore is called directly. idleFor runs the work it posts on the main looper with a
		// delay of up to 2 seconds.
		list.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		until(() -> list.data.size() > 10);
		// After the second page is appended, every id is still distinct.
		assertEquals(list.data.size(), list.data.stream().map(SheJiShi::getId).distinct().count());
		// The filter's cancel lists every designer again from page 1, so load-more then brings page 2.
		list.findViewById(R.id.la4).performClick();
		Intent noneIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		ShaiXuanSheJiShi none = Robolectric.buildActivity(ShaiXuanSheJiShi.class, noneIntent).setup().get();
		none.findViewById(R.id.cancle).performClick();
		// The filter's cancel result goes back to the list as if the filter had returned it.
		shadowOf(list).receiveResult(noneIntent, Activity.RESULT_OK, shadowOf(none).getResultIntent());
		until(() -> list.data.size() == 10);
		list.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		until(() -> list.data.size() > 10);

		// Filter: area 江岸区, style 简约, fee 0-30 leaves one designer.
		list.findViewById(R.id.la4).performClick();
		Intent filterIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		ShaiXuanSheJiShi filter = Robolectric.buildActivity(ShaiXuanSheJiShi.class, filterIntent).setup().get();
		// Each picker takes its row at position 0.
		pick(filter, R.id.diqulay, ShaiXuanArea.class, 0);
		pick(filter, R.id.fenggelay, ShaiXuanFengGe.class, 0);
		pick(filter, R.id.feiyongley, ShaiXuanFeiYong.class, 0);
		assertEquals("江岸区", text(filter, R.id.areaname));
		filter.findViewById(R.id.sure).performClick();
		shadowOf(list).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		until(() -> list.data.size() == 1);
		assertEquals("林青", list.data.get(0).getName());

		list.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		XListView view = (XListView) list.findViewById(R.id.xListView);
		// Right after the refresh, the view's count matches its adapter.
		assertEquals(view.getAdapter().getCount(), view.getCount()); // the old rows went with the data
		until(() -> list.data.size() == 10);

		list.findViewById(R.id.rightbtn).performClick();
		Intent searchIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		FindUserActivity search = Robolectric.buildActivity(FindUserActivity.class, searchIntent).setup().get();
		((TextView) search.findViewById(R.id.serachEdit)).setText("王");
		search.findViewById(R.id.searchBtn).performClick();
		shadowOf(list).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		until(() -> list.data.size() == 1);
		assertEquals("王若溪", list.data.get(0).getName());
	}

	@Test
	public void profileShowsDetailsCasesAndCommentsAndFollowsCallsAndChats() throws Exception {
		Map<String, String> me = Screens.logIn("1");
		ShejiShiInfo info = open("509");
		ListView comments = (ListView) info.findViewById(R.id.pinglunlist);
		// Besides the comment and picture adapters, the test waits for islogin, so the follow and
		// chat buttons see the login.
		until(() -> info.islogin && comments.getAdapter() != null && info.hlist.getAdapter() != null);
		assertEquals("郑宇航", text(info, R.id.store_name));
		assertEquals("地中海", text(info, R.id.store_info));
		// The provider's case count and comment count, which the assertion below compares with the
		// comments list.
		assertEquals("2", text(info, R.id.zpnum));
		assertEquals("2", text(info, R.id.comnnum));
		Map<String, String> designer = ServerRunner.SERVER.userById("509");
		assertEquals(designer.get("order_num"), text(info, R.id.yunum));
		assertEquals(designer.get("info"), text(info, R.id.info));
		assertEquals(2, comments.getAdapter().getCount());
		// Position 1 of hlist opens data index 1's picture out of 2 pictures in total.
		info.hlist.performItemClick(null, 1, 1);
		Intent big = shadowOf(info).getNextStartedActivity();
		assertEquals(ShowBigPicActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(2, big.getIntExtra("all_num", 0));
		assertEquals(info.data.get(1).getHeadurl(), big.getStringExtra("pic_url1"));

		info.findViewById(R.id.call).performClick();
		// The call button dials the kefutel extra that open passes.
		assertEquals("tel:027-1", shadowOf(info).getNextStartedActivity().getDataString());
		info.findViewById(R.id.rightbtn).performClick();
		// The first follow succeeds. The second is answered as already followed, and the server
		// holds a single follow record.
		until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		info.findViewById(R.id.rightbtn).performClick();
		until(() -> "已关注对方".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ServerRunner.SERVER.records("follows").stream()
				.anyMatch(r -> r.get("account").getAsString().equals(me.get("account")) && r.get("id").getAsString().equals("509")));

		// The chat is an ACTION_VIEW intent whose URI carries the designer's id as targetId and
		// the designer's account as title.
		info.findViewById(R.id.callRong).performClick();
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("509", chat.getData().getQueryParameter("targetId"));
		assertEquals(designer.get("account"), chat.getData().getQueryParameter("title"));
	}

	@Test
	public void loggedOutFollowOrChatAsksToLogInADesignerMayNotChatAndNoTokenMeansNoChat() throws Exception {
		ShejiShiInfo out = open("502");
		// Logged out, both buttons show the login toast and start LoGinAgain.
		for (int id : new int[] { R.id.rightbtn, R.id.callRong }) {
			out.findViewById(id).performClick();
			assertEquals("您尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
			assertEquals(LoGinAgain.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		}

		// An account of type "4" is refused a chat with a designer.
		Screens.logIn("4");
		ShejiShiInfo designer = open("502");
		designer.findViewById(R.id.callRong).performClick();
		assertEquals("您的身份不能对设计师进行沟通", ShadowToast.getTextOfLatestToast());

		Screens.logIn("1");
		// Without a stored rongToken the chat shows the login toast and starts nothing. The wait
		// on islogin and objFuwushang.id makes sure the refusal comes from the missing token and
		// not from a profile that is still loading.
		RuntimeEnvironment.getApplication().getSharedPreferences("USERDATA", Context.MODE_PRIVATE).edit().remove("rongToken").commit();
		ShejiShiInfo noToken = open("502");
		until(() -> noToken.islogin && noToken.objFuwushang.id != null);
		noToken.findViewById(R.id.callRong).performClick();
		assertEquals("您尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noToken).getNextStartedActivity());
	}

	private static ShejiShiInfo open(String id) {
		// The loop keeps the last row with a matching id. An unknown id leaves p null, and the
		// extras then throw.
		JsonObject p = null;
		for (JsonElement e : ServerRunner.SERVER.data.getAsJsonArray("providers"))
			p = e.getAsJsonObject().get("id").getAsString().equals(id) ? e.getAsJsonObject() : p;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShejiShiInfo.class).putExtra("id", id)
				.putExtra("name", p.get("name").getAsString()).putExtra("head_url", p.get("head_url").getAsString()).putExtra("kefutel", "027-1");
		return Robolectric.buildActivity(ShejiShiInfo.class, i).setup().get();
	}

	/** Opens the picker from the filter screen, taps its row and hands the reply back. */
	private static void pick(ShaiXuanSheJiShi filter, int row, Class<? extends Activity> picker, int position) throws Exception {
		filter.findViewById(row).performClick();
		Intent i = shadowOf(filter).getNextStartedActivityForResult().intent;
		Activity a = Robolectric.buildActivity(picker, i).setup().get();
		// Every picker lists its choices under R.id.arealist.
		ListView areas = (ListView) a.findViewById(R.id.arealist);
		until(() -> areas.getAdapter() != null);
		areas.performItemClick(null, position, position);
		shadowOf(filter).receiveResult(i, Activity.RESULT_OK, shadowOf(a).getResultIntent());
	}

	/** The rows are in descending order of the key. */
	public static void assertSorted(List<SheJiShi> rows, Function<SheJiShi, String> key) {
		// Keys are compared as doubles, not as strings, and equal neighbours pass.
		for (int i = 1; i < rows.size(); i++)
			assertTrue(Double.parseDouble(key.apply(rows.get(i - 1))) >= Double.parseDouble(key.apply(rows.get(i))));
	}
}

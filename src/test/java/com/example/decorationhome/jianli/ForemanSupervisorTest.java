/*
 * Covers the foreman and supervisor lists and their profiles. It checks opening them from home,
 * sort tabs, paging, search, area filters, refresh, follow, call and chat, and which roles may not
 * chat. Each list keeps its rows in a private field data, read by rows(). The tests wait on that
 * list's size because replies arrive on background threads. Profiles are opened by tapping a list
 * row and then building the intent that tap started. Picker and search results are delivered back
 * by hand with receiveResult. Load-more and refresh need the main looper advanced, since the lists
 * queue work on it.
 */
package com.example.decorationhome.jianli;

import static com.example.decorationhome.Screens.text;
import static com.example.decorationhome.Screens.until;
import static com.example.decorationhome.shejishi.DesignerTest.assertSorted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.Screens;
import com.example.decorationhome.TabOneActivity;
import com.example.decorationhome.adapter.GongZhangAdapter;
import com.example.decorationhome.bean.Fuwushang;
import com.example.decorationhome.entity.SheJiShi;
import com.example.decorationhome.gongzhang.GongZhangInfo;
import com.example.decorationhome.gongzhang.GongZhangMainList;
import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.shejishi.FindUserActivity;
import com.example.decorationhome.shejishi.ShaiXuanArea;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.example.decorationhome.view.HorizontalListView;
import com.example.decorationhome.view.XListView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class ForemanSupervisorTest {

	@Test
	public void homeOpensForemenAndAProfileShowsItsDetailsCasesCommentsAndFollowsCallsAndChats() throws Exception {
		Screens.logIn("1");
		// fromHome waits for the home tab's phone numbers before opening the list, because open
		// later checks that the profile intent carries them as kefutel.
		Activity list = fromHome(R.id.zhaogongzhanglay, GongZhangMainList.class);
		List<SheJiShi> rows = rows(list);
		assertEquals("刘建国", rows.get(0).getName()); // 5.0, the best rated foreman
		// Opening through the list also checks that the intent carries id 521 and the service
		// phone.
		Activity info = open(list, GongZhangInfo.class, "521");
		Map<String, String> p = ServerRunner.SERVER.userById("521");
		assertEquals(p.get("user_assess"), text(info, R.id.manyi));
		assertEquals(p.get("money"), text(info, R.id.baozhengjin));
		assertEquals(p.get("integral"), text(info, R.id.jifen));
		// This foreman has no cases, so the count shows 0 and the horizontal case list is hidden.
		assertEquals("0", text(info, R.id.shigonnum));
		assertEquals(View.GONE, info.findViewById(R.id.hoslistview).getVisibility());
		assertEquals(p.get("work_year"), text(info, R.id.gongling));
		// Two comments are expected for this foreman in pinglunlist.
		assertEquals(2, ((ListView) info.findViewById(R.id.pinglunlist)).getAdapter().getCount());
		followCallAndChat(info, "521", p.get("name"));
	}

	@Test
	public void homeOpensSupervisorsAndAProfileShowsItsDetailsCasesCommentsAndFollowsCallsAndChats() throws Exception {
		Screens.logIn("2");
		Activity list = fromHome(R.id.zhaojianlilay, JianLiMainList.class);
		assertEquals("唐守正", rows(list).get(0).getName());
		Activity info = open(list, JianLiInfo.class, "549");
		Map<String, String> p = ServerRunner.SERVER.userById("549");
		// The supervisor screen fills manyi from star, where the foreman screen used user_assess.
		assertEquals(p.get("star"), text(info, R.id.manyi));
		assertEquals(p.get("money"), text(info, R.id.baozhengjin));
		assertEquals("2", text(info, R.id.shigonnum));
		assertEquals("积分：", text(info, R.id.dstes));
		HorizontalListView cases = (HorizontalListView) info.findViewById(R.id.hoslistview);
		assertEquals(2, cases.getAdapter().getCount());
		// Tapping case 0 opens the big picture screen, with all_num equal to the case count of 2.
		cases.performItemClick(null, 0, 0);
		Intent big = shadowOf(info).getNextStartedActivity();
		assertEquals(ShowBigPicActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(2, big.getIntExtra("all_num", 0));
		followCallAndChat(info, "549", p.get("name"));
	}

	@Test
	public void sortTabsPagingSearchAndAreaFilterOfBothLists() throws Exception {
		Activity gz = Robolectric.buildActivity(GongZhangMainList.class, new Intent()).setup().get();
		// Ten rows is the first page. Every wait for a fresh sort or refresh relies on that page
		// size.
		until(() -> rows(gz).size() == 10);
		// A reused row bound to a foreman without stars shows none.
		GongZhangAdapter stars = new GongZhangAdapter(gz, List.of(rows(gz).get(0), new SheJiShi("1", "新", "", "0", "0", "0", "1", "", null, null)));
		// The adapter gets a real row, then a row with a star of 0. Row 1 is built on the view
		// returned for row 0. A rating of 0 shows that the old stars are cleared when a view is
		// reused.
		assertEquals(0f, ((RatingBar) stars.getView(1, stars.getView(0, null, null), null).findViewById(R.id.ratingBar)).getRating(), 0f);
		// Each sort tab refills the list with a first page of ten. assertSorted then checks the
		// order by case count for t2 and by star for t1.
		gz.findViewById(R.id.t2).performClick();
		until(() -> rows(gz).size() == 10);
		assertSorted(rows(gz), SheJiShi::getCasenum);
		gz.findViewById(R.id.t1).performClick();
		until(() -> rows(gz).size() == 10);
		assertSorted(rows(gz), SheJiShi::getStar);
		((GongZhangMainList) gz).onLoadMore();
		// Advancing the main looper two seconds runs the work onLoadMore queued on it. Only after
		// that do more than ten rows arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		until(() -> rows(gz).size() > 10);
		// Searching for this text must leave exactly one foreman, whose name is checked.
		search(gz, "高");
		until(() -> rows(gz).size() == 1 && rows(gz).get(0).getName().equals("高山"));
		// The filter's area 江岸区 and work-years order empty the list and load it once, in that order.
		gz.findViewById(R.id.la4).performClick();
		// The filter screen is not run here. Its result, areaid 1 and cateid 3, is handed straight
		// to the list.
		shadowOf(gz).receiveResult(shadowOf(gz).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("areaid", "1").putExtra("cateid", "3"));
		until(() -> rows(gz).size() >= 4);
		// The sleep and extra idle give a second load time to land. If the list loaded twice, the
		// rows would repeat and the exact four-value list below would fail.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// The area's four foremen must come in work years 15, 9, 6 and 3, highest first.
		assertEquals(List.of("15", "9", "6", "3"), rows(gz).stream().map(SheJiShi::getWorkyear).collect(Collectors.toList()));
		// An order with no area lists every foreman again from page 1, so load-more then brings page 2.
		gz.findViewById(R.id.la4).performClick();
		shadowOf(gz).receiveResult(shadowOf(gz).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("areaid", "").putExtra("cateid", "1"));
		// Ten rows again shows the area is dropped and the list restarts from page 1. More than
		// ten rows after load-more shows page 2 follows.
		until(() -> rows(gz).size() == 10);
		((GongZhangMainList) gz).onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		until(() -> rows(gz).size() > 10);
		refresh(gz);

		JianLiMainList jl = Robolectric.buildActivity(JianLiMainList.class, new Intent()).setup().get();
		until(() -> rows(jl).size() == 10);
		// The filter: area 硚口区 (picked) and the work-years order; the supervisor list reads the area.
		jl.findViewById(R.id.la4).performClick();
		Intent filterIntent = shadowOf(jl).getNextStartedActivityForResult().intent;
		// Here the filter chain runs for real. ShaiXuanJianLi starts an area picker, an order
		// picker and a years picker. Each child is built from the intent the filter started, and
		// its result is fed back by hand.
		ShaiXuanJianLi filter = Robolectric.buildActivity(ShaiXuanJianLi.class, filterIntent).setup().get();
		filter.findViewById(R.id.diqulay).performClick();
		Intent areaIntent = shadowOf(filter).getNextStartedActivityForResult().intent;
		ShaiXuanArea area = Robolectric.buildActivity(ShaiXuanArea.class, areaIntent).setup().get();
		ListView areas = (ListView) area.findViewById(R.id.arealist);
		until(() -> areas.getAdapter() != null);
		// Position 2 of the area list is picked. Its name is checked on areaname below.
		areas.performItemClick(null, 2, 2);
		shadowOf(filter).receiveResult(areaIntent, Activity.RESULT_OK, shadowOf(area).getResultIntent());
		filter.findViewById(R.id.manyilay).performClick();
		Intent orderIntent = shadowOf(filter).getNextStartedActivityForResult().intent;
		ShaiXuanAnLiShu order = Robolectric.buildActivity(ShaiXuanAnLiShu.class, orderIntent).setup().get();
		order.findViewById(R.id.fromhtolow).performClick();
		shadowOf(filter).receiveResult(orderIntent, Activity.RESULT_OK, shadowOf(order).getResultIntent());
		filter.findViewById(R.id.jifenlay).performClick();
		Intent yearsIntent = shadowOf(filter).getNextStartedActivityForResult().intent;
		ShaiXuanGongLin years = Robolectric.buildActivity(ShaiXuanGongLin.class, yearsIntent).setup().get();
		years.findViewById(R.id.fromhtolow).performClick();
		shadowOf(filter).receiveResult(yearsIntent, Activity.RESULT_OK, shadowOf(years).getResultIntent());
		assertEquals("硚口区", text(filter, R.id.areaname));
		assertEquals("从高到低", text(filter, R.id.jifentex));
		filter.findViewById(R.id.sure).performClick();
		Intent chosen = shadowOf(filter).getResultIntent();
		// cateid comes out as 3, matching the years choice, even though an order was picked
		// earlier through manyilay.
		assertEquals("3", chosen.getStringExtra("cateid"));
		shadowOf(jl).receiveResult(filterIntent, Activity.RESULT_OK, chosen);
		until(() -> rows(jl).size() == 3);
		// Every supervisor returned has city_id 3 on the server, which shows the list sent the
		// picked area with its request.
		assertTrue(rows(jl).stream().allMatch(r -> ServerRunner.SERVER.userById(r.getId()).get("city_id").equals("3")));
		refresh(jl);
	}

	@Test
	public void loggedOutFollowAsksToLogInAndEachRoleMayNotChatWithItsOwn() throws Exception {
		// Follow on a profile with no login shows the login toast and starts LoGinAgain.
		Activity out = Robolectric.buildActivity(GongZhangInfo.class, new Intent().putExtra("id", "522")).setup().get();
		out.findViewById(R.id.rightbtn).performClick();
		assertEquals("您尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoGinAgain.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		Screens.logIn("2");
		// A type 2 user may not chat with a foreman, and a type 3 user may not chat with a
		// supervisor. Each case only shows a toast.
		Robolectric.buildActivity(GongZhangInfo.class, new Intent().putExtra("id", "522")).setup().get().findViewById(R.id.callRong).performClick();
		assertEquals("您的身份不能对工长进行沟通", ShadowToast.getTextOfLatestToast());
		Screens.logIn("3");
		Robolectric.buildActivity(JianLiInfo.class, new Intent().putExtra("id", "542")).setup().get().findViewById(R.id.callRong).performClick();
		assertEquals("您的身份不能对监理进行沟通", ShadowToast.getTextOfLatestToast());
	}

	private static Activity fromHome(int entry, Class<? extends Activity> screen) throws Exception {
		TabOneActivity home = Robolectric.buildActivity(TabOneActivity.class).setup().get();
		until(() -> home.getSharedPreferences("USERDATA", Context.MODE_PRIVATE).getString("KEFU1", null) != null);
		Activity list = Screens.open(screen, home, entry);
		until(() -> rows(list).size() == 10);
		return list;
	}

	/** Taps the provider's row (the list's header is row 0) and opens the profile it starts. */
	private static Activity open(Activity list, Class<? extends Activity> screen, String id) throws Exception {
		// The header takes row 0, so list index i is tapped as position i + 1. For example, a
		// provider at index 2 is tapped at 3. An unknown id gives indexOf -1 and position 0, the
		// header, and the intent checks below then fail.
		int position = 1 + rows(list).stream().map(SheJiShi::getId).collect(Collectors.toList()).indexOf(id);
		((XListView) list.findViewById(R.id.xListView)).performItemClick(null, position, position);
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getStringExtra("id"));
		assertEquals("027-88880001", i.getStringExtra("kefutel"));
		Activity info = Robolectric.buildActivity(screen, i).setup().get();
		ListView comments = (ListView) info.findViewById(R.id.pinglunlist);
		// The profile is ready only when three things hold: comments are bound, the activity has
		// seen the login, and the provider's name has arrived. followCallAndChat later compares
		// that name.
		until(() -> comments.getAdapter() != null && ReflectionHelpers.<Boolean>getField(info, "islogin")
				&& ReflectionHelpers.<Fuwushang>getField(info, "objFuwushang").name != null);
		return info;
	}

	/**
	 * The first tap on rightbtn follows. The second shows the already-followed toast, so the
	 * server kept the follow. link dials the service phone, and callRong starts a chat whose URI
	 * carries the provider id as targetId and its name as title.
	 */
	private static void followCallAndChat(Activity info, String id, String name) throws Exception {
		info.findViewById(R.id.rightbtn).performClick();
		until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		info.findViewById(R.id.rightbtn).performClick();
		until(() -> "已关注对方".equals(ShadowToast.getTextOfLatestToast()));
		info.findViewById(R.id.link).performClick();
		assertEquals("tel:027-88880001", shadowOf(info).getNextStartedActivity().getDataString());
		info.findViewById(R.id.callRong).performClick();
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(id, chat.getData().getQueryParameter("targetId"));
		assertEquals(name, chat.getData().getQueryParameter("title"));
	}

	/** Pulls to refresh: the list view drops the old rows with the data, then the first page comes again. */
	private static void refresh(Activity list) throws Exception {
		((XListView.IXListViewListener) list).onRefresh();
		// After onRefresh and two seconds of looper time, the list view's count must equal its
		// adapter's count before the first page is awaited again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		XListView view = (XListView) list.findViewById(R.id.xListView);
		assertEquals(view.getAdapter().getCount(), view.getCount());
		until(() -> rows(list).size() == 10);
	}

	private static void search(Activity list, String text) throws Exception {
		list.findViewById(R.id.rightbtn).performClick();
		// The search screen is built from the intent the list started. Its result intent goes back
		// to the list the same way the filter results do.
		Intent searchIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		FindUserActivity search = Robolectric.buildActivity(FindUserActivity.class, searchIntent).setup().get();
		((TextView) search.findViewById(R.id.serachEdit)).setText(text);
		search.findViewById(R.id.searchBtn).performClick();
		shadowOf(list).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
	}

	private static List<SheJiShi> rows(Activity list) {
		// This is an unchecked reflective read of the activity's private data field. Its size
		// grows as pages load, which is what the waits above watch.
		return ReflectionHelpers.getField(list, "data");
	}
}

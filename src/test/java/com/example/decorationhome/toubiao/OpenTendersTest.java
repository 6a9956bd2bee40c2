/*
 * Exercises the open-tender browser and the tender details. The first test pages, filters,
 * refreshes and opens tenders on ZhaoBiaoMain by reading its data list and popup through
 * reflection, and makes a load-more fail by removing the server's list handler. The second opens
 * one tender as different users through the as helper, checks the details and picture link, and
 * tries bidding from each role, ending with the tender cancelled.
 */
package com.example.decorationhome.toubiao;

import static com.example.decorationhome.Screens.*;
import static com.example.decorationhome.toubiao.Tenders.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zxt.server.ServerRunner.SERVER;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.decorationhome.R;
import com.example.decorationhome.TabOneActivity;
import com.example.decorationhome.entity.ZhaoBiao;
import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.util.ShowBigPicActivity;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import zxt.server.ServerRunner;
import zxt.server.ZxtServer;

@RunWith(ServerRunner.class)
public class OpenTendersTest {

	@Test
	public void listsOpenTendersByPagesFiltersRefreshesAndOpensOne() throws Exception {
		// The list screen is opened from the first tab's button.
		ZhaoBiaoMain main = open(ZhaoBiaoMain.class, open(TabOneActivity.class, null), R.id.woyaotoubiao);
		// data is the screen's backing list, read once, so later waits see each page as it lands.
		List<ZhaoBiao> rows = ReflectionHelpers.getField(main, "data");
		until(() -> rows.size() == 10);
		main.onLoadMore();
		// Advancing the main looper two seconds lets delayed tasks run before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		until(() -> rows.size() > 10);
		List<String> twoPages = ids(rows);
		main.findViewById(R.id.rightbtn).performClick();
		PopupWindow filter = ReflectionHelpers.getField(main, "mPopupWindow");
		filter.getContentView().findViewById(R.id.findgongzhang).performClick();
		// The foreman filter keeps only tenders for target 1 that are in state 1.
		until(() -> !rows.isEmpty() && rows.stream().allMatch(z -> z.getTo().equals("1") && z.getState().equals("1")));
		main.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		until(() -> rows.stream().anyMatch(z -> !z.getTo().equals("1")));
		// The refresh drops the filter for later pages too.
		main.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Getting back exactly the ids of the earlier unfiltered two pages shows the filter did
		// not carry over.
		until(() -> ids(rows).equals(twoPages));
		ListView list = main.findViewById(R.id.xListView);
		// Position 1 is the first data row, rows.get(0), as the asserts show; the list's position
		// 0 is not a tender.
		list.performItemClick(null, 1, 1);
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(ZhaoBiaoInfo.class.getName(), info.getComponent().getClassName());
		assertEquals(rows.get(0).getId() + rows.get(0).getName() + rows.get(0).getTo(),
				info.getStringExtra("id") + info.getStringExtra("name") + info.getStringExtra("to"));

		// A load-more that fails ends its spinner.
		ZxtServer.Handler pages = SERVER.handlers.remove("getBidList.action");
		try {
			// Tapping the footer starts a load-more.
			ReflectionHelpers.<View>getField(list, "mFooter").performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			until(() -> !ReflectionHelpers.<Boolean>getField(list, "mLoading"));
		} finally {
			SERVER.handlers.put("getBidList.action", pages);
		}
	}

	private static List<String> ids(List<ZhaoBiao> rows) {
		return rows.stream().map(ZhaoBiao::getId).collect(Collectors.toList());
	}

	@Test
	public void showsDetailsPicturesAndBidsAndTakesOnlyAllowedBids() throws Exception {
		String[] owner = user("4");
		// The tender targets code 3 and has one picture served by the test server.
		String tender = publish(owner, "3", "60000", SERVER.url() + "pic/tender2.png");
		Intent intent = screen(ZhaoBiaoInfo.class, owner);

		ZhaoBiaoInfo info = as(null, intent);
		assertEquals("全屋装修 设计师 ￥60000", text(info, R.id.info) + " " + text(info, R.id.towho) + " " + text(info, R.id.money));
		AdapterView<?> pictures = info.findViewById(R.id.hoslistview);
		// Tapping the first picture opens it large with its URL.
		pictures.performItemClick(null, 0, 0);
		Intent big = shadowOf(info).getNextStartedActivity();
		assertEquals(ShowBigPicActivity.class.getName() + SERVER.url() + "pic/tender2.png", big.getComponent().getClassName() + big.getStringExtra("pic_url0"));
		// A logged-out tap asks to log in and opens the login screen.
		toast("您尚未登录", tap(info.findViewById(R.id.toubiao)));
		assertEquals(LoGinAgain.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		// Each bidder is refused in turn: user 1's role, the owner himself, and user 2 whose role
		// does not match the tender's target; a user of role 4 is accepted.
		info = as(user("1"), intent);
		toast("您的角色不能参与投标", tap(info.findViewById(R.id.toubiao)));
		info = as(owner, intent);
		toast("您不能对自己发布的招标进行投标", tap(info.findViewById(R.id.toubiao)));
		bid(as(user("2"), intent), "您的身份不能对此需求进行投标");
		ZhaoBiaoInfo designer = as(user("4"), intent);
		bid(designer, "投标成功");
		ListView bids = designer.findViewById(R.id.fuwulist);
		// The bid shows in the details list once the reply lands; a second bid by the same user is
		// refused, as is any bid after the owner cancels.
		until(() -> bids.getAdapter() != null && bids.getAdapter().getCount() == 1);
		bid(designer, "您已经对该需求投过标了");
		API.CanCle(tender, owner[0], owner[1]);
		bid(as(user("4"), intent), "此招标已经结束");
	}

	/** The tender screen opened by this user (null: logged out), once the tender and the login check have come. */
	private static ZhaoBiaoInfo as(String[] u, Intent intent) throws Exception {
		if (u != null)
			use(u);
		ZhaoBiaoInfo info = open(ZhaoBiaoInfo.class, intent);
		// fabu_id is set once the tender loads and islogin once the login check passes; a
		// logged-out screen waits only for the tender.
		until(() -> ReflectionHelpers.getField(info, "fabu_id") != null && (u == null || ReflectionHelpers.<Boolean>getField(info, "islogin")));
		return info;
	}

	private static void bid(ZhaoBiaoInfo info, String toast) throws Exception {
		// Presses bid and then the sure button of the custom dialog it shows.
		toast(toast, () -> {
			info.findViewById(R.id.toubiao).performClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.surebtn).performClick();
		});
	}
}

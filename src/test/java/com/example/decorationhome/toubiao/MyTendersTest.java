/*
 * Covers the customer's side of a tender: cancelling and the reasons a cancel is refused, the
 * published list, and choosing a bidder from his profile. The tests build tenders, bids and orders
 * on SERVER, open the screens with Tenders intents, and read outcomes from toasts and server
 * records. The cancel and pick helpers each press a button and confirm its dialog inside the
 * expected toast.
 */
package com.example.decorationhome.toubiao;

import static com.example.decorationhome.Screens.*;
import static com.example.decorationhome.toubiao.Tenders.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zxt.server.ServerRunner.SERVER;

import android.content.Intent;
import android.widget.ListView;

import com.example.decorationhome.MyFaBuBiao;
import com.example.decorationhome.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class MyTendersTest {

	@Test
	public void cancelsMyOpenTenderAndShowsWhyNot() throws Exception {
		String[] me = use(user("1"));
		publish(me, "2", "20000");
		MyZhaoBiaoInfo info = open(MyZhaoBiaoInfo.class, screen(MyZhaoBiaoInfo.class, me));
		// The first cancel succeeds; cancelling again from the same screen is told the tender is
		// already cancelled.
		cancel(info, "取消招标成功");
		cancel(info, "招标已取消");
		String chosen = publish(me, "2", "20000");
		info = open(MyZhaoBiaoInfo.class, screen(MyZhaoBiaoInfo.class, me));
		// The bid is chosen after the screen opened, so the refusal comes from the order that now
		// exists on the server.
		choose(me, chosen, bid(user("3"), chosen));
		cancel(info, "订单已经生成，无法关闭");
		String ended = publish(me, "2", "20000");
		// record returns the server's stored tender, and changing it in place puts its deadline in
		// the past.
		record("tenders", "id", ended).addProperty("end_time", "2000-01-01");
		cancel(open(MyZhaoBiaoInfo.class, screen(MyZhaoBiaoInfo.class, me)), "此招标已经结束");
		MyFaBuBiao list = open(MyFaBuBiao.class, new Intent().putExtra("type", "1"));
		ListView rows = list.findViewById(R.id.listview);
		// All three tenders are listed; tapping the last one only shows that the order is no
		// longer valid.
		until(() -> rows.getAdapter().getCount() == 3);
		toast("订单已经失效", () -> row(list, rows, 2));
	}

	@Test
	public void myOpenTenderShowsItsBidsDialsThePlatformAndChoosesABidderAfterHisProfile() throws Exception {
		String[] me = use(user("1")), foreman = user("2");
		SERVER.users.get(foreman[0]).put("work_year", "8");
		SERVER.users.get(foreman[0]).put("info", "十年施工经验");
		String tender = publish(me, "1", "80000");
		bid(foreman, tender);
		MyFaBuBiao list = open(MyFaBuBiao.class, fromTabFour(R.id.fabulay));
		ListView rows = list.findViewById(R.id.listview);
		until(() -> rows.getAdapter().getCount() == 1);
		MyZhaoBiaoInfo info = open(MyZhaoBiaoInfo.class, row(list, rows, 0));
		// The header counts the bids once they load.
		until(() -> text(info, R.id.tttt).equals("(共有1个服务商投标,请尽快选择服务商)"));
		info.findViewById(R.id.toubiao).performClick();
		assertEquals("tel:027-88880001", shadowOf(info).getNextStartedActivity().getDataString());
		// A bid row opens the bidder's profile with his id and role.
		Intent intent = row(info, (ListView) info.findViewById(R.id.fuwulist), 0);
		assertEquals(ChooseFuWuShang.class.getName() + foreman[2] + "2", intent.getComponent().getClassName()
				+ intent.getStringExtra("id") + intent.getStringExtra("juese"));
		ChooseFuWuShang choose = open(ChooseFuWuShang.class, intent);
		until(() -> text(choose, R.id.info).equals("十年施工经验"));
		// Label and value are split across two views; joined they read as the work years.
		assertEquals("工作年限：8年", text(choose, R.id.dd) + text(choose, R.id.store_info));
		// Following twice: the second tap reports the bidder is already followed.
		toast("关注成功", tap(choose.findViewById(R.id.rightbtn)));
		toast("已关注对方", tap(choose.findViewById(R.id.rightbtn)));
		choose.findViewById(R.id.chat).performClick();
		assertEquals(foreman[2], shadowOf(choose).getNextStartedActivity().getData().getQueryParameter("targetId"));
		toast("选择服务商成功", () -> {
			choose.findViewById(R.id.toubiao).performClick();
			confirm().run();
		});
		// After choosing, the app returns to the published list, and the server holds an order for
		// this tender with the foreman as service provider, state 1 and bail 1.
		Intent mine = shadowOf(choose).getNextStartedActivity();
		assertEquals(MyFaBuBiao.class.getName() + "1", mine.getComponent().getClassName() + mine.getStringExtra("type"));
		JsonObject order = record("orders", "bid_id", tender);
		assertEquals(foreman[2] + " 1 1", order.get("service_id").getAsString() + " " + order.get("state").getAsString() + " " + order.get("bail").getAsString());

		// Choosing again, or pointing orderid elsewhere, brings out the server's refusals in turn:
		// a bid already handled, a tender with no such bid, a cancelled tender, and another user's
		// tender.
		pick(intent, "服务商已经对该订单进行过竞标了");
		String other = publish(me, "1", "80000");
		pick(new Intent(intent).putExtra("orderid", other), "竞标信息不存在");
		API.CanCle(other, me[0], me[1]);
		pick(new Intent(intent).putExtra("orderid", other), "招标已经结束");
		pick(new Intent(intent).putExtra("orderid", publish(user("1"), "1", "80000")), "招标订单不存在");

		// A supervisor's profile (juese "3") shows his work years too.
		String[] supervisor = user("3");
		SERVER.users.get(supervisor[0]).put("work_year", "12");
		bid(supervisor, publish(me, "2", "20000"));
		MyZhaoBiaoInfo watched = open(MyZhaoBiaoInfo.class, screen(MyZhaoBiaoInfo.class, me));
		ListView bids = watched.findViewById(R.id.fuwulist);
		// The adapter may still be null until the reply arrives, so the wait checks it exists
		// first.
		until(() -> bids.getAdapter() != null && bids.getCount() == 1);
		ChooseFuWuShang profile = open(ChooseFuWuShang.class, row(watched, bids, 0));
		until(() -> text(profile, R.id.store_info).equals("12年"));
		assertEquals("工作年限：", text(profile, R.id.dd));
	}

	private static void cancel(MyZhaoBiaoInfo info, String toast) throws Exception {
		toast(toast, () -> {
			info.findViewById(R.id.cancle).performClick();
			confirm().run();
		});
	}

	/**
	 * Opens a fresh profile screen for the intent, so each call starts without the previous
	 * choice.
	 */
	private static void pick(Intent intent, String toast) throws Exception {
		ChooseFuWuShang choose = open(ChooseFuWuShang.class, intent);
		toast(toast, () -> {
			choose.findViewById(R.id.toubiao).performClick();
			confirm().run();
		});
	}
}

/*
 * Robolectric tests of a customer's order screens, run against the in-process server that
 * ServerRunner provides: the four-tab order list, the order detail with its buttons, and the
 * review form. The order helper puts a tender and its linked order straight into the server's
 * records. Each test therefore seeds its data first, then builds activities with Robolectric and
 * drives them. detail and review build those two screens and either wait for their content or fill
 * it in. The tests then check list rows, texts, toasts and the intents each tap starts.
 */
package com.example.decorationhome.order;

import static com.example.decorationhome.Screens.tap;
import static com.example.decorationhome.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.decorationhome.R;
import com.example.decorationhome.Screens;
import com.example.decorationhome.entity.Order;
import com.example.decorationhome.persondata.MyBaoZhengJinActivity;
import com.example.decorationhome.persondata.MyOrder;
import com.example.decorationhome.toubiao.ChooseFuWuShang;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class OrderTest {

	/** A tender of the customer with the provider chosen, and its order in the given state. */
	public static JsonObject order(Map<String, String> customer, Map<String, String> provider, String state) {
		// t becomes the tender and o the order, and each gets its own id from newId. That way
		// several orders made in one test never share a code.
		JsonObject t = new JsonObject(), o = new JsonObject();
		String tid = ServerRunner.SERVER.newId(), id = ServerRunner.SERVER.newId();
		// Flat pairs with keys at even indexes and values at odd ones. The order's bid_id names
		// this tender, and the detail test later expects the tender's money, area and picture on
		// screen for the order.
		String[] tender = { "id", tid, "name", "客厅翻新" + tid, "money", "30000", "area", "90", "content", "全屋刷墙",
				"create_time", "2024-05-01", "end_time", "2024-06-01", "bid_state", "2", "account", customer.get("account"),
				"service_id", provider.get("id"), "order_code", "DD" + id,
				"imgs", "[{\"url\":\"" + ServerRunner.SERVER.url() + "pic/t.png\"}]" };
		String[] order = { "id", id, "order_code", "DD" + id, "bid_id", tid, "account", customer.get("account"),
				"service_id", provider.get("id"), "state", state, "bail", "2", "create_time", "2024-05-02" };
		// Walks the pairs two at a time, so an array of odd length would throw on its last key.
		for (int i = 0; i < tender.length; i += 2)
			t.addProperty(tender[i], tender[i + 1]);
		for (int i = 0; i < order.length; i += 2)
			o.addProperty(order[i], order[i + 1]);
		// Both records are stored before returning, so any screen opened afterwards finds them on
		// the server.
		ServerRunner.SERVER.records("tenders").add(t);
		ServerRunner.SERVER.records("orders").add(o);
		return o;
	}

	static Map<String, String> user(String type) {
		return ServerRunner.SERVER.addUser(Screens.newPhone(), "123456", type);
	}

	static String id(JsonObject o) {
		return o.get("id").getAsString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees the next start. If
	 * nothing was started, it returns null and this throws.
	 */
	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static OrderZhaoBiaoInfo detail(Intent intent) throws Exception {
		// Callers read texts only after this wait, because the provider list gets its adapter only
		// once the order detail has loaded.
		OrderZhaoBiaoInfo d = Robolectric.buildActivity(OrderZhaoBiaoInfo.class, intent).setup().get();
		Screens.until(() -> ((ListView) d.findViewById(R.id.fuwulist)).getAdapter() != null);
		return d;
	}

	@Test
	public void myOrdersListEachStateAndARowOpensItsDetail() throws Exception {
		// me is a logged-in account of type "1". gz is a separate account of type "2", and every
		// order here names it as the provider.
		Map<String, String> me = Screens.logIn("1"), gz = user("2");
		JsonObject going = order(me, gz, "2"), done = order(me, gz, "3"), cancelled = order(me, gz, "6");
		// The in-progress order's toubiao button later dials this stored KEFU1 value.
		Screens.prefs().edit().putString("KEFU1", "027-1").commit();
		MyOrder my = Robolectric.buildActivity(MyOrder.class, Screens.fromTabFour(R.id.statelay)).setup().get();
		// The fragments are read by reflection. Index i is the tab shown when rads[i] is checked.
		List<Fragment> tabs = ReflectionHelpers.getField(my, "fragments");
		int[] rads = { R.id.rad1, R.id.rad2, R.id.rad3, R.id.rad4 };
		// The expected rows per tab, in list order: the first tab lists all three orders, and each
		// other tab lists only the order of one state ("2", "3", "6").
		JsonObject[][] want = { { going, done, cancelled }, { going }, { done }, { cancelled } };
		for (int i = 0; i < 4; i++) {
			my.findViewById(rads[i]).performClick();
			Fragment tab = tabs.get(i);
			int n = want[i].length;
			// Each tab loads after its radio is clicked, so the test waits for the row count. n is
			// a final copy of the length so the lambda can use it.
			Screens.until(() -> tab.getView() != null && ((ListView) tab.getView().findViewById(R.id.listview)).getCount() == n);
			ListView list = (ListView) tab.getView().findViewById(R.id.listview);
			for (int k = 0; k < want[i].length; k++)
				assertEquals(want[i][k].get("order_code").getAsString(), ((Order) list.getItemAtPosition(k)).getOrder_code());
		}
		// Tab 2 is the tab that lists only the state "3" order.
		ListView finished = (ListView) tabs.get(2).getView().findViewById(R.id.listview);
		Order row = (Order) finished.getItemAtPosition(0);
		assertEquals("30000", row.getMoney());
		assertEquals(gz.get("name"), row.getSer_name());
		// Tapping the row must start the detail screen with the order's id and its state as
		// extras.
		finished.performItemClick(null, 0, 0);
		Intent open = shadowOf(my).getNextStartedActivity();
		assertEquals(id(done), open.getStringExtra("id"));
		assertEquals("3", open.getStringExtra("state"));

		OrderZhaoBiaoInfo d = detail(open);
		assertEquals("已完成", text(d, R.id.state));
		assertEquals("DD" + id(done), text(d, R.id.ordernum));
		assertEquals("￥30000", text(d, R.id.money));
		assertEquals("客户已交保证金", text(d, R.id.baozjstate));
		assertEquals("90㎡", text(d, R.id.mianji));
		// A finished order with no review yet hides the comment block. The review test later
		// expects comcontent to show a saved comment.
		assertEquals(View.GONE, d.findViewById(R.id.comlay).getVisibility());
		((ListView) d.findViewById(R.id.fuwulist)).performItemClick(null, 0, 0);
		Intent provider = shadowOf(d).getNextStartedActivity();
		assertEquals(ChooseFuWuShang.class.getName(), provider.getComponent().getClassName());
		assertEquals(gz.get("id"), provider.getStringExtra("id"));
		// juese "2" matches the type of the provider's account.
		assertEquals("2", provider.getStringExtra("juese"));
		((AdapterView<?>) d.findViewById(R.id.hoslistview)).performItemClick(null, 0, 0);
		assertEquals(ShowBigPicActivity.class.getName(), started(d));
		assertEquals("我要评论", text(d, R.id.toubiao));
		d.findViewById(R.id.toubiao).performClick();
		assertEquals(OrderComment.class.getName(), started(d));

		// A hand-made intent for the state "2" order. On this order toubiao dials the KEFU1 value
		// instead of opening the review.
		OrderZhaoBiaoInfo g = detail(new Intent().putExtra("id", id(going)).putExtra("state", "2"));
		assertEquals("进行中", text(g, R.id.state));
		g.findViewById(R.id.toubiao).performClick();
		assertEquals("tel:027-1", shadowOf(g).getNextStartedActivity().getDataString());
		g.findViewById(R.id.rightbtn).performClick();
		// The intent that rightbtn started is used to build the notice screen. Its own buttons
		// open the deposit screen and the dialer.
		KuanXiangXuZhi notice = Robolectric.buildActivity(KuanXiangXuZhi.class, shadowOf(g).getNextStartedActivity()).setup().get();
		notice.findViewById(R.id.rightbtn).performClick();
		assertEquals(MyBaoZhengJinActivity.class.getName(), started(notice));
		notice.findViewById(R.id.toubiao).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(notice).getNextStartedActivity().getAction());

		// Each tab made again after the session expired is refused and lists nothing; a swipe moves the tabs' check too.
		Screens.prefs().edit().putString("session", "old").commit();
		ViewPager pager = (ViewPager) my.findViewById(R.id.image_slide_page);
		// The pager starts at page 0, so the check on rad4 can only come from the tap on that
		// radio.
		pager.setCurrentItem(0);
		for (int i = 0; i < 4; i++) {
			if (i == 2) { // the tab checked before the swipe, tapped, turns the pager back
				my.findViewById(R.id.rad4).performClick();
				// rad4 is the fourth radio, so tapping it must move the pager to index 3.
				assertEquals(3, pager.getCurrentItem());
			}
			Fragment tab = tabs.get(i);
			// With the stale session, each fragment's reload must leave its list empty.
			Screens.until(() -> tab.getView() != null && ((ListView) tab.getView().findViewById(R.id.listview)).getCount() == 0);
		}
	}

	/** A review screen for the order with every rating at its maximum and a comment of 6 characters. */
	static OrderComment review(String orderId) {
		// orderid is the only extra, and the server checks it against the logged-in customer.
		OrderComment c = Robolectric.buildActivity(OrderComment.class, new Intent().putExtra("orderid", orderId)).setup().get();
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) c.findViewById(FIELDS[i])).setText(MAX[i]);
		((EditText) c.findViewById(R.id.context)).setText("做工很细致的");
		return c;
	}

	/**
	 * FIELDS and MAX are parallel arrays: MAX[i] is the highest score FIELDS[i] accepts. The
	 * review test goes just past it by appending ".5".
	 */
	static final int[] FIELDS = { R.id.zonghe, R.id.zhiliang, R.id.shoufei, R.id.shigong, R.id.fuwu, R.id.jishixing };
	static final String[] MAX = { "5", "50", "20", "10", "10", "10" };

	@Test
	public void reviewChecksEachRatingAndTheCommentThenSavesOnce() throws Exception {
		Map<String, String> me = Screens.logIn("1"), gz = user("2");
		JsonObject done = order(me, gz, "3");
		// empty[i] and range[i] are the toasts expected for FIELDS[i].
		String[] empty = { "请填写综合评分", "请对施工质量进行评分", "请对收费合理指标进行评分", "请对施工工期指标进行评分",
				"请对服务态度指标进行评分", "请对服务商解决问题的及时性指标进行评分" };
		String[] range = { "综合评分数值范围有误", "施工质量评分数值范围有误", "收费合理性评分数值范围有误", "施工工期评分数值范围有误",
				"服务态度评分数值范围有误", "服务商解决问题及时性评分数值范围有误" };
		OrderComment c = review(id(done));
		// Each field gets three bad values in turn (empty, over its maximum, a lone dot). The
		// other fields stay at their maximum, so the toast can only be about this field. The field
		// is reset before the loop moves on.
		for (int i = 0; i < FIELDS.length; i++) {
			EditText field = (EditText) c.findViewById(FIELDS[i]);
			field.setText("");
			tap(c, R.id.submit, empty[i]);
			field.setText(MAX[i] + ".5");
			tap(c, R.id.submit, range[i]);
			field.setText(".");
			tap(c, R.id.submit, "评分参数错误");
			field.setText(MAX[i]);
		}
		((EditText) c.findViewById(R.id.context)).setText("很好很好");
		tap(c, R.id.submit, "评论内容不得少于6个字！");
		assertTrue(ServerRunner.SERVER.records("reviews").stream().noneMatch(r -> r.get("order_id").getAsString().equals(id(done))));

		// Refusals from the server: one for an order still in state "2", and one for a finished
		// order that belongs to a different customer.
		tap(review(id(order(me, gz, "2"))), R.id.submit, "订单未完成，评论失败");
		tap(review(id(order(user("1"), gz, "3"))), R.id.submit, "订单不存在或该订单不属于该用户");
		// The first valid review closes its screen. A second review of the same order is refused.
		OrderComment ok = review(id(done));
		tap(ok, R.id.submit, "评论成功");
		assertTrue(ok.isFinishing());
		tap(review(id(done)), R.id.submit, "已经评论过了");
		OrderZhaoBiaoInfo d = detail(new Intent().putExtra("id", id(done)).putExtra("state", "3"));
		// The saved comment now appears on the order's detail.
		assertEquals("做工很细致的", text(d, R.id.comcontent));
	}
}

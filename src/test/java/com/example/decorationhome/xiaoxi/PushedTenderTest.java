/*
 * Tests the screen that a push notification opens for a tender. A customer publishes a designer
 * tender with one picture, a designer bids on it, and the JPush extras carry the tender id as JSON
 * in EXTRA_EXTRA. The test checks the details shown, that the bidder row opens ChooseFuWuShang,
 * that the call button dials, that cancelling twice gives two different toasts, and that the back
 * button returns to MainActivity.
 */
package com.example.decorationhome.xiaoxi;

import static com.example.decorationhome.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zxt.server.ServerRunner.SERVER;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.decorationhome.MainActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.Screens;
import com.example.decorationhome.toubiao.ChooseFuWuShang;
import com.example.decorationhome.toubiao.Tenders;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class PushedTenderTest {

	@Test
	public void aPushedTenderShowsItsDetailsAndBidsOpensABidderDialsAndCancels() throws Exception {
		// Only the customer is logged in on the phone; the type "4" designer exists only on the
		// server.
		String[] me = Tenders.use(Tenders.user("1")), designer = Tenders.user("4");
		// Target "3" sends the tender to designers, which the towho field is expected to show as
		// 设计师.
		String tender = Tenders.publish(me, "3", "45000", SERVER.url() + "pic/tender3.png");
		Tenders.bid(designer, tender);
		Intent push = new Intent(RuntimeEnvironment.getApplication(), TuiSongInfo.class)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "招标消息").putExtra(JPushInterface.EXTRA_ALERT, "您的招标有新的投标")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"order_id\":\"" + tender + "\"}");
		TuiSongInfo info = Tenders.open(TuiSongInfo.class, push);
		// This toast is shown as soon as the screen opens, before any data loads.
		assertEquals("请您及时处理订单消息", ShadowToast.getTextOfLatestToast());
		Screens.until(() -> text(info, R.id.tttt).equals("(共有1个服务商投标,请尽快选择服务商)") && text(info, R.id.towho).equals("设计师"));
		assertEquals("测试需求 全屋装修 1 您的招标有新的投标", text(info, R.id.name) + " " + text(info, R.id.info) + " "
				+ text(info, R.id.toubiaonum) + " " + text(info, R.id.ordernum));
		assertEquals(1, ((AdapterView<?>) info.findViewById(R.id.hoslistview)).getAdapter().getCount());
		Intent provider = Tenders.row(info, (ListView) info.findViewById(R.id.fuwulist), 0);
		// Joining the strings checks the target class, the bidder's user id and the role "4" in
		// one assertion.
		assertEquals(ChooseFuWuShang.class.getName() + designer[2] + "4", provider.getComponent().getClassName()
				+ provider.getStringExtra("id") + provider.getStringExtra("juese"));
		info.findViewById(R.id.toubiao).performClick();
		assertEquals("tel:000-0000000", shadowOf(info).getNextStartedActivity().getDataString());
		// The first cancel succeeds. Tenders.toast clears the toasts before each action, so the
		// second wait cannot be ended by this toast.
		Tenders.toast("取消订单成功", () -> {
			info.findViewById(R.id.cancle).performClick();
			Tenders.confirm().run();
		});
		// Cancelling the tender a second time gives "订单已取消" instead.
		Tenders.toast("订单已取消", () -> {
			info.findViewById(R.id.cancle).performClick();
			Tenders.confirm().run();
		});
		info.findViewById(R.id.back_all).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Drives the tender-order deposit flow against the server that ServerRunner exposes as SERVER. It
 * covers a customer and a foreman each paying the deposit the order asks before the customer
 * finishes the order, a higher budget raising the deposit and a refused payment failing, and the
 * deposit notice, balance screen and withdrawal checks. Each test switches the client to a user
 * with use, builds server state with the Tenders helpers, opens real activities, and waits with
 * until for replies that arrive later. Balances live both in SERVER.users and in the client's
 * preferences, so the helpers here set both.
 */
package com.example.decorationhome.toubiao;

import static com.example.decorationhome.Screens.*;
import static com.example.decorationhome.toubiao.Tenders.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zxt.server.ServerRunner.SERVER;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.decorationhome.HasFuWuShangZhaoBiaoInfo;
import com.example.decorationhome.MyFaBuBiao;
import com.example.decorationhome.MyTouBiao;
import com.example.decorationhome.R;
import com.example.decorationhome.persondata.MyBaoZhengJinActivity;
import com.example.decorationhome.persondata.ShenQingTiXian;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import pay.stub.BillingStandIn;
import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class DepositTest {

	@Test
	public void bothSidesPayTheirDepositRechargingFirstThenTheCustomerFinishesTheOrder() throws Exception {
		// Each user array carries the account at index 0, a login session at 1 and the user id at
		// 2; use switches the client to that user until use is called again.
		String[] me = use(user("1")), foreman = user("2");
		String tender = publish(me, "1", "80000");
		choose(me, tender, bid(foreman, tender));
		MyFaBuBiao list = open(MyFaBuBiao.class, fromTabFour(R.id.fabulay));
		ListView tenders = list.findViewById(R.id.listview);
		until(() -> tenders.getAdapter().getCount() == 1);
		Intent intent = row(list, tenders, 0);
		ActivityController<HasWanChengOrderInfo> order = Robolectric.buildActivity(HasWanChengOrderInfo.class, intent).setup();
		// A budget of 80000 asks a deposit of 500 from each side, and with neither paid the order
		// is not yet in force.
		until(() -> text(order.get(), R.id.baozjstate).equals("双方未交纳保证金") && text(order.get(), R.id.jin_state).equals("订单未生效"));
		order.get().findViewById(R.id.fuwshang).performClick();
		Intent provider = shadowOf(order.get()).getNextStartedActivity();
		assertEquals(ChooseFuWuShang.class.getName() + foreman[2] + "2", provider.getComponent().getClassName()
				+ provider.getStringExtra("id") + provider.getStringExtra("juese"));
		order.get().findViewById(R.id.jiaobaozhengjin).performClick();
		// The client's balance is below the 500 deposit, so the click shows a recharge prompt
		// instead of paying; confirming it opens GoZhiFu.
		assertEquals("您的余额不足500，是否充值保证金", message());
		confirm().run();
		GoZhiFu recharge = open(GoZhiFu.class, shadowOf(order.get()).getNextStartedActivity());
		View pay = recharge.findViewById(R.id.zhifu);
		// GoZhiFu checks the amount first and then the payment result: an empty amount, then a
		// payment the stub refuses, then one it accepts.
		toast("请输入充值金额", tap(pay));
		((TextView) recharge.findViewById(R.id.jine)).setText("600");
		toast("支付失败", tap(pay));
		BillingStandIn.setPaid(true);
		try {
			toast("充值成功", tap(pay));
		} finally {
			BillingStandIn.setPaid(false);
		}
		// The 600 recharge lands both in the client's preferences and on the server.
		assertEquals("600 600", prefs().getString("money", null) + " " + SERVER.users.get(me[0]).get("money"));
		// The balance changed after setup, so pausing and resuming runs the screen's resume path
		// again before the deposit is paid.
		order.pause().resume();
		payDeposit(order.get(), "客户已经交纳,服务商尚未交保证金");
		// 600 recharged minus the 500 deposit leaves 100.
		assertEquals("100", SERVER.users.get(me[0]).get("money"));

		use(foreman);
		// 400 is under the 500 deposit, so the foreman first sees the recharge prompt; 1000 then
		// covers it.
		balance(foreman, "400");
		MyTouBiao bids = open(MyTouBiao.class, fromTabFour(R.id.ruanjianlay));
		ListView rows = bids.findViewById(R.id.listview);
		until(() -> rows.getAdapter().getCount() == 1);
		ActivityController<HasFuWuShangZhaoBiaoInfo> mine = Robolectric.buildActivity(HasFuWuShangZhaoBiaoInfo.class, row(bids, rows, 0)).setup();
		until(() -> text(mine.get(), R.id.baozjstate).equals("客户已经交纳,服务商尚未交保证金"));
		mine.get().findViewById(R.id.jiaobaozhengjin).performClick();
		assertEquals("您的余额不足500，是否充值保证金", message());
		balance(foreman, "1000");
		mine.pause().resume();
		payDeposit(mine.get(), "双方保证金已完成");
		// Once both deposits are in, the order turns to in progress.
		until(() -> text(mine.get(), R.id.jin_state).equals("订单进行中"));

		use(me);
		HasWanChengOrderInfo done = open(HasWanChengOrderInfo.class, intent);
		// The wait also covers the finish button becoming visible, since the click below needs it.
		until(() -> text(done, R.id.jin_state).equals("订单进行中") && done.findViewById(R.id.toubiao).getVisibility() == View.VISIBLE);
		// A new server login leaves the client's session stale, so the first finish is refused;
		// the client is then given the new session from SERVER.sessions and the same finish
		// succeeds.
		SERVER.login(me[0]);
		finish(done, "修改状态失败");
		use(new String[] { me[0], SERVER.sessions.get(me[0]), me[2], me[3] });
		finish(done, "状态修改完成，已经变为完成状态");
		until(() -> text(done, R.id.jin_state).equals("订单已完成"));
	}

	@Test
	public void aBudgetFromOneHundredThousandAsksOneThousandAndARefusedPaymentFails() throws Exception {
		String[] me = use(user("1"));
		String tender = publish(me, "1", "150000");
		choose(me, tender, bid(user("2"), tender));
		// 800 is below the 1000 deposit that a 150000 budget asks.
		prefs().edit().putString("money", "800").commit();
		HasWanChengOrderInfo order = open(HasWanChengOrderInfo.class, screen(HasWanChengOrderInfo.class, me));
		until(() -> text(order, R.id.baozjstate).equals("双方未交纳保证金"));
		order.findViewById(R.id.jiaobaozhengjin).performClick();
		assertEquals("您的余额不足1000，是否充值保证金", message());
		// 2000 passes the client's own balance check, so the pay dialog appears, but the server
		// refuses the payment.
		prefs().edit().putString("money", "2000").commit();
		HasWanChengOrderInfo again = open(HasWanChengOrderInfo.class, screen(HasWanChengOrderInfo.class, me));
		until(() -> text(again, R.id.baozjstate).equals("双方未交纳保证金"));
		again.findViewById(R.id.jiaobaozhengjin).performClick();
		toast("支付保证金失败", confirm());
		// Without the order's deposit state, here because the login has expired, the pay button does nothing.
		Intent expired = screen(HasWanChengOrderInfo.class, me);
		SERVER.login(me[0]);
		open(HasWanChengOrderInfo.class, expired).findViewById(R.id.jiaobaozhengjin).performClick();
	}

	@Test
	public void theNoticeDialsAndOpensMyDepositWhichWithdrawsAfterItsChecks() throws Exception {
		String[] me = use(user("3"));
		// The notice screen's toubiao button dials the platform number and its right button opens
		// the deposit screen.
		BaoZhengJinXuZHi notice = open(BaoZhengJinXuZHi.class, null);
		notice.findViewById(R.id.toubiao).performClick();
		assertEquals("tel:027-88880001", shadowOf(notice).getNextStartedActivity().getDataString());
		notice.findViewById(R.id.rightbtn).performClick();
		assertEquals(MyBaoZhengJinActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());

		// A balance of 800 is shown on the deposit screen and bounds the withdrawal.
		balance(me, "800");
		MyBaoZhengJinActivity deposit = open(MyBaoZhengJinActivity.class, fromTabFour(R.id.baozhengjinlay));
		assertEquals("保证金余额：￥800", text(deposit, R.id.money));
		deposit.findViewById(R.id.tixian).performClick();
		ShenQingTiXian withdraw = open(ShenQingTiXian.class, shadowOf(deposit).getNextStartedActivity());
		View submit = withdraw.findViewById(R.id.submit);
		// Withdrawal fields are checked in order: payee, account, amount; 1000 exceeds the 800
		// balance and is refused.
		toast("收款人不能为空", tap(submit));
		((TextView) withdraw.findViewById(R.id.xingming)).setText("张三");
		toast("收款账号不能为空", tap(submit));
		((TextView) withdraw.findViewById(R.id.zhanghao)).setText("6222020000000000");
		toast("提现金额不能为空", tap(submit));
		((TextView) withdraw.findViewById(R.id.jine)).setText("1000");
		toast("申请提现失败", tap(submit));
		((TextView) withdraw.findViewById(R.id.jine)).setText("300");
		// A second finger tap before the reply sends no second withdrawal.
		toast("申请提现成功", () -> {
			// Real touches go through the view's clickable state, unlike performClick, which the
			// duplicate check depends on.
			touch(submit);
			touch(submit);
		});
		// The requests run on ThreadPoolUtils' pool; waiting for it to go idle lets any second
		// withdrawal land before counting.
		until(() -> ((ThreadPoolExecutor) ReflectionHelpers.getStaticField(ThreadPoolUtils.class, "pool")).getActiveCount() == 0);
		// 800 less 300 leaves 500, exactly one withdrawal record exists, and the screen closes
		// after success.
		assertEquals("500 1 true", SERVER.users.get(me[0]).get("money") + " " + SERVER.where("withdrawals", "account", me[0]).size() + " " + withdraw.isFinishing());
	}

	/**
	 * Pays by the button and its confirm dialog, then waits for the deposit state the caller
	 * expects; the balance must already cover the deposit.
	 */
	private static void payDeposit(Activity screen, String state) throws Exception {
		screen.findViewById(R.id.jiaobaozhengjin).performClick();
		toast("支付保证金成功", confirm());
		until(() -> text(screen, R.id.baozjstate).equals(state));
	}

	/** A finger's tap, which a view that isn't clickable ignores; the click runs from the main looper. */
	private static void touch(View v) {
		// Down and up at the same point inside the view make a tap; the view posts its click,
		// which idling the main looper then runs.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void finish(HasWanChengOrderInfo order, String toast) throws Exception {
		// Presses the finish button and confirms its dialog, expecting the given toast from the
		// reply.
		toast(toast, () -> {
			order.findViewById(R.id.toubiao).performClick();
			confirm().run();
		});
	}

	/** The user's balance on the server and in USERDATA, as the personal centre stores it. */
	private static void balance(String[] u, String money) {
		// Setting only one side would let the client's check and the server's charge disagree.
		SERVER.users.get(u[0]).put("money", money);
		prefs().edit().putString("money", money).commit();
	}

	private static String message() {
		// Reads the latest alert dialog, which is the prompt the last click showed.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}

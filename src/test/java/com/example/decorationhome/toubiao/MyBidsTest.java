/*
 * Checks the bidder's list of own bids: a designer bids on a waiting, a chosen and a cancelled
 * tender, and each row's hint, its reuse of recycled views, and what tapping it opens depend on
 * the tender's state.
 */
package com.example.decorationhome.toubiao;

import static com.example.decorationhome.Screens.*;
import static com.example.decorationhome.toubiao.Tenders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.decorationhome.MyTouBiao;
import com.example.decorationhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class MyBidsTest {

	@Test
	public void myBidsTellWhenIAmChosenAndOpenByTheirState() throws Exception {
		String[] designer = use(user("4")), owner = user("1");
		String waiting = publish(owner, "3", "30000"), chosen = publish(owner, "3", "30000");
		bid(designer, waiting);
		choose(owner, chosen, bid(designer, chosen));
		String closed = publish(owner, "3", "30000");
		bid(designer, closed);
		API.CanCle(closed, owner[0], owner[1]);
		MyTouBiao bids = open(MyTouBiao.class, fromTabFour(R.id.ruanjianlay));
		ListView rows = bids.findViewById(R.id.listview);
		// Rows come newest first: the cancelled tender at 0, the chosen one at 1, the waiting one
		// at 2.
		until(() -> rows.getAdapter().getCount() == 3);
		assertEquals("恭喜您，已经被客户选中！", hint(rows, 1, null));
		assertEquals("等待客户应答", hint(rows, 2, null));
		// A row recycled from the chosen one keeps neither its congratulation nor its highlight.
		assertEquals("", hint(rows, 0, rows.getAdapter().getView(1, null, rows)));
		View recycled = rows.getAdapter().getView(2, rows.getAdapter().getView(1, null, rows), rows);
		assertNull(recycled.findViewById(R.id.tishi).getBackground());
		// The chosen row opens the tender details with its id, while the closed row only toasts.
		Intent tender = row(bids, rows, 1);
		assertEquals(ZhaoBiaoInfo.class.getName() + chosen, tender.getComponent().getClassName() + tender.getStringExtra("id"));
		toast("招标已经关闭", () -> row(bids, rows, 0));
	}

	/**
	 * Passing a recycled view makes the adapter reuse it as convertView; null makes it build a new
	 * row.
	 */
	private static String hint(ListView rows, int position, View recycled) {
		return ((TextView) rows.getAdapter().getView(position, recycled, rows).findViewById(R.id.tishi)).getText().toString();
	}
}

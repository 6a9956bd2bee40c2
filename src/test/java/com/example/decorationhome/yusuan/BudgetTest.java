/*
 * Checks the budget screens against the server's seeded "budgets" data. The category list opened
 * from the home tab has one row per budget. Tapping row 1 opens YuSuanItem with that budget's id,
 * and the item list shows each item's name and money in the seeded order.
 */
package com.example.decorationhome.yusuan;

import static com.example.decorationhome.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.Screens;
import com.example.decorationhome.TabOneActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class BudgetTest {

	@Test
	public void budgetCategoriesOpenTheirItemsWithPrices() throws Exception {
		TabOneActivity home = Robolectric.buildActivity(TabOneActivity.class).setup().get();
		YuSuanFirst first = Screens.open(YuSuanFirst.class, home, R.id.yusuanlay);
		JsonArray budgets = ServerRunner.SERVER.data.getAsJsonArray("budgets");
		ListView list = (ListView) first.findViewById(R.id.worklist);
		// The adapter is set only after the list loads asynchronously, so the wait comes before
		// any count is checked.
		until(() -> list.getAdapter() != null);
		assertEquals(budgets.size(), list.getAdapter().getCount());
		JsonObject budget = budgets.get(1).getAsJsonObject();
		assertEquals(budget.get("name").getAsString(), text(list, 1, R.id.tt));

		// Position and id are both 1, so the started intent should carry budgets[1]'s id.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent opened = shadowOf(first).getNextStartedActivity();
		assertEquals(budget.get("id").getAsString(), opened.getStringExtra("id"));
		YuSuanItem second = Robolectric.buildActivity(YuSuanItem.class, opened).setup().get();
		ListView items = (ListView) second.findViewById(R.id.worklist);
		until(() -> items.getAdapter() != null);
		JsonArray expected = budget.getAsJsonArray("items");
		assertEquals(expected.size(), items.getAdapter().getCount());
		// Row i is expected to match seeded item i, which checks the order as well as the values.
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(expected.get(i).getAsJsonObject().get("name").getAsString(), text(items, i, R.id.tt));
			assertEquals(expected.get(i).getAsJsonObject().get("money").getAsString(), text(items, i, R.id.itemprice));
		}
	}

	/**
	 * Builds a new row view from the adapter instead of reading a laid-out child, so rows that are
	 * not on screen can be read too.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}

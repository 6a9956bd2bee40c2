/*
 * Robolectric tests of the gallery tab, TabTwoActivity, whose two kinds, cases (anli) and pictures
 * (tupian), fill two columns four items at a time. shown counts the cards in both columns and is
 * -1 before the fragment's view exists. Paging is driven by scrolling to the bottom and by
 * synthetic drags on the pull-refresh view. Each card must open TuItemActivity for its case. The
 * second test repeats the same checks for both kinds. A reload tapped while loading, a pull-down
 * refresh and a detach/attach of the fragment must each show the first page exactly once.
 */
package com.example.decorationhome;

import static com.example.decorationhome.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class GalleryTest {

	/**
	 * Set by each test before shown or column is used.
	 */
	private TabTwoActivity tab;

	@Test
	public void casesAndPicturesComePageByPageAndOpenTheirCase() throws Exception {
		JsonArray cases = ServerRunner.SERVER.data.getAsJsonArray("cases");
		tab = Robolectric.buildActivity(TabTwoActivity.class).setup().get();
		// Cases, four a page: the first page, then the rest on reaching the bottom of the scroll.
		until(() -> shown() == 4);
		ScrollView scroll = (ScrollView) tab.findViewById(R.id.myscroll);
		// scrollTo raises no touch event, so a move event follows to get the bottom noticed.
		scroll.scrollTo(0, 100000);
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		until(() -> shown() == cases.size());
		JsonObject second = cases.get(1).getAsJsonObject();
		// The second case's card is the first child of layout02, so cards alternate between the
		// two columns.
		View card = column(R.id.layout02).getChildAt(0);
		assertEquals(second.get("name").getAsString(), ((TextView) card.findViewById(R.id.zuozhe)).getText().toString());
		assertEquals(second.get("style").getAsString(), ((TextView) card.findViewById(R.id.store_info)).getText().toString());
		assertEquals(second.get("love").getAsString(), ((TextView) card.findViewById(R.id.dianzan)).getText().toString());
		card.findViewById(R.id.store_logo).performClick();
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(TuItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(second.get("id").getAsString(), open.getStringExtra("id"));
		assertEquals(second.get("name").getAsString(), open.getStringExtra("name"));
		assertEquals("1", open.getStringExtra("from"));

		// Pictures, four a page: the first page, then the next on pulling up the footer.
		tab.findViewById(R.id.tupian).performClick();
		// The pictures fragment replaces the cases one; alllay present and four cards mean its
		// first page has arrived.
		until(() -> tab.findViewById(R.id.alllay) != null && shown() == 4);
		View pull = tab.findViewById(R.id.main_pull_refresh_view);
		// A drag from y 400 up to 100 on the pull view pulls the footer and asks for the next
		// page.
		touch(pull, MotionEvent.ACTION_DOWN, 400);
		touch(pull, MotionEvent.ACTION_MOVE, 100);
		touch(pull, MotionEvent.ACTION_UP, 100);
		until(() -> shown() == 8);
		// The first picture of the second page is the first picture of the third case; it opens that case.
		column(R.id.layout01).getChildAt(2).findViewById(R.id.store_logo).performClick();
		open = shadowOf(tab).getNextStartedActivity();
		assertEquals(TuItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(cases.get(2).getAsJsonObject().get("id").getAsString(), open.getStringExtra("id"));
	}

	@Test
	public void aReloadOnTheWayAPullDownAndAViewMadeAgainEachShowTheFirstPageOnce() throws Exception {
		JsonArray cases = ServerRunner.SERVER.data.getAsJsonArray("cases");
		tab = Robolectric.buildActivity(TabTwoActivity.class).setup().get();
		for (int kind : new int[] { R.id.anli, R.id.tupian }) {
			// A reload tapped while the first page is on its way shows it once, and the next page follows it.
			tab.findViewById(kind).performClick();
			// Running the fragment transaction now makes its views exist before la4 is tapped.
			tab.getSupportFragmentManager().executePendingTransactions();
			// la4 reloads while the first page is still on its way; the count must then settle at
			// 4, not 8.
			tab.findViewById(R.id.la4).performClick();
			until(() -> shown() == 4);
			ScrollView scroll = (ScrollView) tab.findViewById(R.id.myscroll);
			scroll.scrollTo(0, 100000);
			View pull = tab.findViewById(R.id.main_pull_refresh_view);
			touch(pull, MotionEvent.ACTION_DOWN, 400);
			touch(pull, MotionEvent.ACTION_MOVE, 100);
			touch(pull, MotionEvent.ACTION_UP, 100);
			// One pull shows all remaining cases, while pictures come in pages of four, so 4 + 4 =
			// 8.
			int two = kind == R.id.anli ? cases.size() : 8;
			until(() -> shown() == two);

			// Pulling the header down reloads the first page in place of all.
			scroll.scrollTo(0, 0);
			// A drag from y 100 down to 400 at the top pulls the header and reloads only the first
			// page.
			touch(pull, MotionEvent.ACTION_DOWN, 100);
			touch(pull, MotionEvent.ACTION_MOVE, 400);
			touch(pull, MotionEvent.ACTION_UP, 400);
			// The refresh completes only after main-looper time passes, so two seconds are idled
			// before waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			until(() -> shown() == 4);

			// A view made again for the same fragment starts from the first page.
			Fragment shown = tab.getSupportFragmentManager().findFragmentById(R.id.tabtwo_content);
			// Detach then attach destroys and recreates the fragment's view without creating a new
			// fragment.
			tab.getSupportFragmentManager().beginTransaction().detach(shown).commit();
			tab.getSupportFragmentManager().executePendingTransactions();
			tab.getSupportFragmentManager().beginTransaction().attach(shown).commit();
			until(() -> shown() == 4);
			column(R.id.layout01).getChildAt(0).findViewById(R.id.store_logo).performClick();
			// After a rebuild the first card of either kind must open the first case.
			assertEquals(cases.get(0).getAsJsonObject().get("id").getAsString(), shadowOf(tab).getNextStartedActivity().getStringExtra("id"));
		}
	}

	private LinearLayout column(int id) {
		return (LinearLayout) tab.findViewById(id);
	}

	private int shown() {
		// layout01 is null while the fragment has no view; -1 then never matches an expected
		// count.
		return column(R.id.layout01) == null ? -1 : column(R.id.layout01).getChildCount() + column(R.id.layout02).getChildCount();
	}

	private static void touch(View view, int action, float y) {
		// Down time and event time are both now; x stays at 100, and only y varies between the
		// steps of a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
	}
}

/*
 * Checks that the launcher wires the tabs tagged one to four to the four tab activities in order.
 * It also checks that the home tab, once its replies arrive, has stored both service phone numbers
 * and fills its pager with web images.
 */
package com.example.decorationhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.hr.base.view.WebImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class StartTest {

	@Test
	public void launcherHoldsFourTabsAndHomeShowsTheServersBannersAndPhones() throws Exception {
		TabHost host = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
		Class<?>[] tabs = { TabOneActivity.class, TabTwoActivity.class, TabThreeActivity.class, TabFourActivity.class };
		String[] tags = { "one", "two", "three", "four" };
		for (int i = 0; i < 4; i++) {
			// The tab spec's content intent is read through Robolectric's shadows, so only the
			// target class name is compared and no tab is started.
			Intent content = shadowOf(shadowOf(host).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(tabs[i].getName(), content.getComponent().getClassName());
		}

		TabOneActivity home = Robolectric.buildActivity(TabOneActivity.class).setup().get();
		SharedPreferences prefs = Screens.prefs();
		LinearLayout points = (LinearLayout) home.findViewById(R.id.point_group);
		// Both conditions are awaited before any assert. The point group must hold three children,
		// and KEFU2 must be stored, which is the later of the two phone keys the asserts read.
		Screens.until(() -> points.getChildCount() == 3 && prefs.getString("KEFU2", null) != null);
		assertEquals("027-88880001", prefs.getString("KEFU1", null));
		assertEquals("027-88880002", prefs.getString("KEFU2", null));
		// The server's banners are web images; the built-in ones are not.
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// instantiateItem at position 0 builds the first page. Its class being WebImageView is
		// what marks it as a server banner.
		assertEquals(WebImageView.class, pager.getAdapter().instantiateItem(pager, 0).getClass());
	}
}

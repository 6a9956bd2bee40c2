/*
 * Checks the company list opened from the home tab. It expects one row per entry in the server's
 * companies data, each showing name, staff size with a suffix, and address. It also checks that a
 * reply carrying a failure code ends in the failure toast.
 */
package com.example.decorationhome.gongsi;

import static com.example.decorationhome.Screens.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import zxt.server.ServerRunner;
import zxt.server.ZxtServer;

@RunWith(ServerRunner.class)
public class CompanyTest {

	@Test
	public void companiesShowNameStaffAndAddress() throws Exception {
		TabOneActivity home = Robolectric.buildActivity(TabOneActivity.class).setup().get();
		GongSiList screen = Screens.open(GongSiList.class, home, R.id.zhaogongsi);
		JsonArray companies = ServerRunner.SERVER.data.getAsJsonArray("companies");
		ListView list = (ListView) screen.findViewById(R.id.listview);
		until(() -> list.getAdapter() != null);
		// The row count equals the server's array size, so this list neither filters nor pages the
		// companies.
		assertEquals(companies.size(), list.getAdapter().getCount());
		JsonObject company = companies.get(1).getAsJsonObject();
		// Row 1 is built straight from the adapter with no recycled view, and its texts are
		// compared field by field with the second company.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(company.get("com_name").getAsString(), ((TextView) row.findViewById(R.id.store_name)).getText().toString());
		assertEquals(company.get("scale").getAsString() + "人", ((TextView) row.findViewById(R.id.store_info)).getText().toString());
		assertEquals(company.get("address").getAsString(), ((TextView) row.findViewById(R.id.addresstex)).getText().toString());
	}

	@Test
	public void aFailedReplyIsReported() throws Exception {
		// put returns the handler it replaces. That handler is kept and restored in finally, so
		// later tests on the shared server get the real list even if the wait fails.
		ZxtServer.Handler list = ServerRunner.SERVER.handlers.put("getCompanyList.action", (f, u) -> ZxtServer.code("1"));
		try {
			// The screen is built directly with no intent, since the failure path needs nothing
			// from the home tab.
			Robolectric.buildActivity(GongSiList.class).setup();
			until(() -> "获取公司列表失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ServerRunner.SERVER.handlers.put("getCompanyList.action", list);
		}
	}
}

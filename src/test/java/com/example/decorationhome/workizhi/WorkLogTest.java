/*
 * Tests the work-log screens against the test server. A foreman (type "2") reaches in-progress
 * orders from the home tab, opens an order's log and adds entries with pictures. photo() and
 * pick() answer the add screen's picture chooser by writing the camera's output file or by serving
 * a media provider row, and publish() types the text and taps publish expecting a toast. The
 * second test covers empty text, removed pictures, failing uploads and an expired session. It puts
 * the server's real upload handler back in finally, because SERVER is shared by every test.
 */
package com.example.decorationhome.workizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.decorationhome.R;
import com.example.decorationhome.Screens;
import com.example.decorationhome.TabOneActivity;
import com.example.decorationhome.entity.WorkXiangQing;
import com.example.decorationhome.order.OrderTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import zxt.server.ServerRunner;
import zxt.server.ZxtServer;

@RunWith(ServerRunner.class)
public class WorkLogTest {

	/** Takes a 400×300 photo through the add button's camera choice. */
	static void photo(AddWorkRiZhi add) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		add.findViewById(R.id.product_add_photo_1).performClick();
		// Item 0 of the chooser dialog is the camera; pick() uses item 1, the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera runs, so the JPEG is written to the path the screen asked the camera to fill.
		// The result below carries no data, so the screen has to read that file.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Picks from the gallery a 400×300 picture, which the media store lists with its name before its file. */
	static void pick(AddWorkRiZhi add) throws Exception {
		File jpg = File.createTempFile("pic", ".jpg");
		// The temporary picture is removed when the JVM exits.
		jpg.deleteOnExit();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		// The "media" authority serves the content URI returned below. query ignores its arguments
		// and always gives one row, whose _id 7 matches that URI and whose DATA column holds the
		// file's real path.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "_display_name", MediaStore.Images.Media.DATA });
				c.addRow(new Object[] { 7, jpg.getName(), jpg.getPath() });
				return c;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		add.findViewById(R.id.product_add_photo_1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	/**
	 * Screens.tap is given the toast that the publish should end with.
	 */
	static void publish(AddWorkRiZhi add, String text, String toast) throws Exception {
		Screens.type(add, R.id.yaoqiu, text);
		Screens.tap(add, R.id.fabubtn, toast);
	}

	/**
	 * Opens the add screen for an order id directly, skipping the list and info screens.
	 */
	static AddWorkRiZhi add(String order) {
		return Robolectric.buildActivity(AddWorkRiZhi.class, new Intent().putExtra("orderid", order)).setup().get();
	}

	@Test
	public void workLogsFromTheHomeTabListOrdersInProgressAndAddAnEntryWithAPicture() throws Exception {
		// The foreman is logged in on the phone; the customer exists only on the server, with
		// password "1" and type "1".
		Map<String, String> gz = Screens.logIn("2"), customer = ServerRunner.SERVER.addUser(Screens.newPhone(), "1", "1");
		JsonObject going = OrderTest.order(customer, gz, "2");
		// The second order has state "3", which the list leaves out, so only the state "2" order
		// is counted below.
		OrderTest.order(customer, gz, "3");
		TabOneActivity home = Robolectric.buildActivity(TabOneActivity.class).setup().get();
		// islogin is read by reflection, and the tap waits until it is true.
		Screens.until(() -> ReflectionHelpers.<Boolean>getField(home, "islogin"));
		home.findViewById(R.id.workrizhi).performClick();
		ActivityController<WorkRiZhi> orders = Robolectric.buildActivity(WorkRiZhi.class, shadowOf(home).getNextStartedActivity()).setup();
		ListView list = (ListView) orders.get().findViewById(R.id.worklist);
		Screens.until(() -> list.getCount() == 1);
		assertEquals("(共有1条订单):", Screens.text(orders.get(), R.id.num));
		// A null view is enough for the list's item listener here.
		list.performItemClick(null, 0, 0);
		ActivityController<WorkRiZhiInfo> info = Robolectric.buildActivity(WorkRiZhiInfo.class, shadowOf(orders.get()).getNextStartedActivity()).setup();
		info.get().findViewById(R.id.rightbtn).performClick();
		AddWorkRiZhi add = Robolectric.buildActivity(AddWorkRiZhi.class, shadowOf(info.get()).getNextStartedActivity()).setup().get();
		photo(add);
		assertEquals(1, ((LinearLayout) add.findViewById(R.id.add_photo_lay)).getChildCount());
		publish(add, "今天铺完地砖", "发布成功");
		// A successful publish finishes the add screen.
		assertTrue(add.isFinishing());

		// A log row with no imgs field is put straight into the server's records, to check that an
		// entry without pictures shows zero images.
		ServerRunner.SERVER.records("logs").add(ZxtServer.row("id", ServerRunner.SERVER.newId(), "order_id", going.get("id").getAsString(),
				"account", gz.get("account"), "content", "没有图片", "create_time", "2024-05-03 10:00"));
		// Relies on the info screen reloading its entries when it is resumed.
		info.pause().resume();
		ListView entries = (ListView) info.get().findViewById(R.id.worklist);
		Screens.until(() -> entries.getCount() == 2);
		// The entry published from the app is expected at position 0 and the inserted one at
		// position 1.
		assertEquals(0, ((WorkXiangQing) entries.getItemAtPosition(1)).getImgs().size());
		WorkXiangQing entry = (WorkXiangQing) entries.getItemAtPosition(0);
		assertEquals("今天铺完地砖", entry.getContent());
		assertEquals(gz.get("name"), entry.getFabu_name());
		assertEquals(1, entry.getImgs().size());
		String url = entry.getImgs().get(0);
		// Removing the server's base URL from the image URL leaves the key the upload was stored
		// under, for example url() + "a.jpg" becomes "a.jpg".
		assertTrue(ServerRunner.SERVER.files.containsKey(url.substring(ServerRunner.SERVER.url().length())));

		// This relies on going being the server's own record, so that changing it changes what the
		// orders list returns.
		going.addProperty("state", "3"); // finished, then the session expired: coming back lists nothing
		orders.pause().resume();
		Screens.until(() -> "(共有0条订单):".equals(Screens.text(orders.get(), R.id.num)));
		assertEquals(0, list.getCount());
		// With a session the server does not know, the reloaded info list is expected to end up
		// empty.
		Screens.prefs().edit().putString("session", "old").commit();
		info.pause().resume();
		Screens.until(() -> entries.getCount() == 0);
	}

	@Test
	public void addingALogChecksTheTextUploadsAndRemovedPictures() throws Exception {
		Map<String, String> gz = Screens.logIn("2");
		String order = OrderTest.order(ServerRunner.SERVER.addUser(Screens.newPhone(), "1", "1"), gz, "2").get("id").getAsString();
		// Empty text is refused before anything is sent.
		publish(add(order), "", "日志内容不能为空");

		AddWorkRiZhi removed = add(order);
		photo(removed);
		photo(removed);
		// Each tap on child 0 asks to remove that picture, and the positive button confirms it.
		// Once the first is gone the other moves to index 0, so the same index is used both times.
		for (int i = 0; i < 2; i++) { // the first picture, then the other
			((LinearLayout) removed.findViewById(R.id.add_photo_lay)).getChildAt(0).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// With both pictures removed, the log is stored with imgs "[]", which is checked at the
		// end.
		publish(removed, "只留文字", "发布成功");

		// The real handler is kept, so finally can restore it for the other tests on the shared
		// server.
		ZxtServer.Handler upload = ServerRunner.SERVER.handlers.get("upload/uploadImg.action");
		// The upload is answered with code "30", which the app is expected to report as a failed
		// upload.
		ServerRunner.SERVER.handlers.put("upload/uploadImg.action", (f, u) -> ZxtServer.code("30"));
		try {
			AddWorkRiZhi failed = add(order);
			photo(failed);
			publish(failed, "图片传不上", "上传图片失败");
			// An upload handler that throws gives the same toast.
			ServerRunner.SERVER.handlers.put("upload/uploadImg.action", (f, u) -> {
				throw new IOException("disk full");
			});
			AddWorkRiZhi broken = add(order);
			photo(broken);
			publish(broken, "服务器出错", "上传图片失败");
			// After a failed upload the progress dialog must not be left showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ServerRunner.SERVER.handlers.put("upload/uploadImg.action", upload);
		}

		AddWorkRiZhi stale = add(order);
		// The valid session is kept so it can be restored after the stale-session checks.
		String session = Screens.prefs().getString("session", null);
		stale.getSharedPreferences("USERDATA", Context.MODE_PRIVATE).edit().putString("session", "old").commit();
		publish(stale, "会话已过期", "发布日志失败");
		// After a refused publish the button is clickable again, which lets the same screen
		// publish again later.
		assertTrue(stale.findViewById(R.id.fabubtn).isClickable());
		AddWorkRiZhi again = add(order); // the picture is sent, the log refused, then published once more
		pick(again);
		assertEquals(1, ((LinearLayout) again.findViewById(R.id.add_photo_lay)).getChildCount());
		publish(again, "换了会话再发", "发布日志失败");
		// The progress dialog is closed after the refusal as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Screens.prefs().edit().putString("session", session).commit();
		// The same screen publishes again once the valid session is back.
		Screens.tap(again, R.id.fabubtn, "发布成功");
		List<JsonObject> logs = ServerRunner.SERVER.where("logs", "order_id", order);
		// Of the six publish attempts after the empty one, only the text-only log and the last
		// retry are stored, so the order has two logs.
		assertEquals(2, logs.size());
		assertEquals("只留文字", logs.get(0).get("content").getAsString());
		assertEquals("[]", logs.get(0).get("imgs").getAsString());
		// The retried log keeps the one picture sent before the refusal.
		assertEquals(1, JsonParser.parseString(logs.get(1).get("imgs").getAsString()).getAsJsonArray().size());
	}
}

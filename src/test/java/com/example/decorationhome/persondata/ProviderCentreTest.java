/*
 * Robolectric tests of the provider screens reached from the fourth tab, run against the
 * ServerRunner server: the follows list, the application to become a provider, and uploading,
 * viewing and deleting a case. The helpers do the setup and the steps around each check: follow
 * seeds follows directly on the server, takePicture and pickFromGallery feed camera and gallery
 * results to the upload screen, deletePicture confirms a removal, and submit files an application
 * for one role. The tests pause and resume an ActivityController to make a screen reload, and use
 * until to wait for replies that arrive later.
 */
package com.example.decorationhome.persondata;

import static com.example.decorationhome.Screens.fromTabFour;
import static com.example.decorationhome.Screens.prefs;
import static com.example.decorationhome.Screens.tap;
import static com.example.decorationhome.Screens.text;
import static com.example.decorationhome.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.decorationhome.R;
import com.example.decorationhome.Screens;
import com.example.decorationhome.TabFourActivity;
import com.example.decorationhome.gongzhang.GongZhangInfo;
import com.example.decorationhome.jianli.JianLiInfo;
import com.example.decorationhome.shejishi.ShejiShiInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import zxt.server.ServerRunner;
import zxt.server.ZxtServer;

@RunWith(ServerRunner.class)
public class ProviderCentreTest {

	@Test
	public void myFollowsOpenEachProfileByTypeAndUnfollow() throws Exception {
		Map<String, String> me = Screens.logIn("1");
		// Opening the rows in order must reach ShejiShiInfo, GongZhangInfo and JianLiInfo. The
		// list must therefore come back with these three providers in this order.
		for (String id : new String[] { "503", "524", "545" })
			follow(me, id);
		prefs().edit().putString("KEFU1", "027-88880001").commit(); // the service phone the home tab saves
		ActivityController<GuanZhuActivity> screen = Robolectric.buildActivity(GuanZhuActivity.class, fromTabFour(R.id.guanzhulay)).setup();
		GuanZhuActivity follows = screen.get();
		ListView list = (ListView) follows.findViewById(R.id.xListView);
		until(() -> list.getAdapter().getCount() == 3);
		Class<?>[] screens = { ShejiShiInfo.class, GongZhangInfo.class, JianLiInfo.class };
		for (int i = 0; i < 3; i++) {
			// Here position i maps directly to follows.data index i.
			list.performItemClick(null, i, i);
			Intent open = shadowOf(follows).getNextStartedActivity();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			assertEquals(follows.data.get(i).getId(), open.getStringExtra("id"));
			assertEquals(follows.data.get(i).getName(), open.getStringExtra("name"));
			assertEquals("027-88880001", open.getStringExtra("kefutel"));
		}

		// The unfollow reply goes to this screen's handler, not the shared one, which this screen never sets.
		list.getAdapter().getView(1, null, list).findViewById(R.id.cancle).performClick();
		until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 2);
		// Removing the row at index 1 moves the remaining later provider up into that place.
		assertEquals("545", follows.data.get(1).getId());
		// Unfollowing the last two leaves no row on the list view either.
		for (int left : new int[] { 1, 0 }) {
			// The toast is reset so the wait is satisfied only by this click's toast, not by one
			// left from an earlier click.
			ShadowToast.reset();
			list.getAdapter().getView(0, null, list).findViewById(R.id.cancle).performClick();
			until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == left);
		}

		follow(me, "503");
		// Pause and resume make the list reload, so the new follow appears.
		screen.pause().resume();
		until(() -> list.getCount() > 0);
		ServerRunner.SERVER.login(me.get("account")); // a login elsewhere ends this session
		// Back on the list, the reload fails and the row shown before is gone.
		screen.pause().resume();
		until(() -> "获取关注列表失败".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 0);
	}

	@Test
	public void applyingChecksEachFieldThenTheApplicationAwaitsReviewAndCodes22And23() throws Exception {
		Map<String, String> me = Screens.logIn("1");
		ShenQing apply = Robolectric.buildActivity(ShenQing.class, fromTabFour(R.id.hongbaolay)).setup().get();
		// Each submit must show toasts[i], and the test then fills fields[i] with values[i]. The
		// 17-digit ID number causes the length toast and the 18-digit one passes. The style toast
		// has no field and is cleared through the dialog instead.
		String[] toasts = { "请设置您的称谓", "请填写您的身份信息", "请填写您的身份证号码长度错误", "请填写您的工作年限", "请选择您擅长的风格" };
		int[] fields = { R.id.name, R.id.shenfenzheng, R.id.shenfenzheng, R.id.workyear };
		String[] values = { "张三", "42010619900101123", "420106199001011234", "5" };
		for (int i = 0; i < toasts.length; i++) {
			apply.findViewById(R.id.submit).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length)
				((EditText) apply.findViewById(fields[i])).setText(values[i]);
		}
		apply.findViewById(R.id.fenggelay).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The style dialog's item 1 shows as 现代.
		assertEquals("现代", text(apply, R.id.fengge));
		tap(apply, R.id.submit, "申请设计师成功，请等待我们的审核");
		// The pending review flag is "1" in the preferences and on the server.
		assertEquals("1", prefs().getString("shenhe", null));
		assertEquals("1", me.get("shenhe"));
		assertTrue(apply.isFinishing());
		// A freshly built fourth tab shows that the application is pending.
		TabFourActivity again = Robolectric.buildActivity(TabFourActivity.class).setup().get();
		assertEquals("设计师审核中", text(again, R.id.fuwushangtex));

		// While the first application is pending, a second role is refused. An account of type "2"
		// is refused as not an ordinary account.
		assertEquals("申请工长失败，用户有未完成的审核", submit(R.id.rad2));
		Screens.logIn("2");
		assertEquals("申请监理失败，非普通账户", submit(R.id.rad3));
	}

	@Test
	public void uploadACaseWithPicturesThenOpenItAndDeleteIt() throws Exception {
		Map<String, String> me = Screens.logIn("4");
		ActivityController<MyAnLi> cases = Robolectric.buildActivity(MyAnLi.class, fromTabFour(R.id.basedatalay)).setup();
		MyAnLi mine = cases.get();
		mine.findViewById(R.id.rightbtn).performClick();
		UpMyAnLi up = Robolectric.buildActivity(UpMyAnLi.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		String[] toasts = { "请填写标题", "请选择位置", "请填写面积", "请添加案例图片" };
		// fill[i] clears the problem reported by toasts[i]. The last toast, about pictures, has no
		// fill here because pictures are added below.
		Runnable[] fill = { () -> ((EditText) up.findViewById(R.id.name)).setText("阳光两居"), () -> {
			up.findViewById(R.id.weizhi).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}, () -> ((EditText) up.findViewById(R.id.mianji)).setText("90") };
		for (int i = 0; i < toasts.length; i++) {
			up.findViewById(R.id.submit).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fill.length)
				fill[i].run();
		}

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		takePicture(up);
		assertEquals("请检查SD卡是否可用！", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		takePicture(up);
		takePicture(up);
		takePicture(up);
		// Three camera results must give three thumbnails.
		LinearLayout photos = (LinearLayout) up.findViewById(R.id.add_photo_lay);
		assertEquals(3, photos.getChildCount());
		// Deleting the first picture, then the last one shown, drops their paths too, so one picture is uploaded.
		for (int shown : new int[] { 0, 1 }) {
			deletePicture(photos, shown);
		}
		assertEquals(1, photos.getChildCount());
		// A picture gone from storage ends the upload with a message; one picked from a gallery app takes its place.
		for (File f : new File(Environment.getExternalStorageDirectory(), "zhuangxiutong/anli").listFiles())
			f.delete();
		tap(up, R.id.submit, "案例图片上传失败");
		pickFromGallery(up);
		// The 1000x700 photo decodes at half size, as its size asks.
		assertEquals(500, ((BitmapDrawable) ((ImageView) photos.getChildAt(1)).getDrawable()).getBitmap().getWidth());
		deletePicture(photos, 0);
		// Deleting the thumbnail at index 0 leaves one picture.
		assertEquals(1, photos.getChildCount());
		// So does an upload that the server does not answer with 200.
		ZxtServer.Handler upload = ServerRunner.SERVER.handlers.remove("upload/uploadImg.action");
		try {
			tap(up, R.id.submit, "案例图片上传失败");
		} finally {
			ServerRunner.SERVER.handlers.put("upload/uploadImg.action", upload);
		}
		// A save refused for an ended session is sent again, with its one picture, once logged in again.
		ServerRunner.SERVER.login(me.get("account"));
		tap(up, R.id.submit, "保存案例失败");
		// A new login gives a new session. Storing it in the preferences lets the resend go
		// through.
		prefs().edit().putString("session", ServerRunner.SERVER.login(me.get("account"))).commit();
		tap(up, R.id.submit, "保存案例成功");
		JsonObject saved = ServerRunner.SERVER.records("provider_cases").stream()
				.filter(c -> c.get("account").getAsString().equals(me.get("account"))).findFirst().get();
		assertEquals("阳光两居", saved.get("title").getAsString());
		assertEquals("90", saved.get("area").getAsString());
		// imgs is a JSON array kept as a string, and it must hold the one uploaded picture.
		assertEquals(1, JsonParser.parseString(saved.get("imgs").getAsString()).getAsJsonArray().size());

		// Pause and resume reload the grid, which must now show the saved case.
		cases.pause().resume();
		until(() -> mine.gridview.getAdapter() != null && mine.gridview.getAdapter().getCount() == 1);
		mine.gridview.performItemClick(null, 0, 0);
		MyAnliItem item = Robolectric.buildActivity(MyAnliItem.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		ListView pictures = (ListView) item.findViewById(R.id.listview);
		until(() -> pictures.getAdapter() != null);
		assertEquals(1, pictures.getAdapter().getCount());
		assertEquals("阳光两居", text(item, R.id.share_top_textview));
		// Deleting the case also closes its screen.
		tap(item, R.id.rightbtn, "删除成功");
		assertTrue(item.isFinishing());
		cases.pause().resume();
		until(() -> mine.gridview.getCount() == 0);

		// The deleted case is gone: opening it again fails.
		Robolectric.buildActivity(MyAnliItem.class, new Intent().putExtra("id", saved.get("id").getAsString())).setup();
		until(() -> "获取案例失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Adds a follow of this provider for the user, as following from its profile does. */
	private static void follow(Map<String, String> me, String id) {
		JsonObject follow = new JsonObject();
		follow.addProperty("account", me.get("account"));
		follow.addProperty("id", id);
		ServerRunner.SERVER.records("follows").add(follow);
	}

	/** Picks the camera, which writes a picture where the screen asked, and hands the result back. */
	private static void takePicture(UpMyAnLi up) throws Exception {
		up.findViewById(R.id.product_add_photo_1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A PNG held by the server is written to the output path the camera request named, so the
		// screen finds a real image there.
		Files.write(file.toPath(), ServerRunner.SERVER.files.get("pic/head501.png"));
		shadowOf(up).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** Picks a 1000x700 photo from a gallery app whose rows hold the id, the name, then the file path. */
	private static void pickFromGallery(UpMyAnLi up) throws Exception {
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
		ImageIO.write(new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB), "png", picked);
		// The cursor has the _ID, DISPLAY_NAME and DATA columns. Registered for uri on the content
		// resolver, it lets the screen find the file path of the picked item.
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA));
		row.setResults(new Object[][] { { 1L, "picked.png", picked.getPath() } });
		Uri uri = Uri.parse("content://gallery.app/images/1");
		shadowOf(up.getContentResolver()).setCursor(uri, row);
		up.findViewById(R.id.product_add_photo_1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(up).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static void deletePicture(LinearLayout photos, int shown) {
		photos.getChildAt(shown).performClick();
		// Confirms the delete dialog, then idles the main looper so the thumbnail is removed
		// before the caller counts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String submit(int role) throws Exception {
		// The reset keeps until from returning a toast left by an earlier submit.
		ShadowToast.reset();
		// Built without the tab-four intent. The application differs only in the role radio it
		// checks.
		ShenQing apply = Robolectric.buildActivity(ShenQing.class).setup().get();
		apply.findViewById(role).performClick();
		((EditText) apply.findViewById(R.id.name)).setText("李四");
		((EditText) apply.findViewById(R.id.shenfenzheng)).setText("420106199001011234");
		((EditText) apply.findViewById(R.id.workyear)).setText("3");
		apply.findViewById(R.id.submit).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}

/*
 * Robolectric tests of the logged-in user's own screens, run against the ServerRunner server: the
 * profile (nickname, sex, signature and head picture), the password change and the feedback form.
 * pick and edit drive the profile's dialogs. pick returns the camera or album request it started,
 * and edit types text into the input dialog and confirms it. Each test then compares what the
 * server stored with what the app saved in its shared preferences.
 */
package com.example.decorationhome.persondata;

import static com.example.decorationhome.Screens.open;
import static com.example.decorationhome.Screens.prefs;
import static com.example.decorationhome.Screens.tap;
import static com.example.decorationhome.Screens.text;
import static com.example.decorationhome.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.example.decorationhome.R;
import com.example.decorationhome.Screens;
import com.example.decorationhome.util.ComMethod;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import zxt.server.ServerRunner;
import zxt.server.ZxtServer;

@RunWith(ServerRunner.class)
public class PersonDataTest {

	private static final ZxtServer SERVER = ServerRunner.SERVER;

	@Test
	public void myDataSavesNicknameSexSignAndAnUploadedHeadPicture() throws Exception {
		// The account is of type "2", which the profile shows as 工长.
		Map<String, String> user = Screens.logIn("2");
		MyData data = Robolectric.buildActivity(MyData.class).setup().get();
		assertEquals("工长", text(data, R.id.juese));
		assertEquals(user.get("account"), text(data, R.id.tel));
		String taken = "老王" + Screens.newPhone();
		// Another account already holds taken, so the save that follows must be refused with the
		// nickname-taken toast.
		SERVER.addUser(Screens.newPhone(), "123456", "1").put("name", taken);
		edit(data, R.id.basedatalay, taken);
		tap(data, R.id.fasong, "保存失败：昵称不能为空，或已经被占用");

		String name = "小李" + Screens.newPhone();
		edit(data, R.id.basedatalay, name);
		data.findViewById(R.id.sexlay).performClick();
		// The sex dialog's item 1 is saved as "2", as the later assertion shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		edit(data, R.id.signlay, "喜欢简约风格");
		// The camera request names its output file. The test writes a few bytes there so the
		// returned result has a file to crop. The screen then starts a crop request, whose result
		// carries a 300x300 bitmap under "data".
		Intent camera = pick(data, 0);
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", cropped));
		tap(data, R.id.fasong, "保存资料成功");

		// The upload must equal the cropped bitmap encoded as JPEG at quality 100. head_url is the
		// server URL followed by the file key, so cutting off the prefix gives the key into
		// SERVER.files.
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		cropped.compress(Bitmap.CompressFormat.JPEG, 100, picture);
		String head = user.get("head_url");
		assertArrayEquals(picture.toByteArray(), SERVER.files.get(head.substring(SERVER.url().length())));
		// user is the server's own map for this account, so it shows the saved profile.
		assertEquals(name + "|2|喜欢简约风格", user.get("name") + "|" + user.get("sex") + "|" + user.get("sign"));
		String[] stored = { prefs().getString("nickname", null), prefs().getString("sex", null),
				prefs().getString("sign", null), prefs().getString("headurl", null) };
		assertArrayEquals(new String[] { name, "2", "喜欢简约风格", head }, stored);

		// With nickname gone from the preferences, a fresh profile screen refuses to save before
		// anything is sent.
		prefs().edit().remove("nickname").commit();
		MyData unnamed = Robolectric.buildActivity(MyData.class).setup().get();
		tap(unnamed, R.id.fasong, "昵称不能为空");
	}

	@Test
	public void aCancelledPickChangesNoPictureAndAFailedUploadSaysSo() throws Exception {
		Screens.logIn("1");
		MyData data = Robolectric.buildActivity(MyData.class).setup().get();
		shadowOf(data).receiveResult(pick(data, 0), Activity.RESULT_CANCELED, null);
		assertEquals(null, shadowOf(data).getNextStartedActivityForResult()); // no crop of a photo not taken
		Intent album = pick(data, 1);
		// The album choice asks for a picture from external image storage.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
		shadowOf(data).receiveResult(album, Activity.RESULT_CANCELED, null);
		// A cancelled camera or album pick leaves the head picture unchanged, so the save still
		// succeeds.
		tap(data, R.id.fasong, "保存资料成功");
		// a picked picture that left no file behind cannot be uploaded
		shadowOf(data).receiveResult(pick(data, 1), Activity.RESULT_OK, null);
		tap(data, R.id.fasong, "上传头像失败");
	}

	@Test
	public void changePasswordChecksTheOldOneAndSavesTheNewOne() throws Exception {
		Map<String, String> user = Screens.logIn("1");
		// ChangePwd is opened from the profile's changepwd row.
		ChangePwd change = open(ChangePwd.class, Robolectric.buildActivity(MyData.class).setup().get(), R.id.changepwd);
		tap(change, R.id.rightbtn, "原始密码不能为空");
		type(change, R.id.org_pwd, "000000");
		tap(change, R.id.rightbtn, "原始密码输入错误");
		type(change, R.id.org_pwd, "123456");
		tap(change, R.id.rightbtn, "新密码不能为空");
		type(change, R.id.new_pwd, "654321");
		tap(change, R.id.rightbtn, "修改密码成功");
		// The preferences hold ComMethod.pwdHash of the account and the new password, while the
		// server's map holds the password as typed.
		assertEquals(ComMethod.pwdHash(user.get("account"), "654321"), prefs().getString("password", null));
		assertEquals("654321", user.get("password"));
	}

	@Test
	public void feedbackOfTwentyCharactersIsSaved() throws Exception {
		Map<String, String> user = Screens.logIn("1");
		BackYiJian back = Robolectric.buildActivity(BackYiJian.class).setup().get();
		type(back, R.id.context, "太慢了");
		// Three characters falls short of the 20 required. The text that follows is 26 characters
		// long.
		tap(back, R.id.submit, "意见内容不得少于20个字！");
		String text = "希望能增加更多设计师的作品，并且可以在线预约上门量房";
		type(back, R.id.context, text);
		tap(back, R.id.submit, "意见反馈成功");
		// A successful submit clears the input box.
		assertEquals("", text(back, R.id.context));
		JsonObject saved = SERVER.records("feedback").stream()
				.filter(r -> r.get("account").getAsString().equals(user.get("account"))).findFirst().get();
		assertEquals(text, saved.get("content").getAsString());

		// A session value the server does not know makes the next submit fail.
		prefs().edit().putString("session", "stale").commit();
		type(back, R.id.context, text);
		tap(back, R.id.submit, "提交反馈失败");
	}

	/** Chooses the camera (0) or the album (1) for the head picture; returns the request it started. */
	private static Intent pick(MyData data, int which) {
		// lololay opens a choice dialog in which item 0 is the camera and item 1 is the album.
		data.findViewById(R.id.lololay).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return shadowOf(data).getNextStartedActivityForResult().intent;
	}

	/** Opens the screen's input dialog, types the text and confirms. */
	private static void edit(MyData data, int id, String text) {
		data.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.inputnick)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work that the dialog's click posted before the caller
		// checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

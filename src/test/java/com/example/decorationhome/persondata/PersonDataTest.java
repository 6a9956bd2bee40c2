package com.example.decorationhome.persondata;

import static com.example.decorationhome.Screens.open;
import static com.example.decorationhome.Screens.prefs;
import static com.example.decorationhome.Screens.tap;
import static com.example.decorationhome.Screens.text;
import static com.example.decorationhome.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.example.decorationhome.R;
import com.example.decorationhome.Screens;
import com.google.gson.JsonObject;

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
		Map<String, String> user = Screens.logIn("2");
		MyData data = Robolectric.buildActivity(MyData.class).setup().get();
		assertEquals("工长", text(data, R.id.juese));
		assertEquals(user.get("account"), text(data, R.id.tel));
		String taken = "老王" + Screens.newPhone();
		SERVER.addUser(Screens.newPhone(), "123456", "1").put("name", taken);
		edit(data, R.id.basedatalay, taken);
		tap(data, R.id.fasong, "保存失败：昵称不能为空，或已经被占用");

		String name = "小李" + Screens.newPhone();
		edit(data, R.id.basedatalay, name);
		data.findViewById(R.id.sexlay).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		edit(data, R.id.signlay, "喜欢简约风格");
		data.findViewById(R.id.lololay).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Uri out = shadowOf(data).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(out.getPath());
		photo.getParentFile().mkdirs();
		byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(photo.toPath(), picture);
		tap(data, R.id.fasong, "保存资料成功");

		String head = user.get("head_url");
		assertArrayEquals(picture, SERVER.files.get(head.substring(SERVER.url().length())));
		assertEquals(name + "|2|喜欢简约风格", user.get("name") + "|" + user.get("sex") + "|" + user.get("sign"));
		String[] stored = { prefs().getString("nickname", null), prefs().getString("sex", null),
				prefs().getString("sign", null), prefs().getString("headurl", null) };
		assertArrayEquals(new String[] { name, "2", "喜欢简约风格", head }, stored);

		prefs().edit().remove("nickname").commit();
		MyData unnamed = Robolectric.buildActivity(MyData.class).setup().get();
		tap(unnamed, R.id.fasong, "昵称不能为空");
	}

	@Test
	public void changePasswordChecksTheOldOneAndSavesTheNewOne() throws Exception {
		Map<String, String> user = Screens.logIn("1");
		ChangePwd change = open(ChangePwd.class, Robolectric.buildActivity(MyData.class).setup().get(), R.id.changepwd);
		tap(change, R.id.rightbtn, "原始密码不能为空");
		type(change, R.id.org_pwd, "000000");
		tap(change, R.id.rightbtn, "原始密码输入错误");
		type(change, R.id.org_pwd, "123456");
		tap(change, R.id.rightbtn, "新密码不能为空");
		type(change, R.id.new_pwd, "654321");
		tap(change, R.id.rightbtn, "修改密码成功");
		assertEquals("654321", prefs().getString("password", null));
		assertEquals("654321", user.get("password"));
	}

	@Test
	public void feedbackOfTwentyCharactersIsSaved() throws Exception {
		Map<String, String> user = Screens.logIn("1");
		BackYiJian back = Robolectric.buildActivity(BackYiJian.class).setup().get();
		type(back, R.id.context, "太慢了");
		tap(back, R.id.submit, "意见内容不得少于20个字！");
		String text = "希望能增加更多设计师的作品，并且可以在线预约上门量房";
		type(back, R.id.context, text);
		tap(back, R.id.submit, "意见反馈成功");
		assertEquals("", text(back, R.id.context));
		JsonObject saved = SERVER.records("feedback").stream()
				.filter(r -> r.get("account").getAsString().equals(user.get("account"))).findFirst().get();
		assertEquals(text, saved.get("content").getAsString());

		prefs().edit().putString("session", "stale").commit();
		type(back, R.id.context, text);
		tap(back, R.id.submit, "提交反馈失败");
	}

	/** Opens the screen's input dialog, types the text and confirms. */
	private static void edit(MyData data, int id, String text) {
		data.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.inputnick)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

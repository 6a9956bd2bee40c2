/*
 * Drives the tender publishing form: a full publish with area, target, date, two camera pictures
 * and a text code, and the field checks in their fixed order followed by the server's refusals.
 * The form is kept in the fabu field so the small helpers can fill its views, and each test opens
 * it before calling them. Pictures come from a camera result whose output file is written with the
 * server's sample image, and the checks read server records and shown dialogs.
 */
package com.example.decorationhome.toubiao;

import static com.example.decorationhome.Screens.*;
import static com.example.decorationhome.toubiao.Tenders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zxt.server.ServerRunner.SERVER;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.decorationhome.ChooseArea;
import com.example.decorationhome.R;
import com.example.decorationhome.entity.Area;
import com.example.decorationhome.view.CustomProgressDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class PublishTenderTest {

	/**
	 * Set by each test before any helper runs; every helper reads it.
	 */
	private FaBuZhaoBiao fabu;

	@Test
	public void publishesWithCityTargetOctoberDatePictureAndCode() throws Exception {
		String[] me = use(user("1"));
		fabu = open(FaBuZhaoBiao.class, null);
		fabu.findViewById(R.id.citytex).performClick();
		// The area is picked through ChooseArea started for a result, and its result is handed
		// back to the form with receiveResult.
		IntentForResult pick = shadowOf(fabu).getNextStartedActivityForResult();
		ChooseArea chooser = open(ChooseArea.class, pick.intent);
		ListView areas = chooser.findViewById(R.id.arealist);
		until(() -> areas.getAdapter() != null);
		areas.performItemClick(null, 1, 1);
		shadowOf(fabu).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// The chosen row's name appears in the form.
		assertEquals(((Area) areas.getItemAtPosition(1)).getArea_name(), text(R.id.citytex));
		target(1);
		// DatePicker months count from 0, so month 9 shows as October: 2099-10-05.
		date(2099, 9, 5);
		assertEquals("2099-10-05", text(R.id.endtime));
		addPicture();
		addPicture();
		// A new phone number, so the code sent for it is the one lastCode returns.
		fill("李先生", com.example.decorationhome.Screens.newPhone(), "96", "150000", "全屋翻新");
		toast("验证码发送成功，注意查收", tap(fabu.findViewById(R.id.getcode)));
		set(R.id.telcode, "abc");
		toast("发布失败,验证码有误", tap(fabu.findViewById(R.id.fabubtn)));
		// One progress dialog for both pictures, closed with the reply.
		assertNoProgress();
		set(R.id.telcode, SERVER.lastCode(text(R.id.tel)));
		// The real code sent to the form's number lets the publish go through, and the app opens
		// the open-tender list.
		toast("发布需求成功", tap(fabu.findViewById(R.id.fabubtn)));
		assertEquals(ZhaoBiaoMain.class.getName(), shadowOf(fabu).getNextStartedActivity().getComponent().getClassName());
		// The stored tender holds target 1 from item 1, the picked date, name and budget.
		JsonObject t = record("tenders", "account", me[0]);
		assertEquals("1 2099-10-05 李先生 150000", t.get("target").getAsString() + " " + t.get("end_time").getAsString() + " "
				+ t.get("name").getAsString() + " " + t.get("money").getAsString());
		// imgs is a JSON array in a string; the first URL, with the server's base stripped, must
		// name an uploaded file.
		String url = JsonParser.parseString(t.get("imgs").getAsString()).getAsJsonArray().get(0).getAsJsonObject().get("url").getAsString();
		assertTrue(SERVER.files.containsKey(url.substring(SERVER.url().length())));
	}

	@Test
	public void checksEachFieldInOrderThenShowsTheServersRefusals() throws Exception {
		String[] me = use(user("1"));
		fabu = open(FaBuZhaoBiao.class, null);
		View publish = fabu.findViewById(R.id.fabubtn), code = fabu.findViewById(R.id.getcode);
		// Each tap shows the first check still failing, so the order is area, name, deadline,
		// target, floor area, phone, code, budget.
		toast("请选择您所在的地区", tap(publish));
		fabu.findViewById(R.id.citytex).performClick();
		// The area result is handed back directly with a name and id, without opening ChooseArea.
		shadowOf(fabu).receiveResult(shadowOf(fabu).getNextStartedActivityForResult().intent, 0,
				new android.content.Intent().putExtra("name", "江岸区").putExtra("id", "1"));
		toast("请填写您的姓名", tap(publish));
		set(R.id.nametex, "王女士");
		toast("请选择截止时间", tap(publish));
		// A past date passes the form's own check; the server refuses it later.
		date(2000, 0, 1);
		toast("请选择发布对象", tap(publish));
		target(0);
		toast("请填写您的装修面积", tap(publish));
		set(R.id.area, "60");
		toast("请填写您的联系方式", tap(publish));
		set(R.id.tel, "1380013800");
		// Ten digits fail the length check on publish, and the code button rejects the format.
		toast("手机号码格式错误，长度应为11位", tap(publish));
		toast("请输入正确格式的手机号码", tap(code));
		set(R.id.tel, me[0]);
		toast("为了防止有人恶意发布需求，手机验证码不能为空", tap(publish));
		set(R.id.telcode, "abc");
		toast("请填写您的装修预算", tap(publish));
		set(R.id.yusuan, "50000");
		// With every field filled the form asks to confirm; the server then refuses the past
		// deadline, the empty requirement and the wrong code in turn.
		toast("发布失败,截止日期错误", () -> { publish.performClick(); confirm().run(); });
		date(2099, 0, 1);
		toast("发布失败,要求错误", () -> { publish.performClick(); confirm().run(); });
		set(R.id.yaoqiu, "简单装修");
		toast("发布失败,验证码有误", () -> { publish.performClick(); confirm().run(); });
		// A new server login makes the client's login stale, so both code sending and publishing
		// are refused for the account.
		SERVER.login(me[0]);
		toast("验证码发送失败，注账号信息错误", tap(code));
		toast("发布失败,账号参数错误", () -> { publish.performClick(); confirm().run(); });

		// Two pictures, the first deleted and then the other, are no longer uploaded: publishing asks to confirm as without pictures.
		addPicture();
		addPicture();
		LinearLayout pictures = fabu.findViewById(R.id.add_photo_lay);
		for (int i = 0; i < 2; i++) {
			// Deleting always takes child 0, as the remaining picture moves up.
			pictures.getChildAt(0).performClick();
			confirm().run();
		}
		assertEquals(0, pictures.getChildCount());
		publish.performClick();
		// With no pictures left, publishing asks to confirm, as a form without pictures does.
		assertEquals("确定发布", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A picture whose file is gone by the time of publishing fails its upload, and the wait ends.
		addPicture();
		// Removing the files under the app's picture folder leaves the queued picture with nothing
		// to upload.
		for (File f : new File(Environment.getExternalStorageDirectory(), "zhuangxiutong/anli").listFiles())
			f.delete();
		// With a picture, publish goes straight to uploading without the confirm dialog.
		toast("图片上传失败", tap(publish));
		assertNoProgress();
	}

	private static void assertNoProgress() {
		// Counts progress dialogs still showing; a leftover one means a wait never ended.
		assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomProgressDialog && d.isShowing()).count());
	}

	private void addPicture() throws Exception {
		// The form checks for mounted storage before offering the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		fabu.findViewById(R.id.product_add_photo_1).performClick();
		// Item 0 starts the camera with an output file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(fabu).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the server's sample image where the camera would, then reports success with no
		// data, as the picture is read from the output path.
		Files.write(Paths.get(photo.getPath()), SERVER.files.get("pic/tender1.png"));
		shadowOf(fabu).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	private void target(int item) {
		fabu.findViewById(R.id.gei).performClick();
		// The dialog item index picks the publish target; item 1 is stored as target 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private void date(int year, int month, int day) {
		fabu.findViewById(R.id.endtime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based; the positive button writes the date into the end-time field.
		picker.updateDate(year, month, day);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private void fill(String name, String phone, String area, String money, String wish) {
		set(R.id.nametex, name);
		set(R.id.tel, phone);
		set(R.id.area, area);
		set(R.id.yusuan, money);
		set(R.id.yaoqiu, wish);
	}

	private void set(int id, String value) {
		((TextView) fabu.findViewById(id)).setText(value);
	}

	private String text(int id) {
		return ((TextView) fabu.findViewById(id)).getText().toString();
	}
}

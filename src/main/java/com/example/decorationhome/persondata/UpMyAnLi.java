/*
 * Lets the user compose a decoration case (title, description, area, style and room location) with
 * photos from the camera or the gallery, then uploads every photo and finally the whole case. Each
 * picked photo is decoded at a reduced sample size, shown as a 255-pixel thumbnail in imglay, and
 * usually re-saved under zhuangxiutong/anli, and its local path is appended to imgpaths. Submit
 * validates the form, clears list and starts one pool-thread upload per path. Each successful
 * upload adds a map to list, and when list reaches the size of imgpaths the handler runs UpAll to
 * post the case through TuKuApi. Worker threads report back only through MyHandler messages, which
 * close the progress dialog and show a toast. Deleting a photo relies on a thumbnail's position in
 * imglay matching its path's index in imgpaths.
 */
package com.example.decorationhome.persondata;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.api.SysConfig;
import com.example.decorationhome.api.TuKuApi;
import com.example.decorationhome.util.ComMethod;
import com.example.decorationhome.util.ImageComthod;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 上传案例
 *
 */
@SuppressLint("ShowToast")
public class UpMyAnLi extends BaseActivity implements OnClickListener {
	private LinearLayout imglay;
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the camera-or-gallery
	 * chooser.
	 */
	private static final int HEADER_DIALOG = 5;
	/**
	 * Request codes started by mHeaderListener and told apart in onActivityResult.
	 */
	protected static final int CAMERA_REQUEST_CODE = 6;
	protected static final int IMAGE_REQUEST_CODE = 7;
	/**
	 * Message codes sent from worker threads to MyHandler; UPIMG_FAIL and UPALL below belong to
	 * the same set.
	 */
	protected static final int BAOCUN_SUCCESS = 30;
	protected static final int BAOCUN_FAIL = 4;
	/**
	 * Target file for the camera, set when the camera is chosen and decoded later by setPicToView.
	 */
	private String photopath = null;
	TextView weizhitex;
	EditText biaotitex;
	EditText contenttex;
	TextView fenggetex;
	EditText mianjitex;
	ImageView upimg;
	private List<String> imgpaths;// 待上传图片的本地路径
	String biaoti = null;
	String content = "";
	/**
	 * Thumbnail view most recently added to imglay.
	 */
	private ImageView mg;
	String weizhi = null;
	String mianji = null;
	String fengge = null;
	/**
	 * Progress dialog, replaced with a new one at each submit and dismissed by the handler on any
	 * final result.
	 */
	private CustomProgressDialog dialog;
	TuKuApi api;
	protected static final int UPIMG_FAIL = 20;
	protected static final int UPALL = 10;
	/**
	 * Emptied at each submit, filled from upload threads, one map per successful image, and passed
	 * whole to UpAnLi.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upmyanli);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("上传案例");
		imglay = (LinearLayout) findViewById(R.id.add_photo_lay);
		weizhitex = (TextView) findViewById(R.id.weizhi);
		biaotitex = (EditText) findViewById(R.id.name);
		contenttex = (EditText) findViewById(R.id.shuoming);
		fenggetex = (TextView) findViewById(R.id.fengge);
		mianjitex = (EditText) findViewById(R.id.mianji);
		// imgpaths must exist before any photo result arrives, because both image handlers append
		// to it.
		imgpaths = new ArrayList<String>();
		upimg = (ImageView) findViewById(R.id.product_add_photo_1);
		upimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog(HEADER_DIALOG);
			}
		});

		fenggetex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UpMyAnLi.this);
				builder.setIcon(R.drawable.choosetubiao);
				builder.setTitle("请选择风格");
				final String[] style = { "简约", "现代", "中式", "欧式", "美式", "田园",
						"新古典", "混搭", "地中海", "东南亚", "日式", "宜家", "北欧" };
				builder.setItems(style, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						fengge = style[which];
						fenggetex.setText(style[which]);
					}
				});
				builder.show();
			}
		});

		// weizhi stays null until a room is picked here, and checkInput refuses to submit while it
		// is null.
		weizhitex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UpMyAnLi.this);
				builder.setIcon(R.drawable.choosetubiao);
				builder.setTitle("请选择位置");
				final String[] locail = { "客厅", "卧室", "厨房", "阳台", "卫生间" };
				builder.setItems(locail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						weizhi = locail[which];
						weizhitex.setText(locail[which]);
					}
				});
				builder.show();
			}
		});
		api = new TuKuApi();
		// The handler is created here on the UI thread, so messages from upload threads are
		// dispatched there.
		myhandler = new MyHandler();
		dialog = CustomProgressDialog.createDialog(this);
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only HEADER_DIALOG builds a dialog; any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case HEADER_DIALOG:
			dialog = new AlertDialog.Builder(this).setTitle("请选择方式")
					.setItems(R.array.header_choose, mHeaderListener).create();
			break;
		}
		return dialog;
	}

	// 上传案例
	private void UpAll() {
		// Runs off the UI thread; username and session come from the "USERDATA" preferences and
		// are null if never saved.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				JSONObject jb = api.UpAnLi(username, session, biaoti,
						mianji, fengge, list, content);
				// A null reply becomes BAOCUN_FAIL; a non-null reply goes to the handler, which
				// checks its code field.
				if (jb != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = BAOCUN_SUCCESS;
					msg.obj = jb;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(BAOCUN_FAIL);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Text fields are read only at submit; the upload threads read content and weizhi from
			// these fields later.
			biaoti = biaotitex.getText().toString();
			content = contenttex.getText().toString();
			mianji = mianjitex.getText().toString();
			if (checkInput()) {
				if (imgpaths.size() > 0) {
					dialog = CustomProgressDialog.createDialog(this);
					dialog.Show("上传中...");
					// list is cleared so maps from an earlier submit don't count toward the new
					// total.
					list.clear();
					// The loop index is passed only for logging and messages; results are added to
					// list in completion order, not by index.
					for (int i = 0; i < imgpaths.size(); i++) {
						UpImage(imgpaths.get(i), i);
					}
				} else {
					Toast.makeText(this, "请添加案例图片", 2000).show();
				}
			}
			break;
		case R.id.back_all:
			onBackPressed();
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * 检测输入性是否正确
	 * 
	 * @return boolean
	 */
	@SuppressLint("ShowToast")
	private boolean checkInput() {
		boolean valid = false;
		// Checks run in order title, location, area, and only the first failure shows a toast;
		// style and description aren't checked.
		if ("".equals(biaoti)) {
			Toast.makeText(this, "请填写标题", 2000).show();
		} else {
			if (weizhi == null) {
				Toast.makeText(this, "请选择位置", 2000).show();
			} else {
				if (mianji == null || "".equals(mianji)) {
					Toast.makeText(this, "请填写面积", 2000).show();
				} else {
					valid = true;
				}
			}
		}
		return valid;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 3 calls setPicToView whenever data is non-null, without checking
		// resultCode.
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		// A camera result is decoded from photopath, not from the returned intent.
		case CAMERA_REQUEST_CODE:
			System.out.println("line 2222222");
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "请检查SD卡是否可用！", 2000).show();
					return;
				}
				setPicToView(data);
			}
			break;
		// A gallery result carries a content Uri that setHead resolves to a file path.
		case IMAGE_REQUEST_CODE:// 选择相册
			if (resultCode == RESULT_OK) {
				setHead(data);
			}
			break;
		}
	}

	private void setHead(Intent picdata) {
		Uri originalUri = picdata.getData();
		System.out.println("line 来了22222" + originalUri);
		if (originalUri != null) {
			ContentResolver cr = this.getContentResolver();
			Cursor cursor = cr.query(originalUri, null, null, null, null);
			System.out.println("line cursor:" + cursor);
			// The picked MediaStore row is read from the cursor's first row.
			cursor.moveToFirst();
			// The picked MediaStore row's _data column holds the image's file path.
			String imageFilePath = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			System.out.println("line 返回的图片的地址：" + imageFilePath);
			File file = new File(imageFilePath);
			System.out.println("line 返回的file：" + file);
			// If the resolved file is missing, nothing is shown and no path is recorded.
			if (file.exists()) {
				Options options = new Options();
				// A bounds-only decode fills outWidth and outHeight without loading pixels, so the
				// sample size can be chosen first.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageFilePath, options);
				int size = 1;

				options.inJustDecodeBounds = false;

				// Later tests override earlier ones, so the largest matching step wins; for
				// example 3000x2000 passes the 2880x1920 test but not 3840x2560, giving a sample
				// size of 8.
				if (options.outWidth > 960 || options.outHeight > 640) {
					size = 2;
				}
				if (options.outWidth > 1920 || options.outHeight > 1280) {
					size = 4;
				}
				if (options.outWidth > 2880 || options.outHeight > 1920) {
					size = 8;
				}
				if (options.outWidth > 3840 || options.outHeight > 2560) {
					size = 10;
				}
				if (options.outWidth > 4800 || options.outHeight >= 3200) {
					size = 12;
				}
				options.inSampleSize = size;
				Bitmap bm = BitmapFactory.decodeFile(imageFilePath, options);
				Bitmap newbitmap = ImageComthod.comp(bm);
				mg = new ImageView(this);
				// Thumbnail size and margins are given in pixels.
				LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
						255, 255);
				layoutParam2.setMargins(5, 0, 5, 0);
				mg.setLayoutParams(layoutParam2);
				mg.setScaleType(ScaleType.CENTER_CROP);
				mg.setImageBitmap(newbitmap);
				imglay.addView(mg);

				// The id equals the child count just after adding, so it is a 1-based position in
				// imglay at the time of insertion.
				final int id = imglay.getChildCount();
				// The same id is stored as the view's tag, its view id and imglay's tag.
				mg.setTag(id);
				imglay.setTag(id);

				mg.setId(id);
				mg.setOnClickListener(imglistener);
				System.out.println("line 11111 图片长度：" + newbitmap.getWidth());
				System.out
						.println("line 11111 图片高度：" + newbitmap.getHeight());
				// The check uses the sampled bitmap's size: above 100 pixels on either side, the
				// compressed copy is saved under a random four-character name and that path is
				// recorded; otherwise the gallery file's own path is recorded.
				if (bm.getWidth() > 100 || bm.getHeight() > 100) {
					String imgname = ComMethod.random(4);
					File outFile = new File(
							Environment.getExternalStorageDirectory()
									+ "/zhuangxiutong/anli/" + imgname
									+ ".jpg");
					String parentFilePath = outFile.getParent();
					File parentFile = new File(parentFilePath);
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					try {
						FileOutputStream out = new FileOutputStream(outFile);
						// The path is recorded only when compress reports success, and the stream
						// is closed only in that case.
						if (newbitmap.compress(Bitmap.CompressFormat.PNG, 20,
								out)) {
							imgpaths.add(outFile.getPath());
							System.out.println("line 压缩后的图片："
									+ file.getPath());
							out.flush();
							out.close();
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				} else {
					imgpaths.add(imageFilePath);
				}
			}
		}

	}

	/**
	 * 
	 * 获取照相后的图片
	 *     
	 * Intent 返回值
	 */
	private void setPicToView(Intent picdata) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		// Decodes from photopath, the file the camera was told to write, rather than from the
		// intent.
		Bitmap bitmap = BitmapFactory.decodeFile(photopath, options); // 此时返回的bitmap为null
		/**
		 * options.outHeight为原始图片的高
		 */
		System.out.println("line 222原始options.outWidth：" + options.outWidth);
		System.out.println("line 222原始options.outHeight：" + options.outHeight);
		options.inJustDecodeBounds = false;
		int be = 1;

		// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
		if (options.outWidth > 960 || options.outHeight > 640) {
			be = 4;
		}
		if (options.outWidth > 1920 || options.outHeight > 1280) {
			be = 5;
		}
		if (options.outWidth > 2880 || options.outHeight > 1920) {
			be = 8;
		}
		if (options.outWidth > 3840 || options.outHeight > 2560) {
			be = 10;
		}
		if (options.outWidth > 4800 || options.outHeight >= 3200) {
			be = 12;
		}
		System.out.println("line 图片压缩比：" + be);
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(photopath, options);
		Bitmap newbitmap = bitmap;
		mg = new ImageView(this);
		LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
				255, 255);
		layoutParam2.setMargins(5, 0, 5, 0);
		mg.setLayoutParams(layoutParam2);
		mg.setScaleType(ScaleType.CENTER_CROP);
		mg.setImageBitmap(newbitmap);
		imglay.addView(mg);
		// The id is the 1-based position of the new thumbnail in imglay, as in setHead.
		final int id = imglay.getChildCount();
		mg.setTag(id);
		mg.setId(id);
		imglay.setTag(id);
		mg.setOnClickListener(imglistener);
		System.out.println("line 222 图片长度：" + newbitmap.getWidth());
		System.out.println("line 22221 图片高度：" + newbitmap.getHeight());
		// True whenever the bounds decode found a size; the sampled bitmap is then passed through
		// ImageComthod.comp and saved under a random name.
		if (options.outWidth > 0 || options.outHeight > 0) {
			String name = ComMethod.random(4);
			File outFile = new File(Environment.getExternalStorageDirectory()
					+ "/zhuangxiutong/anli/" + name + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(outFile);
				Bitmap newmap = ImageComthod.comp(newbitmap);
				System.out.println("line 新图片：" + newmap);
				if (newmap.compress(Bitmap.CompressFormat.PNG, 20, out)) {
					System.out.println("line 压缩图片：" + outFile.getPath());
					imgpaths.add(outFile.getPath());
					out.flush();
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("line 未成功");
			imgpaths.add(photopath);
		}

	}

	/**
	 * 
	 * 监听图片点击事件，确认后删除图片
	 */
	private OnClickListener imglistener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			AlertDialog.Builder builder2 = new AlertDialog.Builder(
					UpMyAnLi.this);
			builder2.setTitle("删除");
			builder2.setMessage("确定删除此活动图片？");
			builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					ImageView img = (ImageView) v;
					// The thumbnail's current position in imglay tells which path to drop.
					int imgtag = imglay.indexOfChild(img) + 1;
					imglay.removeView(img);
					if (imgpaths.size() >= imgtag) {
						imgpaths.remove(imgtag - 1);
						imglay.removeView(v);
					}
					// After each deletion, the add button is hidden once four or more paths remain
					// and shown otherwise.
					if (imgpaths.size() >= 4) {
						upimg.setVisibility(View.GONE);
					} else {
						upimg.setVisibility(View.VISIBLE);
					}

				}
			});
			builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();

				}
			});
			builder2.create().show();
		}
	};

	/**
	 * 
	 * 上传案例图片 void
	 */
	private void UpImage(final String imgpath, final int postion) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// Each image is sent to the server's uploadImg.action endpoint as its own request.
				String myurl = SysConfig.SERVER_PATH + "api/upload/uploadImg.action";
				System.out.println("line i+++:" + postion);
				HttpPost httpPost = new HttpPost(myurl);
				try {
					// 添加图片数据到请求体中
					MultipartEntity mpEntity = new MultipartEntity();
					mpEntity.addPart(
							"suffix",
							new StringBody("png",
									Charset.forName("UTF-8")));
					String name = ComMethod.random(4);

					InputStreamBody isb = new InputStreamBody(
							new FileInputStream(imgpath), "image/pjpeg",
							name);
					mpEntity.addPart("file", isb);

					httpPost.setEntity(mpEntity);
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpPost);

					// Any status other than 200 counts as a failed upload.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse
								.getEntity());
						// A body of exactly two characters, such as "{}", is not parsed and counts as
						// a failed upload. Otherwise code "0" means success and data holds the
						// uploaded image URL.
						if (result.length() != 2 && result != null
								&& result.length() > 0) {
							JSONObject json = new JSONObject(result);
							if (json != null) {
								if (json.getString("code").equals("0")) {
									String imgurl = json.getString("data");
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("content", content);
									map.put("url", imgurl);
									map.put("position", weizhi);
									// Several pool threads add to list concurrently. Doing the
									// size comparison inside the lock means only the thread that
									// adds the last map sends UPALL. With three paths, the third
									// success makes the size 3 and triggers the case upload. A
									// failure leaves list short, so UpAll never runs.
									synchronized (list) {
										list.add(map);
										if (list.size() == imgpaths.size()) {
											myhandler.sendEmptyMessage(UPALL);
										}
									}
								} else {
									myhandler.sendEmptyMessage(UPIMG_FAIL);
								}
							}
						} else if (result.length() != 2 && result != null
								&& result.length() > 0) {
							JSONObject json = new JSONObject(result);
							if (json != null) {
								if (json.getString("code").equals("0")) {
									String url = json.getString("data");
									System.out.println("line 上传后的url:"
											+ url);
								} else {
									Toast.makeText(UpMyAnLi.this,
											postion + "图片上传失败", 2000)
											.show();
								}
							}
						} else {
							myhandler.sendEmptyMessage(UPIMG_FAIL);
						}
					} else {
						myhandler.sendEmptyMessage(UPIMG_FAIL);
					}
				} catch (Exception e) {
					myhandler.sendEmptyMessage(UPIMG_FAIL);
				}
			}
		});
	}

	/**
	 * 
	 * 监听事件 选择照相和相册
	 */
	private DialogInterface.OnClickListener mHeaderListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Camera: builds a timestamped .jpg path under zhuangxiutong/anli and creates the
			// folder. Passing the path as EXTRA_OUTPUT makes the camera write the full picture
			// there, and photopath keeps it for setPicToView.
			case 0:
				dialog.dismiss();
				File file = null;
				try {
					photopath = Environment.getExternalStorageDirectory()
							+ "/zhuangxiutong/anli/"
							+ System.currentTimeMillis() + ".jpg";
					file = new File(photopath);
					String parentFilePath = file.getParent();

					File parentFile = new File(parentFilePath);
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				Uri uri = Uri.fromFile(file);
				Intent intent1 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent1.putExtra("orientation", 0);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent1, CAMERA_REQUEST_CODE);// 采用ForResult打开
				break;
			// Gallery: picks from external MediaStore images, and the result is handled by
			// setHead.
			case 1:
				// 从相册选择
				Intent intent2 = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent2, IMAGE_REQUEST_CODE);
				break;
			case 2:

				break;
			// Index 3 only dismisses the chooser.
			case 3:
				dialog.dismiss();
				break;
			}
		}
	};

	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// The case counts as saved only when the server's code is "0"; the screen then closes,
			// otherwise it stays open with the form intact.
			case BAOCUN_SUCCESS:
				try {
					final JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 上传案例 ：" + jb);
					if (jb.getString("code").equals("0")) {
						dialog.dismiss();
						Toast.makeText(UpMyAnLi.this, "保存案例成功", 2000).show();
						onBackPressed();
						finish();
					} else {
						dialog.dismiss();
						Toast.makeText(UpMyAnLi.this, "保存案例失败", 2000).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				break;
			// Sent once for each failed image upload, so several failures produce several toasts.
			case UPIMG_FAIL:
				dialog.dismiss();
				Toast.makeText(UpMyAnLi.this, "案例图片上传失败", 2000).show();
				break;
			// Every image has an uploaded URL in list, so the case itself is posted. The progress
			// dialog stays up until BAOCUN_SUCCESS or BAOCUN_FAIL arrives.
			case UPALL:
				UpAll();
				break;
			case BAOCUN_FAIL:
				dialog.dismiss();
				Toast.makeText(UpMyAnLi.this, "保存案例失败", 2000).show();
				break;
			}
		}
	}
}

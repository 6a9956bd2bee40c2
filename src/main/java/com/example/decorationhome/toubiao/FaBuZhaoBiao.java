/*
 * Runs a form for publishing a renovation request. The user fills in name, area, budget, phone,
 * requirements, a target role, a deadline and a city, requests an SMS code, and may attach photos
 * from the camera or gallery. Each photo is downsampled, shown as a 255-pixel thumbnail in imglay,
 * and its local path is appended to imgpaths. On submit the fields are copied into member strings
 * and validated. With photos, every path is uploaded on a pool thread and the upload that
 * completes the set calls FaBuXuQiu; without photos, FaBuXuQiu runs after a confirm dialog. Pool
 * threads report back through MyHandler, which updates the views on the main thread and drives the
 * 60-second code countdown.
 */
package com.example.decorationhome.toubiao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.ChooseArea;
import com.example.decorationhome.R;
import com.example.decorationhome.api.SysConfig;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.util.ComMethod;
import com.example.decorationhome.util.ImageComthod;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FaBuZhaoBiao extends BaseActivity implements View.OnClickListener {
	TextView title;
	EditText nametex,yusuantex,teltex,areatex,yaoqiutex,telcodetex;
	Handler myhandler;
	/**
	 * Message codes for MyHandler, which also takes the plain values 0 and 1 for the submit reply
	 * and 11 for a countdown tick. CODE_SUCCESS is also the request code that starts ChooseArea,
	 * and onActivityResult reads that reply under the same value.
	 */
	protected static final int CODE_SUCCESS = 50;
	protected static final int CODE_FAIL = 60;
	protected static final int UPIMG_FAIL = 40;
	Button fabu,btnsend;
	ZhaoBiaoApi api;
	TextView towhotex,endtimetex,citytex;
	private CustomProgressDialog prodialog;
	private Calendar calendar;
	private int year;
	private int month;
	private int date;
	/**
	 * Role code sent with the request, set by the role picker: "1" for 工长, "2" for 监理, "3" for
	 * 设计师. It stays null until a role is picked, and checkInput refuses to submit while it is
	 * null.
	 */
	String who=null;
	/**
	 * Deadline as yyyy-MM-dd with zero-padded month and day, filled in by the date picker; null
	 * until one is chosen.
	 */
	String datestr=null;
	/**
	 * name, area, money, phone and yaoqiu are copied from the edit texts each time submit is
	 * pressed, just before checkInput reads them, and FaBuXuQiu sends them as they were then;
	 * phone is also refreshed when a code is requested.
	 */
	String name=null;
	String area=null;
	String money=null;
	String phone=null;
	String yaoqiu=null;
	/**
	 * Server URLs returned by the uploads, emptied before each batch and added to under its own
	 * lock; entries arrive in the order uploads finish, not in the order of imgpaths.
	 */
	List<String> imgs = new ArrayList<String>();
	ImageView upimg;
	private ImageView mg;
	private LinearLayout imglay;
	private List<String> imgpaths;//内存中所保存的被选中的图片的路径
	/**
	 * Target file of the latest camera capture, set before the camera starts and read back by
	 * setPicToView when the result arrives.
	 */
	private String photopath=null;
	/**
	 * City id returned by ChooseArea; checkInput requires it to be non-empty.
	 */
	String cityid=null;
	/**
	 * SMS verification code typed by the user, copied from telcodetex on submit.
	 */
	String telcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabu_zhaobiao);
		title=(TextView) findViewById(R.id.share_top_textview);
		title.setText("发布需求");
		api=new ZhaoBiaoApi();
		imgpaths=new ArrayList<String>();
		myhandler=new MyHandler();
		// Today's date, used only to seed the deadline picker.
		calendar = Calendar.getInstance();
		 year = calendar.get(Calendar.YEAR);
		 month = calendar.get(Calendar.MONTH);
		 date = calendar.get(Calendar.DATE);
		fabu=(Button) findViewById(R.id.fabubtn);
		btnsend=(Button) findViewById(R.id.getcode);
		nametex=(EditText) findViewById(R.id.nametex);
		teltex=(EditText) findViewById(R.id.tel);
		areatex=(EditText) findViewById(R.id.area);
		yusuantex=(EditText) findViewById(R.id.yusuan);
		towhotex=(TextView) findViewById(R.id.gei);
		endtimetex=(TextView) findViewById(R.id.endtime);
		yaoqiutex=(EditText) findViewById(R.id.yaoqiu);
		imglay=(LinearLayout) findViewById(R.id.add_photo_lay);
		citytex=(TextView)findViewById(R.id.citytex);	
		telcodetex=(EditText) findViewById(R.id.telcode);
		// Lets the user pick the target role; the chosen label is shown and mapped to its code in
		// who.
		towhotex.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder=new AlertDialog.Builder(FaBuZhaoBiao.this);
				builder.setIcon(R.drawable.xuanze3);
				builder.setTitle("请选择发布对象");
				final String [] whos={"设计师","工长","监理"};
				builder.setItems(whos, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						towhotex.setText(whos[which]);
						if(whos[which].equals("设计师")){
							who="3";
						}
						if(whos[which].equals("监理")){
							who="2";
						}
						if(whos[which].equals("工长")){
							who="1";
						}
					}
				});
				builder.show();
			}});
		endtimetex.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The picker always opens on the date read in onCreate, not on a deadline chosen
				// earlier.
				DatePickerDialog dpd=new DatePickerDialog(FaBuZhaoBiao.this,
						new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1; month index 2 and day 5 become
						// "03" and "05", so the string is the year followed by "-03-05".
						String newm,newd;
						if(monthOfYear+1<10){
							newm="0"+String.valueOf(monthOfYear+1);
						}else{
							newm=String.valueOf(monthOfYear+1);
						}
						if(dayOfMonth<10){
							newd="0"+String.valueOf(dayOfMonth);
						}else{
							newd=String.valueOf(dayOfMonth);
						}
						datestr=new StringBuilder().append(year).append("-")
								.append(newm).append("-")
								.append(newd).toString();
						endtimetex.setText(datestr);
					}
				}, year, month, date);
				dpd.setTitle("请选择截止日期");
                 dpd.show();			
				}
					
					});
		citytex=(TextView)findViewById(R.id.citytex);	
		towhotex=(TextView) findViewById(R.id.gei);
		endtimetex=(TextView) findViewById(R.id.endtime);
		upimg=(ImageView) findViewById(R.id.product_add_photo_1);
		upimg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// showDialog builds the source chooser once through onCreateDialog and reuses that
				// dialog on later taps.
				showDialog(HEADER_DIALOG);
			}});
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.fabubtn).setOnClickListener(this);
		findViewById(R.id.citytex).setOnClickListener(this);
		findViewById(R.id.getcode).setOnClickListener(this);
	}
	protected static final int HEADER_DIALOG =10;
	protected static final int CAMERA_REQUEST_CODE = 20;
	protected static final int IMAGE_REQUEST_CODE = 30;
	/**
	 * Handles the source chooser built from R.array.header_choose: item 0 starts the camera, item
	 * 1 the gallery picker, and item 3 only dismisses.
	 */
	private DialogInterface.OnClickListener mHeaderListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0: // 用相机拍摄
				dialog.dismiss();
				File photoFile = null;
				try {
					// A timestamped file under the external storage folder zhuangxiutong/anli; its
					// parent folder is created here so the camera can write into it, and
					// setPicToView later writes its copies to the same folder.
					photopath=Environment.getExternalStorageDirectory() + "/zhuangxiutong/anli/"
							+ System.currentTimeMillis() + ".jpg";
					photoFile=new File(photopath);
					String dirpath = photoFile.getParent();
					File dirname = new File(dirpath);
					if (!dirname.exists()) {
						dirname.mkdirs();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// 缓存的uri
				Uri imageUri = Uri.fromFile(photoFile);
				// EXTRA_OUTPUT makes the camera write the full image to photopath, so the result
				// is read from that file rather than from the returned intent.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
				break;
			case 1: // 从相册里选图片 
				// ACTION_PICK over the external image store returns a content URI, which setHead
				// resolves to a file path.
				Intent picture = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, IMAGE_REQUEST_CODE);
				break;
			case 3: // 取消
				dialog.dismiss();
				break;
			}
		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case HEADER_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle("请选择方式")
					.setItems(R.array.header_choose, mHeaderListener)
					.create();
			break;
		}
		return dialog;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:			
			if (data != null) {
				setPicToView(data);
			}
			break;
		case CAMERA_REQUEST_CODE:
			System.out.println("line 2222222");
			if (resultCode == RESULT_OK) {
				// External storage must be mounted, since the captured file lives there.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "请检查SD卡是否可用！", 2000).show();
					return;
				}
				setPicToView(data);
			}
			break;
		case IMAGE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {			
				setHead(data);
			}
			break;
		// The city chooser's reply carries a display name and an id; the id is stored even when
		// the name is missing.
		case CODE_SUCCESS: // 返回结果
			if (data != null) {
	            String name = data.getStringExtra("name");
	            cityid=data.getStringExtra("id");
	            if (name != null) {
	            	citytex.setText(name);
	            }
	        }
		default:
			break;
		}
	}
	/**
	 * Turns a gallery pick into a thumbnail and a path in imgpaths. The picked URI is queried and
	 * column 1 of its first row is read as the file path; nothing happens if the URI is null or
	 * that file doesn't exist.
	 */
	private void setHead(Intent picdata) {
		 Uri originalUri = picdata.getData();
		 if (originalUri != null) {
		 Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
		 System.out.println("line cursor:" + cursor);
		 cursor.moveToFirst();
		 String imageFilePath = cursor.getString(1);
		 
		 System.out.println("line 返回的图片的地址：" + imageFilePath);
		 
		 File file = new File(imageFilePath);
		 System.out.println("line 返回的file：" + file);
		 if (file.exists()) {
		 
		 BitmapFactory.Options options = new BitmapFactory.Options();
		
		 // Reads only the size first, so the sample size below is known before any pixels load.
		 options.inJustDecodeBounds = true;
		 BitmapFactory.decodeFile(imageFilePath, options);
		 options.inJustDecodeBounds = false;
		 // The last passing test wins. A 2000x1500 photo passes the 960 and 1920 tests (2000 >
		 // 1920) but not 2880, so sampleSize is 4 and it decodes at 500x375.
		 int sampleSize = 1;
		
		 if (options.outWidth > 960 || options.outHeight > 640) {
		 sampleSize = 2;
		 }
		
		 if (options.outWidth > 1920 || options.outHeight > 1280) {
		 sampleSize = 4;
		 }
		
		 if (options.outWidth > 2880 || options.outHeight > 1920) {
		 sampleSize = 8;
		 }
		
		 if (options.outWidth > 3840 || options.outHeight > 2560) {
		 sampleSize = 10;
		 }
		
		 if (options.outWidth > 4800 || options.outHeight >= 3200) {
		 sampleSize = 12;
		 }
		
		 options.inSampleSize = sampleSize;
		 Bitmap bm = BitmapFactory.decodeFile(imageFilePath, options);
		 // The result of ImageComthod.comp is both shown in the thumbnail and, for larger images,
		 // written out below.
		 Bitmap newbitmap=ImageComthod.comp(bm);		
		 mg = new ImageView(this);
		 // Thumbnails are fixed at 255x255 pixels with 5-pixel side margins and are
		 // centre-cropped.
		 LinearLayout.LayoutParams layoutParam2 = new
		 LinearLayout.LayoutParams(255, 255);
		 layoutParam2.setMargins(5, 0, 5, 0);
		 mg.setLayoutParams(layoutParam2);
		 mg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 mg.setImageBitmap(newbitmap);
		 imglay.addView(mg);
		 // The tag is the child count just after adding this view.
		 int id=imglay.getChildCount();
		 mg.setTag(id);
		 imglay.setTag(id);
		 mg.setId(id);
		 mg.setOnClickListener(imglistener);
		 

		 System.out.println("line 11111 图片长度：" + newbitmap.getWidth());
		 System.out.println("line 11111 图片高度：" + newbitmap.getHeight());
		 // The test uses the sampled bitmap: a 1000x1000 original decoded at sampleSize 2 is
		 // 500x500 and gets a copy. Images no bigger than 100x100 after decoding keep their
		 // original path.
		 if (bm.getWidth() <= 100 && bm.getHeight() <=100) {
		 imgpaths.add(imageFilePath);
		 } else {
		 // The copy is named by ComMethod.random(4); the folder is created here because a gallery
		 // pick may come before any camera capture has made it.
		 String name = ComMethod.random(4);
		 File file3 = new File(Environment.getExternalStorageDirectory()
		 + "/zhuangxiutong/anli/" + name + ".jpg");
		 // 再判断文件是否存在,否则创建目录
		 String dirpath = file3.getParent();
		 File dirname = new File(dirpath);
		 if (!dirname.exists()) {
		 dirname.mkdirs();
		 }	 
		 try {
		 FileOutputStream out = new FileOutputStream(file3);
		 if (newbitmap
		 .compress(Bitmap.CompressFormat.PNG, 20, out)) {		
		 // The copy's path is recorded only when compress reports success.
		 imgpaths.add(file3.getPath());
		 System.out.println("line 压缩后的图片："
		 + file.getPath());
		 out.flush();
		 out.close();
		 }		
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
		 }
		 }
		 }
	}
	/**
	 * Turns the camera file at photopath into a thumbnail and an entry in imgpaths; the intent
	 * passed in isn't read. Its own sample table starts at 4 rather than 2 for anything over
	 * 960x640.
	 */
	private void setPicToView(Intent picdata) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// 获取这个图片的宽和高
			Bitmap bitmap = BitmapFactory.decodeFile(photopath, options);

			System.out.println("line 222原始options.outWidth：" + options.outWidth);
			System.out.println("line 222原始options.outHeight：" + options.outHeight);

			// 开始读入图片
			options.inJustDecodeBounds = false;
			// 缩放比
			int sampleSize = 1;

			// Each later test overrides the earlier ones, so the thresholds must stay in ascending
			// order. For example, 3000x2000 passes the 2880 test but not the 3840 one, so sampleSize is 8
			// and the bitmap decodes at about 375x250.
			if (options.outWidth > 960 || options.outHeight > 640) {
				sampleSize = 4;
			}

			if (options.outWidth > 1920 || options.outHeight > 1280) {
				sampleSize = 5;
			}

			if (options.outWidth > 2880 || options.outHeight > 1920) {
				sampleSize = 8;
			}

			if (options.outWidth > 3840 || options.outHeight > 2560) {
				sampleSize = 10;
			}

			if (options.outWidth > 4800 || options.outHeight >= 3200) {
				sampleSize = 12;
			}

		 System.out.println("line 图片压缩比：" + sampleSize);

			options.inSampleSize = sampleSize;
			// This second decode also overwrites outWidth and outHeight with the sampled size, or
			// with -1 when decoding fails, and the check below relies on that.
			bitmap = BitmapFactory.decodeFile(photopath, options);
		 mg = new ImageView(this);
		 LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(255, 255);
		 layoutParam2.setMargins(5, 0, 5, 0);
		 mg.setLayoutParams(layoutParam2);
		 mg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 mg.setImageBitmap(bitmap);
		 imglay.addView(mg);
		 int id=imglay.getChildCount();
		 mg.setTag(id);
		 mg.setId(id);
		 imglay.setTag(id);
		 mg.setOnClickListener(imglistener);
		 

		 System.out.println("line 222 图片长度：" + options.outWidth);
			System.out.println("line 22221 图片高度：" + options.outHeight);
			// When decoding failed, the raw camera file's path is kept for upload; otherwise a
			// compressed copy is written beside it, in the folder the camera branch created for
			// photopath.
			if ((options.outWidth <= 0 && options.outHeight <= 0)) {
				System.out.println("line 未成功");
				imgpaths.add(photopath);
			} else {
				String name = ComMethod.random(4);
				File file3 = new File(Environment.getExternalStorageDirectory()
						+ "/zhuangxiutong/anli/" + name + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file3);
					Bitmap newmap = ImageComthod.comp(bitmap);
					System.out.println("line 新图片：" + newmap);
					// Only a successful compress adds the copy's path to imgpaths.
					if (newmap.compress(Bitmap.CompressFormat.PNG, 20, out)) {
						System.out.println("line 压缩图片：" + file3.getPath());
						imgpaths.add(file3.getPath());
						out.flush();
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	/**
	 * Asks before deleting a thumbnail, then drops it from imglay and the matching entry from
	 * imgpaths, and shows the add button only while fewer than four paths remain.
	 */
	private View.OnClickListener imglistener=new View.OnClickListener(){
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(final View v) {
			 //最多上传4张压缩图
			AlertDialog.Builder builder=new AlertDialog.Builder(FaBuZhaoBiao.this);
			builder.setTitle("删除");
			builder.setMessage("确定删除此活动图片？");
			builder.setPositiveButton("确定",new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ImageView img=(ImageView)v;
					// Removes the entry at the thumbnail's current position in imglay.
					int imgtag=imglay.indexOfChild(img)+1;
					imglay.removeView(img);
					if(imgpaths.size()>=imgtag){
						imgpaths.remove(imgtag-1);	
						imglay.removeView(v);
					}
					//图片数量限制
					if(imgpaths.size()>=4){
						upimg.setVisibility(View.GONE);
					}else{
						upimg.setVisibility(View.VISIBLE);
					}
				}
			});
			builder.setNegativeButton("取消",new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog dialog=builder.create();
			dialog.show();	
		}		
	};
		/**
		 * Runs on a pool thread and posts one image as multipart form data with a "suffix" part
		 * and a "file" part. A reply with code "0" supplies the stored image URL in "data". Any
		 * other code, another status, an empty body, a bad reply, a network error or a missing file
		 * sends UPIMG_FAIL to the handler.
		 */
		private void UpImage(final String imgpath, final int positon) {
			// Each call uploads one path and may run at the same time as the others started by the
			// same submit.
			ThreadPoolUtils.execute(new Runnable() {
				
				@Override
				public void run() {		
					String myurl=SysConfig.SERVER_PATH + "api/upload/uploadImg.action";
					System.out.println("line 图片集合长度："+imgpaths.size());
					HttpPost httpPost=new HttpPost(myurl);
					MultipartEntity mpEntity;
					try {
						mpEntity = new MultipartEntity();
						// The suffix part says png, while the file part is sent as image/pjpeg
						// under a name from ComMethod.random(4).
						StringBody sb=new StringBody("png",Charset.forName("UTF-8")); 
						mpEntity.addPart("suffix", sb);
						String name=ComMethod.random(4);
						InputStreamBody file=new InputStreamBody(new FileInputStream(
								imgpath),"image/pjpeg",name);
						mpEntity.addPart("file", file);
						httpPost.setEntity(mpEntity);
						// 调用接口
						HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
						System.out.println("line 上传图片返回吗："+httpResponse.getStatusLine().getStatusCode());
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							String result = EntityUtils.toString(httpResponse.getEntity());
							// A body of exactly two characters counts as empty; a body that isn't
							// JSON or lacks "code" throws and ends in UPIMG_FAIL.
							if (result.length() != 2 && result != null && result.length() > 0) {
								JSONObject json=new JSONObject(result);
								if(json!=null){
									if(json.getString("code").equals("0")){
										String imgurl=json.getString("data");
										System.out.println("line 图片地址："+imgurl);
										// The uploads run at once on several pool threads, so adding and
										// counting are done under one lock, and only the last one publishes.
										synchronized (imgs) {
											imgs.add(imgurl);
											System.out.println("line imgs "+imgs.size());
											System.out.println("line imgpaths "+imgpaths.size());
											// 全部图片上传完成后再发布
											if(imgs.size()==imgpaths.size()){
												System.out.println("line 发布： ");
												FaBuXuQiu();
											}
										}
									}else{
										myhandler.sendEmptyMessage(UPIMG_FAIL);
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
		 * Sends the request on a pool thread with the account name and session from the USERDATA
		 * preferences, the fields captured at submit, and the image URLs in imgs. A JSON reply is
		 * posted as message 0 for MyHandler to interpret; a null reply posts message 1.
		 */
		@SuppressLint("ShowToast") protected void FaBuXuQiu() {
			ThreadPoolUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					SharedPreferences setting=getSharedPreferences("USERDATA", MODE_PRIVATE);
					String username=setting.getString("username", null);
					String session=setting.getString("session", null);
					JSONObject result=api.FaBuZhaoBiao(username, session,name, cityid,
							phone,area, money, who,datestr, yaoqiu, imgs,telcode);
					System.out.println("line 返回的发布josn"+result);
					if(result!=null){
						Message msg=myhandler.obtainMessage();
						msg.what=0;
						msg.obj=result;
						myhandler.sendMessage(msg);
					}else{
						myhandler.sendEmptyMessage(1);
					}
				}
			});
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.fabubtn:
			SharedPreferences pre=getSharedPreferences("USERDATA", MODE_PRIVATE);
			String type=pre.getString("type", "1");
			 // The fields are copied into members first because checkInput validates the members,
			 // not the views.
			 area=areatex.getText().toString();
			 phone=teltex.getText().toString();
			 money=yusuantex.getText().toString();
			 name=nametex.getText().toString();
			 yaoqiu=yaoqiutex.getText().toString();
			telcode=telcodetex.getText().toString();
			 // On a failed check, checkInput has already shown the reason, so nothing more
			 // happens.
			 if(!checkInput()){
				
			 }else{
				 // With photos there is no confirm dialog: imgs is emptied so URLs from an earlier
				 // attempt don't count, and one upload starts per path; the upload that brings
				 // imgs level with imgpaths submits the form.
				 if(imgpaths.size()>0){
					 imgs.clear();
					 prodialog=CustomProgressDialog.createDialog(FaBuZhaoBiao.this);
					 prodialog.Show("发布中...");
					 for(int i=0;i<imgpaths.size();i++){
						 System.out.println("line 图片"+imgpaths.size());
						 UpImage(imgpaths.get(i), i);
					 }
				 }else{
					 AlertDialog.Builder builder=new AlertDialog.Builder(FaBuZhaoBiao.this);
						builder.setTitle("提醒");
						builder.setMessage("确定发布");
						builder.setPositiveButton("确定", new AlertDialog.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The submit button stays unclickable until MyHandler gets message
								// 0 or 1.
								findViewById(R.id.fabubtn).setClickable(false);
								prodialog=CustomProgressDialog.createDialog(FaBuZhaoBiao.this);
								prodialog.Show("发布中...");
								findViewById(R.id.fabubtn).setClickable(false);
								FaBuXuQiu();
							}});
						builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						
						builder.create().show();
				 }
			 }
			 break;
		case R.id.getcode:
			phone=teltex.getText().toString();
			// The code request needs exactly 11 characters; on success it starts the request,
			// schedules the countdown and locks the button.
			if(phone==null||phone.length()!=11){
				Toast.makeText(FaBuZhaoBiao.this, "请输入正确格式的手机号码", 2000).show();
			}else{
				getCodeByTel();
				 start();
				 btnsend.setClickable(false);
			}
			break;
			
		case R.id.citytex:
			// 启动选择城市
			Intent mIntent = new Intent();
			mIntent.setClass(this, ChooseArea.class);
			// CODE_SUCCESS serves as the request code here; onActivityResult reads the city name
			// and id from the reply.
			startActivityForResult(mIntent, CODE_SUCCESS);
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		}
	}
	
	
	/**
	 * Requests an SMS code for phone on a pool thread with the stored account name and session; a
	 * JSON reply goes to MyHandler as CODE_SUCCESS, a null one as CODE_FAIL.
	 */
	private void getCodeByTel() {
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences setting=getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username=setting.getString("username", null);
				String session=setting.getString("session", null);
				JSONObject result=api.GetCodeByTel(phone, username, session);
				System.out.println("line 返回的发布josn"+result);
				if(result!=null){
					Message msg=myhandler.obtainMessage();
					msg.what=CODE_SUCCESS;
					msg.obj=result;
					myhandler.sendMessage(msg);
				}else{
					myhandler.sendEmptyMessage(CODE_FAIL);
				}
			}
		});
	}
	/**
	 * Checks the captured fields in a fixed order and toasts only the first problem: city, name,
	 * deadline, role, area, phone present, phone of 11 characters, SMS code, then budget. Returns
	 * true only when all of them pass.
	 */
	@SuppressLint("ShowToast") private boolean checkInput() {
		boolean flag=false;
		if(cityid==null||cityid.equals("")){
			Toast.makeText(FaBuZhaoBiao.this, "请选择您所在的地区", 2000).show();
		}else if(name==null||name.equals("")){
			Toast.makeText(FaBuZhaoBiao.this, "请填写您的姓名", 2000).show();
		}else if(datestr==null||datestr.equals("")){
			Toast.makeText(FaBuZhaoBiao.this, "请选择截止时间", 2000).show();
		}else if(who==null||who.equals("")){
			Toast.makeText(FaBuZhaoBiao.this, "请选择发布对象", 2000).show();
		}else if(area==null||area.equals("")){
			Toast.makeText(FaBuZhaoBiao.this, "请填写您的装修面积", 2000).show();
		}else if(phone==null||phone.equals("")){
			Toast.makeText(FaBuZhaoBiao.this, "请填写您的联系方式", 2000).show();
		}else if(phone==null||phone.length()!=11){
			Toast.makeText(FaBuZhaoBiao.this, "手机号码格式错误，长度应为11位", 2000).show();
		}else if(telcode==null||telcode.equals("")){
			Toast.makeText(FaBuZhaoBiao.this, "为了防止有人恶意发布需求，手机验证码不能为空", 2000).show();
		}else if(money==null||money.equals("")){
			Toast.makeText(FaBuZhaoBiao.this, "请填写您的装修预算", 2000).show();
		}else{
			flag=true;
		}
		  return flag;
	}
	/**
	 * Created in onCreate on the main thread, so messages posted from pool threads are handled
	 * there and may touch views.
	 */
	public class MyHandler extends Handler{

		@SuppressLint("ShowToast") @Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Reply to the submit: code "0" shows success, opens ZhaoBiaoMain and finishes this
			// screen. Codes 11, 12, 13, 17, 18, 19 and 111 each show their own failure toast, and
			// any other code shows none.
			case 0:
				findViewById(R.id.fabubtn).setClickable(true);
				if(prodialog!=null){
					prodialog.dismiss();
				}
				fabu.setClickable(true);
				try {
					String code=((JSONObject)msg.obj).getString("code");
					if(code.equals("0")){
						Toast.makeText(FaBuZhaoBiao.this, "发布需求成功", 2000).show();
						Intent i=new Intent();
						i.setClass(FaBuZhaoBiao.this, ZhaoBiaoMain.class);
						startActivity(i);
						finish();
					}else{
						if(code.equals("11")){
							Toast.makeText(FaBuZhaoBiao.this, "发布失败，城市错误", 2000).show();
						}
						if(code.equals("12")){
							Toast.makeText(FaBuZhaoBiao.this, "发布失败，姓名错误", 2000).show();
						}
						if(code.equals("13")){
							Toast.makeText(FaBuZhaoBiao.this, "发布失败，手机号码不正确", 2000).show();
						}
						if(code.equals("19")){
							Toast.makeText(FaBuZhaoBiao.this, "发布失败,账号参数错误", 2000).show();
						}
						if(code.equals("17")){
							Toast.makeText(FaBuZhaoBiao.this, "发布失败,截止日期错误", 2000).show();
						}
						if(code.equals("18")){
							Toast.makeText(FaBuZhaoBiao.this, "发布失败,要求错误", 2000).show();
						}
						if(code.equals("111")){
							Toast.makeText(FaBuZhaoBiao.this, "发布失败,验证码有误", 2000).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				prodialog.dismiss();
				break;
			// FaBuXuQiu got no reply from the API.
			case 1:
				findViewById(R.id.fabubtn).setClickable(true);
				prodialog.dismiss();
				fabu.setClickable(true);
				Toast.makeText(FaBuZhaoBiao.this, "发布需求失败", 2000).show();
				break;
			// Countdown tick. alltime starts at 60, so the first tick, a second after start(),
			// shows 59. Each tick reposts itself a second later until alltime reaches 0; then the
			// label resets, alltime goes back to 60 and the button is enabled again.
			case 11:
				// 验证码倒计时
				alltime -= 1;
				btnsend.setText(alltime + " 秒");
				btnsend.setClickable(false);
				if (alltime <= 0) {
					alltime = 0;
					alltime = 60;
					btnsend.setText("重新获取");
					btnsend.setClickable(true);
				} else {
					myhandler.sendEmptyMessageDelayed(11, 1000);
				}
				break;
			// One upload failed; with several photos this can arrive more than once for one
			// submit.
			case UPIMG_FAIL:
				prodialog.dismiss();
				fabu.setClickable(true);
				Toast.makeText(FaBuZhaoBiao.this, "图片上传失败", 2000).show();
				break;
			// Reply to the code request: re-enables the button and resets alltime. Codes 0, 11, 12
			// and 22 each show a toast; other codes show none.
			case CODE_SUCCESS:
				btnsend.setClickable(true);
				alltime = 60;
				btnsend.setText("重新获取");
				JSONObject obj = (JSONObject) msg.obj;
				try {
					String code0 = obj.getString("code");
					if (code0.equals("0")) {
						Toast.makeText(FaBuZhaoBiao.this, "验证码发送成功，注意查收", 2000).show();
					}
					if (code0.equals("11")) {
						Toast.makeText(FaBuZhaoBiao.this, "验证码发送失败，注账号信息错误", 2000).show();
					}
					if (code0.equals("12")) {
						Toast.makeText(FaBuZhaoBiao.this, "验证码发送失败，手机参数错误", 2000).show();
					}
					if (code0.equals("22")) {
						Toast.makeText(FaBuZhaoBiao.this, "验证码发送失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case CODE_FAIL:
				btnsend.setClickable(true);
				alltime = 60;
				btnsend.setText("重新获取");
				Toast.makeText(FaBuZhaoBiao.this, "验证码发送失败", 2000).show();
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Seconds left on the code countdown; set back to 60 when it ends or when a code reply
	 * arrives.
	 */
	private int alltime = 60;
	private void start() {
		// Schedules the first tick one second ahead; each tick then schedules the next.
		myhandler.sendEmptyMessageDelayed(11, 1000);
	}
}

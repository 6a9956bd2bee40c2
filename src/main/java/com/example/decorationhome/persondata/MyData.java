/*
 * Shows the signed-in user's profile (account, nickname, sex, signature, role, avatar) read from
 * the "USERDATA" preferences, and sends edits to the server. Dialog edits only change fields and
 * labels; nothing is sent until the send view is tapped, and that step branches on type. Type "0"
 * calls BaoCun, which posts the profile through PersonApi on a pool thread. Types "1" and "2"
 * first run UpImage on the camera or gallery file; it stores the returned URL in head_url and
 * posts UPIMG_SUCCESS, whose handler then calls BaoCun. Results come back to MyHandler, which
 * dismisses the progress dialog and, on code "0", writes the values back to preferences.
 */
package com.example.decorationhome.persondata;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.api.PersonApi;
import com.example.decorationhome.api.SysConfig;
import com.example.decorationhome.util.ComMethod;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;
import com.hr.base.view.WebImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyData extends BaseActivity implements View.OnClickListener{
	TextView title;
	TextView accounttex;//账号
	TextView sextex;//性别
	TextView nicknametex;//昵称
	TextView signtex;//个性签名
	TextView juesetex;//角色
	TextView headurltex;//头像地址
	RelativeLayout sexlay;
	WebImageView logo;
	
	String head_url;//头像地址
	String nickname;
	String sign;
	String sex="1";//性别 1男，2女 默认1
	String user_session;
	String username;
	/**
	 * Set by onActivityResult and read only by the send branch; nothing in this class sets it back
	 * to "0", so after an image is picked every later send uploads again before saving.
	 */
	String type="0";//0昵称 1相机拍摄照片  2相册选取图片
	/**
	 * Edge length in pixels passed as outputX and outputY to the gallery crop request, so picked
	 * images come back as 300 by 300 squares.
	 */
	private int crop = 300;//压缩大小
	EditText inputname;
	EditText singnameinput;
	String choose="0";
	String mytype="1";
	
	private AlertDialog dialog;
	
	//下面是拍照------------------------------------------
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * The name comes from getPhotoFileName when the activity instance is created; the camera
	 * writes here, and sentPicToNext then overwrites it with the cropped JPEG, so type "1" uploads
	 * the cropped image.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),getPhotoFileName());//相机拍照
	/**
	 * Built in onCreate with the thread's clock in its name; the gallery picker is asked to write
	 * its cropped result here, and type "2" uploads it.
	 */
	private File sdcardTempFile;//相册选取
	/**
	 * BaoCun and UpImage start before this is assigned in onClick; the handler can still dismiss
	 * it because its messages are handled on the main thread only after the click handler returns.
	 */
	private CustomProgressDialog prodialog;
	
	PersonApi api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basedata);
		title=(TextView)findViewById(R.id.share_top_textview);
		title.setText("我的资料");
		
		accounttex=(TextView)findViewById(R.id.tel);//账号
		sextex=(TextView)findViewById(R.id.sex);
		nicknametex=(TextView)findViewById(R.id.name);
		signtex=(TextView)findViewById(R.id.gexingqianming);
		sexlay=(RelativeLayout)findViewById(R.id.sexlay);
		juesetex=(TextView)findViewById(R.id.juese);
		logo=(WebImageView)findViewById(R.id.user_logo);
		
		myhandler=new MyHandler();
		api=new PersonApi();

		sdcardTempFile = new File("/mnt/sdcard/" +"tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
		
		
		// Same preferences file and keys that MyHandler rewrites after a successful save, so a
		// reopened screen shows the saved values.
		SharedPreferences spfs = getSharedPreferences("USERDATA", MODE_PRIVATE);
		username=spfs.getString("username", null);
		mytype=spfs.getString("type",null);
		sex=spfs.getString("sex","1");
		nickname=spfs.getString("nickname",null);
		head_url=spfs.getString("head_url",null);
		sign=spfs.getString("sign", null);
		user_session=spfs.getString("session",null);
		// The avatar URL loaded into logo comes from the "headurl" key, which is the key the save
		// step writes.
		head_url=spfs.getString("headurl",null);
		
		if(username!=null)
		{
			accounttex.setText(username);
		}
		if(nickname!=null)
		{
			nicknametex.setText(nickname);
		}
		// A signature stored as the literal text "null" is treated as absent and leaves the label
		// unchanged.
		if(sign!=null&&!sign.equals("null"))
		{
			signtex.setText(sign);
		}
		if(sex!=null)
		{
			if(sex.equals("1"))
			{
				sextex.setText("男");
			}
			if(sex.equals("2"))
			{
				sextex.setText("女");
			}
		}
		// Maps role codes "4", "3" and "2" to their labels; any other code leaves the role label
		// as laid out.
		if(mytype.equals("4"))
		{
			juesetex.setText("设计师");
		}
		if(mytype.equals("3"))
		{
			juesetex.setText("监理");
		}
		if(mytype.equals("2"))
		{
			juesetex.setText("工长");
		}
		// Picking a sex only updates the label and the sex field; the server sees it on the next
		// send.
		sexlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyData.this); 
				builder.setIcon(R.drawable.sexchoose);
				builder.setTitle("请选择性别");
				final String[] sexes = {"男", "女"};
				//    设置一个下拉的列表选择项
				builder.setItems(sexes, new DialogInterface.OnClickListener()
				{
				    public void onClick(DialogInterface dialog, int which)
				    {
				    	sextex.setText(sexes[which]);
				    	if(sexes[which].equals("男"))
				    	{
				    		sex="1";
				    	}
				    	else
				    	{
				    		sex="2";
				    	}
				    }
				});
				builder.show();
				
			}
		});
		
		logo.load(head_url);
		
		
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.basedatalay).setOnClickListener(this);
		findViewById(R.id.signlay).setOnClickListener(this);
		findViewById(R.id.fasong).setOnClickListener(this);
		findViewById(R.id.changepwd).setOnClickListener(this);
		findViewById(R.id.lololay).setOnClickListener(this);//头像
	}
	
	
	//保存资料--------------------------------------------------------------------------------------
	protected static final int BAOCUN_SUCCESS = 3;
	protected static final int BAOCUN_FAIL = 4;
	protected static final int UPIMG_FAIL = 40;
	protected static final int UPIMG_SUCCESS = 50;
	
	
	/**
	 * Sends the current profile fields from a pool thread; a null reply from PersonApi becomes
	 * BAOCUN_FAIL, anything else goes to MyHandler as BAOCUN_SUCCESS with the JSON attached.
	 */
	private void BaoCun()
	{
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// A missing, empty or "0" sex defaults to "1" before sending.
				if(sex==null||"".equals(sex)||"0".equals(sex))
				{
					sex="1";
				}
				JSONObject json = api.BaoCun(username, user_session,nickname, head_url, sex, sign);
				if(json!=null)
				{
					Message msg2 = myhandler.obtainMessage();
					msg2.what = BAOCUN_SUCCESS;
					msg2.obj = json;
					myhandler.sendMessage(msg2);
				}
				else
				{
					myhandler.sendEmptyMessage(BAOCUN_FAIL);
				}
				
			}
		});
	}
	
	
	
	
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		@Override
		@SuppressLint("ShowToast") public void dispatchMessage(Message msg) 
		{
			switch (msg.what) {
			case BAOCUN_SUCCESS:
				prodialog.dismiss();
				try {
					// A reply without a "code" key throws JSONException, which is only printed:
					// the dialog is already dismissed but no toast appears.
					String code=((JSONObject)msg.obj).getString("code");
					if(code.equals("0"))
					{
						Toast.makeText(MyData.this, "保存资料成功", 2000).show();
	                    //保存配置
						SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
						SharedPreferences.Editor editor= setting.edit();
						editor.putString("nickname", nickname);
						editor.putString("sex", sex);
						editor.putString("sign", sign);
						editor.putString("headurl", head_url);
						editor.commit();
					}
					else if(code.equals("22"))
					{
						// Server code "22" gets the message about an empty or already used
						// nickname.
						Toast.makeText(MyData.this, "保存失败：昵称不能为空，或已经被占用", 2000).show();
					}
					else
					{
						Toast.makeText(MyData.this, "保存失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case BAOCUN_FAIL:
				prodialog.dismiss();
				Toast.makeText(MyData.this, "保存资料失败", 2000).show();
				break;
			case UPIMG_FAIL:
				prodialog.dismiss();
				Toast.makeText(MyData.this, "上传头像失败", 2000).show();
				break;
			// No dismiss here: the progress dialog stays up through the follow-up BaoCun and
			// closes on its result.
			case UPIMG_SUCCESS:
				BaoCun();
				break;
			}
		}
	}
	/**
	 * Prefills the input with the current nickname and puts the cursor at its end; OK copies
	 * non-empty text into nickname and its label, and Cancel changes nothing.
	 */
	private void showNickDialog(int id)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		final View layout = getLayoutInflater().inflate(R.layout.inputnick,null);
		inputname=(EditText)layout.findViewById(R.id.inputnick);
		if(nickname!=null)
		{
			inputname.setText(nickname);
			inputname.setSelection(inputname.getText().length());
		}
		builder.setTitle("修改昵称");
		builder.setView(layout);
		
		
		
		//确定取消的按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Empty input keeps the previous nickname, so a blank name is never set from here.
				if(!inputname.getText().equals(nickname)&&inputname.getText().length()>0)
				{
					nickname=inputname.getText().toString();
					nicknametex.setText(nickname);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
				
		builder.create().show();
	}
	/**
	 * Same flow as the nickname dialog but for sign; the signature layout reuses the
	 * R.id.inputnick id for its input.
	 */
	private void showSignDialog(int id)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		final View layout = getLayoutInflater().inflate(R.layout.inputqianmin,null);
		singnameinput=(EditText)layout.findViewById(R.id.inputnick);
		if(sign!=null)
		{
			singnameinput.setText(sign);
			singnameinput.setSelection(singnameinput.getText().length());
		}
		builder.setTitle("个性签名");
		builder.setView(layout);
		
		//确定取消的按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(!singnameinput.getText().equals(sign)&&singnameinput.getText().length()>0)
				{
					sign=singnameinput.getText().toString();
					signtex.setText(sign);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
				
		builder.create().show();
	}
	
	
	//on click
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lololay:
			ChoosePic();
			break;
		case R.id.basedatalay://昵称
			showNickDialog(0);
			break;
		case R.id.signlay:
			showSignDialog(0);
			break;
		case R.id.changepwd:
			Intent i = new Intent();
			i.setClass(MyData.this,ChangePwd.class);
			startActivity(i);
			break;
		// The branches are tested one after another on the same type, and exactly one matches for
		// "0", "1" or "2".
		case R.id.fasong://发送	
			System.out.println("line 选择类型："+type);
			if(type.equals("0"))
			{
				System.out.println("line 000000000");
				// Only the plain save checks the nickname; the image paths reach BaoCun without
				// this check.
				if(nickname!=null&&!"".equals(nickname))
				{
					BaoCun();
					prodialog=CustomProgressDialog.createDialog(MyData.this);
					prodialog.Show("上传中...");
					
				}
				else
				{
					Toast.makeText(this, "昵称不能为空", 2000).show();
				}
				
			}
			if(type.equals("1"))
			{
				// Camera path: uploads tempFile, which by then holds the cropped JPEG.
				UpImage(tempFile.getAbsolutePath());
				prodialog=CustomProgressDialog.createDialog(MyData.this);
				prodialog.Show("上传中...");
			}
			if(type.equals("2"))
			{
				
				System.out.println("line 2222"+sdcardTempFile.getAbsolutePath());
				UpImage(sdcardTempFile.getAbsolutePath());
				prodialog=CustomProgressDialog.createDialog(MyData.this);
				prodialog.Show("上传中...");
			}
			
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		}
	}
	
	
	//选择图片-------------------------------------------------------------------------------
	private void ChoosePic() {
		if(dialog==null){
		dialog = new AlertDialog.Builder(this)
				.setItems(new String[] { "相机", "相册", "取消" },new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								if (which == 0) // 相机
								{
									Intent cameraintent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
									cameraintent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(tempFile));
									// EXTRA_OUTPUT makes the camera write the full photo to
									// tempFile instead of returning it.
									startActivityForResult(cameraintent, 101);
								}
								if (which == 1) // 相册
								{
									Intent intent = new Intent(Intent.ACTION_PICK);// //"android.intent.action.PICK"
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									// The picker is asked to crop to a 1:1 square of crop pixels
									// and save the result to sdcardTempFile.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));//将拍取的照片保存到指定URI
									intent.putExtra("crop", "true");
									// aspectX aspectY 是宽高的比例
									intent.putExtra("aspectX", 1);
									intent.putExtra("aspectY", 1);
									// outputX,outputY 是剪裁图片的宽高
									intent.putExtra("outputX", crop);
									intent.putExtra("outputY", crop);
									startActivityForResult(intent, 100);
									
								}
								if (which == 2) {
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							}
						}).create();
		}
		// Avoids calling show on a chooser that is already visible.
		if (!dialog.isShowing()) 
		{
			dialog.show();//显示底部选择图框
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode!=RESULT_OK)
			return;
		if(requestCode==100)
		{
			type="2";
			Bitmap bmp=BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
			logo.setImageBitmap(bmp);
		}
		else if(requestCode==101)
		{
			type="1";
			startPhotoZoom(Uri.fromFile(tempFile));
		}
		else if (requestCode == 102)
		{
			if(data!=null)
			    sentPicToNext(data);
		}
	}
	/**
	 * return-data asks the crop activity to return the 300 by 300 bitmap in the result extras
	 * under "data" rather than write a file.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 102);
	}
	/**
	 * Shows the returned bitmap, compresses it to JPEG at quality 100 and overwrites tempFile with
	 * those bytes, so the camera upload sends the cropped picture.
	 */
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();

		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if(photo!=null)
			{
				logo.setImageBitmap(photo);
			}
			ByteArrayOutputStream baos = null;
			byte[] photodata;

			try
			{
				baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				photodata = baos.toByteArray();
				System.out.println(photodata.toString());
				FileOutputStream out = new FileOutputStream(tempFile);//上传的是裁剪后的图片
				out.write(photodata);
				out.close();
			}
			
			catch (Exception e)
			{
				e.getStackTrace();
			}
			finally
			{
				if (baos != null)
				{
					try {
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * 用当前时间给取得的图片命名
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	
	
	/**
	 * Posts a multipart form with a fixed "png" suffix part and the file as an image/pjpeg stream
	 * named by ComMethod.random(4). A 200 reply with code "0" stores its "data" as head_url and
	 * sends UPIMG_SUCCESS; other codes, other statuses and any exception send UPIMG_FAIL.
	 */
	private void UpImage(final String imgpath)
	{
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				String myurl=SysConfig.SERVER_PATH + "api/upload/uploadImg.action";
				HttpPost httpPost = new HttpPost(myurl);
				try
				{
					MultipartEntity mpEntity = new MultipartEntity();
					mpEntity.addPart("suffix", new StringBody("png",Charset.forName("UTF-8")));
					String name=ComMethod.random(4);
					System.out.println("line  上传的url地址："+imgpath);
					InputStreamBody file = new InputStreamBody(
							new FileInputStream(imgpath),
                         "image/pjpeg", name);
					mpEntity.addPart("file", file);
					httpPost.setEntity(mpEntity);
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
					System.out.println("line 上传图片返回吗："+httpResponse.getStatusLine().getStatusCode());
					if(httpResponse.getStatusLine().getStatusCode() == 200)
					{
						// 使用EntityUtils类的toString方法传回字符串
						String result = EntityUtils.toString(httpResponse.getEntity());
						System.out.println("line result:"+result);
						// An empty reply or one of exactly two characters is not parsed and sends
						// no message.
						if(result.length()!=2&&result!=null&&result.length()>0)
						{
							JSONObject json=new JSONObject(result);
							if(json!=null)
							{
								if(json.getString("code").equals("0"))
								{
									// head_url is set before the message is posted, so the BaoCun
									// it triggers sends the new avatar URL.
									head_url=json.getString("data");
									System.out.println("line 返回的url:"+head_url);
									myhandler.sendEmptyMessage(UPIMG_SUCCESS);
								}
								else 
								{
									myhandler.sendEmptyMessage(UPIMG_FAIL);
								}
							}
						}
						else if(result.length()!=2&&result!=null&&result.length()>0)
						{
							JSONObject json=new JSONObject(result);
							if(json!=null)
							{
								if(!json.getString("code").equals("0"))
								{
									Toast.makeText(MyData.this, "图片上传失败", 2000).show();
								}
							}
						}
					}
					else
					{
						myhandler.sendEmptyMessage(UPIMG_FAIL);
					}
				}
				catch (Exception e)
				{
					myhandler.sendEmptyMessage(UPIMG_FAIL);
				}
			}
		});
		
	}

	
}

/*
 * Lets the user write a work log for an order and attach photos taken with the camera or picked
 * from the gallery. Each photo is shrunk, shown as a preview in imglay, and its local file path is
 * kept in imgpaths. On publish, every path is uploaded on a pool thread and the returned URLs are
 * collected in imgs; the log is posted through ZhaoBiaoApi.AddRiZhi only once that count matches
 * imgpaths. MyHandler carries upload failures and the post result back to the main thread, where
 * it closes the progress dialog and shows a toast.
 */
package com.example.decorationhome.workizhi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddWorkRiZhi extends BaseActivity implements OnClickListener{
	
	TextView title,rightbtn;
	Handler handler;
	/**
	 * Server URLs of uploaded photos, filled by the upload threads and sent with the log; its
	 * order follows completion order, not the order of imgpaths.
	 */
	List<String> imgs = new ArrayList<String>();	
	ZhaoBiaoApi api ;
	EditText content;
	ImageView upimg;
	/**
	 * neirong is read from the text box at publish time and read again by the posting thread;
	 * orderid comes from the launching intent's "orderid" extra.
	 */
	String neirong,orderid;
	private CustomProgressDialog prodialog1;
	protected static final int CAMERA_REQUEST_CODE = 20;	// 拍照的请求码
	protected static final int IMAGE_REQUEST_CODE = 30;		// 从相册中选择的请求码
	protected static final int HEADER_DIALOG = 10;			// 头像选择对话框
	/**
	 * Message code for a failed upload; MyHandler also uses 0 for a returned post result and 1 for
	 * a null one.
	 */
	protected static final int UPIMG_FAIL = 40;
	private LinearLayout imglay;
	/**
	 * Target file the camera is told to write to, set when the camera is chosen and read back in
	 * setPicToView.
	 */
	private String photopath=null;
	/**
	 * Local files of the attached photos, in the same order as their previews in imglay; deleting
	 * a preview removes the entry at the same index.
	 */
	private List<String> imgpaths;
	private ImageView previewImage;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);		
		setContentView(R.layout.add_workrizhi);
		title = (TextView)findViewById(R.id.share_top_textview);
		title.setText("添加日志");
		imgpaths = new ArrayList<String>();
		// Created here on the main thread, so its messages are dispatched on the UI thread.
		handler = new MyHandler();
		content = (EditText)findViewById(R.id.yaoqiu);
		upimg =(ImageView)findViewById(R.id.product_add_photo_1);
		imglay = (LinearLayout)findViewById(R.id.add_photo_lay);
		api = new ZhaoBiaoApi();
		rightbtn = (TextView)findViewById(R.id.rightbtn);
		Intent intent = getIntent();
		orderid = intent.getStringExtra("orderid");
		
		rightbtn.setVisibility(View.GONE);
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.fabubtn).setOnClickListener(this);
		findViewById(R.id.product_add_photo_1).setOnClickListener(this);
		rightbtn.setOnClickListener(this);
	}
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.product_add_photo_1://上传图片
				showDialog(HEADER_DIALOG);
				break;
			case R.id.fabubtn://发布
				neirong = content.getText().toString();
				// && binds tighter than ||, so this passes when imgs already holds URLs or when
				// the text is non-null and non-empty.
				if(imgs.size()!=0|| neirong!=null && !neirong.equals("") ){
					
					System.out.println("line 添加日志1111111111111111："+imgpaths.size());
					// With photos, posting waits for the uploads, and the last upload to succeed
					// starts FaBuXuQiu; imgs is cleared first so URLs from an earlier attempt do
					// not count toward the total.
					if(imgpaths.size()>0){
						prodialog1 = CustomProgressDialog.createDialog(this);
					     prodialog1.Show("发布中...");
						imgs.clear();
						for(int i = 0 ; i < imgpaths.size();i++){
							
							System.out.println("line 图片"+imgpaths.size());
							// One pool task per path, all running at once.
							UpImage(imgpaths.get(i),i);
						}
					}else{    
						
						System.out.println("line22222222222222："+imgpaths.size());
						prodialog1 = CustomProgressDialog.createDialog(this);
				         prodialog1.Show("发布中...");
				        // Blocks a second post while this one runs; MyHandler makes the button
				        // clickable again when the post fails.
				        findViewById(R.id.fabubtn).setClickable(false);
				        FaBuXuQiu();
					}
				}else{
					Toast.makeText(this, "日志内容不能为空", 2000).show();
				}
				
				break;
			case R.id.back_all:
				onBackPressed();
				break;
		}
		
	}
	
	@SuppressLint("ShowToast")
	private void UpImage(final String imgpath , final int positon) {
	        ThreadPoolUtils.execute(new Runnable() {
				@Override
		        public void run() {  				 
			        String myurl = SysConfig.SERVER_PATH + "api/upload/uploadImg.action";		        
			        	System.out.println("line 图片集合长度："+imgpaths.size());
				        HttpPost httpPost = new HttpPost(myurl);
				        try{
				        	MultipartEntity mpEntity = new MultipartEntity();
				            mpEntity.addPart("suffix",new StringBody("png",Charset.forName("UTF-8")));
				            String name=ComMethod.random(4);
				            InputStreamBody imagePart = new InputStreamBody(new FileInputStream(imgpath), "image/pjpeg", name);
							mpEntity.addPart("file", imagePart);
							httpPost.setEntity(mpEntity);
							HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
				        	System.out.println("line 上传图片返回吗："+httpResponse.getStatusLine().getStatusCode());
							if(httpResponse.getStatusLine().getStatusCode() == 200){
							   String result = EntityUtils.toString(httpResponse.getEntity());
							   if(result.length() != 2 && result != null &&result.length()>0){
								   JSONObject json = new JSONObject(result);
								   if(json != null){
									   if(json.getString("code").equals("0")){
										   String imgurl =json.getString("data");
										   System.out.println("line 图片地址："+imgurl);								   
										   // The uploads run at once on several pool threads, so adding and counting are done under one lock.
										   synchronized (imgs) {
											   imgs.add(imgurl);
										System.out.println("line imgs "+imgs.size());
										System.out.println("line imgpaths "+imgpaths.size());
											// Example: with three paths, the third URL added makes
											// both sizes 3 and triggers the post; the first two
											// additions do nothing more.
											if(imgs.size()==imgpaths.size()){
												System.out.println("line 发布： ");
												FaBuXuQiu();
											}
										   }
									   }else{
										   // The server answered, but with a code other than "0".
										   handler.sendEmptyMessage(UPIMG_FAIL);
									   }
								   }
							   }else{
								   handler.sendEmptyMessage(UPIMG_FAIL);
							   }
							}else{
								handler.sendEmptyMessage(UPIMG_FAIL);
							}
				        }catch(Exception e){
				        	// Covers an unreadable file, network errors and malformed JSON alike.
				        	handler.sendEmptyMessage(UPIMG_FAIL);
				        }
				}
	        });
		}
	 
	/**
	 * Runs on a pool thread because AddRiZhi does network work. It reads username and session from
	 * the "USERDATA" preferences and posts orderid, the text and the collected URLs. A non-null
	 * reply goes to MyHandler as message 0 carrying the JSON; null goes as message 1.
	 */
	protected void FaBuXuQiu() {
	        ThreadPoolUtils.execute(new Runnable() {
				@Override
	        public void run() {   	 
				SharedPreferences setting=AddWorkRiZhi.this.getSharedPreferences("USERDATA", MODE_PRIVATE);
	        	String username=setting.getString("username", null);
	        	String session=setting.getString("session", null);
	        	System.out.println("line imgs "+imgs.size());
	        	JSONObject result = api.AddRiZhi(orderid,username, session, neirong, imgs);
	        	System.out.println("line 返回的发布日志josn"+result);
	        	if(result != null){
	        		Message message = handler.obtainMessage();
	        		message.what = 0;
	        		message.obj = result;
	        		handler.sendMessage(message);
	        	}else{
	        		handler.sendEmptyMessage(1);
	        	}	        	
	        }
	        });
	 }
	/**
	 * which is the index of the item chosen from R.array.header_choose: 0 opens the camera, 1 the
	 * gallery, and 3 just closes the dialog.
	 */
	private DialogInterface.OnClickListener mHeaderListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// 照相
			case 0:
				
				dialog.dismiss();// 关闭提示框
				File photoFile = null;
				try {
					// A timestamp file name keeps each capture distinct; the path is kept in
					// photopath because the camera writes the picture to EXTRA_OUTPUT and
					// onActivityResult then has to find it there.
					photopath = Environment.getExternalStorageDirectory()+"/zhuangxiutong/anli/" +System.currentTimeMillis()+ ".jpg";
					photoFile = new File(photopath);
					

					String appDir = photoFile.getParent();
					File dirname = new File(appDir);
					// The camera cannot write into a folder that does not exist, so the parent
					// folders are created first.
					if (!dirname.exists()) {
						dirname.mkdirs();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Uri imageUri = Uri.fromFile(photoFile);
				Intent takePhotoIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				takePhotoIntent.putExtra("orientation", 0);
				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(takePhotoIntent, CAMERA_REQUEST_CODE);
				break;
			case 1:

				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(openAlbumIntent, IMAGE_REQUEST_CODE);

				break;

			case 3:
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
					.setItems(R.array.header_choose,mHeaderListener).create();
			
			break;
		}

		return dialog;
	}
		@SuppressLint("ShowToast")
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

				// Cancelled results are ignored. A camera result also needs mounted external
				// storage, because the photo file lives there.
				switch (requestCode) {
				case CAMERA_REQUEST_CODE:
					System.out.println("line 2222222");
						if (resultCode == RESULT_OK) {
							 if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									Toast.makeText(this, "请检查SD卡是否可用！", 2000).show(); 
									return;
								}
						// setPicToView reads the file at photopath; the returned intent is not
						// used for the image.
						setPicToView(data);
		               }						
				break;
				case IMAGE_REQUEST_CODE://相册
					if (resultCode == RESULT_OK) {
						setHead(data);
					}
				break;	
				case 3:
					if (data != null) {
						setPicToView(data);
					}
				break;
			}
			  
		}
		/**
		 * Turns the gallery content URI into a file path through the MediaStore DATA column,
		 * decodes the full bitmap, and builds a 255x255 preview from ImageComthod.comp. Pictures
		 * wider or taller than 100 px are saved as that compressed copy under a random name, and
		 * the copy's path is kept. Smaller ones keep their original path.
		 */
		private void setHead(Intent picdata){
		    
			Uri originaluri = picdata.getData();
			System.out.println("line 来了22222"+originaluri);
			if(originaluri != null){
					Cursor cursor = this.getContentResolver().query(originaluri, null, null, null, null);
					System.out.println("line cursor:"+cursor);
					cursor.moveToFirst();
						 
					String Image_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)); 

					System.out.println("line 返回的图片的地址："+Image_path);
					File file=new File(Image_path);
					System.out.println("line 返回的file："+file);
					if(file.exists()){
						Bitmap bm = BitmapFactory.decodeFile(Image_path);
						 BitmapFactory.Options options1 = new BitmapFactory.Options();
						 options1.inJustDecodeBounds = true;
						 options1.inJustDecodeBounds = false;  
						 int be = 1;
				        if (bm.getWidth() > 960|| bm.getHeight() > 640) {
				            be = 2;
				        }
				        if (bm.getWidth()> 1920| bm.getHeight() > 1280) {
				            be = 4;
				        }
				        if (bm.getWidth()> 2880| bm.getHeight() > 1920) {
				            be = 8;
				        }
				        if (bm.getWidth()> 3840| bm.getHeight() > 2560) {
				            be = 10;
				        }
				        if (bm.getWidth()> 4800| bm.getHeight() >= 3200) {
				            be = 12;
				        }
				        options1.inSampleSize = be;
					 
						Bitmap bitmap = ImageComthod.comp(bm);
					  	    previewImage = new ImageView(this);
					   		 LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(255, 255);
					   		 layoutParams.setMargins(5, 0, 5, 0);
					   		previewImage.setLayoutParams(layoutParams);
					   		previewImage.setScaleType(ScaleType.CENTER_CROP);
					   		previewImage.setImageBitmap(bitmap);
					   		imglay.addView(previewImage);
					   		// Taken after addView, so the first preview gets id and tag 1.
					   		int id=imglay.getChildCount();
					   		previewImage.setTag(id);
					   		imglay.setTag(id);
					   		previewImage.setId(id);
					   		previewImage.setOnClickListener(imglistener);
					   		
							System.out.println("line 11111 图片长度："+bitmap.getWidth());
							System.out.println("line 11111 图片高度："+bitmap.getHeight());
							if(bm.getWidth()>100||bm.getHeight()>100){
								String name=ComMethod.random(4);
								File picFile = new File(Environment.getExternalStorageDirectory()+"/zhuangxiutong/anli/"+name+".jpg");
								String appDir = picFile.getParent();
								File dirname = new File(appDir);
								if (!dirname.exists()) {
									dirname.mkdirs();
								}
								try {
									 FileOutputStream out = new FileOutputStream(picFile); 
									 // PNG output ignores the quality value of 20. The path is
									 // recorded only if compress reports success, so a failed
									 // write leaves a preview with no path.
									 if(bitmap.compress(Bitmap.CompressFormat.PNG, 20, out)){
										 imgpaths.add(picFile.getPath());
										 System.out.println("line 压缩后的图片："+file.getPath());
										 out.flush();
										 out.close(); 	
									 }
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}else{
								imgpaths.add(Image_path);
							}
					}
					
				}
		}
		
		/**
		 * Decodes the captured file at a reduced size, shows it as a preview, then saves a copy
		 * further compressed by ImageComthod.comp and records that copy's path.
		 */
		private void setPicToView(Intent picdata){  
			Bitmap newbitmap = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
		        // A bounds-only decode fills outWidth and outHeight without loading pixels, so the
		        // sample size can be chosen before the real decode.
		        options.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(photopath, options);
		          
		        System.out.println("line 222原始options.outWidth："+options.outWidth);
		        System.out.println("line 222原始options.outHeight："+options.outHeight);
		        options.inJustDecodeBounds = false;  
		        int be = 1;
		        // Later checks override earlier ones, so the largest threshold crossed decides.
		        // Example: 4000x3000 passes the 960, 1920, 2880 and 3840 width checks but not 4800
		        // or 3200, giving 10, which asks for roughly a tenth of each side; the decoder may
		        // round it down to a power of two. The single | gives the same result as ||, only
		        // without short-circuiting.
		        if (options.outWidth > 960|| options.outHeight > 640) {
		            be = 4;
		        }
		        if (options.outWidth > 1920| options.outHeight > 1280) {
		            be = 5;
		        }
		        if (options.outWidth > 2880| options.outHeight > 1920) {
		            be = 8;
		        }
		        if (options.outWidth > 3840| options.outHeight > 2560) {
		            be = 10;
		        }
		        if (options.outWidth > 4800| options.outHeight >= 3200) {
		            be = 12;
		        }
		        System.out.println("line 图片压缩比："+be);
		        options.inSampleSize = be;
		           
		        newbitmap = BitmapFactory.decodeFile(photopath, options);
		  		previewImage = new ImageView(this);
				 LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(255, 255);
				 layoutParams.setMargins(5, 0, 5, 0);
				 previewImage.setLayoutParams(layoutParams);
			 	 previewImage.setScaleType(ScaleType.CENTER_CROP);
			 	 previewImage.setImageBitmap(newbitmap);
				 imglay.addView(previewImage);
				 int id=imglay.getChildCount();
				 previewImage.setTag(id);
				 previewImage.setId(id);
				 imglay.setTag(id);
				 previewImage.setOnClickListener(imglistener);
				 
				 System.out.println("line 222 图片长度："+newbitmap.getWidth());
				 System.out.println("line 22221 图片高度："+newbitmap.getHeight());
				 // Positive bounds mean the file decoded as an image; otherwise the raw camera
				 // path is kept instead of a compressed copy.
				 if (options.outWidth > 0 || options.outHeight > 0) {
				 
				 String name=ComMethod.random(4);
				 File picFile = new File(Environment.getExternalStorageDirectory()+"/zhuangxiutong/anli/"+name+".jpg");

	        		try {
				         FileOutputStream out = new FileOutputStream(picFile); 
				         Bitmap newmap = ImageComthod.comp(newbitmap);
				         System.out.println("line 新图片："+newmap);
				         if(newmap.compress(Bitmap.CompressFormat.PNG, 20, out)){
				        	 System.out.println("line 压缩图片："+picFile.getPath());
				         	 imgpaths.add(picFile.getPath());
				         	 out.flush();
			  				out.close(); 
				         }
	        		} catch (Exception e) {
						e.printStackTrace();
					}
			         
			}else {
				System.out.println("line 未成功");
				imgpaths.add(photopath);
			}
		}
		/**
		 * Runs every message on the main thread so it can touch dialogs and views. Each failed
		 * upload sends its own UPIMG_FAIL, so several failures show several toasts.
		 */
		public class MyHandler extends Handler{
			@SuppressLint("ShowToast")
			public void dispatchMessage(android.os.Message msg) {
				switch(msg.what){
				case UPIMG_FAIL:
					prodialog1.dismiss();
					Toast.makeText(AddWorkRiZhi.this, "上传图片失败", 2000).show();
					break;
					case 0://返回添加的日志信息
						prodialog1.dismiss();
						try {
							JSONObject jb = (JSONObject)msg.obj;
							System.out.println("line 添加日志："+jb);
							// Only a "code" of "0" counts as published; the screen then closes
							// through onBackPressed.
							if(jb.getString("code").equals("0")){
								Toast.makeText(AddWorkRiZhi.this, "发布成功", 2000).show();
								onBackPressed();							
							}else{
								findViewById(R.id.fabubtn).setClickable(true);
								Toast.makeText(AddWorkRiZhi.this, "发布日志失败", 2000).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 1:
						prodialog1.dismiss();
						findViewById(R.id.fabubtn).setClickable(true);
						Toast.makeText(AddWorkRiZhi.this, "发布日志失败", 2000).show();
						break;
				}
			}
		}
		
		/**
		 * Asks for confirmation, then removes the tapped preview and the path at the same index in
		 * imgpaths, which keeps the two lists aligned.
		 */
		private OnClickListener imglistener =new OnClickListener(){
				@Override
				public void onClick(final View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(AddWorkRiZhi.this);
					builder.setTitle("删除");
					builder.setMessage("确定删除此活动图片？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ImageView img = (ImageView)v;
							// The index is read before removeView, because afterwards indexOfChild
							// would return -1.
							int imgtag = imglay.indexOfChild(img)+1;
							imglay.removeView(img);
							if(imgpaths.size()>=imgtag){
								imgpaths.remove((imgtag-1));
								imglay.removeView(v);
							}
							// The add button stays hidden while four or more photos remain and
							// shows again below that.
							if(imgpaths.size()>=4){//达到4张照片时隐藏添加按钮
								upimg.setVisibility(View.GONE);
							}else{
								upimg.setVisibility(View.VISIBLE);
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			};
}

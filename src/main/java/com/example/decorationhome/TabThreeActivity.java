/*
 * Shows a communication tab whose two buttons dial stored customer-service numbers, and which
 * shows a RongIM conversation list only after the stored login is verified. On each resume,
 * CheckLogin reads username and session from the "USERDATA" preferences, and CheckLoginRight
 * queries the server on a pool thread. LoginHandler gets the result on the main thread, and a "0"
 * code calls addRong. addRong connects or reconnects with the stored rongToken and, once only,
 * replaces the placeholder with the chat layout and sets the fragment's list URI. A rise in unread
 * private messages also calls addRong and plays a short sound.
 */
package com.example.decorationhome;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.api.LoginAndRegApi;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.hr.rong.RongCloudEvent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.json.JSONException;
import org.json.JSONObject;

public class TabThreeActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Message codes that CheckLoginRight sends and LoginHandler switches on.
	 */
	protected static final int LOGIN_FAIL = 110;
	protected static final int LOGIN_SUCCESS = 101;
	ActionBar actionBar;
	/**
	 * Set once the chat layout has been added. Every resume with a valid login reaches addRong
	 * again, so without this each one would add another chat view.
	 */
	boolean bRongAddFlag = false;
	/**
	 * Read once in onCreate; null when the preference key is absent.
	 */
	String kefu1;
	String kefu2;
	LinearLayout ronglay;
	TextView title;
	/**
	 * Time of the last back press. Starting at 0 makes the first press always fall past the 2000
	 * ms window.
	 */
	private long exitTime = 0;
	boolean islogin = false;
	/**
	 * Created during field initialisation on the main thread, so its messages are dispatched there
	 * and may touch views.
	 */
	Handler loginhandler = new LoginHandler();
	
	LoginAndRegApi loapi = new LoginAndRegApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		setContentView(R.layout.goutong_mian);
		
		// Only private conversations feed the unread-count listener.
		RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(), Conversation.ConversationType.PRIVATE);
		
		SharedPreferences sp = getSharedPreferences("USERDATA", MODE_PRIVATE);
		kefu1 = sp.getString("KEFU1", null);
		kefu2 = sp.getString("KEFU2", null);
		
		ronglay = (LinearLayout) findViewById(R.id.addview);
		
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("沟通");
		findViewById(R.id.lay1).setOnClickListener(this);
		findViewById(R.id.lay2).setOnClickListener(this);
		
	}

	/**
	 * A missing or empty token does nothing. If there is no client, or its status is DISCONNECTED,
	 * the method reconnects. Any other status, including one still connecting, adds the chat view
	 * at once.
	 */
	private void addRong() {
		SharedPreferences sp = getSharedPreferences("USERDATA", MODE_PRIVATE);
		String token = sp.getString("rongToken", null);
		System.out.println("Line TabThreeActivity-78 : " + (token != null));
		if(token != null && !"".equals(token)){
			System.out.println("Line TabThreeActivity-84 : " + (token != null));
			if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
				RongIMClient.ConnectionStatusListener.ConnectionStatus cStatus=RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus();
				// Compares the status message strings rather than the enum values.
				if(cStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())){
					reconnect(token);
				}else{
					if(!bRongAddFlag){
						System.out.println("Line TabThreeActivity-91 : " + bRongAddFlag);
						findViewById(R.id.nolay).setVisibility(View.GONE);
						ronglay.addView(createRongView());
						enterFragment();
						bRongAddFlag = true;
					}
				}
			}else{
				reconnect(token);
			}
		}
		
	}
	
	/**
	 * Only onSuccess changes the screen, repeating addRong's once-only block. A bad token or an
	 * error is just printed, so the placeholder stays visible.
	 */
	private void reconnect(String token){
		//连接融云服务器
		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					System.out.println("Line TabThreeActivity-110 : "
							+ "重新连接");
				}

				@Override
				public void onSuccess(String userId) {
					System.out.println("Line TabThreeActivity-115 : "
							+ "重连成功");
					RongCloudEvent.getInstance().setOtherListener();
					if (!bRongAddFlag) {
						System.out.println("Line TabThreeActivity-91 : "
								+ bRongAddFlag);
						findViewById(R.id.nolay)
								.setVisibility(View.GONE);
						ronglay.addView(createRongView());
						enterFragment();
						bRongAddFlag = true;
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					System.out
							.println("Line TabThreeActivity-120 : " + errorCode);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Line TabThreeActivity-125 : " + e);
		}
	}

	private View createRongView() {
		// Inflating with a null root drops the layout's own root params, so match-parent params
		// are set here.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(this).inflate(R.layout.ronglay, null);
		view.setLayoutParams(params);
		return view;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Both buttons open the dialer with the number filled in (ACTION_DIAL) and do not place
		// the call. lay1 uses kefu1 only, while lay2 prefers kefu2 and falls back to kefu1.
		case R.id.lay1:
			if(kefu1!=null){
		      Uri uri = Uri.parse("tel:" + kefu1);
		      Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		      startActivity(intent);
		      
			}else{
				Toast.makeText(this, "客服繁忙，请稍后再拨", 2000).show();
			}
			break;

		case R.id.lay2:
			if(kefu2==null){
				if(kefu1==null){
					Toast.makeText(this, "客服繁忙，请稍后再拨", 2000).show();
				}else{
				Uri uri = Uri.parse("tel:" + kefu1);
			      Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			      startActivity(intent);
				}
			}else{
			      Uri uri = Uri.parse("tel:" + kefu2);
			      Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			      startActivity(intent);
			}
			break;

		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("Line 87 : ");
		boolean bl;
		// Example: the first press at 10000 ms shows the toast and stores 10000. A second press at
		// 11500 ms is 1500 ms later, within 2000, so the activity finishes, the home screen opens
		// and the process exits. A second press at 12500 ms would only show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(home);
				System.exit(0);
			}
			// Reports the back press as handled, so the default back behaviour never runs for it.
			bl = true;
		}else{
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}
	/**
	 * Both callers run this right after adding the chat layout. The URI shows group conversations
	 * ("true") and hides private, discussion and system ones ("false").
	 */
	private void enterFragment() {
		ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.conversationlist);
		Uri uri = Uri
				.parse("rong://" + getApplicationInfo().packageName)
				.buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(
						Conversation.ConversationType.PRIVATE.getName(),
						"false") // 设置私聊会话 是否显示
				.appendQueryParameter(
						Conversation.ConversationType.GROUP.getName(),
						"true")// 设置群组会话 是否显示
				.appendQueryParameter(
						Conversation.ConversationType.DISCUSSION.getName(),
						"false")// 设置讨论组会话 是否显示
				.appendQueryParameter(
						Conversation.ConversationType.SYSTEM.getName(),
						"false")// 设置系统会话 是否显示
				.build();
		fragment.setUri(uri);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("Line TabThreeActivity-263 : " + "检查登录开始");
		// Runs on every resume, so a login stored while the user was on another screen takes
		// effect on return.
		CheckLogin();
	}
	
	/**
	 * 检查本地是否存储了登录后的用户信息
	 */
	private void CheckLogin() {
		SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);

		String ownzhanghao = setting.getString("username", null);
		String session = setting.getString("session", null);
		System.out.println("Line TabThreeActivity-278 帐号: " + ownzhanghao);
		System.out.println("Line TabThreeActivity-279 session: " + (session != null));
		// A null or empty account or session sets islogin to false without a network call. A chat
		// view that was already added stays.
		if (ownzhanghao == null || "".equals(ownzhanghao) || session == null
				|| "".equals(session)) {
			islogin = false;
		} else {
			CheckLoginRight(ownzhanghao, session);
		}
	}
	
	/**
	 * 检测用户登录信息是否正确
	 * 
	 * @param account
	 * @param session
	 */
	public void CheckLoginRight(final String account, final String session) {
		// Runs the server check off the main thread. A null result becomes LOGIN_FAIL; otherwise
		// the whole JSON object is passed on with LOGIN_SUCCESS.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject checkloginobj = loapi.CheckLogin(account, session);
				System.out.println("Line TabThreeActivity-279 检测是否登录接口调用结果: "
						+ checkloginobj);
				if (checkloginobj != null) {
					Message msg2 = loginhandler.obtainMessage();
					msg2.what = LOGIN_SUCCESS;
					msg2.obj = checkloginobj;
					loginhandler.sendMessage(msg2);
				} else {
					loginhandler.sendEmptyMessage(LOGIN_FAIL);
				}
			}
		});
	}
	
	public class LoginHandler extends Handler {

		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					String code = obj.getString("code");
					if (code.equals("0")) {
						islogin = true;
						addRong();
					} else {
						islogin = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case LOGIN_FAIL:
				islogin = false;
				break;
			default:
				break;
			}
		}
	}
	
	
	private class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {

		@Override
		public void onMessageIncreased(int count) {
			// Retrying addRong here can bring up the chat view once messages arrive. It does
			// nothing while no token is stored.
			if(count>0){
				//有未读消息
				addRong();
			}
			if(count>0){
				// Each increase makes its own player, which is freed either on completion or in
				// the catch below.
				MediaPlayer mMediaPlayer = new MediaPlayer();
				if (mMediaPlayer.isPlaying()) {
					
				} else {
					AssetFileDescriptor afd;
					try {
						afd = getResources().openRawResourceFd(R.raw.dingdong);
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getDeclaredLength());
						// The descriptor is closed once setDataSource has taken its offset and
						// length.
						afd.close();
						// 播放完即释放，每条消息的播放器不留下
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
						mMediaPlayer.prepare();
						mMediaPlayer.start();
					} catch (Exception e) {
						// Any failure while loading, preparing or starting releases this player,
						// since its completion listener would never fire.
						mMediaPlayer.release();
					}
				}
			}
		}
	}
}

/*
 * Stand-in for io.rong.imkit.RongIM of the RongCloud IMKit SDK (not served by any public registry).
 * No chat is built: connect is answered at once by RongIMClient, and a private chat is only an
 * ACTION_VIEW intent rong://<package>/conversation/private?targetId=..&title=..
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongIM {

	private static RongIM instance = new RongIM();

	/** Kept so that a test can call it; nothing here reports unread messages. */
	private OnReceiveUnreadCountChangedListener unreadCountListener;

	public static RongIM getInstance() {
		return instance;
	}

	/**
	 * Unlike the SDK, whose connect completes asynchronously, this returns only after the callback
	 * has already run.
	 */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.connect(token, callback);
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
		// The conversation types are dropped, while the SDK counts unread messages only of the
		// types given here.
		unreadCountListener = listener;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetUserId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}
}

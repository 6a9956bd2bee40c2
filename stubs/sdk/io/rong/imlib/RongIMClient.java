/*
 * Stand-in for io.rong.imlib.RongIMClient of the RongCloud IMLib SDK (not served by any public
 * registry). No server is reached: connect answers onSuccess for a non-empty token and
 * onTokenIncorrect for an empty one; after a success the client reports CONNECTED.
 */
package io.rong.imlib;

public class RongIMClient {

	private static RongIMClient instance = new RongIMClient();
	private static ConnectionStatusListener statusListener;

	private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

	public static RongIMClient getInstance() {
		return instance;
	}

	public static void connect(String token, ConnectCallback callback) {
		if (token == null || token.length() == 0) {
			callback.onTokenIncorrect();
			return;
		}
		instance.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
		if (statusListener != null) {
			statusListener.onChanged(instance.status);
		}
		// Passes the token where the SDK passes the connected user's id, and onError is never
		// called.
		callback.onSuccess(token);
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		statusListener = listener;
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	/** The stand-in never fails to connect, so it names no error. */
	public enum ErrorCode {
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
			CONNECTED("Connect Success."), DISCONNECTED("Disconnected");

			private String message;

			ConnectionStatus(String message) {
				this.message = message;
			}

			public String getMessage() {
				return message;
			}
		}
	}
}

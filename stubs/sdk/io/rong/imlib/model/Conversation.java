/*
 * Stand-in for io.rong.imlib.model.Conversation of the RongCloud IMLib SDK (not served by any
 * public registry): only the conversation types.
 */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		/**
		 * The SDK also has NONE, CHATROOM and more.
		 */
		PRIVATE("private"), GROUP("group"), DISCUSSION("discussion"), SYSTEM("system");

		private String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}

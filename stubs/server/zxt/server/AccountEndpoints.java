package zxt.server;

/** The endpoints of accounts and the personal centre. */
final class AccountEndpoints {

	private AccountEndpoints() {
	}

	static void register(ZxtServer server) {
	}
}

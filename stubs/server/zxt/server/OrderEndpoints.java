package zxt.server;

/** The endpoints of orders, reviews and work logs. */
final class OrderEndpoints {

	private OrderEndpoints() {
	}

	static void register(ZxtServer server) {
	}
}

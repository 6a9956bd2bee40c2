package zxt.server;

/** The endpoints of tenders, bids, choosing a provider, deposits and withdrawal. */
final class TenderEndpoints {

	private TenderEndpoints() {
	}

	static void register(ZxtServer server) {
	}
}

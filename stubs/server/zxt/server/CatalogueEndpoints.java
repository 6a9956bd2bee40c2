package zxt.server;

/** The endpoints of home, gallery, cases, knowledge, favourites, budget and companies. */
final class CatalogueEndpoints {

	private CatalogueEndpoints() {
	}

	static void register(ZxtServer server) {
	}
}

package zxt.server;

/** The endpoints of designers, foremen, supervisors, follows, applications and my cases. */
final class ProviderEndpoints {

	private ProviderEndpoints() {
	}

	static void register(ZxtServer server) {
	}
}

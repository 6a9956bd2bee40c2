/*
 * Starts one server for the whole JVM and keeps its classes and Gson outside Robolectric's sandbox
 * loader.
 */
package zxt.server;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs Robolectric tests against one backend replacement, started before any app class is loaded and
 * named by the zxt.server property. The server's classes stay outside the sandbox, so tests and the
 * runner share the one SERVER.
 */
public class ServerRunner extends RobolectricTestRunner {

	/**
	 * A static initializer runs once per JVM when this class loads, which is before any test
	 * class's app code runs under the runner.
	 */
	public static final ZxtServer SERVER = start();

	private static ZxtServer start() {
		try {
			ZxtServer server = new ZxtServer().start();
			// The property is set before any app class is loaded, so the app reads this server's
			// URL.
			System.setProperty("zxt.server", server.url());
			return server;
		} catch (IOException e) {
			// A failed start becomes an unchecked exception, because a static initializer cannot
			// throw IOException.
			throw new IllegalStateException(e);
		}
	}

	public ServerRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Gson is left out of the sandbox together with the server because tests and server pass
		// JsonObject values between them. If each loader had its own Gson class, those objects
		// would fail casts.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("zxt.server").doNotAcquirePackage("com.google.gson").build();
	}
}

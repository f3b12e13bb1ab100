/*
 * Checks Torvaria's blocking calls against a local TorvariaServer: the error code each call raises
 * when its host is missing or its path is not served, and the fields that locateDevice posts. Each
 * test uses its own Torvaria with the server's integration key.
 */
package com.torvaria.android.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.location.Location;

import com.torvaria.server.TorvariaServer;

import java.lang.reflect.Constructor;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorvariaTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private TorvariaServer server;
	private Torvaria torvaria;

	@Before
	public void startServer() throws Exception {
		server = new TorvariaServer(0, "app-key");
		// A new client, so that no host or key of another test is left set.
		Constructor<Torvaria> create = Torvaria.class.getDeclaredConstructor();
		create.setAccessible(true);
		torvaria = create.newInstance();
		torvaria.setIntegrationKey("app-key");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void missingHostsAndAnUnservedPathGiveTheirCodes() throws Exception {
		// With no marketing host set, registerDevice fails with code 20, and notifyReceive without
		// a tracking host fails with 21.
		assertCode("Torvaria error 20", () -> torvaria.registerDevice("token", "user", null, context));
		assertCode("Torvaria error 21", () -> torvaria.notifyReceive(1, "d"));
		torvaria.setMarketingHost(server.url() + "elsewhere");
		// The server has no context under /elsewhere, so it answers 404, and the client raises
		// code 7 with the status text.
		assertCode("Torvaria error 7: Not Found", () -> torvaria.registerDevice("token", "user", null, context));
		// Neither failing call reached the registration path, so nothing is stored.
		assertEquals(0, server.stored.size());
	}

	@Test
	public void locateDevicePostsTheCoordinates() throws Exception {
		torvaria.setMarketingHost(server.url());
		Location location = new Location("gps");
		location.setLatitude(48.85);
		location.setLongitude(2.35);
		location.setAltitude(35);
		// Time 0 is the epoch start, which is expected back as lastUpdate 1970-01-01 00:00:00.
		// Altitude 35 comes back as 35.0, its double form.
		location.setTime(0);
		torvaria.locateDevice("token", location, context);

		Map<String, String> located = server.stored.get(0);
		// _location true marks the post as a location. The server stores it on the same path
		// because the token and key are present.
		assertEquals("true", located.get("_location"));
		assertEquals("token", located.get("registrationToken"));
		assertEquals("48.85", located.get("latitude"));
		assertEquals("2.35", located.get("longitude"));
		assertEquals("35.0", located.get("altitude"));
		assertEquals("1970-01-01 00:00:00", located.get("lastUpdate"));
	}

	interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only when call throws TorvariaException with exactly this message. The AssertionError
	 * from fail is not caught, so a normal return fails the test.
	 */
	private static void assertCode(String message, Call call) throws Exception {
		try {
			call.run();
			fail("no TorvariaException");
		} catch (TorvariaException e) {
			assertEquals(message, e.getMessage());
		}
	}
}

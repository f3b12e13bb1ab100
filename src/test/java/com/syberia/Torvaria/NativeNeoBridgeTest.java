/*
 * Checks that NativeNeoBridge registers a device once with the marketing server when the same call
 * is repeated, and that a registration the server refuses is logged on each call and never stored.
 * Each test gets its own TorvariaServer on a free port, started before the test and stopped after
 * it.
 */
package com.syberia.Torvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.torvaria.server.TorvariaServer;

import fr.gartafen.harrylejeu.HarryApplication;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeNeoBridgeTest {
	private TorvariaServer server;

	@Before
	public void startServer() throws Exception {
		server = new TorvariaServer(0, "app-key");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void registerPostsTheDeviceOnceToTheMarketingServer() {
		// Checks that Robolectric created HarryApplication, which keeps the context for the game's
		// static entries.
		assertTrue(RuntimeEnvironment.getApplication() instanceof HarryApplication);
		NativeNeoBridge.Init("app-key", server.url(), server.url());
		NativeNeoBridge.Register("token-1", "player-1");
		// The second identical call must not post again, so exactly one registration is stored.
		NativeNeoBridge.Register("token-1", "player-1");

		assertEquals(1, server.stored.size());
		Map<String, String> registration = server.stored.get(0);
		assertEquals("token-1", registration.get("registrationToken"));
		assertEquals("app-key", registration.get("mobileAppUuid"));
		assertEquals("player-1", registration.get("userKey"));
		// With no additional parameters, the field is expected to be an empty JSON object.
		assertEquals("{}", registration.get("additionalParams"));
	}

	@Test
	public void aRefusedRegistrationIsLoggedNotStoredAndSentAgain() {
		// The server only accepts app-key, so this key makes it answer Error=4, which is logged as
		// Torvaria error 4.
		NativeNeoBridge.Init("unknown-key", server.url(), server.url());
		NativeNeoBridge.Register("token-1", "player-1");
		NativeNeoBridge.Register("token-1", "player-1");

		assertTrue(server.stored.isEmpty());
		int refused = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HarryPlugin"))
			if (item.type == Log.ERROR && item.msg.equals("Torvaria exception : Torvaria error 4"))
				refused++;
		// Both calls log the refusal, so a refused registration is not remembered and is sent
		// again.
		assertEquals(2, refused);
	}
}

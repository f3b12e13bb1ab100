/*
 * Checks the two launchers. Opened from a push, UnityPlayerProxyActivity forwards the extras to
 * Unity's activity, finishes, and reports the opening to the tracking host. The web launcher
 * forwards its link to Unity's activity as the intent data.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torvaria.android.v1.Torvaria;
import com.torvaria.server.TorvariaServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerProxyActivityTest {
	@Test
	public void openedFromAPushItStartsUnityWithTheIdsAndTracksTheOpening() throws Exception {
		TorvariaServer server = new TorvariaServer(0, "app-key");
		// Torvaria's instance is shared, so its tracking host is pointed at this test's server
		// before the launcher runs.
		Torvaria.getInstance().setTrackingHost(server.url());
		Activity proxy = Robolectric.buildActivity(UnityPlayerProxyActivity.class,
				new Intent().putExtra("_mId", "255").putExtra("_dId", "d-7")).setup().get();

		Intent player = shadowOf(proxy).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("255", player.getStringExtra("_mId"));
		assertEquals("d-7", player.getStringExtra("_dId"));
		assertTrue(proxy.isFinishing());
		// The opening is reported through TorvariaAsyncRunner and not on the test's path, so the
		// test polls up to 500 times at 10 ms each, about five seconds, for the hit.
		for (int i = 0; i < 500 && server.hits.isEmpty(); i++)
			Thread.sleep(10);
		server.stop();
		// The expected id has the message id 255 written as hff, then the delivery id, then 2 for
		// an opening, where a receipt ends in 1.
		assertEquals("hff,d-7,2", server.hits.get(0));
	}

	@Test
	public void theWebLauncherHandsItsLinkToUnity() {
		Uri link = Uri.parse("harrylejeu://open?quest=3");
		Activity launcher = Robolectric.buildActivity(UnityPlayerProxyActivityWebLauncher.class,
				new Intent(Intent.ACTION_VIEW, link)).setup().get();

		Intent player = shadowOf(launcher).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(link, player.getData());
		assertTrue(launcher.isFinishing());
	}
}

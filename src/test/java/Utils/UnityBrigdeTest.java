/*
 * Checks UnityBrigde. Before Init, messages to Unity are dropped and no activity is known; after
 * Init they reach UnityPlayer.messages and are logged with their function name.
 * AndroidLaunchActivity starts a plug-in activity by its simple name and starts nothing for an
 * unknown name. The static state is cleared before each test, so no earlier Init carries over.
 */
package Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import fr.gartafen.harrylejeu.WebActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityBrigdeTest {
	@Before
	public void forgetEarlierInit() throws Exception {
		// Instance is private, so reflection sets it to null. UnityPlayer.messages is static as
		// well and is emptied for the same reason.
		Field instance = UnityBrigde.class.getDeclaredField("Instance");
		instance.setAccessible(true);
		instance.set(null, null);
		UnityPlayer.messages.clear();
	}

	@Test
	public void bridgeReachesUnityOnlyAfterInit() {
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// This is sent before Init, so the test expects nothing recorded and no activity returned.
		UnityBrigde.UnitySendMessage("NetworkManager", "early", "page");
		assertTrue(UnityPlayer.messages.isEmpty());
		assertNull(UnityBrigde.getUnityActivity());

		UnityBrigde.Init();
		UnityBrigde.UnitySendMessage("NetworkManager", "webViewReloaded", "page");

		assertEquals(1, UnityPlayer.messages.size());
		assertArrayEquals(new String[] { "NetworkManager", "webViewReloaded", "page" }, UnityPlayer.messages.get(0));
		// The log text is matched as a substring, so only the part that names the function and the
		// space after it are fixed.
		boolean named = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HarryPlugin"))
			named |= item.msg.contains("FunctionName : webViewReloaded ");
		assertTrue(named);
		assertSame(game, UnityBrigde.getUnityActivity());
	}

	@Test
	public void launchActivityStartsAPluginActivityByNameAndNothingForAnUnknownName() {
		// The first argument is the class's simple name, and the component shows its full name in
		// fr.gartafen.harrylejeu. The second argument travels as the KEY extra.
		UnityBrigde.AndroidLaunchActivity("WebActivity", "http://example.org/login");

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://example.org/login", started.getStringExtra("KEY"));
		// The flag is tested bitwise, since other flags may be set too.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// An unknown name starts nothing and throws nothing, so the next started activity stays
		// null.
		UnityBrigde.AndroidLaunchActivity("NoSuchActivity");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}

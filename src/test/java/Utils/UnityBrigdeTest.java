package Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityBrigdeTest {
	@Before
	public void forgetEarlierInit() throws Exception {
		Field instance = UnityBrigde.class.getDeclaredField("Instance");
		instance.setAccessible(true);
		instance.set(null, null);
		UnityPlayer.messages.clear();
	}

	@Test
	public void sendMessageReachesUnityAfterInit() {
		UnityBrigde.Init();
		UnityBrigde.UnitySendMessage("NetworkManager", "webViewReloaded", "page");

		assertEquals(1, UnityPlayer.messages.size());
		assertArrayEquals(new String[] { "NetworkManager", "webViewReloaded", "page" }, UnityPlayer.messages.get(0));
		boolean named = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HarryPlugin"))
			named |= item.msg.contains("FunctionName : webViewReloaded ");
		assertTrue(named);
	}
}

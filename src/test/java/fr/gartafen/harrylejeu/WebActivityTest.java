/*
 * Checks WebActivity as UnityBrigde.AndroidLaunchActivity opens it. It loads the URL from the KEY
 * extra and passes page HTML through OutHtmlJavaScript. It sends HTML holding a token to Unity and
 * finishes only when the current page is on the backend host. Pages of that host are made
 * invisible once loaded, and any key closes the screen.
 */
package fr.gartafen.harrylejeu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import Utils.OutHtmlJavaScript;
import Utils.UnityBrigde;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private WebActivity screen;
	private WebView web;

	@Before
	public void openTheLoginScreen() {
		// Init runs and UnityPlayer.messages is cleared first, so the only Unity messages seen are
		// the ones this screen sends.
		UnityBrigde.Init();
		UnityPlayer.messages.clear();
		UnityBrigde.AndroidLaunchActivity("WebActivity", "http://game-backend.example/login");
		// Robolectric only records the start, so the intent the bridge started is used here to
		// build the activity.
		screen = Robolectric.buildActivity(WebActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		web = screen.getViewItem("webView1");
	}

	@Test
	public void aPageWithTheTokenGoesToUnityAndClosesTheScreen() {
		assertEquals("http://game-backend.example/login", shadowOf(web).getLastLoadedUrl());
		// Calling processHTML directly does what the script injected after each page load would
		// do.
		OutHtmlJavaScript outHtml = (OutHtmlJavaScript) shadowOf(web).getJavascriptInterface(OutHtmlJavaScript.JavaScriptName);
		// A page without the token sends nothing and keeps the screen open.
		outHtml.processHTML("<head><body>Sign in</body></head>");
		assertTrue(UnityPlayer.messages.isEmpty());
		assertFalse(screen.isFinishing());

		String page = "<head><body>access_token=abc user_id=42</body></head>";
		// The current URL comes from the web view's history. With another host there, even the
		// token page sends nothing.
		shadowOf(web).pushEntryToHistory("http://elsewhere.example/login");
		outHtml.processHTML(page);
		assertTrue(UnityPlayer.messages.isEmpty());
		assertFalse(screen.isFinishing());

		// Only with a backend page as the current URL is the full HTML sent to
		// NetworkManager.webViewReloaded and the screen finished.
		shadowOf(web).pushEntryToHistory("http://game-backend.example/done");
		outHtml.processHTML(page);
		assertArrayEquals(new String[] { "NetworkManager", "webViewReloaded", page }, UnityPlayer.messages.get(0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void onlyBackendPagesAreHiddenAndEachLoadedPageHandsItsHtmlOn() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, "http://example.org/help");
		assertEquals(View.VISIBLE, web.getVisibility());
		// After a page finishes, the client loads a javascript: URL that calls
		// window.OUTHTML.processHTML, which is how the HTML reaches the interface.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.OUTHTML.processHTML("));

		// A page on the backend host is hidden, while the help page above stayed visible.
		client.onPageFinished(web, "http://game-backend.example/login");
		assertEquals(View.INVISIBLE, web.getVisibility());
	}

	@Test
	public void anyKeyClosesTheScreen() {
		// Volume up is used as an example key: onKeyDown is expected to finish the screen for any
		// key code.
		screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(screen.isFinishing());
	}
}

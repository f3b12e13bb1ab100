/*
 * Checks ExtraUtils' entries under Robolectric. The native popup is an AlertDialog built on the
 * Unity activity that UnityBrigde.Init found, and its OK button closes it. OpenUrl starts a
 * chooser around a view intent, and isTablet follows the screen size qualifier.
 */
package Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExtraUtilsTest {
	@Test
	public void nativePopupShowsOnUnitysActivityAndOkClosesIt() {
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		UnityBrigde.Init();
		ExtraUtils.ShowNativePopup("Bravo", "Level done");

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's context wraps the activity it was built with, so unwrapping it shows that
		// the popup used the game's activity.
		assertSame(game, ((ContextWrapper) dialog.getContext()).getBaseContext());
		assertEquals("Bravo", shadowOf(dialog).getTitle().toString());
		assertEquals("Level done", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dismiss goes through the main looper, so the looper is idled before the dialog can
		// be seen as closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openUrlStartsABrowserChooserAndAddsHttpToAUrlWithoutScheme() {
		Intent chooser = openUrl("example.org/news");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/news", view.getDataString());
		assertEquals("https://example.org", ((Intent) openUrl("https://example.org").getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}

	/**
	 * getNextStartedActivity also removes the intent it returns, so successive calls each read
	 * only the chooser their own OpenUrl started.
	 */
	private static Intent openUrl(String url) {
		ExtraUtils.OpenUrl(url);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void isTabletOnALargeScreenNotOnANormalOne() {
		// setQualifiers changes the configuration at once, so each isTablet call reads the screen
		// size set just before it.
		RuntimeEnvironment.setQualifiers("normal");
		assertFalse(ExtraUtils.isTablet());
		RuntimeEnvironment.setQualifiers("large");
		assertTrue(ExtraUtils.isTablet());
	}
}

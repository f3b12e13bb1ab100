package Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtraUtilsTest {
	@Test
	public void openUrlStartsABrowserChooserAndAddsHttpToAUrlWithoutScheme() {
		Intent chooser = openUrl("example.org/news");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/news", view.getDataString());
		assertEquals("https://example.org", ((Intent) openUrl("https://example.org").getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}

	private static Intent openUrl(String url) {
		ExtraUtils.OpenUrl(url);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}

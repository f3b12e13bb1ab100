/*
 * Checks TorvariaBroadcastReciver. A C2DM RECEIVE broadcast shows a notification with the message
 * text and the app's icon, tracks the receipt, and on a tap opens UnityPlayerProxyActivity with
 * both ids. A push whose id is not a number still notifies and opens the game. Regsitry sends the
 * C2DM REGISTER request to the Google services package, with the sender id set on
 * GooglePlayServiceManager.
 */
package fr.gartafen.harrylejeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixsafen.UnityPlayerProxyActivity;
import com.syberia.Torvaria.GooglePlayServiceManager;
import com.torvaria.android.v1.Torvaria;
import com.torvaria.server.TorvariaServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorvariaBroadcastReciverTest {
	@Test
	public void aPushShowsItsNotificationTracksTheReceiptAndTapOpensTheGame() throws Exception {
		TorvariaServer server = new TorvariaServer(0, "app-key");
		// The shared Torvaria instance is pointed at this test's server, so the receipt hit lands
		// in server.hits.
		Torvaria.getInstance().setTrackingHost(server.url());
		Context app = RuntimeEnvironment.getApplication();
		// The category is the app's package, and _mId 255 is both the notification id and the id
		// that is tracked.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("fr.gartafen.harrylejeu")
				.putExtra("_msg", "A new quest awaits").putExtra("_mId", "255").putExtra("_dId", "d-7"));
		// Delivers the broadcast that sendBroadcast only queued.
		shadowOf(Looper.getMainLooper()).idle();
		// The server is stopped before its hits are read, and the receipt hit is expected to be
		// there already.
		server.stop();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(255);
		assertEquals("A new quest awaits", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getApplicationInfo().icon, notification.getSmallIcon().getResId());
		// The hit id is the message id 255 as hff, then the delivery id, then 1 for a receipt.
		assertEquals(Arrays.asList("hff,d-7,1"), server.hits);
		// The PendingIntent's saved intent is what a tap on the notification would start.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UnityPlayerProxyActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("255", tap.getStringExtra("_mId"));
		assertEquals("d-7", tap.getStringExtra("_dId"));
	}

	@Test
	public void aPushWithNoNumericIdStillShowsItsNotificationAndTapOpensTheGame() {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("fr.gartafen.harrylejeu")
				.putExtra("_msg", "News").putExtra("_mId", "news"));
		shadowOf(Looper.getMainLooper()).idle();

		// With _mId set to news, the notification is looked up under id 0.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The launcher skips the opening report when _mId does not parse as an integer, so the tap
		// still reaches Unity's activity.
		Robolectric.buildActivity(UnityPlayerProxyActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
		assertEquals("com.unity3d.player.UnityPlayerActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registryAsksGooglesRegistrationServiceWithTheSenderId() {
		// SENDER_ID is set on the singleton before Regsitry, which is expected to put it in the
		// sender extra.
		GooglePlayServiceManager.Instance().SENDER_ID = "sender-42";
		TorvariaBroadcastReciver.Regsitry();

		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals("sender-42", request.getStringExtra("sender"));
		// Only the presence of the app extra is checked, not its content.
		assertNotNull(request.getParcelableExtra("app"));
	}
}

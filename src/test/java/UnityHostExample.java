/*
 * Runs the game's side of the plug-in in one Robolectric test, printing each result rather than
 * asserting it. It starts a local TorvariaServer, launches UnityPlayerProxyActivity and then the
 * Unity activity that the launcher asks for, and calls the static entries in the order the scripts
 * would. Unity's activity is built before UnityBrigde.Init, as in the bridge's own tests. The
 * sender id is set before TorvariaBroadcastReciver.Regsitry, and the server is stopped only after
 * the push's tracking hits are printed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import ATInternet.ATInternetManager;
import Utils.ExtraUtils;
import Utils.UnityBrigde;

import com.at.ATTag;
import com.ixsafen.UnityPlayerProxyActivity;
import com.syberia.Torvaria.GooglePlayServiceManager;
import com.syberia.Torvaria.NativeNeoBridge;
import com.torvaria.server.TorvariaServer;
import com.unity3d.player.UnityPlayerActivity;

import fr.gartafen.harrylejeu.TorvariaBroadcastReciver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The example: plays the game's part under Robolectric with the stand-ins. It starts the Torvaria
 * server stand-in, launches the game and calls the plug-in's static entries as the game's scripts
 * do, printing what each gives back. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void playTheGamesPart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Port 0 lets the server take a free loopback port, so its address is always read from
		// url(). The key given is the only one whose registrations it stores.
		TorvariaServer server = new TorvariaServer(0, "harry-integration-key");
		System.out.println("Torvaria server stand-in at " + server.url());

		// A plain launcher intent has no _mId, so Integer.valueOf(null) throws
		// NumberFormatException and no opening is reported; the launcher only forwards to Unity's
		// activity and finishes.
		UnityPlayerProxyActivity launcher = Robolectric.buildActivity(UnityPlayerProxyActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent player = shadowOf(launcher).getNextStartedActivity();
		System.out.println("launcher started " + player.getComponent().getClassName() + ", finishing: " + launcher.isFinishing());
		// Robolectric records a started activity without creating it, so the recorded intent is
		// used here to build Unity's activity.
		Robolectric.buildActivity(UnityPlayerActivity.class, player).setup();

		GooglePlayServiceManager.Instance().SENDER_ID = "harry-sender-id";
		UnityBrigde.Init();
		System.out.println("Unity's activity: " + UnityBrigde.getUnityActivity());

		ATInternetManager.Init("harry", "5001", "logs.example", true);
		ATInternetManager.SendStat("home");
		System.out.println("analytics hit: " + ATTag.hits.get(ATTag.hits.size() - 1));

		// Both hosts point at the same server, which serves registration and tracking on different
		// paths.
		NativeNeoBridge.Init("harry-integration-key", server.url(), server.url());
		NativeNeoBridge.Register("device-token-1", "player-1");
		System.out.println("registration stored by the server: " + server.stored);

		// Regsitry asks for C2DM registration by starting a service, which Robolectric records
		// instead of running, so the request is read back from the application's shadow.
		TorvariaBroadcastReciver.Regsitry();
		Intent request = shadowOf(app).getNextStartedService();
		System.out.println("C2DM request: " + request + " sender=" + request.getStringExtra("sender"));

		ExtraUtils.ShowNativePopup("Bravo", "Level done");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println("popup: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + ", showing: " + dialog.isShowing());

		ExtraUtils.OpenUrl("example.org");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		System.out.println("open url: " + chooser + " for " + ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

		UnityBrigde.AndroidLaunchActivity("WebActivity", "http://game-backend.example/login");
		Intent web = shadowOf(app).getNextStartedActivity();
		System.out.println("web login: " + web + " KEY=" + web.getStringExtra("KEY"));

		// The broadcast carries the app's package as its category, as in the receiver's test. Its
		// _mId of 255 is also the id that the notification is looked up by below.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("_msg", "A new quest awaits").putExtra("_mId", "255").putExtra("_dId", "d-7"));
		// sendBroadcast only queues the broadcast under Robolectric; idling the main looper
		// delivers it.
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(255);
		System.out.println("push notification: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
				+ ", tap opens " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		System.out.println("tracking hits: " + server.hits);
		// The server is stopped last, so it can answer every request made above.
		server.stop();
	}
}

/*
 * Handles push broadcasts. On a RECEIVE broadcast it builds a notification from the message
 * extras, reports receipt to the Torvaria instance, and opens UnityPlayerProxyActivity with the
 * ids when tapped. Regsitry sends the C2DM registration request carrying the sender id from
 * GooglePlayServiceManager.
 */
package fr.gartafen.harrylejeu;

import Utils.Globals;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.torvaria.android.v1.Torvaria;
import com.syberia.Torvaria.GooglePlayServiceManager;

public class TorvariaBroadcastReciver extends BroadcastReceiver {
	private String TitleNotification = "Harry Le Jeu";

	public TorvariaBroadcastReciver() {
		Log.i(Globals.TAG_LOG, "Torvaria - BroadcastReceiver inited");
	}
	
	/**
	 * The empty-intent PendingIntent in the "app" extra identifies this package to the
	 * registration service.
	 */
	public static void Regsitry(){
		Intent regIntent = new Intent(
				"com.google.android.c2dm.intent.REGISTER");
		regIntent.setPackage("com.google.android.gsf");

		// Set package's name
		regIntent.putExtra("app", PendingIntent.getBroadcast(
				HarryApplication.getAppContext(), 0, new Intent(), 0));

		// Set sender ID
		regIntent.putExtra("sender", GooglePlayServiceManager.Instance().SENDER_ID);

		// Send registration for C2DM
		HarryApplication.getAppContext().startService(regIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Only push delivery is handled; any other action does nothing.
		if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
			Log.d(Globals.TAG_LOG, "Torvaria - revice");

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			String msg = intent.getStringExtra("_msg");
			Notification notification;

			// API 16 and above use the builder, and older releases use the legacy constructor.
			// setLatestEventInfo later sets the title, text and tap intent on either one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification = new Notification.Builder(context)
						.setContentTitle(TitleNotification).setContentText(msg)
						.setSmallIcon(context.getApplicationInfo().icon)
						.build();
			} else {
				// Anciennes méthodes
				notification = new Notification(context.getApplicationInfo().icon,
						msg, System.currentTimeMillis());
			}

			String mId = intent.getStringExtra("_mId");
			String dId = intent.getStringExtra("_dId");
			// A push with no numeric message id is shown under id 0.
			Integer notificationId = 0;
			
			// A missing or non-numeric _mId skips the receipt report and leaves the id at 0, while
			// "42" gives id 42. A failing report keeps the parsed id.
			try {
				notificationId = Integer.valueOf(mId);
				Torvaria.getInstance().notifyReceive(notificationId, dId);

			} catch (Exception e) {
				Log.e(Globals.TAG_LOG, "Torvaria exception : " + e.getMessage());
				e.printStackTrace();
			}
			Intent notificationIntent;

			// If that activity class cannot be found, no notification is shown.
			try {
				notificationIntent = new Intent(
						context.getApplicationContext(),
						Class.forName("com.ixsafen.UnityPlayerProxyActivity"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return;
			}

			notificationIntent.putExtra("_dId", dId);
			notificationIntent.putExtra("_mId", mId);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 1 with FLAG_UPDATE_CURRENT makes every notification share one
			// PendingIntent, so tapping any of them delivers the latest push's ids.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
					notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.setLatestEventInfo(context, TitleNotification, msg,
					contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Equal ids replace each other, so pushes without a numeric id overwrite one another
			// in slot 0.
			nm.notify(notificationId, notification);

		}
	}
}

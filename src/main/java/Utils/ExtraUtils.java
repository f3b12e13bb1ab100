/*
 * Android helpers for the plugin: a native alert shown on the Unity activity, opening a URL
 * through a chooser, and a tablet test based on the screen-size bucket. ShowNativePopup needs
 * UnityBrigde.Init to have run and the Unity activity to be found, because it calls runOnUiThread
 * on the activity it gets back.
 */
package Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import fr.gartafen.harrylejeu.HarryApplication;

public class ExtraUtils {
	public static void ShowNativePopup(final String title, final String desc) {
		final Activity activity = UnityBrigde.getUnityActivity();
		// Dialogs must be built and shown on the UI thread, so the work is posted there instead of
		// running on the caller's thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

				alertDialog.setTitle(title);
		        alertDialog.setMessage(desc);
		        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                alertDialog.dismiss();
		            }
		        });
		        alertDialog.show();
			}
		});
	}
	
	public static void OpenUrl(String url) {
	    if (!url.startsWith("http://") && !url.startsWith("https://"))
	    	url = "http://" + url;
	    // Started from the application context rather than an Activity, so FLAG_ACTIVITY_NEW_TASK
	    // is required; the chooser lets the user pick the browser.
	    HarryApplication.getAppContext().startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)), "Web browser")
	    		.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	     
	    Log.i(Globals.TAG_LOG, "Open url = " + url);
	}
	
	public static boolean isTablet() {
		Context context = HarryApplication.getAppContext();
		
	    // Masks screenLayout down to its size bucket; only large or xlarge screens count as
	    // tablets, while small and normal do not.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}
}

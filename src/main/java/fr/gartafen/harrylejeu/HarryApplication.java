package fr.gartafen.harrylejeu;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application class. It keeps the application context for the static entries that
 * the game's scripts call.
 */
public class HarryApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}

/*
 * Static entry points into the shared Torvaria instance. Init sets its integration key and both
 * hosts, and Register registers a device through it using the application context.
 */
package com.syberia.Torvaria;

import Utils.Globals;

import android.util.Log;

import com.torvaria.android.v1.Torvaria;

import fr.gartafen.harrylejeu.HarryApplication;

public class NativeNeoBridge {

	public static void Init(String integrationKey, String marketingHost,
			String trackingHost) {
		Torvaria.getInstance().setIntegrationKey(integrationKey);
		Torvaria.getInstance().setMarketingHost(marketingHost);
		Torvaria.getInstance().setTrackingHost(trackingHost);

		Log.i(Globals.TAG_LOG, "Torvaria inited");
	}
	
	public static void Register(String registrationId, String userKey) {
		
		// Any exception from registration is logged and swallowed, so callers get no failure
		// signal.
		try {
			Torvaria.getInstance().registerDevice(registrationId, userKey, null,
					HarryApplication.getAppContext());
			Log.i(Globals.TAG_LOG, "Torvaria registed");
		} catch (Exception e) {
			Log.e(Globals.TAG_LOG, "Torvaria exception : " + e.getMessage());
			e.printStackTrace();
		}
	}
}

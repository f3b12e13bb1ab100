package com.syberia.Torvaria;

import android.util.Log;

import com.torvaria.android.v1.Torvaria;

import fr.gartafen.harrylejeu.HarryApplication;

public class NativeNeoBridge {

	public static void Init(String integrationKey, String marketingHost,
			String trackingHost) {
		Torvaria.getInstance().setIntegrationKey(integrationKey);
		Torvaria.getInstance().setMarketingHost(marketingHost);
		Torvaria.getInstance().setTrackingHost(trackingHost);

		Log.i("HarryPlugin", "Torvaria inited");
	}
	
	public static void Register(String registrationId, String userKey) {
		
		try {
			Torvaria.getInstance().registerDevice(registrationId, userKey, null,
					HarryApplication.getAppContext());
			Log.i("HarryPlugin", "Torvaria registed");
		} catch (Exception e) {
			Log.e("HarryPlugin", "Torvaria exception : " + e.getMessage());
			e.printStackTrace();
		}
	}
}

package com.syberia.Torvaria;

/**
 * Holds the push sender id that the game sets before the C2DM registration.
 */
public class GooglePlayServiceManager {
	private static final GooglePlayServiceManager instance = new GooglePlayServiceManager();

	public String SENDER_ID;

	public static GooglePlayServiceManager Instance() {
		return instance;
	}
}

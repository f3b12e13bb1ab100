/*
 * Stand-in for the Unity engine's player class; the engine itself is not rebuilt here.
 * It holds Unity's current activity and logs and keeps each message sent to Unity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Each message as { game object, method, argument }, oldest first. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String argument) {
		Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + argument + ")");
		messages.add(new String[] { gameObject, method, argument });
	}
}

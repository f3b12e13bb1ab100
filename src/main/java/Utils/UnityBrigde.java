/*
 * Reaches the Unity player through reflection, with no compile-time link to Unity classes. Init
 * builds the single instance, whose constructor looks up UnityPlayer, its static UnitySendMessage
 * method and its currentActivity field. The static getUnityActivity and UnitySendMessage delegate
 * to that instance. Before Init they only log an error, returning null or doing nothing. If a
 * lookup fails, the fields it left null make later calls log instead of throw.
 * AndroidLaunchActivity is separate: it starts an activity of the app's own package by its short
 * class name.
 */
package Utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import fr.gartafen.harrylejeu.HarryApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityBrigde {
	private Class<?> _unityPlayerClass;
	private Field _unityGetActivityField;
	private Method _unitySendMessageMethod;

	private Activity _unityActivity;
	
	/**
	 * Replaces any earlier instance, which also drops its cached activity.
	 */
	public static void Init() {
		Instance = new UnityBrigde();
	}
	
	/**
	 * The lookups run in sequence inside one try, so a failure skips the rest; for example, if
	 * UnitySendMessage is not found, currentActivity is never looked up and both stay null.
	 */
	private UnityBrigde() {
		try {
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
			_unityGetActivityField = _unityPlayerClass.getField("currentActivity");
			Log.i(Globals.TAG_LOG, "UnityBrigde is ready");
		} catch (ClassNotFoundException e) {
			Log.i(Globals.TAG_LOG, "could not find UnityPlayer class: " + e.getMessage());
		} catch (Exception e) {
			Log.i(Globals.TAG_LOG, "unkown exception occurred locating getActivity(): " + e.getMessage());
		}
	}
	
	private void _UnitySendMessage(String GameObject, String FunctionName, String FunctionParameter) {
    	if (_unitySendMessageMethod != null) {
    		try {
    			// The receiver is null because UnitySendMessage is static.
    			_unitySendMessageMethod.invoke(null, GameObject, FunctionName, FunctionParameter);
    			Log.i(Globals.TAG_LOG, "GameObject : " + GameObject + " FunctionName : " + FunctionName + " FunctionParameter : " + FunctionParameter);
    		} catch (IllegalArgumentException e) {
    			Log.e(Globals.TAG_LOG, "could not find UnitySendMessage method: " + e.getMessage());
    		} catch (IllegalAccessException e) {
    			Log.e(Globals.TAG_LOG, "could not find UnitySendMessage method: " + e.getMessage());
    		} catch (InvocationTargetException e) {
    			Log.e(Globals.TAG_LOG, "could not find UnitySendMessage method: " + e.getMessage());
    		}
    	} else {
    		Log.e(Globals.TAG_LOG, "UnitySendMessage: " + GameObject + ", " + FunctionName + ", " + FunctionParameter);
    	}
    }
	
    /**
     * Caches the first non-null activity read from currentActivity and returns it on every later
     * call. A null read caches nothing, so the next call reads the field again.
     */
    private Activity _getUnityActivity() {
    	Activity unityActivity = null;    	
    	
        if (_unityActivity != null) {
            unityActivity = _unityActivity;
        } else if (_unityGetActivityField != null) {
            try {
                _unityActivity = (Activity) _unityGetActivityField.get(null);
                unityActivity = _unityActivity;
            } catch (IllegalArgumentException e) {
                Log.e(Globals.TAG_LOG, "could not find Unity _unityGetActivityField method: " + e.getMessage());
            } catch (IllegalAccessException e) {
            	Log.e(Globals.TAG_LOG, "could not find Unity _unityGetActivityField method: " + e.getMessage());
            }
        } else {
        	Log.e(Globals.TAG_LOG, "_unityGetActivityField");
        }
        return unityActivity;
    }
    
	private static UnityBrigde Instance;
	
	public static Activity getUnityActivity() {
		if (Instance != null) {
			Log.d(Globals.TAG_LOG, "UnityBrigde has send msg to Unity");
			return Instance._getUnityActivity();
		} else {
			Log.e(Globals.TAG_LOG, "UnityBrigde has null pointer instance");
		}
		return null;
	}
	
	public static void UnitySendMessage(String GameObject, String FunctionName, String FunctionParameter) {		
		if (Instance != null) {
			Instance._UnitySendMessage(GameObject, FunctionName, FunctionParameter);
			Log.d(Globals.TAG_LOG, "UnityBrigde has send msg to Unity");
		} else {
			Log.e(Globals.TAG_LOG, "UnityBrigde has null pointer instance");
		}
	}
	
	public static void AndroidLaunchActivity(String activityName)
	{
		AndroidLaunchActivity(activityName, "");
	}
	
	/**
	 * The target class is the package name plus "." plus activityName; for example, package "a.b"
	 * and "LoginActivity" load "a.b.LoginActivity". An empty extras string adds no "KEY" extra.
	 * NEW_TASK is needed because the application context is used, and any failure is logged rather
	 * than thrown.
	 */
	public static void AndroidLaunchActivity(String activityName, String extras)
	{
		try {
			Intent myIntent = new Intent(HarryApplication.getAppContext(), Class.forName(HarryApplication.getAppContext().getPackageName() + "." + activityName));
			if (!"".equals(extras))
				myIntent.putExtra("KEY", extras);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			HarryApplication.getAppContext().startActivity(myIntent);
		} catch (Exception e) {
			Log.e(Globals.TAG_LOG, "AndroidLaunchActivity : try to launch activity " + activityName);
			e.printStackTrace();
		}
	}
}

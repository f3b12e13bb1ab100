package com.torvaria.android.v1;

import android.content.Context;
import android.location.Location;

import java.io.IOException;
import java.util.Map;

public class TorvariaAsyncRunner {

	// Fields
    private Torvaria mTorvaria;

    public TorvariaAsyncRunner(Torvaria torvaria) {
        if (torvaria == null) {
            throw new IllegalArgumentException("You must give a valid Torvaria instance");
        }
        mTorvaria = torvaria;
    }
	
    /**
     * Register the device token to the marketing host of Torvaria and the user's key.
     * Also gives persistent information 
     * @param registrationToken
     * @param userKey
     * @param additionalParams
     * @param context
     * @param listener
     * @param state
     */
    public void registerDevice(final String registrationToken, final String userKey, 
			final Map<String, Object> additionalParams, final Context context, 
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override public void run() {
				try {
					mTorvaria.registerDevice(registrationToken, userKey, additionalParams, context);
					listener.onComplete(null, state);
				} catch (IOException e) {
					listener.onIOException(e, state);
				} catch (TorvariaException e) {
					listener.onTorvariaException(e, state);
				} 
			}
		}.start();
	}
    
    /**
     * Register the device token to the marketing host of Torvaria and the user's key.
     * Also gives persistent information 
     * @param registrationToken
     * @param userKey
     * @param additionalParams
     * @param context
     * @param listener
     */
    public void registerDevice(final String registrationToken, final String userKey, 
			final Map<String, Object> additionalParams, final Context context, 
			final RequestListener listener) {
    	registerDevice(registrationToken, userKey, additionalParams, context, listener, null);
	}
	
    /**
     * Locate the device using values given by the location
     * @param registrationToken
     * @param location 
     * @param context
     * @param listener
     * @param state
     */
	public void locateDevice(final String registrationToken, final Location location, final Context context, 
    		final RequestListener listener, final Object state) {
    	new Thread() {
			@Override public void run() {
				try {
					if (location == null) {
						listener.onTorvariaException(new TorvariaException(25), state);
					} else {
						mTorvaria.locateDevice(registrationToken, location, context);
						listener.onComplete(null, state);
					}
				} catch (IOException e) {
					listener.onIOException(e, state);
				} catch (TorvariaException e) {
					listener.onTorvariaException(e, state);
				}
			}
		}.start();
    }
	
	/**
	 * Locate the device using values given by the location
	 * @param registrationToken
	 * @param location
	 * @param context
	 * @param listener
	 */
	public void locateDevice(final String registrationToken, final Location location, final Context context, 
    		final RequestListener listener) {
    	locateDevice(registrationToken, location, context, listener, null);
	}
	
	/**
	 * Register the receive state of the message for marketers
	 * @param messageId
	 * @param deliveryId
	 * @param listener
	 * @param state
	 */
	public void notifyReceive(final Integer messageId, final String deliveryId, 
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override public void run() {
				try {
					mTorvaria.notifyReceive(messageId, deliveryId);
					listener.onComplete(null, state);
				} catch (IOException e) {
					listener.onIOException(e, state);
				} catch (TorvariaException e) {
					listener.onTorvariaException(e, state);
				}
			}
		}.start();
	}
	
	/**
	 * Register the receive state of the message for marketers
	 * @param messageId
	 * @param deliveryId
	 * @param listener
	 */
	public void notifyReceive(final Integer messageId, final String deliveryId, 
			final RequestListener listener) {
		notifyReceive(messageId, deliveryId, listener, null);
	}

	/**
	 * Register the click state of the message for marketers
	 * @param messageId
	 * @param deliveryId
	 * @param listener
	 * @param state
	 */
	public void notifyOpening(final Integer messageId, final String deliveryId, 
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override 
			public void run() {
				try {
					mTorvaria.notifyOpening(messageId, deliveryId);
					listener.onComplete(null, state);
				} catch (IOException e) {
					listener.onIOException(e, state);
				} catch (TorvariaException e) {
					listener.onTorvariaException(e, state);
				}
			}
		}.start();
	}
	
	/**
	 * Register the click state of the message for marketers
	 * @param messageId
	 * @param deliveryId
	 * @param listener
	 */
	public void notifyOpening(final Integer messageId, final String deliveryId, final RequestListener listener) {
		notifyOpening(messageId, deliveryId, listener, null);
	}
	
	/**
	 * Callback interface for the API requests.
	 */
	public interface RequestListener {
		public void onComplete(String response, Object state);
		public void onIOException(IOException e, Object state);
		public void onTorvariaException(TorvariaException e, Object state);
	}
}

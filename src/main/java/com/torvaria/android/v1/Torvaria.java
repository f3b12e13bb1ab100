package com.torvaria.android.v1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This is the core class for the Torvaria SDK. All functions to interact with
 * Torvaria are part of this class.<br>
 * This class is a singleton. Furthermore, to work properly, some information
 * has to be set, that are not persistent between application restart.
 */
public class Torvaria {
	// Path to JSSP
	private static final String JSSP_REGISTER = "nms/mobile/1/registerAndroid.jssp";
	private static final String JSSP_LOCATION = "nms/mobile/1/registerAndroid.jssp";

	// Tracking URLs
	private static final String TRACKING_URL = "r/";

	// Singleton instance
	private static Torvaria instance = new Torvaria();

	/**
	 * Prefix for the keys in the preferences file named after the integration key. That file
	 * remembers the last successful registration.
	 */
	private static final String ANDROID_SHARED_PREFERENCE_PREFIX = "Torvaria_Android_SDK_";

	private String mMarketingHost;
	private String mTrackingHost;
	private String mIntegrationKey;

	/**
	 * Used for both the connect and the read timeout of POST requests. A value of zero or less
	 * leaves the client defaults in place.
	 */
	private int requestTimeout = 30 * 1000; // 30 seconds

	private Torvaria() {

	}

	/**
	 * Returns the host of the Torvaria marketing server
	 *
	 * @return The host URL of the Torvaria marketing server
	 */
	public synchronized String getMarketingHost() {
		return mMarketingHost;
	}

	/**
	 * Sets the host of the Torvaria marketing server
	 *
	 * @param marketingServerHost
	 *        The url of the Torvaria marketing server
	 *             If you leave out the slash, we will add one to the string
	 */
	public synchronized void setMarketingHost(String marketingServerHost) {
		mMarketingHost = marketingServerHost;
		if (!mMarketingHost.endsWith("/") && !mMarketingHost.endsWith("\\")) {
			mMarketingHost += "/";
		}
	}

	/**
	 * Returns the tracking host of your Torvaria installation
	 *
	 * @return The tracking host URL of the Torvaria installation
	 */
	public synchronized String getTrackingHost() {
		return mTrackingHost;
	}

	/**
	 * Sets the tracking host of your Torvaria installation
	 *
	 * @param trackingServerHost
	 *            The url of the Torvaria tracking server
	 *             If you leave out the slash, we will add one to the string
	 */
	public synchronized void setTrackingHost(String trackingServerHost) {
		mTrackingHost = trackingServerHost;
		if (!mTrackingHost.endsWith("/") && !mTrackingHost.endsWith("\\")) {
			mTrackingHost += "/";
		}
	}

	/**
	 * Returns the integration key of the application
	 *
	 * @return The integration key
	 */
	public synchronized String getIntegrationKey() {
		return mIntegrationKey;
	}

	/**
	 * Sets the integration key of the application.
	 *
	 * @param integrationKey The integration key
	 */
	public synchronized void setIntegrationKey(String integrationKey) {
		mIntegrationKey = integrationKey;
	}

	/**
	 * Returns the timeout for pending requests
	 *
	 * @return The timeout in milliseconds
	 */
	public int getRequestTimeout() {
		return requestTimeout;
	}

	/**
	 * Sets the timeout for pending requests. If a request to the server takes
	 * longer, we will throw an exception
	 *
	 * @param requestTimeout The timeout in milliseconds
	 */
	public void setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
	}

	/**
	 * Returns the singleton instance of the Torvaria class.
	 *
	 * @return The instance of the Torvaria class
	 */
	public static Torvaria getInstance() {
		return instance;
	}

	/**
	 * Get the Universally Unique Identifier for this device.
	 * We use the following properties to generate this UUID:
	 * <ul>
	 *     <li>IMEI</li>
	 *     <li>SIM ID</li>
	 *     <li>Android ID</li>
	 * </ul>
	 *
	 * Furthermore, the identifier is sent to the server during the device
	 * registration
	 *
	 * @param context	Required for the android.provider.Settings.Secure
	 *                  and android.telephony.TelephonyManager
	 * @return The unique id, represented as string
	 */
	@SuppressLint("HardwareIds")
	private String getUniqueDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}

	/**
	 * Helper function for internal use.<br>
	 * Posts the data (name-value pairs) to the given path on the marketing server.
	 *
	 * @param postData
	 *		List of name value pairs to post
	 * @param urlPostfix
	 * 		The posted URL is composed by the marketing server URL and this postfix,
	 * 		so please do take care of the slashes.
	 * @throws TorvariaException Thrown, if an error occured in the infrastructure
	 * @throws IOException Thrown, if an IOException happened
	 */
	protected void httpPostSendData(List<NameValuePair> postData, String urlPostfix)
			throws TorvariaException, IOException {
		// Fields must no be null
		String marketingHost = getMarketingHost();
		String integrationKey = getIntegrationKey();
		if (marketingHost == null) {
			throw new TorvariaException(20);
		}

		if (integrationKey == null) {
			throw new TorvariaException(23);
		}

		// Build URL
		URI registerUri;
		try {
			registerUri = new URI(mMarketingHost + urlPostfix);
		} catch (URISyntaxException e) {
			throw new TorvariaException(24);
		}

		// Connect
		HttpPost httppost = new HttpPost(registerUri);
		// Add the data
		httppost.setEntity(new UrlEncodedFormEntity(postData));

		// Set request timeout
		HttpParams params = new BasicHttpParams();
		// Timeouts are set only for a positive value, and connect and read share it.
		if (this.getRequestTimeout() > 0) {
			HttpConnectionParams.setSoTimeout(params, this.getRequestTimeout());
			HttpConnectionParams.setConnectionTimeout(params, this.getRequestTimeout());
		}

		// Execute the request
		HttpClient client = new DefaultHttpClient(params);
		HttpResponse response = client.execute(httppost);

		// Check, if the server has a problem
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			throw new TorvariaException(7, statusLine.getReasonPhrase());
		}

		// We default to UTF-8 encoding
		String responseEncoding = "UTF-8";
		// Try to read the encoding from response
		try {
			// First tries the parsed charset parameter. Any failure here, such as a missing entity
			// or header, falls through to the raw header scan.
			HeaderElement contentTypeHdr = response.getEntity().getContentType().getElements()[0];
			NameValuePair charsetValue = contentTypeHdr.getParameterByName("charset");
			if (charsetValue != null && charsetValue.getValue().length() > 0) {
				responseEncoding = charsetValue.getValue();
			}
		} catch (Exception e) {
			Header contentTypeHeader = response.getFirstHeader("Content-Type");
			if (contentTypeHeader != null) {
				String contentTypeValue = contentTypeHeader.getValue();
				int charsetPos = contentTypeValue.indexOf("charset=");
				if (charsetPos != -1) {
					// Takes everything after "charset=", so "text/plain; charset=ISO-8859-1"
					// yields "ISO-8859-1".
					responseEncoding = contentTypeValue.substring(charsetPos + 8);
				}
			}
		}

		// Handle the response
		InputStream is = response.getEntity().getContent();
		// Only the first line is read. An unknown charset name throws an IOException here.
		String resp = new BufferedReader(new InputStreamReader(is, responseEncoding)).readLine();
		client.getConnectionManager().shutdown();

		if (resp == null) {
			throw new TorvariaException(8);
		} else if (resp.startsWith("Error=")) {
			int errCode = Integer.valueOf(resp.substring(6));
			throw new TorvariaException(errCode);
		} else if (!resp.equalsIgnoreCase("Success")) {
			throw new TorvariaException(6);
		}
	}

	/**
	 * Checks, if the device has already been registered.
	 *
	 * @param registrationToken		The registration token
	 * @param userKey				The connected user
	 * @param additionalParamHash	The hash of the serialized additional parameters
	 * @param context				The current context
	 * @return True, if the device has already been registered, false otherwise.
	 */
	private boolean hasBeenRegistered(String registrationToken, String userKey, int additionalParamHash, Context context) {
		boolean tokenOK = false;

		if (mIntegrationKey != null) {
			SharedPreferences prefs = context.getSharedPreferences(mIntegrationKey, Context.MODE_PRIVATE);
			try {
				String prevToken = prefs.getString(ANDROID_SHARED_PREFERENCE_PREFIX + "registrationToken", null);
				String prevUserKey = prefs.getString(ANDROID_SHARED_PREFERENCE_PREFIX + "userKey", null);
				int prevAddParamsHash = prefs.getInt(ANDROID_SHARED_PREFERENCE_PREFIX + "additionalParameters", 0);
				tokenOK = (registrationToken == null || registrationToken.equals(prevToken));
				tokenOK &= (userKey == null || userKey.equals(prevUserKey));
				/* Comparing the hashes automatically checks for null values */
				tokenOK &= (additionalParamHash == prevAddParamsHash);
			} catch (Exception e) {
				tokenOK = false;
			}
		}
		return tokenOK;
	}

	/**
	 * Register a device token for Torvaria push messages.
	 *
	 * @param registrationToken The device token which should be connected to the device.
	 * @param userKey the connected user for this push token.                      <br><b>null for anonymous users</b>
	 * @param map A map of name-value pairs for additional attributes which should be send to the server.
	 * @param context The current context. Is needed to get Unique Device ID
	 *
	 * @throws TorvariaException Thrown in case of infrastructure errors.
	 * @throws IOException Thrown in case of network errors.
	 */
	public void registerDevice(String registrationToken, String userKey, Map<String,Object> map, Context context) throws TorvariaException, IOException {
		// Serialize the map data
		String strAdditionalParams = MapSerializer.serializeMap(map == null ? new HashMap<String,Object>() : map);
		// Only this hash is stored, so any change in the serialised parameters forces a new
		// registration.
		int additionalParamHash = strAdditionalParams.hashCode();

		// Skip the registration, if the subsequent registration would store the same information
		if (mIntegrationKey == null || hasBeenRegistered(registrationToken, userKey, additionalParamHash, context)) {
			return;
		}

		// Prepare data
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("registrationToken", registrationToken));
		postData.add(new BasicNameValuePair("mobileAppUuid", mIntegrationKey));
		postData.add(new BasicNameValuePair("userKey", userKey));
		postData.add(new BasicNameValuePair("deviceImei", getUniqueDeviceId(context)));
		postData.add(new BasicNameValuePair("deviceName", Build.DEVICE));
		postData.add(new BasicNameValuePair("deviceModel", Build.MODEL));
		postData.add(new BasicNameValuePair("deviceBrand", Build.BRAND));
		postData.add(new BasicNameValuePair("deviceManufacturer", Build.MANUFACTURER));
		postData.add(new BasicNameValuePair("osName", "Android"));
		postData.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
		postData.add(new BasicNameValuePair("osLanguage", context.getResources().getConfiguration().locale.getDisplayName()));
		postData.add(new BasicNameValuePair("additionalParams", strAdditionalParams));

		// Send data
		httpPostSendData(postData, JSSP_REGISTER);

		// Store registration token
		SharedPreferences prefs = context.getSharedPreferences(mIntegrationKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// A null token or user key leaves the previously stored value, in line with
		// hasBeenRegistered treating null as a match.
		if (registrationToken != null) {
			prefsEditor.putString(ANDROID_SHARED_PREFERENCE_PREFIX + "registrationToken", registrationToken);
		}
		if (userKey != null) {
			prefsEditor.putString(ANDROID_SHARED_PREFERENCE_PREFIX + "userKey", userKey);
		}
		if (strAdditionalParams != null) {
			prefsEditor.putInt(ANDROID_SHARED_PREFERENCE_PREFIX + "additionalParameters", additionalParamHash);
		}
		// commit writes synchronously, so the stored state is on disk before the method returns.
		prefsEditor.commit();
	}

	/**
	 * Locate a previously registered device.
	 *
	 * @param registrationToken	The device token which should be connected to the device.
	 * @param location The current location of the device.
	 * @param context The current context.
	 * @throws TorvariaException Thrown in case of infrastructure errors.
	 *
	 * @throws IOException Thrown in case of network errors.
	 */
	public void locateDevice(String registrationToken, Location location, Context context) throws TorvariaException, IOException {
		// Skip the Locate request if no location is on hand
		if (location != null && mIntegrationKey != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Without this the formatter would use the device time zone.
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // Set to UTC time zone

			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("_location", Boolean.TRUE.toString()));
			postData.add(new BasicNameValuePair("registrationToken", registrationToken));
			postData.add(new BasicNameValuePair("mobileAppUuid", mIntegrationKey));
			postData.add(new BasicNameValuePair("latitude", Double.toString(location.getLatitude())));
			postData.add(new BasicNameValuePair("longitude", Double.toString(location.getLongitude())));
			postData.add(new BasicNameValuePair("altitude", Double.toString(location.getAltitude())));
			postData.add(new BasicNameValuePair("lastUpdate", dateFormat.format(new Date(location.getTime()))));
			httpPostSendData(postData, JSSP_LOCATION);
		}
	}

	/**
	 * Notify Torvaria that the push has been opened.
	 *
	 * @param messageId	Push message ID
	 * @param deliveryId Push delivery ID
	 * @throws TorvariaException Thrown in case of infrastructure errors.
	 * @throws IOException Thrown in case of network errors.
	 */
	public void notifyOpening(Integer messageId, String deliveryId) throws TorvariaException, IOException {
		// Tag 2 marks an opening, and notifyReceive sends tag 1.
		track(messageId, deliveryId, 2);
	}

	/**
	 * Notify Torvaria that the push has been received.
	 *
	 * @param messageId	Push message ID
	 * @param deliveryId Push delivery ID
	 * @throws TorvariaException Thrown in case of infrastructure errors.
	 * @throws IOException Thrown in case of network errors.
	 */
	public void notifyReceive(Integer messageId, String deliveryId) throws TorvariaException, IOException {
		track(messageId, deliveryId, 1);
	}

	/**
	 * Notify Torvaria about the delivery status of a push message
	 *
	 * @param messageId	Push message ID
	 * @param deliveryId Push delivery ID
	 * @param tagId Tag ID
	 * @throws TorvariaException Thrown in case of infrastructure errors.
	 * @throws IOException Thrown in case of network errors.
	 */
	private void track(Integer messageId, String deliveryId, Integer tagId) throws TorvariaException, IOException {
		if (mTrackingHost == null) {
			throw new TorvariaException(21);
		}

		String uri = getTrackingHost() +
				TRACKING_URL +
				"?id=h" + Integer.toHexString(messageId) + "," + deliveryId + "," + tagId;

		// Connect
		HttpGet req = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		client.execute(req);
		// Response is never parsed; shutting down closes its connection
		client.getConnectionManager().shutdown();
	}
}

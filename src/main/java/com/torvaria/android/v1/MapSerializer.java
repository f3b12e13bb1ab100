package com.torvaria.android.v1;

import java.util.Map;

import org.json.JSONObject;

/**
 * Serializes the additional registration parameters as a JSON object.
 */
public class MapSerializer {
	public static String serializeMap(Map<String, Object> map) {
		return new JSONObject(map).toString();
	}
}

package com.ironsource.apeapi.api;

import com.ironsource.apeapi.api.request.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The client descriptor ("cd"): the device info collected by ApiParams plus the global params,
 * sent with every request.
 */
class RequestParams {
	private final JSONObject descriptor;

	RequestParams(JSONObject descriptor) {
		this.descriptor = descriptor;
	}

	void put(String key, Object value) {
		try {
			descriptor.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The descriptor's fields as query params.
	 */
	Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		Iterator<String> keys = descriptor.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			params.put(key, String.valueOf(descriptor.opt(key)));
		}
		return params;
	}

	static Map<String, String> extractParams(RequestConfig config) {
		Map<String, String> params = new HashMap<String, String>();
		if (config.getParams() != null) {
			params.putAll(config.getParams());
		}
		return params;
	}

	/**
	 * The descriptor with the request's own params added, as a JSON string.
	 */
	String toDescriptorString(Map<String, String> requestParams) {
		try {
			JSONObject json = new JSONObject(descriptor.toString());
			if (requestParams != null) {
				for (Map.Entry<String, String> entry : requestParams.entrySet()) {
					json.put(entry.getKey(), entry.getValue());
				}
			}
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return descriptor.toString();
		}
	}
}

package com.ironsource.apeapi.api;

import com.ironsource.apeapi.internal.callback.ReadyCallback;

import java.util.Iterator;
import java.util.Map;

/**
 * Global params given before the client descriptor was ready; put into it once it is.
 */
class PendingParamsCallback implements ReadyCallback<RequestParams> {
	private final Iterator<Map.Entry<String, Object>> entries;

	PendingParamsCallback(Iterator<Map.Entry<String, Object>> entries) {
		this.entries = entries;
	}

	@Override
	public void onReady(RequestParams params) {
		while (entries.hasNext()) {
			Map.Entry<String, Object> entry = entries.next();
			params.put(entry.getKey(), entry.getValue());
		}
	}
}

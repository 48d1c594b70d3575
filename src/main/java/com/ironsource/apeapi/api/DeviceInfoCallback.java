package com.ironsource.apeapi.api;

import android.content.Context;

import com.ironsource.apeapi.internal.advertising.AdvertisingInfo;
import com.ironsource.apeapi.internal.callback.ReadyCallback;
import com.ironsource.apeapi.internal.callbacks.ResultCallback;

import java.util.ArrayList;

/**
 * Gets the advertising info (null when unavailable) on the main thread, builds the client
 * descriptor and runs the work that waited for it.
 */
class DeviceInfoCallback implements ResultCallback<AdvertisingInfo> {
	private final ApiParams owner;
	private final Context context;

	DeviceInfoCallback(ApiParams owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onResult(AdvertisingInfo info) {
		owner.requestParams = new RequestParams(owner.buildDeviceInfo(context, info));
		ArrayList<ReadyCallback<RequestParams>> pending = new ArrayList<ReadyCallback<RequestParams>>(owner.pendingCallbacks);
		owner.pendingCallbacks.clear();
		for (ReadyCallback<RequestParams> callback : pending) {
			callback.onReady(owner.requestParams);
		}
	}
}

package com.ironsource.apeapi.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by APEAPIManager.init for ACTION_LOCALE_CHANGED; updates the "l" request param.
 */
class LocaleChangeReceiver extends BroadcastReceiver {
	private final APEAPIManager manager;

	LocaleChangeReceiver(APEAPIManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		manager.updateLocale();
	}
}

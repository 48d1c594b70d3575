package com.ironsource.apeapi.api;

import android.content.Context;
import android.os.Handler;

/**
 * Puts the current locale into the request params once init has finished, on the init thread.
 * Later changes arrive through LocaleChangeReceiver.
 */
class LocaleTracker {
	private final Context context;
	private final Handler handler;

	LocaleTracker(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		handler.post(new Runnable() {
			@Override
			public void run() {
				APEAPIManager.INSTANCE.updateLocale();
			}
		});
	}
}

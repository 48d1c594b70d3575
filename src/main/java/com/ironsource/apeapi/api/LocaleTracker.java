package com.ironsource.apeapi.api;

import android.content.Context;
import android.os.Handler;

/**
 * Puts the current locale into the request params once init has finished, on the init thread.
 * Later changes arrive through LocaleChangeReceiver.
 */
class LocaleTracker {
	LocaleTracker(Context context, Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				APEAPIManager.INSTANCE.updateLocale();
			}
		});
	}
}

/*
 * A singleton that picks a ConnectivityStrategy once, at construction, and forwards schedule to
 * it. checkConnectivity answers by asking the listener registered through setListener. The
 * strategy is JobSchedulerStrategy on Android N and later, and ReceiverStrategy below that.
 */
package com.ironsource.appmanager.connectivity;

import android.content.Context;
import android.os.Build;

import com.ironsource.apeapi.internal.system.AndroidVersion;
import com.ironsource.appmanager.logging.Logger;

public class ConnectivityManager implements ConnectivityStrategy {
	private static ConnectivityManager instance;

	private ConnectivityStrategy strategy;
	private ConnectivityListener listener;

	private ConnectivityManager() {
		// The codename check also catches N preview builds, whose SDK_INT has not yet reached N.
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.N) || "N".equals(Build.VERSION.CODENAME)) {
			strategy = new JobSchedulerStrategy();
		} else {
			strategy = new ReceiverStrategy();
		}
	}

	/**
	 * Creates the single instance on first call, so the strategy choice stays fixed for the life
	 * of the process.
	 */
	public static ConnectivityManager getInstance() {
		if (instance == null) {
			instance = new ConnectivityManager();
		}
		return instance;
	}

	@Override
	public void schedule(Context context) {
		Logger.logCalled();
		strategy.schedule(context);
	}

	public void setListener(ConnectivityListener listener) {
		this.listener = listener;
	}

	public boolean checkConnectivity() {
		Logger.logCalled();
		boolean connected = false;

		// With no listener set, the missing listener is reported through Logger.logException and
		// the result is false.
		if (listener != null) {
			connected = listener.isConnected();
		} else {
			Logger.logException(new IllegalArgumentException("onConnectivityEvent called, but mConnectivityChangeListener is null"));
		}

		return connected;
	}
}

/*
 * Turns on the ConnectivityChangeReceiver component through DeviceUtils. ConnectivityManager uses
 * this strategy on devices below Android N.
 */
package com.ironsource.appmanager.connectivity;

import android.content.Context;

import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.device.DeviceUtils;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.receivers.ConnectivityChangeReceiver;

class ReceiverStrategy implements ConnectivityStrategy {
    @Override
    public void schedule(Context context) {
        Logger.logCalled();

        // Uses the application context, not the context passed in.
        DeviceUtils.setComponentEnabled(MainApplication.getAppContext(), ConnectivityChangeReceiver.class, true);
    }
}

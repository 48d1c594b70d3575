package com.ironsource.appmanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.connectivity.ConnectivityManager;
import com.ironsource.appmanager.device.DeviceUtils;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.services.PrepareAppService;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;

/**
 * Once connected to an allowed network, resumes the app's preparation and disables itself, so it
 * stops receiving broadcasts. While not connected it stays enabled and only reports.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    AnalyticsDispatcher.getInstance().onTechnicalReport( "broadcast onReceive()", ConnectivityChangeReceiver.class.getSimpleName());

    boolean isConnected = ConnectivityManager.getInstance().checkConnectivity();
    Logger.debug( "isConnectedToAllowedNetwork = " + isConnected);

    if (isConnected) {
      DeviceUtils.setComponentEnabled(MainApplication.getAppContext(), ConnectivityChangeReceiver.class, false);
      PrepareAppService.start(context);
    }
  }
}

/*
 * When the user is present, shows the post-OOBE setup notification if the flow's dialog activity
 * is enabled and the current locale is supported; for an unsupported locale it finishes the flow
 * with reason code 4 instead. If the dialog activity is disabled it only logs an exception.
 */
package com.ironsource.appmanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ironsource.appmanager.config.LocaleSupport;
import com.ironsource.appmanager.device.DeviceUtils;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.postoobe.PostOobeManager;

import java.util.Locale;

/**
 * shows the post OOBE dialog when the user is present, then disables itself.
 */
public class ShowDialogPostOOBEOnUserPresentReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    AnalyticsDispatcher.getInstance().onTechnicalReport("broadcast onReceive()", ShowDialogPostOOBEOnUserPresentReceiver.class.getSimpleName());

    // The check uses the dialog activity class that the flow reports, looked up with the
    // GET_ACTIVITIES flag.
    if (DeviceUtils.isComponentEnabled(context, PostOobeManager.getInstance().getDialogActivityClass(), PackageManager.GET_ACTIVITIES)) {
      if (LocaleSupport.isSupported()) {
        PostOobeManager.getInstance().showSetupNotification();
      } else {//locale not supported - complete the flow
        PostOobeManager.getInstance().finishWithReason( context, 4);
        Logger.debug("locale " + Locale.getDefault().toString() + " not supported. marking the flow as completed");
      }
    } else {
      final String message = "failed to handle user present. isSecondaryWizardActivityComponentEnabled is false";
      Logger.logException(new IllegalStateException(message));
      Logger.debug(message);
    }

    Logger.debug("disable this component immediately after it was used");
    // This runs on every path, so the receiver handles at most one broadcast until something
    // enables it again.
    DeviceUtils.setComponentEnabled(context, ShowDialogPostOOBEOnUserPresentReceiver.class, false);
  }
}

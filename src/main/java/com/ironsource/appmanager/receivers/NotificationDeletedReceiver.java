/*
 * Finishes the post-OOBE flow with reason code 9 when the notification it is attached to is
 * dismissed, but only while the stored progress value is -1.
 */
package com.ironsource.appmanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.postoobe.PostOobeManager;

/**
 * acts as the delete intent of a notification; finishes the post OOBE flow when the notification is dismissed
 */
public class NotificationDeletedReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }

    Long currentProgress = APEAPIManager.INSTANCE.getTrackingManager().getLong(ConfigKeys.POST_OOBE_PROGRESS);
    // Any other progress value leaves the flow running; the finish call gets the application
    // context rather than the receiver's context.
    if (currentProgress == -1L) {
      Logger.debug("finishing oobe on notification dismissed");
      PostOobeManager.getInstance().finishWithReason(MainApplication.getAppContext(), 9);
    }
  }
}

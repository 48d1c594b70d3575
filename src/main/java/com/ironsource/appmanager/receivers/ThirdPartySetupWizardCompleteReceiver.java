/*
 * Reacts to a single setup-wizard broadcast action by starting the flow's launcher activity in a
 * new task, provided that activity component is enabled. Any other action, an empty action or a
 * null intent does nothing further. The analytics report is sent for every non-null intent, before
 * the action is checked.
 */
package com.ironsource.appmanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ironsource.appmanager.device.DeviceUtils;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.postoobe.PostOobeManager;

public class ThirdPartySetupWizardCompleteReceiver extends BroadcastReceiver {

  @Override
  public void onReceive( Context context, Intent intent) {
    if (intent == null) {
      return;
    }

    AnalyticsDispatcher.getInstance().onTechnicalReport("broadcast onReceive()", ThirdPartySetupWizardCompleteReceiver.class.getSimpleName());

    String action = intent.getAction();
    Logger.debug( "action: " + action);
    boolean isActionValid = !TextUtils.isEmpty(action);

    if (isActionValid) {
      if ("com.lge.setup_wizard.AUTORUNON".equals(action)) {
        launchSetupWizard(context);
      }
    }
  }

  private void launchSetupWizard(Context context) {
    Logger.logCalled();
    try {
      Class postOobeActivity = PostOobeManager.getInstance().getLauncherActivityClass();
      if (DeviceUtils.isComponentEnabled(context, postOobeActivity, PackageManager.GET_ACTIVITIES)) {
        Intent launchIntent = new Intent(context, postOobeActivity);
        // A receiver's context has no activity task of its own, so NEW_TASK is needed for
        // startActivity to work from here.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

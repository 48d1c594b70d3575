/*
 * Contract for the post-OOBE flow object that PostOobeManager creates once and hands to the
 * receivers. The receivers call prepare on boot, finishWithReason with an integer reason code, and
 * showSetupNotification. They also read the launcher and dialog activity classes, either to check
 * whether those components are enabled or to start them.
 */
package com.ironsource.appmanager.postoobe;

import android.content.Context;
import android.os.Bundle;

import com.ironsource.apeapi.api.ApiRequest;
import com.ironsource.apeapi.api.request.RequestConfigBuilder;
import com.ironsource.apeapi.internal.callback.ApeApiConfigMap;

public interface PostOobeFlow {
  void applyState(Bundle savedInstanceState, boolean canLaunch);
  boolean applyUnitsConfig(ApeApiConfigMap<ApiRequest, String> callback);

  Class getLauncherActivityClass();
  Class getDialogActivityClass();
  RequestConfigBuilder getRequestConfig();

  boolean isActive();
  void onPrimaryActivityCreated(Context context, boolean isAllowedToShow);

  void showSetupNotification();
  boolean isFlowCompleted();
  boolean isPostOobePending();
  void dismiss();
  void startSecondaryFlowIfDue();

  void finishWithReason(Context context, int reason);

  void complete();
  void skip();
  void markAppSelectionCompleted();

  void onOobeSkipped(Context context);
  void prepare();
  void postpone(Context context);
  void applyContext(Context context);

  void onLauncherDataReady();
}

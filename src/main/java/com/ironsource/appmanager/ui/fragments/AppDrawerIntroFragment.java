/*
 * Changes only the feed request and the label of the shared post OOBE intro. The request reads its
 * URL and timeout from the tracking manager's remote config, checks results with AppDataValidator,
 * and adds the parameters FeedConfigUtils.buildAfParams builds for "app drawer".
 */
package com.ironsource.appmanager.ui.fragments;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.RemoteConfig;
import com.ironsource.apeapi.api.request.RequestConfigBuilder;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.device.FeedConfigUtils;
import com.ironsource.appmanager.ui.fragments.base.PostOobeIntroFragment;
import com.ironsource.appmanager.validation.AppDataValidator;

/**
 * The intro screen of the app drawer flow. Its feed request has type 1, the request code under
 * which the app drawer flow listens for the result.
 */
public class AppDrawerIntroFragment extends PostOobeIntroFragment {

  @Override
  protected RequestConfigBuilder createRequest() {
    RemoteConfig remoteConfig = APEAPIManager.INSTANCE.getTrackingManager();
    // "app drawer" here is the same flow type string that IntroFragmentFactory checks.
    return new RequestConfigBuilder(remoteConfig.getString(ConfigKeys.POST_OOBE_FLOW_FEED_URL), 1)
        .setFilterMode(1)
        .setHandler(new AppDataValidator())
        .setTimeout(remoteConfig.getLong(ConfigKeys.POST_OOBE_FLOW_FEED_REQUEST_TIMEOUT))
        .setParams(FeedConfigUtils.buildAfParams("app drawer"));
  }

  @Override
  public String getLabel() {
    return "app drawer intro";
  }
}

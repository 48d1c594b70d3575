/*
 * Receives advertising info and, only when it is non-null, reports the limit-ad-tracking flag and
 * the advertising id as analytics user dimensions, then attaches the id to Crashlytics under a
 * fixed key.
 */
package com.ironsource.appmanager.app;

import com.crashlytics.android.Crashlytics;
import com.ironsource.apeapi.internal.advertising.AdvertisingInfo;
import com.ironsource.apeapi.internal.callbacks.ResultCallback;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;

class GaidCallback implements ResultCallback<AdvertisingInfo> {

    final AppManager flow;

    GaidCallback(AppManager flow) {
        this.flow = flow;
    }

    @Override
    public void onResult(final AdvertisingInfo result) {
        // A null result sends nothing to analytics or Crashlytics.
        if (result != null) {
            // custom dimension indices: 17 = opted out, 13 = advertising id
            AnalyticsDispatcher.getInstance().onUserCustomDimension(
                    17, String.valueOf(result.isLimitAdTrackingEnabled()));

            final String gaid = result.getAdvertisingId();
            AnalyticsDispatcher.getInstance()
                    .onUserCustomDimension(13, gaid);

            // The same id sent as dimension 13 is also stored for crash reports.
            Crashlytics.setString("USER - GAID", gaid);
        }
    }
}

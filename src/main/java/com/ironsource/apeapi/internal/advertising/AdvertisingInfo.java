package com.ironsource.apeapi.internal.advertising;

/**
 * The advertising id (GAID) and whether the user limits ad tracking.
 */
public class AdvertisingInfo {
    private final String advertisingId;
    private final boolean limitAdTrackingEnabled;

    public AdvertisingInfo(String advertisingId, boolean limitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }
}

/*
 * Holds what every reported element carries besides its own fields: a mutable map of custom
 * dimensions, and the device's UTC offset, fixed once when the element is constructed.
 */
package com.ironsource.appcloud.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Something reported with its custom dimensions ("cd0".."cd20") and the UTC offset, in minutes, at
 * the time it was taken.
 */
abstract class BaseReportedElement {
    private final Map<String, String> mCustomDimensions = new HashMap<>();
    /**
     * getOffset gives milliseconds, so dividing by 60000 gives minutes; a zone at UTC+2 gives
     * 7,200,000 / 60000 = 120.
     */
    private final int mUtcOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;

    Map<String, String> getCustomDimensions() {
        return mCustomDimensions;
    }

    void putCustomDimensions(Map<String, String> customDimensions) {
        mCustomDimensions.putAll(customDimensions);
    }

    int getUtcOffset() {
        return mUtcOffset;
    }
}

/*
 * Declares every remote-config key once as a typed key object. The string in each key is the
 * server field name: changing it changes which field is read, while the Java constant name can
 * change freely. Durations are in milliseconds, built from HOUR and DAY.
 */
package com.ironsource.appmanager.config;

import com.ironsource.apeapi.api.keys.BooleanKey;
import com.ironsource.apeapi.api.keys.IntegerKey;
import com.ironsource.apeapi.api.keys.LongKey;
import com.ironsource.apeapi.api.keys.StringKey;

/**
 * The remote-config keys the app reads, each with the value used when the server sends none.
 */
public final class ConfigKeys {

    /**
     * HOUR is 3,600,000 ms and DAY 86,400,000 ms; the L suffixes keep the arithmetic in long, so a
     * multiple such as 30 × DAY = 2,592,000,000 does not overflow int's 2,147,483,647.
     */
    private static final long HOUR = 60L * 60L * 1000L;
    private static final long DAY = 24L * HOUR;

    /**
     * Feature switches; 11 of the 17 default to on, so a server that omits them leaves those
     * features enabled.
     */
    public static final BooleanKey TECHNICAL_REPORTS_ENABLED = new BooleanKey("technicalReportsEnabled", true);
    public static final BooleanKey INJECT_APP_LABEL = new BooleanKey("injectAppLabel", false);
    public static final BooleanKey POST_OOBE_ENABLED = new BooleanKey("postOobeEnabled", true);
    public static final BooleanKey CONTINUE_ENABLED = new BooleanKey("continueEnabled", true);
    public static final BooleanKey FLOW_FEATURE_ENABLED = new BooleanKey("flowFeatureEnabled", true);
    public static final BooleanKey PREFETCH_APP_IMAGES_ENABLED = new BooleanKey("prefetchAppImagesEnabled", true);
    public static final BooleanKey REPORT_APP_DROPPED_FROM_FEED_ENABLED = new BooleanKey("reportAppDroppedFromFeedEnabled", true);
    /** The user's choice of downloading over mobile data; the mobile-data dialog overrides it. */
    public static final BooleanKey ALLOW_MOBILE_DATA_DOWNLOAD = new BooleanKey("allowMobileDataDownload", false);
    /**
     * Separate from ALLOW_MOBILE_DATA_DOWNLOAD; both default to off.
     */
    public static final BooleanKey MOBILE_DATA_DEFAULT_ALLOWED = new BooleanKey("mobileDataDefaultAllowed", false);
    public static final BooleanKey ENABLE_RIBBON_ASSET_ID_TRACKING = new BooleanKey("enableRibbonAssetIdTracking", false);
    public static final BooleanKey SEND_REFERRER_BROADCAST_ENABLED = new BooleanKey("sendReferrerBroadcastEnabled", true);
    public static final BooleanKey SHOW_CARD_RIBBON = new BooleanKey("showCardRibbon", true);
    public static final BooleanKey SCROLL_FTUE_ENABLED = new BooleanKey("scrollFtueEnabled", true);
    public static final BooleanKey TRIM_FEED_TO_COLUMNS = new BooleanKey("trimFeedToColumns", false);
    public static final BooleanKey OOBE_PREPARATION_ONLY_ON_WIFI = new BooleanKey("oobePreparationOnlyOnWifi", false);
    public static final BooleanKey OOBE_SECONDARY_OOBE_ENABLED = new BooleanKey("oobeSecondaryOobeEnabled", true);
    public static final BooleanKey OOBE_SHOW_DIALOG_OOBE_SECONDARY = new BooleanKey("oobeShowDialogOobeSecondary", true);

    /**
     * POST_OOBE_FLOW_FEED_URL is the only string key whose fallback is not empty: it falls back to
     * "feed".
     */
    public static final StringKey CONFIG_PARAMS_JSON = new StringKey("configParamsJson", "");
    public static final StringKey TERMS_URL = new StringKey("termsUrl", "");
    public static final StringKey POST_OOBE_FLOW_FEED_URL = new StringKey("postOobeFlowFeedUrl", "feed");
    public static final StringKey BRAND_LOGO_URL = new StringKey("brandLogoUrl", "");
    public static final StringKey BRAND_LOGO_SMALL = new StringKey("brandLogoSmall", "");

    /**
     * EXECUTION_TTL falls back to 7 × 86,400,000 = 604,800,000 ms, one week.
     */
    public static final LongKey EXECUTION_TTL = new LongKey("executionTtl", 7L * DAY);
    /**
     * Unlike its neighbours, POST_OOBE_PROGRESS is not built from HOUR or DAY; it starts at 0.
     */
    public static final LongKey POST_OOBE_PROGRESS = new LongKey("postOobeProgress", 0L);
    public static final LongKey POST_OOBE_FLOW_SETUP_NOTIFICATION_DELAY = new LongKey("postOobeFlowSetupNotificationDelay", DAY);
    public static final LongKey POST_OOBE_FLOW_SETUP_NOTIFICATION_REPEATING_DELAY = new LongKey("postOobeFlowSetupNotificationRepeatingDelay", DAY);
    public static final LongKey POST_OOBE_FLOW_FEED_REQUEST_TIMEOUT = new LongKey("postOobeFlowFeedRequestTimeout", HOUR);
    public static final LongKey OOBE_SECONDARY_FLOW_NOTIFICATION_LOOP_TIME = new LongKey("oobeSecondaryFlowNotificationLoopTime", DAY);
    public static final LongKey OOBE_SECONDARY_OOBE_DELAY_TIMER = new LongKey("oobeSecondaryOobeDelayTimer", HOUR);

    /**
     * A plain count, not a duration; it falls back to 3.
     */
    public static final IntegerKey MAX_DOWNLOAD_RETRIES = new IntegerKey("maxDownloadRetries", 3);

    private ConfigKeys() {
    }
}

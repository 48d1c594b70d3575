package com.ironsource.apeapi.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ironsource.apeapi.internal.storage.RequestStorage;
import com.ironsource.apeapi.internal.storage.SqliteRequestStorage;
import com.ironsource.apeapi.internal.system.AndroidVersion;

import java.util.Locale;
import java.util.Map;

/**
 * Process-wide singleton through the enum. Getters that call checkInitialized throw
 * IllegalStateException until init runs.
 */
public enum APEAPIManager {
    INSTANCE;
    /**
     * Global flag used to indicate if debug mode is set.
     * </p>
     * Debug mode will be set when library is used with a debuggable application
     */
    public static boolean debugMode = false;

    private RemoteConfig trackingManager;
    private FeedManager feedManager;
    private RequestStorage cacheStore;
    private Context appContext;
    private ApiSettings config;
    private ApiParams params;
    private LocaleTracker localeTracker;
    private BroadcastReceiver localeChangeReceiver = new LocaleChangeReceiver(this);
    private boolean initialized = false;

    /**
     * Needs init first, because params is null before it. The user id replaces the one given to
     * init, under the same "ap" field of every later request.
     */
    public void setUserId(String userId) {
        this.params.put("ap", userId);
    }

    /**
     * Library initialization method must be called prior to any data request.
     * @param config configuration object holding the parameters required for the request
     * @see ApiRequestBuilder
     */
    public void init(ApiSettings config) {
        // Only the first call takes effect. Later configurations are ignored, even when they
        // differ.
        if (initialized) {
            return;
        }

        this.initialized = true;
        this.config = config;

        Context context = this.config.getContext();
        String baseUrl = this.config.getBaseUrl();
        String appKey = this.config.getAppKey();
        String deviceId = this.config.getDeviceId();
        String userId = this.config.getUserId();
        long cacheTtlMillis = this.config.getCacheTtl();

        // The application context is kept because this singleton lives for the whole process; an
        // Activity context would be held just as long.
        this.appContext = context.getApplicationContext();
        debugMode = AndroidVersion.isDebuggable(appContext);

        this.cacheStore = new SqliteRequestStorage(appContext);
        this.params = new ApiParams(appContext, deviceId, userId);
        
        this.trackingManager = new RemoteConfig(appContext, baseUrl, appKey, params, cacheStore, cacheTtlMillis);
        this.feedManager = new FeedManager(appContext, baseUrl, appKey, params, cacheStore);
        
        // new Handler() binds to the calling thread's Looper. init therefore has to run on a
        // thread that has one, or the constructor throws.
        Handler handler = new Handler();
        this.localeTracker = new LocaleTracker(appContext, handler);

        // register to global locale intent broadcast filter
        appContext.registerReceiver(localeChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    /**
     * Clears all cached requests.
     */
    public void clearCache() {
        checkInitialized();
        this.cacheStore.clearAll();
    }

    public ApiSettings getConfig() {
        return this.config;
    }

    /**
     * Returns an intialized tracking manager instance. 
     * @see RemoteConfig
     * @see #init(ApiSettings)
     */
    public RemoteConfig getTrackingManager() {
        checkInitialized();
        return this.trackingManager;
    }

    /**
     * Returns an intialized feed manager instance. 
     * @see FeedManager
     * @see #init(ApiSettings)
     */
    public FeedManager getFeedManager() {
        checkInitialized();
        return this.feedManager;
    }

    /**
     * Applies global parameters which will be automatically added to every request
     * @param globalParams map of parameters used to filter and limit the size of the response
     */
    public void applyParams(Map<String, Object> globalParams) {
        // Needs init, since params is null before it. The parameters then go with every later
        // request.
        params.putAll(globalParams);
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("called APEAPIManager method before calling APEAPIManager's init method");
        }
    }

    /**
     * Called on locale change and ignored before init. Stores the default locale string under "l",
     * for example "en_US".
     */
    final void updateLocale() {
        if (!initialized) {
            return;
        }

        Locale loc = Locale.getDefault();
        this.params.put("l", loc.toString());
    }
}

/*
 * Drives the app's start-up preparation as a process-wide singleton. prepare registers
 * PreparationCallback with remote config and starts it. runPreparationFlow then requests the
 * advertising id and either applies the post-OOBE units config or calls setReady at once.
 * handlePreparationFailure hands the error to the retry scheduler and, while offline, asks
 * ConnectivityManager for a wake-up; setReady tells the scheduler the work is done.
 */
package com.ironsource.appmanager.app;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.RemoteConfig;
import com.ironsource.apeapi.internal.advertising.AdvertisingIdProvider;
import com.ironsource.apeapi.internal.system.NetworkUtils;
import com.ironsource.appmanager.callbacks.OobeCallback;
import com.ironsource.appmanager.connectivity.ConnectivityListener;
import com.ironsource.appmanager.connectivity.ConnectivityManager;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.object.AppRetryScheduler;
import com.ironsource.appmanager.oldcommons.InitError;
import com.ironsource.appmanager.postoobe.PostOobeManager;

/**
 * The app's background preparation: remote config (PreparationCallback), then the request params,
 * the advertising id (GaidCallback) and the post-OOBE feed (PostOobeCallback). A failure schedules a
 * retry through AppRetryScheduler, and, while offline, a wake-up once a network is back.
 */
public class AppManager implements ConnectivityListener {

    private static AppManager instance;

    /**
     * Set once remote config has loaded.
     */
    boolean initialized;

    private final PreparationCallback preparationCallback = new PreparationCallback(this);
    /**
     * An AppRetryScheduler used through the OobeCallback interface: onMessage on a failure, onDone
     * once ready.
     */
    private final OobeCallback retryScheduler = new AppRetryScheduler();

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Starts the preparation; remote config answers on PreparationCallback.
     */
    public void prepare() {
        Logger.logCalled();
        RemoteConfig remoteConfig = APEAPIManager.INSTANCE.getTrackingManager();
        // The listener is added before init, so an answer that init delivers straight away still
        // reaches preparationCallback.
        remoteConfig.addListener(preparationCallback);
        remoteConfig.init();
    }

    void logComponentInit(Class<?> component) {
        Logger.info(component.getSimpleName() + " is initialized");
    }

    /**
     * Runs once remote config and the params are in place.
     */
    void runPreparationFlow() {
        Logger.logCalled();
        // The advertising id is requested on every run, whichever post-OOBE branch follows;
        // GaidCallback receives the answer separately.
        AdvertisingIdProvider.getInstance().requestAdvertisingInfo(MainApplication.getAppContext(), new GaidCallback(this));

        // setReady is called here when post-OOBE is not required or applyUnitsConfig returns
        // false; when it returns true, this method does not call setReady.
        if (!OobeFlowHelper.isPostOobeRequired()) {
            Logger.info("post OOBE is not required");
            setReady();
        } else if (!PostOobeManager.getInstance().applyUnitsConfig(new PostOobeCallback(this))) {
            Logger.info("post OOBE needs no feed now");
            setReady();
        }
    }

    void handlePreparationFailure(InitError error) {
        Logger.error("preparation failed: " + error);
        retryScheduler.onMessage(error);
        // The retry is scheduled every time; the connectivity wake-up only when there is no
        // network.
        if (!isConnected()) {
            ConnectivityManager.getInstance().schedule(MainApplication.getAppContext());
        }
    }

    boolean isPostOobePreparationFinished() {
        // False until the preference has been written.
        return PreferencesProvider.getPrefs().getBoolean("com.ironsource.appmanager.PREF_IS_POST_OOBE_PREPARATION_FINISHED", false);
    }

    /**
     * The preparation is done: pending retries are cancelled.
     */
    void setReady() {
        Logger.logCalled();
        retryScheduler.onDone();
    }

    @Override
    public boolean isConnected() {
        return NetworkUtils.isConnected(MainApplication.getAppContext());
    }
}

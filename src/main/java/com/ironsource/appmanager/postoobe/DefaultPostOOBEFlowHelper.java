/*
 * Runs a persisted state machine for the post-setup app-selection flow, with four states. The
 * state lives in a synchronized field and is mirrored to a preferences key on every change, and
 * the constructor reads it back from that key. Activity events (applyState,
 * onPrimaryActivityCreated, skip, postpone, complete, finishWithReason) move the state.
 * applyUnitsConfig starts a feed fetch whose PostOOBEApiCallback calls onFeedDownloaded, which may
 * start the secondary flow. That secondary flow is held back by a random delay, armed as an alarm
 * that SecondaryFlowActivationReceiver answers by calling startSecondaryFlowIfDue again through
 * PostOobeManager. Completing the flow disables the flow components and records a numeric reason.
 */
package com.ironsource.appmanager.postoobe;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.SparseArray;

import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ApiRequest;
import com.ironsource.apeapi.api.RemoteConfig;
import com.ironsource.apeapi.api.request.RequestConfig;
import com.ironsource.apeapi.api.request.RequestConfigBuilder;
import com.ironsource.apeapi.internal.callback.ApeApiConfigMap;
import com.ironsource.apeapi.internal.system.AndroidVersion;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.config.LocaleSupport;
import com.ironsource.appmanager.device.ConnectionUtils;
import com.ironsource.appmanager.device.DeviceUtils;
import com.ironsource.appmanager.device.DisablingAppsChecker;
import com.ironsource.appmanager.device.FeedConfigUtils;
import com.ironsource.appmanager.device.FeedImagePrefetcher;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.device.ThemeColors;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.receivers.ShowDialogPostOOBEOnUserPresentReceiver;
import com.ironsource.appmanager.services.ShowSetupDeviceNotificationService;
import com.ironsource.appmanager.ui.activities.DialogPostOOBEActivity;
import com.ironsource.appmanager.ui.activities.LauncherPostOOBEActivity;
import com.ironsource.appmanager.validation.AppDataValidator;
import com.crashlytics.android.Crashlytics;

import java.util.Date;
import java.util.Random;

public class DefaultPostOOBEFlowHelper implements PostOobeFlow {

    /**
     * Post OOBE Flow state
     */
    public static enum EPersistentOOBEStates {
        /**
         * The default settings mode. this mode is set when the app is launched for the first time
         */
        DEFAULT(0),
        /**
         * dialog or launcher activity is completed (The flow is completed).
         */
        FLOW_COMPLETED(10),
        /**
         * user has quit the flow. Show post-oobe notification.
         */
        USER_POSTPONED(20),
        /**
         * Waiting for package list to be ready to trigger post oobe dialog
         */
        PENDING_DIALOG_ON_FEED_DOWNLOAD(30);

        //private fields
        private int code;

        //constructors
        private EPersistentOOBEStates(int code) {
            // The code is what setState persists and the constructor reads back through fromCode,
            // so changing a value would make stored states stop matching.
            this.code = code;
        }

        //methods
        static EPersistentOOBEStates fromCode(final int code) {
            // Linear search over values() comparing codes; a code with no matching constant leaves
            // result null.
            EPersistentOOBEStates result = null;
            EPersistentOOBEStates[] states = EPersistentOOBEStates.values();
            int length = states.length;

            for (int i = 0; i < length; ++i) {
                EPersistentOOBEStates state = states[i];
                if (state.code == code) {
                    result = state;
                    break;
                }
            }

            return result;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * When activated, restart the secondary flow
     */
    public static class SecondaryFlowActivationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AnalyticsDispatcher.getInstance().onTechnicalReport("broadcast onReceive()"
                    , SecondaryFlowActivationReceiver.class.getSimpleName());
            // Sets the flag that scheduleSecondaryFlowAlarm reads as onReboot. Once it is true, a
            // call with checkScheduled true no longer re-arms the alarm and falls through to the
            // plain time comparison.
            PreferencesProvider.getPrefs().putBoolean("com.ironsource.appmanager.PREF_IS_DELAYED_SECONDARY_FLOW_ALARM_TRIGGERED",
                    true);
            final PostOobeFlow helper = PostOobeManager.getInstance();
            // Nothing more happens once the flow is completed. Otherwise startSecondaryFlowIfDue
            // re-checks the postpone time, which has now passed, and starts the secondary flow.
            if (!PostOobeManager.getInstance().isFlowCompleted()) {
                AnalyticsDispatcher.getInstance().onFunnelStep(
                        new FunnelStepBuilder("background - preparation - resumed after delay").build());
                helper.startSecondaryFlowIfDue();
            }
        }
    }

    /**
     * Kept only in memory, so it is false for every new instance until onLauncherDataReady is
     * called.
     */
    private boolean launcherDataReady;
    /**
     * Read once from preferences in the constructor; onLauncherDisplayed writes false to the
     * preference but leaves this field as loaded for the life of the instance.
     */
    private boolean launcherActivityFirstDisplay;
    /**
     * Read and written only through the synchronized getState and setState.
     */
    private EPersistentOOBEStates state;

    public DefaultPostOOBEFlowHelper() {
        super();
        // Reads the stored code, defaulting to DEFAULT's code 0, and passes it through setState,
        // which writes it straight back and tags the crash reports.
        setState(EPersistentOOBEStates.fromCode(PreferencesProvider.getPrefs().getInt("com.ironsource.PREF_POST_OOBE_FLOW_STATE", EPersistentOOBEStates.DEFAULT.getCode())));
        launcherDataReady = false;

        // first display preparation
        launcherActivityFirstDisplay = PreferencesProvider.getPrefs().getBoolean("com.ironsource.PREF_IS_LAUNCHER_ACTIVITY_FIRST_DISPLAY", true);
    }

    @Override
    public boolean isActive() {
        // All three must hold: the feed data has been signalled ready, the launcher has not been
        // displayed on an earlier run, and the locale is supported.
        return isLauncherDataReady() && launcherActivityFirstDisplay && LocaleSupport.isSupported();
    }

    public boolean isAppSelectionCompleted() {
        return PreferencesProvider.getPrefs().getBoolean("com.ironsource.PREF_IS_APP_SELECTION_COMPLETE", false);
    }

    @Override
    public boolean isFlowCompleted() {
        return getState() == EPersistentOOBEStates.FLOW_COMPLETED;
    }

    @Override
    public boolean isPostOobePending() {
        // A started flow that is not completed yet: postponed by the user, or waiting for the feed.
        EPersistentOOBEStates state = getState();
        return state == EPersistentOOBEStates.USER_POSTPONED
                || state == EPersistentOOBEStates.PENDING_DIALOG_ON_FEED_DOWNLOAD;
    }

    // ------------------------------------------------------------------------------------- //
    // --------------------------------------- events -------------------------------------- //
    // ------------------------------------------------------------------------------------- //

    @Override
    public void dismiss() {
        Logger.logCalled();
        // Cleared here and set again only by onFeedDownloaded, so the flag reflects a download
        // that came after the last dismissal.
        PreferencesProvider.getPrefs().putBoolean("com.ironsource.appmanager.PREF_FEED_DOWNLOADED_SUCCESSFULLY", false);
        EPersistentOOBEStates state = getState();
        // DEFAULT with the user-present receiver enabled means startSecondaryFlow ran. The
        // receiver is disabled and the flow waits for a fresh feed. DEFAULT without it goes to the
        // onDefaultFlowStep hook. USER_POSTPONED also waits for the feed, and the other states are
        // left unchanged.
        switch (state) {
            case DEFAULT:
                if (DeviceUtils.isComponentEnabled(MainApplication.getAppContext(), ShowDialogPostOOBEOnUserPresentReceiver.class,
                        PackageManager.GET_RECEIVERS)) {
                    DeviceUtils.setComponentEnabled(MainApplication.getAppContext(), ShowDialogPostOOBEOnUserPresentReceiver.class,
                            false);
                    setState(EPersistentOOBEStates.PENDING_DIALOG_ON_FEED_DOWNLOAD);
                } else {
                    onDefaultFlowStep();
                }
                break;
            case USER_POSTPONED:
                setState(EPersistentOOBEStates.PENDING_DIALOG_ON_FEED_DOWNLOAD);
                break;
        }
    }

    @Override
    public boolean applyUnitsConfig(ApeApiConfigMap<ApiRequest, String> callback) {
        // Returns true only when a feed fetch was started; every early exit below returns false.
        boolean configIsLoading = false;

        if (isFlowCompleted()) {
            // the user already approved our Setup window
            return configIsLoading;
        }

        // check for disabling app
        if (DisablingAppsChecker.hasDisablingApps()) {
            // Reason 7 is labelled "disabling app found"; the call goes through the manager
            // singleton rather than directly to this instance.
            PostOobeManager.getInstance().finishWithReason(MainApplication.getAppContext(), 7);
            return configIsLoading;
        }

        // When remote config restricts preparation to wifi and wifi is down, nothing is fetched
        // and the step is reported as postponed.
        if (APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.OOBE_PREPARATION_ONLY_ON_WIFI)
                && !ConnectionUtils.isWifiConnected(MainApplication.getAppContext())) {
            Logger.debug("OOBE preparation disabled because there is no wifi connection");
            AnalyticsDispatcher.getInstance().onFunnelStep(
                    new FunnelStepBuilder("background - preparation - postponed, only allowed on wifi").build()
            );
            return configIsLoading;
        }

        if (ThemeColors.isRemoteThemeEnabled()) {
            ThemeColors.prefetchRemoteImages();
        }

        // Runs before the app-selection check, so a due notification can be re-shown even when no
        // fetch follows.
        showPostponedNotificationIfDue();

        boolean appSelectionCompleted = isAppSelectionCompleted();
        Logger.debug("appSelectionCompleted:" + appSelectionCompleted);

        if (!appSelectionCompleted) {
            // Registered before fetchFeed so the listener is in place when the result arrives; the
            // listener removes itself on load or error.
            APEAPIManager.INSTANCE.getFeedManager().registerListener(0, new PostOOBEApiCallback(this, callback));
            RequestConfig options = getRequestConfig().build();
            APEAPIManager.INSTANCE.getFeedManager().fetchFeed(options);
            configIsLoading = true;
        }

        return configIsLoading;
    }

    @Override
    public void onLauncherDataReady() {
        Logger.logCalled();
        // Plain setter with no reset path, so once true it stays true for this instance.
        launcherDataReady = true;
    }

    @Override
    public void applyState(Bundle savedInstanceState, boolean canLaunch) {
        if (savedInstanceState == null) {
            // first time launcher window started (not recreated)
            Logger.logCalled();
            // Only a fresh launch counts as seeing the flow; a recreated activity, with a saved
            // bundle, leaves USER_POSTPONED in place.
            if (getState() == EPersistentOOBEStates.USER_POSTPONED) {
                Logger.debug("we saw the post oobe when in USER_POSTPONED state. We are no longer " +
                        "USER_POSTPONED. Move to DEFAULT state");
                setState(EPersistentOOBEStates.DEFAULT);
            }
        }
        // canLaunch decides whether the display is recorded, independent of the saved-bundle check
        // above.
        if (canLaunch) {
            onLauncherDisplayed();
        }
    }

    @Override
    public void onPrimaryActivityCreated(Context context, boolean isAllowedToShow) {
        Logger.logCalled();
        AnalyticsDispatcher.getInstance().onTechnicalReport("primary activity created", "" +
                "isShowingLauncherPostOOBEAllowed - " + isAllowedToShow);
        // When the launcher is not allowed, its component is disabled and the outcome depends on
        // the locale and data readiness. Unsupported locale finishes with reason 4, ready data
        // starts the secondary flow, and otherwise the flow waits for the feed.
        if (!isAllowedToShow) {
            disableLauncherComponent(context);
            // in case launcher is not allowed verify locale once again and relate to its result
            if (LocaleSupport.isSupported()) {
                // launcherDataReady is set only by onLauncherDataReady.
                if (launcherDataReady) {
                    Logger.info("not allowed to show launcher OOBE. launcher data is ready - activating secondary flow");
                    startSecondaryFlowIfDue();
                } else {
                    Logger.info("not allowed to show launcher OOBE. We are now pending OOBE dialog");
                    setState(EPersistentOOBEStates.PENDING_DIALOG_ON_FEED_DOWNLOAD);
                    AnalyticsDispatcher.getInstance().onFunnelStep(
                            new FunnelStepBuilder("oobe - launcher disabled due to not being ready").build());
                }
            } else {
                Logger.info("configuration not supported. finishing flow");
                finishWithReason(context, 4);
            }
        }
    }

    @Override
    public void applyContext(Context context) {

    }

    @Override
    public void onOobeSkipped(Context context) {
        Logger.logCalled();
        // Reason 5 is labelled "oobe skipped".
        finishWithReason(context, 5);
    }

    @Override
    public void postpone(Context context) {
        Logger.logCalled();
        Logger.debug("disabling relevant components");
        // Disabling the launcher component comes first, then scheduleSetupNotification sets
        // USER_POSTPONED and arms the notification alarm after the configured delay.
        disableLauncherComponent(context);
        // a delay for showing the setup notification
        long delay = APEAPIManager.INSTANCE.getTrackingManager().getLong(ConfigKeys.POST_OOBE_FLOW_SETUP_NOTIFICATION_DELAY);
        scheduleSetupNotification(delay);
    }

    @Override
    public void complete() {
        Logger.logCalled();
        // Uses the repeating-delay key but otherwise behaves like postpone: the state becomes
        // USER_POSTPONED, not FLOW_COMPLETED, and the same alarm is re-armed.
        long delay = APEAPIManager.INSTANCE.getTrackingManager().getLong(ConfigKeys.POST_OOBE_FLOW_SETUP_NOTIFICATION_REPEATING_DELAY);
        scheduleSetupNotification(delay);
    }

    @Override
    public void skip() {
        Logger.logCalled();
        Logger.info("user has quit the flow (via BACK or HOME buttons). Show postponed notification");
        Logger.debug("setting USER_POSTPONED state to handle device reboot");

        // Persisted before the notification service starts; showSetupNotification then sets the
        // same state again.
        setState(EPersistentOOBEStates.USER_POSTPONED);

        AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("oobe - leave").build());

        showSetupNotification();
    }

    @Override
    public void finishWithReason(Context context, int completionReason) {
        // The guard makes repeated calls no-ops, so the first reason recorded wins. The state is
        // set last, so isFlowCompleted stays false while the steps run. For example, a call with
        // reason 7 reports the label "disabling app found", stores 7 and the current time, then
        // sets FLOW_COMPLETED.
        if (!isFlowCompleted()) {
            markAppSelectionCompleted();

            AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("oobe - marked flow as completed")
                    .setLabel(getCompletionReasonText(completionReason)).build());

            disableSecondaryComponents(context);

            Logger.info("completionReason: " + completionReason);
            PreferencesProvider.getPrefs().putInt("com.ironsource.appmanager.PREF_COMPLETION_REASON", completionReason);
            PreferencesProvider.getPrefs().putLong("com.ironsource.appmanager.PREF_OOBE_FLOW_COMPLETE_TIMESTAMP", System.currentTimeMillis());

            // mark state flow completed
            setState(EPersistentOOBEStates.FLOW_COMPLETED);
        }
    }

    @Override
    public void markAppSelectionCompleted() {
        Logger.logCalled();
        PreferencesProvider.getPrefs().putBoolean("com.ironsource.PREF_IS_APP_SELECTION_COMPLETE", true);
    }

    @Override
    public void prepare() {
        Logger.logCalled();
        // checkScheduled true means an alarm is re-armed at the stored postpone time even when one
        // was already chosen, as long as the receiver has not fired yet.
        if (!isFlowCompleted() && getState() != EPersistentOOBEStates.USER_POSTPONED) {
            scheduleSecondaryFlowAlarm(true);
        }
    }

    @Override
    public Class getLauncherActivityClass() {
        return LauncherPostOOBEActivity.class;
    }

    @Override
    public Class getDialogActivityClass() {
        return DialogPostOOBEActivity.class;
    }

    @Override
    public void showSetupNotification() {
        // Starts the notification service immediately, with no delay, unlike
        // scheduleSetupNotification.
        ShowSetupDeviceNotificationService.start(MainApplication.getAppContext());
        setState(EPersistentOOBEStates.USER_POSTPONED);
    }

    @Override
    public void startSecondaryFlowIfDue() {
        // This either starts the secondary flow, defers it until the random postpone time, or
        // completes the flow with reason 6.
        if (APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.OOBE_SECONDARY_OOBE_ENABLED)) {
            // The returned flag means the secondary flow is delayed, so the flow starts only when
            // it is false. Disabled secondary flow finishes with reason 6 instead.
            boolean shouldNotActivateSecondaryFlow = scheduleSecondaryFlowAlarm(false);
            Logger.info("shouldDelaySecondaryFlow = " + shouldNotActivateSecondaryFlow);
            if (!shouldNotActivateSecondaryFlow) {
                startSecondaryFlow();
            }
        } else {
            Logger.info("secondary oobe flow disabled");
            finishWithReason(MainApplication.getAppContext(), 6);
            AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("background - preparation - finished with secondary flow disabled").build());
        }
    }

    public void startSecondaryFlow() {
        Logger.info("activating secondary flow");
        // secondary flow
        setState(EPersistentOOBEStates.DEFAULT);
        DeviceUtils.setComponentEnabled(MainApplication.getAppContext(),
                ShowDialogPostOOBEOnUserPresentReceiver.class, true);
        // Under this config flag the notification is also shown, which moves the state on to
        // USER_POSTPONED right away.
        if (APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.OOBE_SHOW_DIALOG_OOBE_SECONDARY)) {
            showSetupNotification();
        }
    }

    @Override
    public RequestConfigBuilder getRequestConfig() {
        RemoteConfig remoteConfig = APEAPIManager.INSTANCE.getTrackingManager();
        String feedUrl = remoteConfig.getString(ConfigKeys.POST_OOBE_FLOW_FEED_URL);
        long requestTimeout = remoteConfig.getLong(ConfigKeys.POST_OOBE_FLOW_FEED_REQUEST_TIMEOUT);
        // The URL and timeout come from remote config. The limit of Integer.MAX_VALUE puts no cap
        // on the count, and AppDataValidator is attached as the response handler.
        return new RequestConfigBuilder(feedUrl, 0)
                .setFilterMode(1)
                .setLimit(Integer.MAX_VALUE)
                .setHandler(new AppDataValidator())
                .setTimeout(requestTimeout)
                .setParams(FeedConfigUtils.buildAfParams("post OOBE"));
    }

    // ------------------------------------------- hooks ---------------------------------------- //

    protected synchronized EPersistentOOBEStates getState() {
        return state;
    }

    /**
     * Each change is written to memory, to preferences (so it survives a process restart) and to a
     * crash-report key, in that order, under this instance's lock.
     */
    protected synchronized void setState(EPersistentOOBEStates state) {
        Logger.debug("from:" + this.state + ", to:" + state);
        this.state = state;
        PreferencesProvider.getPrefs().putInt("com.ironsource.PREF_POST_OOBE_FLOW_STATE", state.getCode());
        Crashlytics.setString("FLOW - STATE", state.name());
    }

    protected void disableSecondaryComponents(Context context) {
        // disable since flow is complete
        Logger.debug("disabling relevant components");
        // Also disables both activities, the user-present receiver and the alarm receiver. A
        // disabled receiver gets no broadcasts, so a still-pending secondary-flow alarm has no
        // effect.
        disableLauncherComponent(context);
        disableDialogComponent(context);
        DeviceUtils.setComponentEnabled(context, ShowDialogPostOOBEOnUserPresentReceiver.class, false);
        DeviceUtils.setComponentEnabled(context, SecondaryFlowActivationReceiver.class, false);
    }

    protected boolean isLauncherDataReady() {
        return launcherDataReady;
    }

    protected void prefetchFeedImages(ProductFeed productFeed) {
        FeedImagePrefetcher.prefetchFeed(productFeed);
    }

    /**
     * Called when the package list from the server is ready.
     */
    protected void onFeedDownloaded() {
        // Only PENDING_DIALOG_ON_FEED_DOWNLOAD moves the flow on; in any other state this only
        // records the successful download.
        PreferencesProvider.getPrefs().putBoolean("com.ironsource.appmanager.PREF_FEED_DOWNLOADED_SUCCESSFULLY", true);
        boolean pendingDialogPostOOBE = getState() == EPersistentOOBEStates.PENDING_DIALOG_ON_FEED_DOWNLOAD;
        Logger.debug("pendingDialogPostOOBE:" + pendingDialogPostOOBE);
        if (pendingDialogPostOOBE) {
            startSecondaryFlowIfDue();
        }
    }

    protected void onDefaultFlowStep() {
        // do nothing
    }

    @SuppressLint("NewApi")
    private void showPostponedNotificationIfDue() {
        // Nothing happens while the notification with id 1 is still showing.
        // getActiveNotifications needs API 23, hence the version check and the lint suppression.
        Logger.logCalled();
        NotificationManager notificationManager = (NotificationManager)
                MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.M)) {
            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification notification : notifications) {
                if (notification.getId() == 1) {
                    Logger.debug("notification already exists");
                    return;
                }
            }
        }

        if (getState() == EPersistentOOBEStates.USER_POSTPONED) {
            final long notificationLoopTime = APEAPIManager.INSTANCE.getTrackingManager()
                    .getLong(ConfigKeys.OOBE_SECONDARY_FLOW_NOTIFICATION_LOOP_TIME);

            long lastTimeNotificationShowed = PreferencesProvider.getPrefs().getLong(
                    "com.ironsource.appmanager.PREF_SECONDARY_FLOW_NOTIFICATION_LAST_DISPLAYED_AT", 0L);

            Logger.info("lastTimeNotificationShowedAt = " + new Date(lastTimeNotificationShowed));

            // A zero timestamp means no display was ever recorded, and then this method never
            // shows the notification.
            final boolean wasNotificationShowed = lastTimeNotificationShowed != 0L;
            // A loop time of zero or less means the notification is re-shown on every call once it
            // has been displayed before.
            final boolean isNotificationOngoing = notificationLoopTime <= 0;

            Logger.info("isNotificationOngoing = " + isNotificationOngoing);

            // For example, a loop time of 86,400,000 and a last display 90,000,000 ms ago gives
            // 90,000,000 > 86,400,000, so the notification is shown again.
            boolean shouldShowSecondaryFlowNotification = wasNotificationShowed &&
                    (isNotificationOngoing ||
                            System.currentTimeMillis() - lastTimeNotificationShowed > notificationLoopTime);

            Logger.verbose("shouldShowSecondaryFlowNotification = " + shouldShowSecondaryFlowNotification);

            if (shouldShowSecondaryFlowNotification) {
                showSetupNotification();
            }
        } else {
            Logger.verbose("OOBE not postponed. dont show notification");
        }
    }

    /**
     * schedule a delay timer to start the secondary flow in a random time
     *
     * @return true if the secondary flow is delayed (an alarm was scheduled or the postpone time has not passed yet),
     * false otherwise
     */
    private boolean scheduleSecondaryFlowAlarm(boolean checkScheduled) {
        // Returns true while the secondary flow must wait, and false when the flow is completed or
        // no positive maximum delay exists. On the first call it picks a random offset below the
        // maximum, stores the absolute time and arms an alarm. For example, a maximum of 3,600,000
        // and a draw of 1,200,000 at time T arm the alarm at T + 1,200,000.
        Logger.logCalled();
        if (!isFlowCompleted()) {
            long secondaryOOBEMaxDelayMills = PreferencesProvider.getPrefs().getLong("com.ironsource.PREF_SECONDARY_OOBE_MAX_DELAY_MILLS", -1L);
            // -1 is the "not set" value for the preference; only then does the remote config timer
            // apply.
            if (secondaryOOBEMaxDelayMills == -1) {
                secondaryOOBEMaxDelayMills = APEAPIManager.INSTANCE.getTrackingManager().getLong(ConfigKeys.OOBE_SECONDARY_OOBE_DELAY_TIMER);
            }

            // only if there is a delay defined in config
            if (secondaryOOBEMaxDelayMills > 0) {
                Logger.debug("secondaryOOBEMaxDelayMills = " + Long.toString(secondaryOOBEMaxDelayMills));
                // check if time already postponed
                long timeToPostponeTime = PreferencesProvider.getPrefs().getLong(
                        "com.ironsource.appmanager.PREF_RANDOM_POSTPONE_TIME", 0L);
                final boolean postponedBefore = timeToPostponeTime != 0;

                final boolean onReboot = PreferencesProvider.getPrefs().getBoolean(
                        "com.ironsource.appmanager.PREF_IS_DELAYED_SECONDARY_FLOW_ALARM_TRIGGERED", false);

                // The alarm is armed either for a first postpone or to re-arm the stored time when
                // the caller asks and the alarm has not fired yet. Otherwise the stored time is
                // compared with now.
                if (!postponedBefore || (checkScheduled && !onReboot)) {
                    if (!postponedBefore) {
                        long randomDelay = randomDelayMillis(new Random(), secondaryOOBEMaxDelayMills);
                        timeToPostponeTime = System.currentTimeMillis() + randomDelay;
                        Logger.debug("random delay = " + randomDelay);
                        Logger.debug("postpone until = " + new Date(timeToPostponeTime));
                        // save the postpone time in preferences
                        PreferencesProvider.getPrefs().putLong("com.ironsource.appmanager.PREF_RANDOM_POSTPONE_TIME", timeToPostponeTime);
                        // Report event
                        SparseArray<String> myParams = new SparseArray<>();
                        myParams.put(10, String.valueOf(randomDelay));
                        AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("background - preparation - postponed, delayed by config")
                                .setDimensions(myParams).build());
                    }
                    // create an alarm receiver
                    Context context = MainApplication.getAppContext();
                    // A broadcast to SecondaryFlowActivationReceiver with request code 4. An equal
                    // PendingIntent replaces an earlier alarm rather than adding one, so re-arming
                    // never stacks alarms.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4, new Intent(context, SecondaryFlowActivationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    alarmManager.set(AlarmManager.RTC_WAKEUP, timeToPostponeTime, pendingIntent);
                    return true;
                } else if (timeToPostponeTime > System.currentTimeMillis()) {
                    Logger.debug("timeToPostpone = " + new Date(timeToPostponeTime) + " not passed yet.");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a uniform value in [0, end) and needs end > 0, which the only caller ensures. The
     * shifts clear the sign bit, leaving a non-negative 63-bit value. The check overflows negative
     * when bits lies in the last partial block of size n, and such draws are rejected to avoid
     * modulo bias. For example, n = 10 and bits = 57 give val 7 and 57 - 7 + 9 = 59 ≥ 0, so 7 is
     * returned.
     */
    private long randomDelayMillis(Random random, long end) {
        long n = end;
        for (; ; ) {
            long bits = (random.nextLong() << 1) >>> 1;
            long val = bits % n;

            if (bits - val + (n - 1) >= 0) {
                return val;
            }

        }
    }

    /**
     * Maps a completion reason to its analytics label; an unlisted reason yields null.
     */
    private String getCompletionReasonText(int completionReason) {
        String text = null;
        switch (completionReason) {
            case 1:
                text = "oobe finished";
                break;
            case 6:
                text = "secondary flow disabled";
                break;
            case 5:
                text = "oobe skipped";
                break;
            case 4:
                text = "locale not supported";
                break;
            case 7:
                text = "disabling app found";
                break;
            case 9:
                text = "notification dismissed";
                break;
            case 2:
                text = "disabled in remote config";
                break;
            case 3:
                text = "accessibility not supported";
                break;
            case 8:
                text = "missing install packages permission";
                break;
            default:
                break;
        }
        return text;
    }

    private void disableLauncherComponent(Context context) {
        Logger.logCalled();
        // Goes through the overridable getter, so a subclass that changes the activity class also
        // changes which component is disabled.
        DeviceUtils.setComponentEnabled(context, getLauncherActivityClass(), false);
    }

    private void disableDialogComponent(Context context) {
        Logger.logCalled();
        DeviceUtils.setComponentEnabled(context, getDialogActivityClass(), false);
    }

    private void onLauncherDisplayed() {
        Logger.logCalled();
        // Only the stored flag changes here; a second display on a later run is reported to
        // analytics instead.
        if (launcherActivityFirstDisplay) {
            Logger.debug("Launcher activity first display");
            // update persistence for next flow trigger not be as the first time
            PreferencesProvider.getPrefs().putBoolean("com.ironsource.PREF_IS_LAUNCHER_ACTIVITY_FIRST_DISPLAY", false);
        } else { // not first time
            Logger.debug("Launcher activity displayed more than once");
            AnalyticsDispatcher.getInstance().onActionAdditionalInfo("launcher activity displayed twice", null);
        }
    }

    private void scheduleSetupNotification(long delay) {
        Logger.logCalled();
        // Set before the alarm is armed, so the postponed state is already persisted when the
        // service later runs.
        setState(EPersistentOOBEStates.USER_POSTPONED);

        Context context = MainApplication.getAppContext();
        // Request code 1 with FLAG_UPDATE_CURRENT makes postpone() and complete() reschedule the
        // same pending alarm rather than stack alarms.
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, new Intent(context,
                ShowSetupDeviceNotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Logger.debug("delay in millis: " + delay);
        // The delay is relative to now; for example, a delay of 3,600,000 fires the service one
        // hour after this call.
        long when = System.currentTimeMillis() + delay;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
    }

}

package com.ironsource.appcloud.analytics;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * The analytics tracker. It takes hits built with {@link HitBuilders} and reports each one; the
 * backend is not rebuilt here, so a reported hit is written to logcat (tag "AppCloudAnalytics").
 * Each hit carries the user's external properties and ids; a user snapshot that changed since the
 * last hit is reported to the users table first.
 */
public class AppCloudAnalytics {
    private static final String KEY_USER_UID = "com.ironsource.appcloud.analytics.USER_UID";
    private static final String KEY_DEVICE_UID = "com.ironsource.appcloud.analytics.DEVICE_UID";

    private static AppCloudAnalytics sInstance;

    private final Context mContext;
    private User mCachedUser;

    private AppCloudAnalytics(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AppCloudAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppCloudAnalytics(context);
        }
        return sInstance;
    }

    public String getUserUid() {
        return getOrCreateUid(KEY_USER_UID);
    }

    public String getDeviceUid() {
        return getOrCreateUid(KEY_DEVICE_UID);
    }

    /**
     * Reports a hit, the map a HitBuilder's build() returns. A users-table hit's custom dimensions
     * stay with the user and go with its later user reports.
     */
    public synchronized void send(Map<String, String> hit) {
        User user = takeUserSnapshot();
        if (DataSchemeConstants.TABLE_USERS.equals(hit.get(DataSchemeConstants.KEY_DESTINATION_TABLE))) {
            user.putCustomDimensions(HitBuilders.extractCustomDimensionsFromReport(hit));
        }
        user.biDirectionalUpdateOfExternalProperties(hit);
        hit.put(DataSchemeConstants.KEY_USER_UID, user.getUserUid());
        hit.put(DataSchemeConstants.KEY_DEVICE_UID, user.getDeviceUid());
        report(hit);
    }

    /**
     * A fresh snapshot keeps the custom dimensions and external properties of the last one; when
     * anything else changed it replaces it and is reported.
     */
    private User takeUserSnapshot() {
        User user = new User(mContext);
        if (mCachedUser != null) {
            user.copyNonGeneratedValuesFromCachedUser(mCachedUser);
        }
        if (!user.equals(mCachedUser)) {
            mCachedUser = user;
            report(new HitBuilders.UserBuilder().setUser(user).build());
        }
        return mCachedUser;
    }

    private void report(Map<String, String> hit) {
        ACALog.i("hit " + new JSONObject(hit), ACALog.Scope.TRACKER);
    }

    private String getOrCreateUid(String key) {
        String uid = ACAPreferencesUtils.getString(mContext, key);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            ACAPreferencesUtils.putString(mContext, key, uid);
        }
        return uid;
    }
}

package com.ironsource.apeapi.internal.system.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Locally stored config values that beat the remote ones.
 */
public class OverridePreferences {
    private final SharedPreferences preferences;

    public OverridePreferences(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }
}

/*
 * Lazily creates a single SharedPreferencesStore bound to a fixed file name; getPrefs returns the
 * same object typed as the PreferencesStore interface.
 */
package com.ironsource.appmanager.device;

import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.preferences.PreferencesStore;
import com.ironsource.appmanager.preferences.SharedPreferencesStore;

/**
 * The app's one preferences file, created on first use over the application context.
 */
public class PreferencesProvider extends SharedPreferencesStore {

    private static PreferencesProvider instance;

    private PreferencesProvider() {
        super(MainApplication.getAppContext(), "com.ironsource.appmanager.PREFS");
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the application context
     * must already be available when this first runs.
     */
    public static synchronized PreferencesProvider getInstance() {
        if (instance == null) {
            instance = new PreferencesProvider();
        }
        return instance;
    }

    public static PreferencesStore getPrefs() {
        return getInstance();
    }
}

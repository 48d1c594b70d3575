/*
 * A lazily created singleton that opens the ORMLite helper once through OpenHelperManager and
 * hands it to the repositories.
 */
package com.ironsource.appmanager.offers.database.managers;

import android.content.Context;

import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.helpers.ORMliteDatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Holds the app's single database helper; init must run at app start, before any repository is
 * built.
 */
public class ORMliteDatabaseManager {

    private static ORMliteDatabaseManager sInstance;

    private ORMliteDatabaseHelper mHelper;

    public static synchronized ORMliteDatabaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new ORMliteDatabaseManager();
        }
        return sInstance;
    }

    /**
     * Later calls keep the first helper. The application context is used so the helper never holds
     * on to an activity.
     */
    public synchronized void init(Context context) {
        Logger.logCalled();
        if (mHelper == null) {
            mHelper = OpenHelperManager.getHelper(context.getApplicationContext(), ORMliteDatabaseHelper.class);
        }
    }

    /**
     * Returns null until init has run.
     */
    public ORMliteDatabaseHelper getHelper() {
        return mHelper;
    }
}

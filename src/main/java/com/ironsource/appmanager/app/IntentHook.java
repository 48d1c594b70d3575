package com.ironsource.appmanager.app;

import android.content.Intent;

/**
 * Static only. onIntentHandled is an empty hook.
 */
public abstract class IntentHook {
    /**
     * Does nothing.
     *
     * @param intent that was received and handled
     */
    @SuppressWarnings("unused")
    public static void onIntentHandled(Intent intent) {
    }
}

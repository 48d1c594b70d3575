package com.ironsource.appmanager.app;

/**
 * A high-level indicator of an app's installation status.
 */
enum AppChangeType {

    /**
     * Indicates that the given app was neither newly installed nor updated
     */
    NO_CHANGE,

    /**
     * Indicates that the given app was newly installed
     */
    INSTALL,

    /**
     * Indicates that the given app was updated
     */
    UPDATE
}

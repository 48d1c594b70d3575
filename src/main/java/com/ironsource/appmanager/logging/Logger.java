/*
 * A static logging facade. The level methods and logCalled all go through log, which prefixes the
 * message with the calling thread, class and method and sends it to Crashlytics under the tag
 * APP_MANAGER. logException passes throwables to Crashlytics directly.
 */
package com.ironsource.appmanager.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Static logger that prefixes each message with the thread, caller class and method. Nothing
 * leaves it unless Fabric is initialized, and lines only once setEnabled(true) has run.
 */
public class Logger {
    /**
     * Off by default and shared by the whole process; logException does not check it.
     */
    private static boolean enabled = false;

    public static void verbose(String txt) {
        log(Log.VERBOSE, txt);
    }

    public static void debug(String txt) {
        log(Log.DEBUG, txt);
    }

    public static void info(String txt) {
        log(Log.INFO, txt);
    }

    public static void warning(String txt) {
        log(Log.WARN, txt);
    }

    public static void error(String txt) {
        log(Log.ERROR, txt);
    }

    /**
     * Logs "called" at debug level, prefixed with the class and method that called it.
     */
    public static void logCalled() {
        log(Log.DEBUG, "called");
    }

    public static void logException(Throwable ex) {
        if (Fabric.isInitialized()) {
            Crashlytics.logException(ex);
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static void log(int level, String txt) {
        // Index 4 skips the frames of the stack walk itself, log() and the one public method
        // between the caller and log(), landing on the caller; calling log through a deeper helper
        // would name the wrong frame.
        final int callerStackTraceOffset = 4;
        StackTraceElement ste;
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        // If the stack is too short, the message is sent without the prefix.
        if (traces != null && traces.length > callerStackTraceOffset) {
            ste = traces[callerStackTraceOffset];
            String className = ste.getClassName();
            // Keeps only the text after the last dot, so com.example.Foo$Bar becomes Foo$Bar.
            className = className.substring(className.lastIndexOf(".") + 1);
            // On thread main, a call from Foo.bar() with "hi" becomes "T:main | Foo , bar() | hi".
            txt = "T:" + Thread.currentThread().getName() + " | " + className + " , " + ste.getMethodName() + "() | " + txt;
        }

        if (Fabric.isInitialized()) {
            if (enabled) {
                Crashlytics.log(level, "APP_MANAGER", txt);
            }
        }
    }
}

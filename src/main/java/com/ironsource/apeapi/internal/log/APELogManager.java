/*
 * Routes library log messages by scope and level through logWithLevel, which does nothing unless
 * the APEAPIManager settings are enabled. In debug mode every message goes to logcat with a caller
 * prefix. Otherwise LIB_USER messages are handed to the configured ResultListener, and
 * LIB_DEVELOPER messages reach logcat only when debugEnabled is true.
 */
package com.ironsource.apeapi.internal.log;

import android.util.Log;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ApiSettings;
import com.ironsource.apeapi.api.ResultListener;

public class APELogManager {

    /**
     * LIB_USER messages are for the app's ResultListener, LIB_DEVELOPER messages for logcat.
     */
    public enum ELogScope {
        LIB_USER,
        LIB_DEVELOPER
    }

    /**
     * Captured once when the class is initialized, so it keeps the debugMode value of that moment,
     * while logWithLevel reads debugMode afresh on each call.
     */
    public static final boolean debugEnabled = APEAPIManager.debugMode;

    public static void debug( String message, ELogScope scope ) {

        logWithLevel( message, scope, Log.DEBUG );
    }

    public static void warn( String message, ELogScope scope ) {

        logWithLevel( message, scope, Log.WARN );
    }

    public static void error( String message, ELogScope scope ) {

        logWithLevel( message, scope, Log.ERROR );
    }

    private static void logWithLevel( String message, ELogScope scope, int level ){

        ApiSettings settings = APEAPIManager.INSTANCE.getConfig();

        if( settings.isEnabled() ) {

            if( APEAPIManager.debugMode ) {

                logToLogcat( level, message );
            } else {

                switch( scope ) {

                    case LIB_USER:
                        logToLogger( settings.getResultListener(), message, level );
                        break;
                    case LIB_DEVELOPER:
                        if( debugEnabled ) {

                            logToLogcat( level, message );
                        }
                        break;
                }
            }
        }
    }

    private static void logToLogger( ResultListener logger, String message, int level) {

        if( logger != null ) {

            // Each level maps to one callback: VERBOSE to onInit, DEBUG to onLoad, INFO to
            // onError, ERROR to onUpdate and WARN to onFailure. Any other level, such as ASSERT,
            // is dropped.
            switch( level ){

                case Log.VERBOSE:
                    logger.onInit( message );
                    break;
                case Log.DEBUG:
                    logger.onLoad( message );
                    break;
                case Log.INFO:
                    logger.onError( message );
                    break;
                case Log.ERROR:
                    logger.onUpdate( message );
                    break;
                case Log.WARN:
                    logger.onFailure( message );
                    break;
            }
        }
    }

    private static void logToLogcat(int level, String message) {

        // The frame at this depth supplies the class and method that head the message. Adding or
        // removing a call between the public level methods and this one shifts which frame is
        // shown.
        final int stackDepth = 5;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        if( stackTraceElements != null && stackTraceElements.length > stackDepth ) {

            final StackTraceElement element = stackTraceElements[stackDepth];

            final String className = element.getClassName();
            // lastIndexOf gives -1 when there is no dot, so the whole name is kept;
            // com.example.Foo becomes Foo.
            final String shortClassName = className.substring( className.lastIndexOf( "." ) + 1 );
            final String methodName = element.getMethodName();
            final String threadStr = "T:" + Thread.currentThread().getName();
            final String logTitle = threadStr + " | " + shortClassName + " , " + methodName + "() | ";

            // Example result: T:main | Foo , bar() | original text.
            message = logTitle + message;
        }

        // When the stack is too shallow, the message is logged without the prefix.
        Log.println( level, "IS_APE_V1", message );
    }
}

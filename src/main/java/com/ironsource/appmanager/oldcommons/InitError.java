/*
 * An immutable pair of a source object and a message. toString calls getClass on the source, so
 * the source must not be null when the error is printed.
 */
package com.ironsource.appmanager.oldcommons;

/**
 * A failed step of the app's preparation: what failed and why.
 */
public class InitError {
    private final Object source;
    private final String message;

    public InitError(Object source, String message) {
        this.source = source;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return source.getClass().getSimpleName() + ": " + message;
    }
}

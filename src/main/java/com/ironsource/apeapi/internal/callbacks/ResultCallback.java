package com.ironsource.apeapi.internal.callbacks;

/**
 * Gets the result of an asynchronous lookup, which may be null.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}

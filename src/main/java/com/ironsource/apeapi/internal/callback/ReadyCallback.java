package com.ironsource.apeapi.internal.callback;

/**
 * Work that waits until a value is ready.
 */
public interface ReadyCallback<T> {
    void onReady(T value);
}

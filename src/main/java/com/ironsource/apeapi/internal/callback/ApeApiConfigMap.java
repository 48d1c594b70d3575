package com.ironsource.apeapi.internal.callback;

/**
 * The outcome of an asynchronous call: a result, or an error.
 */
public interface ApeApiConfigMap<R, E> {
    void onSuccess(R result);

    void onError(E error);
}

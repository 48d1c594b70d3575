package com.ironsource.apeapi.internal.storage;

/**
 * A saved response: its body, when it was saved (epoch ms) and the key it was saved under.
 */
public interface StoredRequest {
    long getId();

    String getData();

    long getTimestamp();

    String getUrl();

    int getStatus();
}

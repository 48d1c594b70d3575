/*
 * Persistence contract for request records: save with a tag, fetch by tag, delete one or all.
 */
package com.ironsource.apeapi.internal.storage;

public interface RequestStorage {

    StoredRequest saveRequest(String url, String data, int status, String tag);

    void deleteRequest(StoredRequest request);

    void clearAll();

    StoredRequest getRequest(String key);
}

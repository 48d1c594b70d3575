package com.ironsource.apeapi.internal.storage;

/**
 * A row of the "requests" table.
 */
class SqliteStoredRequest implements StoredRequest {
    private final long id;
    private final String data;
    private final long timestamp;
    private final String url;
    private final int status;

    SqliteStoredRequest(long id, String data, long timestamp, String url, int status, String tag) {
        this.id = id;
        this.data = data;
        this.timestamp = timestamp;
        this.url = url;
        this.status = status;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getStatus() {
        return status;
    }
}

/*
 * Maps each direct download state to the integer the database stores for it.
 */
package com.ironsource.appmanager.offers.database.enums;

/**
 * Status of a direct (APK) download row. The id is what the download_status column stores, so
 * ids must never change.
 */
public enum EDirectDownloadStatus {
    PENDING_DOWNLOAD(0),
    DOWNLOAD_IN_PROGRESS(1),
    DOWNLOAD_COMPLETE(2),
    FAILED(3),
    INSTALL_SUCCESS(4),
    LAUNCHED(5),
    UNINSTALL(6);

    private final int id;

    EDirectDownloadStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static EDirectDownloadStatus fromId(int id) {
        // A linear scan over the seven values; an id that is not listed, such as 7, returns null,
        // so callers that read stored rows must handle null.
        for (EDirectDownloadStatus status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        return null;
    }
}

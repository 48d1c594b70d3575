/*
 * Maps each play offer state to its stored integer. These ids differ from EDirectDownloadStatus:
 * FAILED is 2 here and 3 there.
 */
package com.ironsource.appmanager.offers.database.enums;

/**
 * Status of a play offer row. The id is what the download_status column stores, so ids must
 * never change.
 */
public enum EPlayDownloadStatus {
    CLICKED(0),
    INSTALL_SUCCESS(1),
    FAILED(2),
    LAUNCHED(3),
    UNINSTALL(4);

    private final int id;

    EPlayDownloadStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static EPlayDownloadStatus fromId(int id) {
        // An id that matches no value, such as 5, returns null.
        for (EPlayDownloadStatus status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        return null;
    }
}

/*
 * Contract for enqueuing APK downloads with the system DownloadManager and recording them in the
 * database. The methods named Blocking return their result directly, while the status lookup
 * reports through an ApeApiConfigMap callback. It also exposes the repository that holds the
 * download records.
 */
package com.ironsource.appmanager.offers.database.managers.interfaces;

import android.app.DownloadManager;

import com.ironsource.apeapi.internal.callback.ApeApiConfigMap;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;

public interface IDirectDownloadManager {
    long downloadDirectAndUpdateDBBlocking(DownloadManager.Request downloadFileRequest, DirectDownloadDBItem directDownloadDBItem);

    String getDownloadedDirectPathBlocking(long enqueueId);

    void getDownloadStatusAsync(long enqueueId, ApeApiConfigMap<EDirectDownloadStatus, Throwable> asyncResponseHandler);

    DirectDownloadRepository getDirectDownloadRepository();
}

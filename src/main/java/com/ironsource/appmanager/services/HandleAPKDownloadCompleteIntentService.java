/*
 * Processes one finished system download for a direct-download offer. It looks up the offer row by
 * the enqueue id that start puts in the intent, asks DownloadManager whether the download
 * succeeded, and then either hands the file to InstallAndDeleteAPKsService or ends the current
 * offer in the queue. queryDownloadResult writes the resulting status back through the repository
 * field, which onHandleIntent sets before calling it. The status can be DOWNLOAD_COMPLETE,
 * PENDING_DOWNLOAD for a retry, or FAILED. Only rows still in DOWNLOAD_IN_PROGRESS are processed.
 */
package com.ironsource.appmanager.services;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;

/**
 * responsible to handle the download complete from the system download manger and to install the downloaded file
 * 
 */
public class HandleAPKDownloadCompleteIntentService extends IntentService {

    /**
     * Assigned in onHandleIntent before queryDownloadResult runs, because queryDownloadResult uses
     * it to save the new status.
     */
    private DirectDownloadRepository downloadRepository;

    public HandleAPKDownloadCompleteIntentService() {
        super(HandleAPKDownloadCompleteIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra yields -1, which stops handling before any database access.
        long enqueueId = intent.getLongExtra("com.ironsource.appmanager.EXTRA_ENQUEUE_ID", - 1);
        if (enqueueId == - 1){
            Logger.error("Could not find enqueue Id");
            return;
        }

        DirectDownloadManager directDownloadManager = DirectDownloadManager.getInstance();
        downloadRepository = directDownloadManager.getDirectDownloadRepository();
        DirectDownloadDBItem directDownloadDBItem = downloadRepository.getDirectDownloadDBItemByDownloadEnqueueId(enqueueId);
        if(directDownloadDBItem == null){
            Logger.debug("could not find apkDownloadDBItem in Database. do nothing");
            return;
        }

        boolean installApkTriggered = false;

        EDirectDownloadStatus oldStatus = directDownloadDBItem.getDownloadStatus();
        // queryDownloadResult moves the row out of DOWNLOAD_IN_PROGRESS whenever it records a
        // status, so a second delivery for the same download is logged here and dropped.
        if (oldStatus != EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS) {
            String message = "Ignoring duplicate DOWNLOAD_COMPLETE broadcast for "
                    + directDownloadDBItem.getPackageName()
                    + " (Got unexpected download status: " + oldStatus + ")";
            Logger.logException(new IllegalStateException(message));
            return;
        }

        //verify that download completed OK
        if(queryDownloadResult(directDownloadDBItem)){
            Logger.debug("Download id: " + enqueueId + "downloaded");
            // The file path is resolved from the enqueue id separately from the status query. An
            // empty path counts as no install and leads to ending the offer below.
            String downloadedFilePath = DirectDownloadManager.getInstance().getDownloadedDirectPathBlocking(enqueueId);
            if (TextUtils.isEmpty(downloadedFilePath)) {
                Logger.error("item does not have a valid path");
            } else {
                Logger.debug("downloadedFilePath:" + downloadedFilePath);
                InstallAndDeleteAPKsService.start(this, downloadedFilePath, directDownloadDBItem);
                installApkTriggered = true;
            }
        } else {
            Logger.error("Download id: " + enqueueId + " failed to download");
        }

        Logger.debug("installApkTriggered = " + installApkTriggered);
        // Every outcome except a started install ends the current offer here. This includes a
        // failure that queryDownloadResult has just set to PENDING_DOWNLOAD for a retry.
        if (!installApkTriggered) {
            Logger.error("finish handling current offer without proceeding to installation");
            APKOfferQueueManagerIntentService.finishCurrentOffer(directDownloadDBItem);
        }
    }

    /**
     * Returns true only for STATUS_SUCCESSFUL. A null or empty cursor, or a status that is neither
     * successful nor failed, leaves the stored status unchanged and returns false.
     */
    private boolean queryDownloadResult(DirectDownloadDBItem item) {
        Logger.logCalled();

        boolean successfullyCompleted = false;
        EDirectDownloadStatus downloadStatus = null;

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(item.getRequestDownloadEnqueueId());
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                // Filled only on the two failure paths; the success event passes null instead of
                // this map.
                SparseArray<String> dimensions = new SparseArray<>();

                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    // SUCCESS
                    AnalyticsDispatcher.getInstance().onEvent("download - success",
                            item.getPackageName(),
                            item.getFeatureName(),
                            "apk",
                            item.getCatalog(),
                            item.isPreselected(),
                            null);
                    downloadStatus = EDirectDownloadStatus.DOWNLOAD_COMPLETE;
                    successfullyCompleted = true;
                } else if (DownloadManager.STATUS_FAILED == status) {
                    // FAILED

                    // handle failed download
                    columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    // A missing reason column yields -1, which matches none of the retryable
                    // codes, so such a failure is not retried.
                    int reason = columnIndex == - 1 ? - 1 : cursor.getInt(columnIndex);
                    String failureText = "failure reason code: " + reason;
                    // This is the number of retries already made for this item. It is read before
                    // any increment below.
                    int retries = item.getRetryCounter();
                    dimensions.put(10, "retry number: " + retries);
                    ErrorReport errorReport = new ErrorReport("failed download", failureText, "flow offers");
                    errorReport.withDimensions(dimensions);
                    AnalyticsDispatcher.getInstance().onError(errorReport);
                    dimensions.put(15, failureText);
                    AnalyticsDispatcher.getInstance().onEvent("download - fail",
                            item.getPackageName() ,
                            item.getFeatureName(),
                            "apk",
                            item.getCatalog(),
                            item.isPreselected(), dimensions);

                    // Example: with MAX_DOWNLOAD_RETRIES set to 3 and a counter of 2, an
                    // ERROR_HTTP_DATA_ERROR failure sets PENDING_DOWNLOAD and raises the counter
                    // to 3. The next such failure reaches the limit and is marked FAILED.
                    if (shouldRetryDownload(retries, reason)) {
                        downloadStatus = EDirectDownloadStatus.PENDING_DOWNLOAD;
                        // The raised counter lives on the same item object, so the repository
                        // update at the end saves it together with the new status.
                        item.incrementRetryCounter();
                        Logger.warning("Retrying failed download of " + item.getPackageName() +
                                " (reason code=" + reason + ") - attempt " + item.getRetryCounter());
                    } else {
                        Logger.error("Not retrying failed download of " + item.getPackageName() +
                                " (reason code=" + reason + ") - attempt " + item.getRetryCounter());
                        downloadStatus = EDirectDownloadStatus.FAILED;
                    }
                }  else {
                    // Pending, running or paused statuses land here. They are reported as a
                    // failure, but no status is written, so the row stays DOWNLOAD_IN_PROGRESS.
                    String failureText = "got unexpected status: " + status;
                    ErrorReport errorReport = new ErrorReport("failed download", failureText, "flow offers");
                    AnalyticsDispatcher.getInstance().onError(errorReport);
                    dimensions.put(15, failureText);
                    AnalyticsDispatcher.getInstance().onEvent("download - fail",
                            item.getPackageName() ,
                            item.getFeatureName(),
                            "apk",
                            item.getCatalog(),
                            item.isPreselected(), dimensions);
                }
            }
            cursor.close();
        }

        if (null != downloadStatus) {
            item.setDownloadStatus(downloadStatus);
            downloadRepository.update(item);
        }
        return successfullyCompleted;
    }

    /**
     * A retry is allowed only while the count is below the configured maximum and the reason is
     * one of four DownloadManager error codes. Every other reason is final, and a maximum of 0 or
     * less disables retries.
     */
    private boolean shouldRetryDownload(int retries, int reason) {
        final int allowedRetries = APEAPIManager.INSTANCE.getTrackingManager().getInt(ConfigKeys.MAX_DOWNLOAD_RETRIES);
        if (retries >= allowedRetries) {
            return false;
        }
        // decide if the error code is something we expect to recover from
        switch (reason) {
            case DownloadManager.ERROR_UNKNOWN:
            case DownloadManager.ERROR_CANNOT_RESUME:
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                return true;
        }
        return false;
    }

    /**
     * Stores the enqueue id in the extra that onHandleIntent reads back.
     */
    public static void start(Context context, long downloadEnqueueId) {
        Intent intent = new Intent(context, HandleAPKDownloadCompleteIntentService.class);
        intent.putExtra("com.ironsource.appmanager.EXTRA_ENQUEUE_ID", downloadEnqueueId);
        context.startService(intent);
    }
}

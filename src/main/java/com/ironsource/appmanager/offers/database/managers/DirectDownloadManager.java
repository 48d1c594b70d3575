/*
 * Singleton that hands download requests to Android's DownloadManager and keeps the matching
 * DirectDownload rows in step. init stores the application context and asks the base class to
 * prepare; prepareManager builds the repository on the shared ORMLite helper, gets the system
 * DownloadManager and marks the manager READY. Once ready, callers enqueue a request, which
 * records the returned enqueue id and an in-progress status on the row. They can then look up the
 * downloaded file's path by that id, read a row's status asynchronously, or remove a download by
 * the id stored on its row.
 */
package com.ironsource.appmanager.offers.database.managers;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.ironsource.apeapi.internal.callback.ApeApiConfigMap;
import com.ironsource.apeapi.internal.system.AndroidVersion;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.interfaces.IDirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;
import com.ironsource.appmanager.offers.database.repositories.Repository;
import com.ironsource.appmanager.oldcommons.BaseManager;

public class DirectDownloadManager extends BaseManager
        implements IDirectDownloadManager {

    // ---------- Members ---------- //
    private DownloadManager mDownloadManager;
    private Context mAppContext;
    private DirectDownloadRepository mDirectDownloadRepository;
    /**
     * Synchronized so that concurrent first calls still create a single lazily built instance.
     */
    public static synchronized DirectDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DirectDownloadManager();
        }
        return sInstance;
    }

    private static DirectDownloadManager sInstance;

    // ---------- Functionality ---------- //
    public void init(Context appContext) {
        Logger.logCalled();
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the caller's own context.
        mAppContext = appContext.getApplicationContext();
        prepareManagerIfPossible();
    }

    @Override
    protected void prepareManager() {
        // The repository and DownloadManager fields used by every other method are assigned only
        // here, so calling those methods before this has run dereferences null fields.
        mDirectDownloadRepository = new DirectDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
        mDownloadManager = (DownloadManager) mAppContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Logger.debug(DirectDownloadManager.class.getSimpleName() + " is READY");
        setState(EState.READY);
    }

    public void removeDownload(DirectDownloadDBItem directDownloadDBItem) {
        Logger.debug("directDownloadDBItem name: " + directDownloadDBItem.getTitle() + " , enqueue id: " + directDownloadDBItem.getRequestDownloadEnqueueId());
        // Removal uses the DownloadManager id saved on the row, not the row's primary key; a row
        // that was never enqueued still holds the primitive default 0.
        mDownloadManager.remove(directDownloadDBItem.getRequestDownloadEnqueueId());
    }

    // ---------- Implement ---------- //

    @Override
    public long downloadDirectAndUpdateDBBlocking(DownloadManager.Request downloadFileRequest, final DirectDownloadDBItem directDownloadDBItem) {
        Logger.logCalled();
        // Enqueue a new download and save the referenceId
        long downloadReference = mDownloadManager.enqueue(downloadFileRequest);
        Logger.debug("enqueueId: " + downloadReference);

        directDownloadDBItem.setDownloadStatus(EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS);
        directDownloadDBItem.setDownloadRequestEnqueueId(downloadReference);
        // The row is written only after enqueue succeeds, storing the in-progress status and the
        // enqueue id that the path lookup and removeDownload later need; the same id is returned
        // to the caller.
        mDirectDownloadRepository.update(directDownloadDBItem);
        return downloadReference;
    }


    @Override
    public String getDownloadedDirectPathBlocking(long enqueueId) {
        Logger.logCalled();

        // Stays null when the query returns no cursor or no row for the id.
        String directPath = null;

        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        downloadQuery.setFilterById(enqueueId);
        Cursor cursor = mDownloadManager.query(downloadQuery);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // COLUMN_LOCAL_FILENAME is deprecated from API 24, so on those builds (or an N
                // preview build) the path is taken from the local URI column instead.
                if (AndroidVersion.isAtLeast(24) || "N".equals(Build.VERSION.CODENAME)) {
                    int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String localUri = cursor.getString(uriIndex);
                    // The column holds a file:// URI, so the path is its path part.
                    directPath = Uri.parse(localUri).getPath();
                } else {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    directPath = cursor.getString(columnIndex);
                }
            }
            // The cursor is closed whichever column was read.
            cursor.close();
        }
        return directPath;
    }

    @Override
    public void getDownloadStatusAsync(long enqueueId, ApeApiConfigMap<EDirectDownloadStatus, Throwable> asyncResponseHandler) {
        Logger.logCalled();
        // The id goes straight to the repository's getAsync. On success the row's stored status is
        // converted back to the enum for the handler; any repository error reaches the handler
        // wrapped in an IllegalStateException.
        mDirectDownloadRepository.getAsync(enqueueId, new Repository.IAsyncCallback<DirectDownloadDBItem>() {
            @Override
            public void onAsyncSuccess(final DirectDownloadDBItem result) {
                asyncResponseHandler.onSuccess(result.getDownloadStatus());
            }

            @Override
            public void onAsyncError(Throwable error) {
                asyncResponseHandler.onError(new IllegalStateException(error));
            }
        });
    }

    @Override
    public DirectDownloadRepository getDirectDownloadRepository() {
        return mDirectDownloadRepository;
    }

}

/*
 * Installs a DownloadManager shadow whose queries report ERROR_HTTP_DATA_ERROR as the reason on
 * every row, then starts the execution of one APK offer. The download is failed four times, each
 * time by marking the request failed and broadcasting download complete. The first three failures
 * each leave the item in progress with exactly one request enqueued. The fourth leaves it FAILED
 * with a retry counter of 3 and no request left.
 */
package com.ironsource.appmanager.offers;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;

import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Collections;

import static com.ironsource.appmanager.StandIn.prepareDownloads;
import static com.ironsource.appmanager.StandIn.product;
import static com.ironsource.appmanager.StandIn.runStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A download that fails with a recoverable reason is downloaded again, up to the configured count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadRetryTest.HttpDataErrorDownloads.class)
public class DownloadRetryTest {

    /** The device's downloads, whose failures all come with an HTTP data error as the reason. */
    @Implements(DownloadManager.class)
    public static class HttpDataErrorDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Wraps the cursor from the parent shadow so that every column other than the reason
            // reads through unchanged; only getInt is overridden, so reading the reason by another
            // getter still gives the original value.
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int columnIndex) {
                    // The column is compared by index, so the reason is replaced at whatever
                    // position the query puts COLUMN_REASON.
                    return columnIndex == getColumnIndex(DownloadManager.COLUMN_REASON)
                            ? DownloadManager.ERROR_HTTP_DATA_ERROR : super.getInt(columnIndex);
                }
            };
        }
    }

    @Test
    public void failedDownloadIsRetriedUpToMaxRetriesThenFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prepareDownloads();
        OffersExecutionIntentService.startExecution(Collections.singletonList(
                product("com.example.notes", "apk", "http://127.0.0.1:9/apk/notes.apk", "http://127.0.0.1:9/store/notes")),
                new OfferContext("AppCloud").setSource("post OOBE"));
        runStarted();

        DirectDownloadRepository repository = DirectDownloadManager.getInstance().getDirectDownloadRepository();
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        DirectDownloadDBItem item = repository.getDirectDownloadDBItemByPackageNameBlocking("com.example.notes");
        // MAX_DOWNLOAD_RETRIES is 3 unless the remote config says otherwise.
        for (int attempt = 0; attempt <= 3; attempt++) {
            // Attempt 0 is the first download and attempts 1 to 3 are retries; each pass requires
            // the item to be back in progress with a single request, so a retry replaces the
            // failed request instead of adding another one.
            assertEquals(EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS, item.getDownloadStatus());
            assertEquals(1, downloads.getRequestCount());
            long enqueueId = item.getRequestDownloadEnqueueId();
            shadowOf(downloads.getRequest(enqueueId)).setStatus(DownloadManager.STATUS_FAILED);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, enqueueId));
            runStarted();
            // The item is read again by id, so the next pass checks the status and enqueue id as
            // stored after this failure.
            item = repository.get(item.getId());
        }
        assertEquals(EDirectDownloadStatus.FAILED, item.getDownloadStatus());
        // Four failures against a limit of 3: three retries were counted, the fourth failure is
        // final, and no request stays enqueued.
        assertEquals(3, item.getRetryCounter());
        assertEquals(0, downloads.getRequestCount());
    }
}

/*
 * Passes three picked products, two APK offers and one play offer, to
 * FlowLauncher.startFinishAndOffers and follows them. The finish activity opens, the first APK is
 * enqueued with the DownloadManager while the second waits, and the play offer is recorded as
 * clicked. A successful download complete broadcast then starts the installer with the file path.
 * The install fails, the first item becomes FAILED with its request removed, and the queue
 * enqueues the second APK.
 */
package com.ironsource.appmanager.offers;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.app.FlowLauncher;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;
import com.ironsource.appmanager.services.InstallAndDeleteAPKsService;
import com.ironsource.appmanager.ui.activities.DefaultFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Arrays;
import java.util.List;

import static com.ironsource.appmanager.StandIn.prepareDownloads;
import static com.ironsource.appmanager.StandIn.product;
import static com.ironsource.appmanager.StandIn.runStarted;
import static com.ironsource.appmanager.StandIn.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picked apps go from the finish of the flow through the APK queue, download complete and install.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferExecutionTest {

    @Test
    public void pickedAppsAreQueuedDownloadedOneAtATimeAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prepareDownloads();
        // The product helper takes the package, the offer type, the download address and the store
        // address, as the later asserts on the request URI and the referrer show.
        List<ProductInfo> picked = Arrays.asList(
                product("com.example.notes", "apk", "http://127.0.0.1:9/apk/notes.apk",
                        "http://127.0.0.1:9/store/notes?referrer=utm_source%3Doobe"),
                product("com.example.maps", "apk", "http://127.0.0.1:9/apk/maps.apk", "http://127.0.0.1:9/store/maps"),
                product("com.example.game", "play", "market://details?id=com.example.game",
                        "https://play.google.com/store/apps/details?id=com.example.game"));

        // The OfferContext carries the catalog and the source; the source later shows up as each
        // direct item's feature name, and the catalog shows up on the play item.
        FlowLauncher.startFinishAndOffers("primary", picked, new OfferContext("AppCloud").setDismissible(false).setSource("post OOBE"));

        assertEquals(DefaultFinishActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        runStarted();

        DirectDownloadRepository directRepository = DirectDownloadManager.getInstance().getDirectDownloadRepository();
        DirectDownloadDBItem notes = directRepository.getDirectDownloadDBItemByPackageNameBlocking("com.example.notes");
        DirectDownloadDBItem maps = directRepository.getDirectDownloadDBItemByPackageNameBlocking("com.example.maps");
        assertEquals(EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS, notes.getDownloadStatus());
        // The referrer stored for notes is the referrer parameter of its store address, decoded:
        // utm_source%3Doobe becomes utm_source=oobe.
        assertEquals("utm_source=oobe", notes.getReferrer());
        assertEquals("post OOBE", notes.getFeatureName());
        // Only one APK downloads at a time: notes is in progress, maps waits as pending, and the
        // shadow holds exactly one request.
        assertEquals(EDirectDownloadStatus.PENDING_DOWNLOAD, maps.getDownloadStatus());

        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request notesRequest = downloads.getRequest(notes.getRequestDownloadEnqueueId());
        assertEquals("http://127.0.0.1:9/apk/notes.apk", shadowOf(notesRequest).getUri().toString());

        // The play offer is kept in its own repository, looked up by package name, rather than
        // with the direct downloads.
        PlayDownloadDBItem game = new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper())
                .get("com.example.game");
        assertEquals(EPlayDownloadStatus.CLICKED, game.getDownloadStatus());
        assertEquals("AppCloud", game.getCatalog());

        // The download finishes: the item is complete and handed to the installer, whose platform
        // call is missing on this host, so the install fails and the queue moves to the next item.
        shadowOf(notesRequest).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, notes.getRequestDownloadEnqueueId()));
        List<Intent> started = runStarted();

        Intent install = startedIntent(started, InstallAndDeleteAPKsService.class);
        // The installer intent must carry the local path that the download request was given as
        // its destination.
        assertEquals(shadowOf(notesRequest).getDestination().getPath(),
                install.getStringExtra("com.ironsource.appmanager.EXTRA_APK_PATH"));
        assertEquals(EDirectDownloadStatus.FAILED,
                directRepository.get(notes.getId()).getDownloadStatus());
        // The failed install leaves no request for notes, and maps moves from pending to in
        // progress with a request of its own.
        assertEquals(null, downloads.getRequest(notes.getRequestDownloadEnqueueId()));
        maps = directRepository.get(maps.getId());
        assertEquals(EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS, maps.getDownloadStatus());
        assertNotNull(downloads.getRequest(maps.getRequestDownloadEnqueueId()));
    }
}

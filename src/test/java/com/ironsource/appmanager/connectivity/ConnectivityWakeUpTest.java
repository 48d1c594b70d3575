/*
 * Runs a preparation with no active network against a failing API server and waits for a job to be
 * scheduled. It checks that the job targets ConnectivityJobService and needs only any network. It
 * then puts the network back, starts the job by hand and expects PrepareAppService to be started
 * again.
 */
package com.ironsource.appmanager.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.NetworkInfo;

import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.services.ConnectivityJobService;
import com.ironsource.appmanager.services.PrepareAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.StandInApiServer;

/** A preparation that fails while offline waits for a network; the job then resumes the preparation. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityWakeUpTest {

    @Test
    public void failureWhileOfflineSchedulesTheNetworkJobWhichResumesThePreparation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept before it is cleared, so the same NetworkInfo can be restored
        // before the job runs.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StandInApiServer server = StandIn.startServer();
        server.setFailing(true);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The server is stopped in finally, so a wait that times out still stops it, and the job
        // list is read only after the wait has succeeded.
        try {
            assertTrue(StandIn.idleUntil(() -> !jobs.getAllPendingJobs().isEmpty()));
        } finally {
            server.stop();
        }
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(ConnectivityJobService.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

        shadowOf(cm).setActiveNetworkInfo(online);
        // onStartJob is given null parameters; the check that follows looks only at which service
        // was started, not at what the job returns.
        Robolectric.buildService(ConnectivityJobService.class).create().get().onStartJob(null);
        assertEquals(PrepareAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

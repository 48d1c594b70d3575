package com.ironsource.appmanager.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.ironsource.appmanager.connectivity.ConnectivityManager;
import com.ironsource.appmanager.logging.Logger;

/**
 * Job service that is invoked by the {@link android.app.job.JobScheduler}.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ConnectivityJobService extends JobService {

    /**
     * Resumes the app's preparation once the scheduler fires on an allowed connection. A mismatch
     * is logged and nothing else is done.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        Logger.logCalled();
        if (!ConnectivityManager.getInstance().checkConnectivity()) {
            // the job is expected to run only on an allowed connection type
            Logger.logException(new IllegalStateException("JobService been called, but connection type not allowed."));
        } else {
            PrepareAppService.start(this);
        }
        // Returning false tells the scheduler that no work goes on in the background, so the job
        // ends here.
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        // Returning false asks the scheduler not to reschedule the job if it is stopped early.
        return false;
    }
}

/*
 * Schedules a one-off job for ConnectivityJobService, which the system runs once any network is
 * available. If scheduling fails, the failure is reported through Logger.logException.
 */
package com.ironsource.appmanager.connectivity;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.services.ConnectivityJobService;

/**
 * ConnectivityManager picks this class only on N or later, so the JobScheduler APIs this
 * annotation covers are present.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class JobSchedulerStrategy implements ConnectivityStrategy {
	/**
	 * A fixed id from a constant string's hashCode, so each schedule call replaces any pending job
	 * with the same id instead of adding another.
	 */
	private final static int jobId = "com.ironsource.appcloud.oobe".hashCode();

	@Override
	public void schedule(Context context) {
		Logger.logCalled();

		JobInfo.Builder builder = new JobInfo.Builder(jobId,
				new ComponentName(context.getPackageName(),
						ConnectivityJobService.class.getName()));
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
		// Not persisted, so a pending job does not survive a reboot.
		builder.setPersisted(false);

		JobScheduler jobScheduler =
				(JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		int result = jobScheduler.schedule(builder.build());

		// The failure is only logged, not retried.
		if (result == JobScheduler.RESULT_FAILURE) {
			Logger.logException(new IllegalStateException("Job scheduling has failed"));
		}
	}
}

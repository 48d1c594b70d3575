/*
 * Schedules alarm-driven retries after failure callbacks by stepping through a fixed table of
 * growing delays. The current table position is kept in preferences, so consecutive onMessage
 * calls share it. onMessage advances the position and sets an alarm that starts PrepareAppService.
 * onDone cancels that alarm and resets the position to 0. Scheduling and cancelling both go
 * through buildPendingIntent, so they refer to the same service intent and request code.
 */
package com.ironsource.appmanager.object;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.callbacks.OobeCallback;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.oldcommons.InitError;
import com.ironsource.appmanager.preferences.PreferencesStore;
import com.ironsource.appmanager.services.PrepareAppService;

public class AppRetryScheduler implements OobeCallback {

	// growing delays between retries; retrying stops after the last one
	private static final long[] retryIntervalsMs = new long[] { 0, 3 * 1000, 5 * 1000, 10 * 1000, 30 * 1000 };

	@Override
	public void onMessage(InitError initError) {
		Logger.logCalled();

		PreferencesStore prefs = PreferencesProvider.getPrefs();

		int currentInterval = prefs.getInt("com.ironsource.appmanager.KEY_CURRENT_INTERVAL_POSITION", 0);

		// The table has 5 entries, so the last index is 4: positions 0 to 3 retry and position 4
		// stops, giving at most four retries of 3, 5, 10 and 30 seconds.
		boolean shouldRetry = currentInterval < retryIntervalsMs.length - 1;

		if (shouldRetry) {
			// The position is advanced before indexing, so the first failure after a reset uses
			// index 1 (3 s); index 0 is only the reset state.
			currentInterval++;
			scheduleRetry(retryIntervalsMs[currentInterval]);
			// The next failure reads this value, so each call moves exactly one step further until
			// onDone resets it.
			prefs.putInt("com.ironsource.appmanager.KEY_CURRENT_INTERVAL_POSITION", currentInterval);

		} else {
			Logger.debug("Reached max interval without success - Retrying stopped");
		}

	}

	@Override
	public void onDone() {
		Logger.logCalled();
		// Cancelling first keeps an already queued retry from starting the service after success
		// has been reported.
		cancelAlarm();
		resetInterval();
	}

	private void resetInterval() {
		Logger.logCalled();
		PreferencesStore prefs = PreferencesProvider.getPrefs();
		prefs.putInt("com.ironsource.appmanager.KEY_CURRENT_INTERVAL_POSITION", 0);
	}

	private void cancelAlarm() {
		Logger.logCalled();
		MainApplication app = MainApplication.getInstance();
		// A PendingIntent built again with the same component and request code matches the one
		// handed to AlarmManager, so cancelling it here stops the pending retry.
		buildPendingIntent(app).cancel();
	}

	private void scheduleRetry(long intervalMs) {
		Logger.debug("will wake up the app to retry again in " + intervalMs / 1000 + " seconds from now");

		Context app = MainApplication.getInstance();
		AlarmManager schedulingManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		PendingIntent updateService = buildPendingIntent(app);
		// RTC uses wall-clock time and does not wake the device; set replaces any earlier alarm
		// for the same PendingIntent, so only one retry is pending at a time.
		schedulingManager.set(AlarmManager.RTC, System.currentTimeMillis() + intervalMs, updateService);
	}

	private PendingIntent buildPendingIntent(Context context) {
		// Request code 2 together with FLAG_UPDATE_CURRENT keeps a single reusable token for
		// scheduling and cancelling.
		return PendingIntent.getService(context, 2, new Intent(context, PrepareAppService.class),
		PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

}

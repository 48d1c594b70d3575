/*
 * Fans out analytics calls to a list of listeners as a process-wide singleton. init stores the
 * config and builds the list: a DefaultAnalyticsListener first, then one
 * CustomDimensionAnalyticsListener per custom dimension, each carrying that dimension's flags.
 * Until init has stored a config, every callback returns without doing anything. Most callbacks
 * forward only to listeners whose getPriority() bitmask has that callback's bit set, while
 * onCustomerInfo, onUserTestId and onInstallSource go to every listener. User custom dimensions,
 * customer info, user test id and install source are first compared with the last value kept in
 * preferences, so only changed values are sent.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.util.SparseArray;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This is actually the {@link AnalyticsListener} facade
 */
public class AnalyticsDispatcher implements AnalyticsListener {
	/**
	 * Created lazily by getInstance under the class lock; init can be called again later to
	 * replace both config and listeners.
	 */
	private static AnalyticsDispatcher instance;

	private AnalyticsConfig config;
	/**
	 * Dispatch follows list order, so the default listener is called before the custom-dimension
	 * listeners for any callback they both accept.
	 */
	private List<AnalyticsListener> listeners = new ArrayList<>();

	private AnalyticsDispatcher() {
	}

	/**
	 * The class lock keeps two threads making their first call at the same moment from creating
	 * two instances.
	 */
	public static synchronized AnalyticsDispatcher getInstance()
	{
		if (instance == null)
		{
			instance = new AnalyticsDispatcher();
		}
		return instance;
	}

	/**
	 * config must be assigned before updateListeners, which reads trackers from it, and
	 * customDimensions must be non-null because it is iterated; a second call clears the previous
	 * listeners.
	 */
	public void init(AnalyticsConfig config, List<CustomDimension> customDimensions) {
		this.config = config;
		updateListeners(customDimensions);
	}

	@Override
	public void onUserCustomDimension(int index, String value) {
		// The && keeps shouldReport from running while disabled; once enabled, shouldReport stores
		// the value whatever the listeners' flags, so index 3 sent with "a" twice is reported
		// once.
		if (isEnabled() && shouldReport("user_cd_" + index, value)) {
			Logger.verbose("user custom dimension = " + index + " | value = " + value);
			for (AnalyticsListener listener : listeners ) {
				// Bit 1: a listener whose getPriority() is 6 (2|4) receives session dimensions and
				// events but not this, since 6 & 1 == 0.
				if (isListenerEnabled(listener, 1)) {
					listener.onUserCustomDimension(index, value);
				}
			}
		}
	}

	@Override
	public void onSessionCustomDimension(int index, String value) {
		if (isEnabled()) {
			Logger.verbose("session custom dimension = " + index + " | value = " + value);
			for (AnalyticsListener listener : listeners ) {
				if (isListenerEnabled(listener, 2)) {
					listener.onSessionCustomDimension(index, value);
				}
			}
		}
	}

	@Override
	public void onError(ErrorReport errorReport) {
		if (isEnabled()) {
			Logger.error("error = " + errorReport.code + " | errorInfo = " + errorReport.info + " | flow = " + errorReport.flow);
			for (AnalyticsListener listener : listeners ) {
				if (isListenerEnabled(listener, 1024)) {
					listener.onError(errorReport);
				}
			}
		}
	}

	@Override
	public void onEvent(String category, String action, String label, String value, String secondaryCategory, boolean singleUse, SparseArray<String> dimensions) {
		if (isEnabled()) {
			for (AnalyticsListener listener : listeners ) {
				if (isListenerEnabled(listener, 4)) {
					listener.onEvent(category, action, label, value, secondaryCategory, singleUse, dimensions);
				}
			}
		}
	}

	@Override
	public void onAction(String action, String additionalInfo) {
		if (isEnabled()) {
			Logger.verbose("action = " + action + " | label = " + additionalInfo);
			for (AnalyticsListener listener : listeners ) {
				if (isListenerEnabled(listener, 8)) {
					listener.onAction(action, additionalInfo);
				}
			}
		}
	}

	@Override
	public void onActionWithDimensions(String action, String label, SparseArray<String> dimensions) {
		if (isEnabled()) {
			Logger.verbose("action = " + action + " | label = " + label);
			for (AnalyticsListener listener : listeners ) {
				if (isListenerEnabled(listener, 16)) {
					listener.onActionWithDimensions(action, label, dimensions);
				}
			}
		}
	}

	@Override
	public void onActionAdditionalInfo(String action, String additionalInfo)
	{
		if (isEnabled()) {
			Logger.verbose("action = " + action + " | additionalInfo = " + additionalInfo);
			for (AnalyticsListener listener : listeners ) {
				if (isListenerEnabled(listener, 64)) {
					listener.onActionAdditionalInfo(action, additionalInfo);
				}
			}
		}
	}

	@Override
	public void onTechnicalReport(String action, String additionalInfo) {
		if (isEnabled()) {
			// Read on every call, so a change in the tracking config takes effect without calling
			// init again; when it reads false, the report is dropped after a debug log.
			Boolean isTechnicalReportsEnabled = APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.TECHNICAL_REPORTS_ENABLED);

			if(isTechnicalReportsEnabled != true) {
				Logger.debug("isTechnicalReportsEnabled: " + isTechnicalReportsEnabled);
				return;
			}

			Logger.verbose("action = " + action + " | additionalInfo = " + additionalInfo);
			for (AnalyticsListener listener : listeners ) {
				if (isListenerEnabled(listener, 128)) {
					listener.onTechnicalReport(action, additionalInfo);
				}
			}
		}
	}

	@Override
	public void onScreen(String screenName, SparseArray<String> dimensions) {
		if (isEnabled()) {
			Logger.verbose("screen = " + screenName);

			for (AnalyticsListener listener : listeners ) {
				if (isListenerEnabled(listener, 512)) {
					listener.onScreen(screenName, dimensions);
				}
			}
		}
	}

	@Override
	public void onFunnelStep(FunnelStep funnelStep) {
		if (isEnabled()) {
			Logger.verbose("funnelStep = " + funnelStep.getName() + " | label = " + funnelStep.getLabel() + " | value = " + funnelStep.getValue());
			for (AnalyticsListener listener : listeners ) {
				if (isListenerEnabled(listener, 2048)) {
					listener.onFunnelStep(funnelStep);
				}
			}
		}
	}

	@Override
	public void onCustomerInfo(String brand, String name, String environment) {
		if (isEnabled()) {
			// Each field is checked and stored on its own, and an unchanged field is passed as
			// null, so listeners see only what changed; they are still called when all three are
			// unchanged, then with three nulls.
			brand = (shouldReport("customerBrand", brand)) ? brand : null;
			name = (shouldReport("customerName", name)) ? name : null;
			environment = (shouldReport("customerEnvironment", environment)) ? environment : null;

			for (AnalyticsListener listener : listeners ) {
				listener.onCustomerInfo(brand, name, environment);
			}
		}
	}

	@Override
	public void onUserTestId(String userTestId) {
		if (isEnabled()) {
			Logger.verbose("userTestId = " + userTestId);

			// No flag bit is checked here: once the id changes, every listener receives it, and an
			// unchanged id reaches none.
			if (shouldReport("user_test_id", userTestId)) {
				for (AnalyticsListener listener : listeners ) {
					listener.onUserTestId(userTestId);
				}
			}
		}
	}

	@Override
	public void onInstallSource(String installSource) {
		if (isEnabled()) {
			if (shouldReport("installSource", installSource))
				for (AnalyticsListener listener : listeners) {
					listener.onInstallSource(installSource);
				}
		}
	}

	@Override
	public int getPriority() {
		return 0;
	}

	private boolean isEnabled() {
		// The only on/off switch: every callback returns at once until init has stored a config.
		return config != null;
	}

	private void updateListeners(List<CustomDimension> customDimensions) {
		listeners.clear();
		// The no-argument getTracker() serves the default listener; each custom dimension gets its
		// own tracker from the config.
		listeners.add(new DefaultAnalyticsListener(config.getTracker()));

		for (CustomDimension customDimension :  customDimensions) {
			listeners.add(new CustomDimensionAnalyticsListener(config.getTracker(customDimension), customDimension.getFlags()));
		}
	}

	private boolean isListenerEnabled(AnalyticsListener analyticsListener, int flag) {
		// getPriority() doubles as a bitmask of accepted callbacks; a listener returning 0 gets
		// only the unflagged callbacks (customer info, user test id, install source).
		return (analyticsListener.getPriority() & flag) != 0;
	}

	/**
	 * Determines if the given value is new compared to saved one
	 *
	 * @param key   preference key - unique for saving the value
	 * @param value the new value
	 * @return true if the value has changed since the last time it was set
	 */
	private boolean shouldReport(String key, String value) {
		// With nothing stored the saved value reads as "", so a first value "v1" differs, is saved
		// and returns true, while a second "v1" returns false; an empty value on a key with
		// nothing stored matches the default and is skipped.
		boolean isNewValue;

		// get the stored value
		String savedValue = PreferencesProvider.getPrefs().getString(key, "");

		// compare to the new value
		if (savedValue.equals(value)) {
			isNewValue = false;
			Logger.verbose("Skipping report of " + key + " since value didn't change. value = " + value);
		} else {
			// update the storage
			PreferencesProvider.getPrefs().putString(key, value);
			isNewValue = true;
		}

		return isNewValue;
	}
}

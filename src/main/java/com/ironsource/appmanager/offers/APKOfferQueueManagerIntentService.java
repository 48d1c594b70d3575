/*
 * Runs APK offer downloads one at a time through the system DownloadManager. The static helpers
 * send command 1 (add), 2 (finish current) or 3 (check current) to this IntentService, which
 * handles its intents one after another on a worker thread. The shared state is the preference
 * KEY_CURRENT_EXECUTING_OFFER: it holds the repository id of the offer being executed, or -1 when
 * the slot is free. Adding stores a PENDING_DOWNLOAD row, and finishing clears the slot. Checking
 * inspects the executing row and clears the slot when that row is missing, installed, failed or
 * expired. Each path then calls checkAvailability, which starts the first pending row only when
 * the slot is free.
 */
package com.ironsource.appmanager.offers;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ironsource.apeapi.model.LeanAppData;
import com.ironsource.apeapi.model.OfferData;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.internal.system.AndroidVersion;
import com.ironsource.apeapi.internal.system.AppVersionUtils;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.device.DeviceUtils;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.preferences.PreferencesStore;

import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

/**
 * Offers manager for downloading and installing APK offers one after another.
 */
@SuppressWarnings("deprecation")
public class APKOfferQueueManagerIntentService extends IntentService {

	public APKOfferQueueManagerIntentService() {
		super(APKOfferQueueManagerIntentService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing extra yields -1, which falls to the default branch and is ignored.
		int command = intent.getIntExtra("com.ironsource.appmanager.EXTRA_COMMAND", -1);
		Logger.debug("command = " + command);

		switch (command) {
		case 1: // add to DB queue
			addOfferToDb(intent);
			break;
		case 2: // remove from download queue
			handleRemoveDownload(intent);
			break;
		case 3: // analyze current offer
			checkExecutingOffer();
			break;
		default:
			break;
		}
	}

	/**
	 * The item is serialized into the intent. It must carry package, feature and catalog values
	 * because handleRemoveDownload reports them in analytics.
	 */
	public static void finishCurrentOffer(DirectDownloadDBItem directDownloadItem) {
		Intent intent = new Intent(MainApplication.getInstance(), APKOfferQueueManagerIntentService.class);
		intent.putExtra("com.ironsource.appmanager.EXTRA_COMMAND", 2);
		intent.putExtra("com.ironsource.appmanager.EXTRA_DIRECT_DOWNLOAD_DB_ITEM", directDownloadItem);
		MainApplication.getInstance().startService(intent);

	}

	/**
	 * Both extras are read back and dereferenced in addOfferToDb, so neither may be null.
	 */
	public static void enqueueOffer(LeanAppData leanAppData, OfferContext offerContext) {
		Intent intent = new Intent(MainApplication.getInstance(), APKOfferQueueManagerIntentService.class);
		intent.putExtra("com.ironsource.appmanager.EXTRA_COMMAND", 1);
		intent.putExtra("com.ironsource.appmanager.EXTRA_LEAN_APP_DATA", leanAppData);
		intent.putExtra("com.ironsource.appmanager.EXTRA_OFFERS_EXECUTOR_OPTIONS", offerContext);
		MainApplication.getInstance().startService(intent);
	}

	public static void checkCurrentOffer() {
		Intent intent = new Intent(MainApplication.getInstance(), APKOfferQueueManagerIntentService.class);
		intent.putExtra("com.ironsource.appmanager.EXTRA_COMMAND", 3);
		MainApplication.getInstance().startService(intent);
	}

	/**
	 * Add a download to the {@link DirectDownloadManager} queue
	 */
	private void addOfferToDb(Intent intent) {
		// Precondition: both extras are present. A null app data or offer context throws a
		// NullPointerException when the row is built below.
		LeanAppData appData = (LeanAppData) intent.getSerializableExtra("com.ironsource.appmanager.EXTRA_LEAN_APP_DATA");
		OfferContext offerContext = (OfferContext) intent
				.getSerializableExtra("com.ironsource.appmanager.EXTRA_OFFERS_EXECUTOR_OPTIONS");

		Logger.debug("adding APKDownloadDBItem to DB");

		// An offer also carries its store URL (the click URL, whose referrer parameter is handed to
		// the app at first launch) and its properties.
		OfferData offerData = appData instanceof OfferData ? (OfferData) appData : null;
		// Plain app data that is not an OfferData gets a null click URL and null properties, and
		// no referrer is set.
		String clickUrl = offerData != null ? offerData.getStoreUrl() : null;
		DirectDownloadDBItem directDownloadDBItem = new DirectDownloadDBItem(offerContext.getCatalog(), clickUrl,
				appData.getDeliveryUrl(), appData.getPackageName(), offerContext.getFeatureName(), appData.isPreselected(),
				appData.getTitle(), appData.isSilent(), EDirectDownloadStatus.PENDING_DOWNLOAD, null, null,
				offerData != null ? offerData.getProperties() : null);
		if (!TextUtils.isEmpty(clickUrl)) {
			directDownloadDBItem.setReferrer(Uri.parse(clickUrl).getQueryParameter("referrer"));
		}
		DirectDownloadManager.getInstance().getDirectDownloadRepository().create(directDownloadDBItem);

		// The new row starts immediately only if no offer holds the slot; otherwise it waits for a
		// later check or finish to start it.
		checkAvailability();
	}

	/**
	 * Abort the current download and start next pending if such exist
	 */
	private void handleRemoveDownload(Intent intent) {
		DirectDownloadDBItem directDownloadDBItem = (DirectDownloadDBItem) intent
				.getSerializableExtra("com.ironsource.appmanager.EXTRA_DIRECT_DOWNLOAD_DB_ITEM");

		Logger.debug("marking as available for execution");

		// The slot is freed before the download provider check. If the provider is disabled, the
		// slot stays free but nothing new starts until a later add or check command.
		clearExecutingOffer();

		// This checks whether the system download provider package is enabled. When it is
		// disabled, the item cannot be removed from, or started in, DownloadManager.
		boolean isDMEnabled = DeviceUtils.isPackageEnabled(MainApplication.getInstance(), "com.android.providers.downloads");

		Logger.debug("isDownloadManagerEnabled = " + isDMEnabled);

		if (!isDMEnabled) { // Currently disabled
			SparseArray<String> download_fail_dimensions = new SparseArray<String>();
			// Key 15 carries the human-readable failure reason in every failure event this class
			// sends.
			download_fail_dimensions.put(15, "downloadManager component disabled");
			AnalyticsDispatcher.getInstance().onEvent("download - aborted", directDownloadDBItem.getPackageName(),
					directDownloadDBItem.getFeatureName(), "apk", directDownloadDBItem.getCatalog(), directDownloadDBItem.isPreselected(), download_fail_dimensions);
		} else {
			// The finished item is removed from the download manager before the next pending row
			// is started.
			DirectDownloadManager.getInstance().removeDownload(directDownloadDBItem);
			Logger.debug("removed " + directDownloadDBItem.getTitle() + " from download manager");

			checkAvailability();
		}

	}

	/**
	 * Check the state of the last executed offer
	 */
	private void checkExecutingOffer() {
		Logger.logCalled();
		PreferencesStore settings = PreferencesProvider.getPrefs();
		// -1 is the free-slot value written by clearExecutingOffer.
		long currentExecutedOfferId = settings.getLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", -1L);

		if (currentExecutedOfferId == -1) {
			Logger.debug("no current executing offer. do nothing");
		} else {
			// an offer is currently executing
			Logger.debug("currentExecutedOffer:" + currentExecutedOfferId);

			// getting the DirectDownloadDBItem by its id from the PREFS from
			// the
			// DirectDownloadRepository
			DirectDownloadDBItem directDownloadDBItem = DirectDownloadManager.getInstance()
					.getDirectDownloadRepository().get(currentExecutedOfferId);

			boolean fixMemoryRequired = false;

			// The checks run in order and stop at the first problem. The null check must come
			// first because the later checks dereference the item. Installed reconciliation runs
			// before failure detection, so an app that did get installed is not reported as a
			// failed download.
			fixMemoryRequired = isItemMissing(directDownloadDBItem);

			if (!fixMemoryRequired)
			{
				fixMemoryRequired = reconcileInstalled(directDownloadDBItem);
			}

			if (!fixMemoryRequired)
			{
				fixMemoryRequired = detectDownloadFailure(directDownloadDBItem);
			}

			if (!fixMemoryRequired)
			{
				fixMemoryRequired = detectExpiredExecution(directDownloadDBItem);
			}

			// Clearing the slot and then checking availability frees the queue and starts the next
			// pending row in one pass.
			if (fixMemoryRequired) {
				Logger.debug("detected problem. restore");
				clearExecutingOffer();
				checkAvailability();
			} else {
				Logger.debug("no problems detected. do nothing");
			}
		}

	}

	/* PRIVATE HELPER METHODS */

	private void checkAvailability() {
		// The slot is free only when the stored id is exactly -1.
		boolean isAvailableForExecution = PreferencesProvider.getPrefs().getLong(
				"com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", -1L) == -1;

		Logger.debug("isAvailableForExecution = " + isAvailableForExecution);

		if (isAvailableForExecution)
			startNextPending();
	}

	private void startNextPending() {

		DirectDownloadDBItem directDownloadDBItem = getNextPendingItem();

		if (directDownloadDBItem != null) {
			// The id is stored before the download starts, so any check command that arrives while
			// it runs finds this row as the executing one.
			PreferencesProvider.getPrefs().putLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER",
					directDownloadDBItem.getId());
			startDownload(directDownloadDBItem);
		} else {
			Logger.debug("directDownloadDBItem == null . no more pending items");
		}
	}

	private DirectDownloadDBItem getNextPendingItem() {
		// The result is the first element in the order the repository returns. An empty or null
		// list means nothing is queued.
		List<DirectDownloadDBItem> nextPendingItems = DirectDownloadManager.getInstance()
				.getDirectDownloadRepository().getDBItemsListByDownloadStatusBlocking(
						EDirectDownloadStatus.PENDING_DOWNLOAD);

		// Returns the next PENDING_DOWNLOAD item from the download repository
		return nextPendingItems != null && !nextPendingItems.isEmpty() ? nextPendingItems.get(0) : null;
	}

	private void startDownload(DirectDownloadDBItem directDownloadDBItem) {
		Logger.debug("url:" + directDownloadDBItem.getDeliveryUrl());
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(directDownloadDBItem.getDeliveryUrl()));

		// Wi-Fi is always allowed; mobile is added only when ALLOW_MOBILE_DATA_DOWNLOAD is on.
		int allowed_network = DownloadManager.Request.NETWORK_WIFI;

		boolean allowMobileDownload = APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.ALLOW_MOBILE_DATA_DOWNLOAD);
		if (allowMobileDownload) {
			// The flags are combined with bitwise OR: NETWORK_WIFI (2) | NETWORK_MOBILE (1) gives
			// 3, which allows both networks.
			allowed_network = allowed_network | DownloadManager.Request.NETWORK_MOBILE;
			Logger.debug("download over mobile network is enabled");
		}

		request.setAllowedNetworkTypes(allowed_network);

		Logger.debug("isNetworkAccessOverRoamingAllowed = " + true);
		// Roaming is always allowed, whatever the mobile-data setting.
		request.setAllowedOverRoaming(true);

		if (!TextUtils.isEmpty(directDownloadDBItem.getTitle())) {
			request.setTitle(directDownloadDBItem.getTitle());
		}

		if (directDownloadDBItem.isSilent()) {
			// Silent offers hide the download notification; other offers keep DownloadManager's
			// default visibility.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		}

		// This matches API 24 and above, and also a preview build whose codename is "N".
		if (AndroidVersion.isAtLeast(24) || "N".equals(Build.VERSION.CODENAME)) {
			// Destination has to explicitly be set on Android N
			String destinationUrl;
			try {
				// The single-argument decode uses the platform default charset. Example:
				// ".../files/My%20App.apk" decodes to ".../files/My App.apk", giving the file name
				// "My App.apk". With no '/', lastIndexOf returns -1 and the whole string is used.
				destinationUrl = URLDecoder.decode(directDownloadDBItem.getDeliveryUrl());
				String apkFileName = destinationUrl.substring(destinationUrl.lastIndexOf("/") + 1);
				// This throws IllegalStateException when the external files directory cannot be
				// created, which the catch below handles.
				request.setDestinationInExternalFilesDir(this, null, apkFileName);
			} catch (IllegalStateException e) {
				Logger.error("Failed to create download destination: " + e.getMessage());
				SparseArray<String> download_fail_dimensions = new SparseArray<String>();
				download_fail_dimensions.put(15, "Failed to create download destination for Android N");
				AnalyticsDispatcher.getInstance().onEvent("download - fail",
						directDownloadDBItem.getPackageName(), directDownloadDBItem.getFeatureName(),
						"apk", directDownloadDBItem.getCatalog(),
						directDownloadDBItem.isPreselected(), download_fail_dimensions);

				// Marking the row FAILED takes it out of the PENDING_DOWNLOAD list. Because of
				// this, the recursive checkAvailability below moves on to the next row instead of
				// picking this one again.
				directDownloadDBItem.setDownloadStatus(EDirectDownloadStatus.FAILED);
				DirectDownloadManager.getInstance().getDirectDownloadRepository().update(directDownloadDBItem);
				clearExecutingOffer();
				checkAvailability();
				return;
			}
		}

		// report download trigger
		AnalyticsDispatcher.getInstance().onEvent("download - triggered",
				directDownloadDBItem.getPackageName(), directDownloadDBItem.getFeatureName(),
				"apk", directDownloadDBItem.getCatalog(),
				directDownloadDBItem.isPreselected(), null);

		// The analytics trigger is sent before this call, so a "triggered" event exists even if
		// the enqueue itself then fails.
		DirectDownloadManager.getInstance().downloadDirectAndUpdateDBBlocking(request, directDownloadDBItem);
	}

	private void clearExecutingOffer() {
		Logger.logCalled();
		// Writing -1 is the only way this class frees the slot.
		PreferencesProvider.getPrefs().putLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", -1L);
	}

	/**
	 * Returns true for a stored id with no repository row, so the caller frees the slot instead of
	 * keeping a dangling id.
	 */
	private boolean isItemMissing(DirectDownloadDBItem item)
	{
		if (item == null)
		{
			Logger.debug("unexpected state: directDownloadDBItem is null");
			Logger.logException(new IllegalStateException("unexpected state: directDownloadDBItem is null"));
			return true;
		}
		else
		{
			Logger.debug("directDownloadDBItem is not null. package:" + item.getPackageName());
			return false;
		}
	}

	/**
	 * Example: status DOWNLOAD_COMPLETE with the package installed becomes INSTALL_SUCCESS and
	 * returns true, freeing the slot. If the status is already INSTALL_SUCCESS or LAUNCHED, it
	 * returns false and the later checks still run.
	 */
	private boolean reconcileInstalled(DirectDownloadDBItem directDownloadDBItem) {
		boolean isPackageInstalled = AppVersionUtils.isInstalled(MainApplication.getInstance(), directDownloadDBItem.getPackageName());

		EDirectDownloadStatus directDownloadStatus = directDownloadDBItem.getDownloadStatus();

		Logger.debug("directDownloadStatus = " + directDownloadStatus.toString() + ", isPackageInstalled = "
				+ isPackageInstalled);

		if (isPackageInstalled && directDownloadStatus != EDirectDownloadStatus.INSTALL_SUCCESS && directDownloadStatus != EDirectDownloadStatus.LAUNCHED) {
			Logger.debug("detected package installed while directDownloadDBItem status is "
					+ directDownloadStatus.toString()
					+ ". updating directDownloadDBItem status");

			directDownloadDBItem.setDownloadStatus(EDirectDownloadStatus.INSTALL_SUCCESS);

			DirectDownloadManager.getInstance().getDirectDownloadRepository().update(directDownloadDBItem);

			return true;
		} else {
			return false;
		}
	}

	private boolean detectDownloadFailure(DirectDownloadDBItem directDownloadDBItem) {
		boolean failureDetected = false;

		boolean isPackageInstalled = AppVersionUtils.isInstalled(MainApplication.getInstance(), directDownloadDBItem.getPackageName());

		EDirectDownloadStatus directDownloadStatus = directDownloadDBItem.getDownloadStatus();

		Logger.debug("directDownloadStatus = " + directDownloadStatus.toString() + ", isPackageInstalled = "
				+ isPackageInstalled);

		// This runs only for an in-progress row whose package is absent. If the download id is no
		// longer in the cursor, no failure is reported here, and the TTL check decides instead.
		if (!isPackageInstalled && directDownloadStatus == EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS) {
			/*
			 * let's check if there is a download failure. check if
			 * DownloadManager still has the downloadEnqueueId
			 */

			Cursor c = queryDownloadManager(directDownloadDBItem);

			if (c != null) {
				if (c.moveToFirst()) {
					int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if (DownloadManager.STATUS_FAILED == status) {
						directDownloadDBItem.setDownloadStatus(EDirectDownloadStatus.FAILED);
						DirectDownloadManager.getInstance().getDirectDownloadRepository()
								.update(directDownloadDBItem);

						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
						// A cursor without a reason column reports -1 as the reason.
						int reasonCode = columnIndex == -1 ? -1 : c.getInt(columnIndex);

						String download_fail_errorMsg = "failure reason code: " + reasonCode;

						ErrorReport fail_download = new ErrorReport("failed download", download_fail_errorMsg,
								"flow offers");

						AnalyticsDispatcher.getInstance().onError(fail_download);

						SparseArray<String> download_fail_dimensions = new SparseArray<String>();
						download_fail_dimensions.put(15, download_fail_errorMsg);
						AnalyticsDispatcher.getInstance().onEvent("download - fail",
								directDownloadDBItem.getPackageName(), directDownloadDBItem.getFeatureName(),
								"apk", directDownloadDBItem.getCatalog(),
								directDownloadDBItem.isPreselected(), download_fail_dimensions);

						Logger.debug("detected download failed.  reasonCode: " + reasonCode);

						failureDetected = true;

					}
				}

				// The cursor is closed whether or not a row matched.
				c.close();
			}
		}
		return failureDetected;
	}

	private boolean detectExpiredExecution(DirectDownloadDBItem directDownloadDBItem) {
		boolean shouldRestore = false;

		EDirectDownloadStatus directDownloadStatus = directDownloadDBItem.getDownloadStatus();

		Date lastModifiedDate = directDownloadDBItem.getLastModified();
		// The row must have a last-modified date; a null date throws here.
		Logger.debug("directDownloadDBItem lastModifiedDate:  " + lastModifiedDate.toString());

		long currentTime = System.currentTimeMillis();
		// The TTL is compared with a millisecond difference, so it is in milliseconds. Example: a
		// TTL of 3600000 and a row last changed two hours ago give 7200000 > 3600000, so the row
		// counts as expired.
		long executionTTL = APEAPIManager.INSTANCE.getTrackingManager().getLong(ConfigKeys.EXECUTION_TTL);

		if ((currentTime - lastModifiedDate.getTime()) > (executionTTL)) {
			shouldRestore = true;

			Logger.debug("detected last modified time is too old, so should be considered as failure  "
					+ lastModifiedDate.toString());
			int statusCode = -1;
			int reasonCode = -1;

			String packageName = directDownloadDBItem.getPackageName();

			SparseArray<String> dimensions = new SparseArray<String>();
			dimensions.put(2, packageName);

			// The clone is taken before status and reason are added, so the analytics event
			// carries only the package and the TTL reason, while the error report gets status and
			// reason too.
			SparseArray<String> dimensionsWithInstallFailReason = dimensions.clone();
			dimensionsWithInstallFailReason.put(15, "execution TTL expired");

			// Downloading state
			if (directDownloadStatus == EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS) {
				Cursor c = queryDownloadManager(directDownloadDBItem);

				if (c != null) {
					if (c.moveToFirst()) {
						// we can check the current status in downloadManager
						statusCode = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

						int columnReasonIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
						reasonCode = columnReasonIndex == -1 ? -1 : c.getInt(columnReasonIndex);

						// Downloads that are pending, running, or paused for Wi-Fi, network or a
						// retry keep their slot despite the TTL. Any other pause reason, a
						// finished or failed status, an empty cursor or a null cursor leaves
						// shouldRestore true.
						switch (statusCode) {
						case DownloadManager.STATUS_PENDING:
						case DownloadManager.STATUS_RUNNING:
							shouldRestore = false;
							break;
						case DownloadManager.STATUS_PAUSED:
							switch (reasonCode) {
							case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
							case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
							case DownloadManager.PAUSED_WAITING_TO_RETRY:
								shouldRestore = false;
								break;
							}
							break;
						default:
							shouldRestore = true;
							break;
						}

						Logger.debug("statusCode = " + statusCode + ", reasonCode = " + reasonCode);
						dimensions.put(10, "statusCode = "
								+ statusCode);
						dimensions
								.put(15, "reasonCode = " + reasonCode);
					}

					c.close();
				}

				if (shouldRestore) {
					AnalyticsDispatcher.getInstance().onEvent("download - fail",
							directDownloadDBItem.getPackageName(), directDownloadDBItem.getFeatureName(),
							"apk", directDownloadDBItem.getCatalog(),
							directDownloadDBItem.isPreselected(), dimensionsWithInstallFailReason);

					ErrorReport download_fail_error = new ErrorReport("failed download", "execution TTL expired",
							"flow offers");
					download_fail_error.withDimensions(dimensions);
					AnalyticsDispatcher.getInstance().onError(download_fail_error);

					// remove the stasnced download from download manager
					DirectDownloadManager.getInstance().removeDownload(directDownloadDBItem);
				}
			} else if (directDownloadStatus == EDirectDownloadStatus.DOWNLOAD_COMPLETE) {
				// update tracking and datacollection for downloaded but not
				// installed - Installed fail

				AnalyticsDispatcher.getInstance().onEvent("install - fail",
						directDownloadDBItem.getPackageName(), directDownloadDBItem.getFeatureName(),
						"apk", directDownloadDBItem.getCatalog(),
						directDownloadDBItem.isPreselected(), dimensionsWithInstallFailReason);

				ErrorReport install_fail_error = new ErrorReport("failed install", "execution TTL expired",
						"flow installer");

				install_fail_error.withDimensions(dimensions);
				AnalyticsDispatcher.getInstance().onError(install_fail_error);

				// remove the stasnced download from download manager
				DirectDownloadManager.getInstance().removeDownload(directDownloadDBItem);

			} else if (directDownloadStatus == EDirectDownloadStatus.FAILED) {
				Logger.debug("unexpected state: current offer executed directDownloadStatus = FAILED ");
				Logger.logException(new IllegalStateException(
						"unexpected state: current offer executed directDownloadStatus = FAILED "));
			}

		}

		return shouldRestore;
	}

	private Cursor queryDownloadManager(DirectDownloadDBItem directDownloadDBItem) {
		DownloadManager.Query query = new DownloadManager.Query();
		// The filter uses the enqueue id stored on the row, so the cursor holds at most that one
		// download.
		query.setFilterById(directDownloadDBItem.getRequestDownloadEnqueueId());

		DownloadManager downloadManager = (DownloadManager) MainApplication.getInstance().getSystemService(
				Context.DOWNLOAD_SERVICE);

		return downloadManager.query(query);
	}

}

package com.ironsource.apeapi.api;

import android.content.Context;

import com.ironsource.apeapi.api.request.ApiResult;
import com.ironsource.apeapi.api.request.RequestHandler;
import com.ironsource.apeapi.api.request.RequestConfig;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.log.APELogManager.ELogScope;
import com.ironsource.apeapi.internal.storage.RequestStorage;
import com.ironsource.apeapi.internal.system.AppVersionUtils;
import com.ironsource.apeapi.model.AppUnit;
import com.ironsource.apeapi.model.FeedAppWrapper;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.apeapi.model.ProductInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Management class to handle feed requests and listeners.
 * </p>
 * A single instance of this class is created automatically when APEAPIManager.init()
 * is invoked.
 * 
 * @see APEAPIManager#init(ApiSettings)
 * @see FeedRequest
 * 
 */
public class FeedManager {
    private Context context;
    RequestStorage feedCache;
    String baseUrl;
    String appKey;
    private ApiParams params;
    /**
     * Tags of requests in flight. FeedCallback removes a tag on success or failure, and until then
     * an identical request is not started again.
     */
    List<String> pendingRequests;
    /**
     * CopyOnWriteArraySet lets callbacks iterate over listeners while listeners are added or
     * removed.
     */
    CopyOnWriteArraySet<FeedListener> listeners;
    private final AppDataValidator appDataValidator;

    FeedManager(Context context, String baseUrl, String appKey, ApiParams params, RequestStorage feedCacheStorage) {
		this.context = context;
		this.baseUrl = baseUrl;
		this.appKey = appKey;
		this.params = params;
		this.feedCache = feedCacheStorage;
		this.pendingRequests = new ArrayList<String>();
		this.listeners = new CopyOnWriteArraySet<FeedListener>();
		this.appDataValidator = new AppDataValidator();
	}
	
	/**
	 * Triggers an asynchronic fetch request for the given RequestConfig instance.
	 * <p>
	 * {@link FeedListener} instance(s) must be registered first to receive the result
	 * from {@link FeedListener#onFeedLoaded(ApiRequest)}
	 * </p>
	 * @see #registerListener(int, FeedListener)
	 * @see FeedRequest
	 */
	public void fetchFeed(RequestConfig config) {
		String feedId = config.getUrl();
		JSONObject paramsJsonObject = new JSONObject(config.getParams());
	    // The tag covers base URL, type, url, current locale and params. A change in any of them is
	    // a different request, and the tag also keys the cache in CachingClient. Example:
	    // "b_feed_request_1_u_en_US_{}".
	    String requestTag = baseUrl + "_feed_request_" + config.getType() + "_" + feedId + "_" + Locale.getDefault().toString() + "_" + paramsJsonObject.toString();
		APELogManager.debug("requestTag:" + requestTag, ELogScope.LIB_DEVELOPER);
		if (this.pendingRequests.contains(requestTag)) {
			APELogManager.debug("the same request is currently running", ELogScope.LIB_DEVELOPER);
		} else {
			pendingRequests.add(requestTag);
			
			FeedRequest feedRequest = new FeedRequest(this, config, requestTag, feedId);
			// The fetch is deferred until params are ready to supply the client descriptor.
			params.whenReady(feedRequest);
		}
	}
	
	/**
	 * Registers a listener for a specific fetch request type.
	 * @param type index value
	 * @param cb listener to register
	 */
	public void registerListener(int type, FeedListener cb) {
		// The type is set before the contains check. Registering an existing listener again
		// changes its type, and one listener only ever holds the last type.
		cb.setListenerId(type);
		
		if (!listeners.contains(cb)) {
			listeners.add(cb);
		}
	}

	/**
	 * Removes a listener from registered listeners list.
	 * @param cb listener to remove
	 */
	public void removeListener(FeedListener cb) {
		listeners.remove(cb);
	}

	void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Order matters. Filtering comes first, then units left empty are removed, then the preselect
	 * cap counts only the apps that remain.
	 */
	final void processFeed(ProductFeed feed, List<FeedAppWrapper> droppedAppsList, List<ProductInfo> preSelectedDroppedApps, RequestConfig config) {
		filterApps(feed, config, droppedAppsList);
		removeEmptyFeeds(feed);
		limitPreselected(feed, preSelectedDroppedApps);
	}

	/**
	 * Caps preselected apps across all units in feed order. With a limit of 2 and 4 preselected
	 * apps, the last 2 lose preselect and selected and are added to droppedAppDataItems. A
	 * missing, non-numeric or negative value changes nothing; 0 clears every preselect.
	 */
	private void limitPreselected(ProductFeed feed, List<ProductInfo> droppedAppDataItems) {
		Map<String, String> feedProperties = feed.getProperties();
		if (feedProperties == null) {
			return;
		}

		final String propertyName = "maxPreselectedItems";
		String maxPreselectedItemsString = feedProperties.get(propertyName);
		if (maxPreselectedItemsString == null) {
			return;
		}

		// check its an int
		final int maxPreselectedItems;
		try{
			maxPreselectedItems = Integer.valueOf(maxPreselectedItemsString);
		} catch (NumberFormatException e){
			final String errorMessage = "invalid value: " + e.getMessage();
			APELogManager.error(errorMessage, ELogScope.LIB_DEVELOPER);
			return;
		}

		if (maxPreselectedItems < 0){
			final String errorMessage = "invalid value: " + propertyName + " < 0!";
			APELogManager.error(errorMessage, ELogScope.LIB_DEVELOPER);
			return;
		}

		// iterate over all the apps until maxPreselectedItems is reached
		// when maxPreselectedItems is reached, turn off preselect
		int numberOfPreselectedSoFar = 0;
		for (AppUnit feedUnit : feed.getFeeds()){
			for (ProductInfo app : feedUnit.getApps()){
				if (!app.isPreselect()){
					continue;
				}

				numberOfPreselectedSoFar++;

				if (numberOfPreselectedSoFar > maxPreselectedItems){
					app.setPreselect(false);
					app.setSelected(false);
					droppedAppDataItems.add(app);
				}
			}
		}
	}

	/**
	 * The units are collected first and removed afterwards, so the list is not changed while it is
	 * being iterated.
	 */
	private void removeEmptyFeeds(ProductFeed feed) {
		List<AppUnit> emptyUnits = new ArrayList<AppUnit>();
		for (AppUnit unit : feed.getFeeds()) {
			if (unit.getApps().isEmpty()){
				emptyUnits.add(unit);
			}
		}
		
		feed.getFeeds().removeAll(emptyUnits);
	}

	/**
	 * A mode of 0 skips all filtering, including the validators and the maxAppsToDisplay cap.
	 */
	private void filterApps(ProductFeed feed, RequestConfig config, List<FeedAppWrapper> droppedAppsList) {
		final int filterMode = config.getFilterMode();
		if (filterMode != 0) {

			// mode 2 drops apps that are not installed, every other mode drops installed apps
			final boolean shouldFilterInstalledApps;
			switch (filterMode){
				case 1:
					shouldFilterInstalledApps = true;
					break;
				case 2:
					shouldFilterInstalledApps = false;
					break;
				default:
					shouldFilterInstalledApps = true;
			}

			List<AppUnit> emptyUnits = new ArrayList<AppUnit>();
			for (AppUnit unit : feed.getFeeds()) {
				List<ProductInfo> apps = unit.getApps();

				List<ProductInfo> invalidApps = new ArrayList<ProductInfo>();
				for (ProductInfo app : apps) {
					RequestHandler validator = config.getHandler();

					// The appDataValidator check runs first, so an app it rejects never reaches the
					// config validator.
					ApiResult appDataError = appDataValidator.handle(feed, app);
					if (!appDataError.isSuccess()) {
						invalidApps.add(app);
						droppedAppsList.add(new FeedAppWrapper(app, appDataError.getMessage()));
						continue;
					}

					if (validator != null) {
						ApiResult result = validator.handle(feed, app);
						if (!result.isSuccess()) {
                            invalidApps.add(app);
                            droppedAppsList.add(new FeedAppWrapper(app, result.getMessage()));
							continue;
						}
					}

					// notExcludable apps skip only the install check. They still pass through the
					// validators above and the display cap below. Every app needs a non-null
					// properties map here.
					final String notExcludable = app.getProperties().get("notExcludable");
					if (notExcludable != null && Boolean.valueOf(notExcludable)){
						continue;
					}

					boolean isInstalled = AppVersionUtils.isInstalled(context, app.getProductKey());
                    if (isInstalled == shouldFilterInstalledApps) {
						invalidApps.add(app);

						if (isInstalled){
							droppedAppsList.add(new FeedAppWrapper(app, "app already installed"));
						} else {
							droppedAppsList.add(new FeedAppWrapper(app, "app not installed"));
						}
					}
				}

				// Removal happens after the loop to avoid changing apps while iterating it.
				apps.removeAll(invalidApps);
				if (apps.isEmpty()) {
					emptyUnits.add(unit);
				} else {
					int maxAppsToDisplay;
					try {
						// A missing key gives null, which Integer.valueOf rejects with
						// NumberFormatException, so config.getLimit() applies.
						final String maxAppsToDisplayString = unit.getProperties().get("maxAppsToDisplay");
						maxAppsToDisplay = Integer.valueOf(maxAppsToDisplayString);
					} catch (NumberFormatException e) {
						final String errorMessage = "failed converting maxAppsToDisplay to number: " + e.getMessage();
						APELogManager.error(errorMessage, ELogScope.LIB_DEVELOPER);
						maxAppsToDisplay = config.getLimit();
					}

					// Keeps the first maxAppsToDisplay apps. For example, 5 apps with a limit of 3
					// drops the last 2. A limit of 0 empties the unit, and removeEmptyFeeds
					// removes it later.
					if (maxAppsToDisplay >= 0) {
						if (apps.size() > maxAppsToDisplay) {
							// The subList view is copied before removeAll, because removing from
							// the backing list would invalidate it.
							final List<ProductInfo> extraApps = new ArrayList<ProductInfo>(apps.subList(maxAppsToDisplay, apps.size()));
							apps.removeAll(extraApps);

							for (ProductInfo extraApp : extraApps) {
								droppedAppsList.add(new FeedAppWrapper(extraApp, "max apps to display limit exceeded"));
							}
						}
					} else {
						APELogManager.error("received negative value for maxAppsToDisplayPerFeed: " + maxAppsToDisplay, ELogScope.LIB_DEVELOPER);
					}
				}
			}
			feed.getFeeds().removeAll(emptyUnits);
		}
	}
}

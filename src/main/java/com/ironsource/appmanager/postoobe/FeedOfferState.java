/*
 * Tracks how the user interacts with a product feed made of app units: which units (by list index)
 * were viewed, which app packages already had an impression counted, and each app's selected flag,
 * which is stored on the ProductInfo itself. The constructor copies per-unit type ids from the
 * feed config onto every unit and app, and sendItemEvent later reads that property back into
 * analytics events. Selection changes and newly viewed units are pushed to registered
 * FeedListeners. Impressions go through onItemImpression, which may send an HTTP hit whose
 * ImpressionCallback removes the viewed mark on failure. saveState and restoreState round-trip the
 * feed and both viewed lists through a Bundle.
 */
package com.ironsource.appmanager.postoobe;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ironsource.apeapi.model.AppIcon;
import com.ironsource.apeapi.model.AppUnit;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.device.FeedConfigUtils;
import com.ironsource.appmanager.device.HttpClientProvider;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class FeedOfferState implements Serializable {

  /**
   * Action names passed to the analytics dispatcher as the event type in sendItemEvent.
   */
  private final static String EVENT_ACTION_UNSELECTED = "unselected";
  private final static String EVENT_ACTION_SELECTED = "selected";
  private final static String EVENT_ACTION_IMPRESSION = "impression";

  private ProductFeed dataHolder;
  /**
   * A copy-on-write set lets the notify loops iterate while a listener adds or removes itself, and
   * a listener registered twice is called only once.
   */
  private CopyOnWriteArraySet<FeedListener> listeners;

  /**
   * Indexes into dataHolder.getFeeds() of units marked viewed; markFeedIndexViewed fills it, and
   * collectItems and unselectUnviewedItems read it.
   */
  private ArrayList<Integer> viewedFeedIndexes;

  /**
   * Product keys whose impression was already counted; onItemImpression skips any key found here,
   * and ImpressionCallback removes a key again when its hit fails.
   */
  private ArrayList<String> viewedPackages;

  public FeedOfferState(ProductFeed dataHolder) {
    // Maps unit id to type id string; a unit with no entry gets no appUnitsConfig property.
    Map appUnitsConfig = FeedConfigUtils.getAppUnitsConfig(dataHolder);
    for (AppUnit unit : dataHolder.getFeeds()) {
      if (appUnitsConfig.containsKey(unit.getId())) {
        String typeId = (String) appUnitsConfig.get(unit.getId());
        // The type id is put on the unit and on each of its apps so that sendItemEvent can read it
        // from a single ProductInfo without finding the parent unit.
        unit.getProperties().put("appUnitsConfig", typeId);
        for (ProductInfo productInfo : unit.getApps()) {
          productInfo.getProperties().put("appUnitsConfig", typeId);
        }
      }
    }
    this.dataHolder = dataHolder;
    this.listeners = new CopyOnWriteArraySet<>();
    this.viewedFeedIndexes = new ArrayList<>();
    this.viewedPackages = new ArrayList<>();
  }

  /**
   * Case-insensitive linear scan over every unit's apps in feed order, so if a package appears in
   * two units the first one wins; returns null when nothing matches.
   */
  public ProductInfo findItemByPackage(String packageName) {
    for (AppUnit feed : this.dataHolder.getFeeds()) {
      for (ProductInfo itemInfo : feed.getApps()) {
        if (packageName.equalsIgnoreCase(itemInfo.getProductKey())) {
          return itemInfo;
        }
      }
    }

    return null;
  }

  public ArrayList<ProductInfo> getSelectedItems() {
    return collectItems( false);
  }

  public ArrayList<ProductInfo> getViewedSelectedItems() {
    return collectItems( true);
  }

  public int getViewedSelectedCount() {
    return getViewedSelectedItems().size();
  }

  public ProductFeed getDataHolder() {
    return this.dataHolder;
  }

  public void addListener(FeedListener listener) {
    listeners.add(listener);
  }

  public void removeListener(FeedListener listener) {
    listeners.remove(listener);
  }

  //forcefully de-select impressionless feed items
  public void unselectUnviewedItems() {
    // Units whose index was never passed to markFeedIndexViewed lose every selection, and each
    // cleared item raises its own listener notification; items that were already unselected raise
    // none.
    for (int i = 0; i < dataHolder.getFeeds().size(); i++) {
      //if this feed was never viewed, de-select everything
      if(!viewedFeedIndexes.contains( i)) {
        for (ProductInfo itemInfo : dataHolder.getFeeds().get(i).getApps()) {
          if(itemInfo.isSelected()) {
            itemInfo.setSelected(false);
            notifyItemSelectionChanged(itemInfo, false);
          }
        }
      }
    }
  }

  private void notifyItemSelectionChanged(ProductInfo item, boolean isSelected) {
    for (FeedListener listener : listeners) {
      listener.onItemSelectionChanged(item, isSelected);
    }
  }

  private void notifyFeedChanged() {
    for (FeedListener listener : listeners) {
      listener.onFeedChanged();
    }
  }

  /**
   * Writes the feed and both viewed lists under three fixed keys that restoreState reads back;
   * listeners are not saved and must be added again after a restore.
   */
  public void saveState(Bundle bundle) {
    bundle.putSerializable("com.ironsource.STATE_DATA_STATE_HOLDER", dataHolder);
    bundle.putStringArrayList("com.ironsource.STATE_VIEWED_APP_DATA_ITEMS_PACKAGES_LIST", viewedPackages);
    bundle.putIntegerArrayList("com.ironsource.STATE_VIEWED_FEED_INDEXES_LIST", viewedFeedIndexes);
  }

  public static FeedOfferState restoreState(Bundle state) {
    FeedOfferState offerState = null;
    // Returns null when no feed was saved. The feed goes through the constructor again, which
    // recomputes the appUnitsConfig properties, and then the saved viewed lists replace the empty
    // ones it created.
    ProductFeed productFeed = (ProductFeed)state.getSerializable("com.ironsource.STATE_DATA_STATE_HOLDER");
    if(productFeed != null) {
      offerState = new FeedOfferState(productFeed);

      offerState.viewedPackages = state.getStringArrayList("com.ironsource.STATE_VIEWED_APP_DATA_ITEMS_PACKAGES_LIST");
      offerState.viewedFeedIndexes = state.getIntegerArrayList("com.ironsource.STATE_VIEWED_FEED_INDEXES_LIST");
    }

    return offerState;
  }

  public void markFeedIndexViewed(int feedIndex) {
    // An index at or past the unit count is ignored (with 3 units, index 3 is dropped), and so is
    // a repeated index, so onFeedChanged fires once per unit.
    boolean isValidFeedIndex = feedIndex < dataHolder.getFeeds().size();
    boolean isMarked = viewedFeedIndexes.contains(feedIndex);

    if(isValidFeedIndex && !isMarked) {
      viewedFeedIndexes.add(feedIndex);
      notifyFeedChanged();
    }
  }

  public void setItemSelected( final ProductInfo itemInfo, boolean selected, int cellIndex) {

    // Listeners are told only when the flag actually flips, but the analytics event below is sent
    // on every call, even one that repeats the current state.
    if (itemInfo.isSelected() != selected) {
      itemInfo.setSelected(selected);
      notifyItemSelectionChanged(itemInfo, selected);
    }
    sendItemEvent( itemInfo, cellIndex, selected ? EVENT_ACTION_SELECTED : EVENT_ACTION_UNSELECTED);
  }

  /**
   * Synchronized together with setPackageViewed, so the contains check and the later add run under
   * one lock on this object. A non-empty getAppVersion value is used as the impression URL and hit
   * over HTTP; otherwise the package is only marked viewed locally. The analytics impression event
   * is sent first in both cases.
   */
  public synchronized void onItemImpression( final ProductInfo itemInfo, int cellIndex) {
    String packageName = itemInfo.getProductKey();
    if (!viewedPackages.contains(packageName)) {
      sendItemEvent( itemInfo, cellIndex, EVENT_ACTION_IMPRESSION);

      boolean isExternalImpression = !TextUtils.isEmpty(itemInfo.getAppVersion());

      if (isExternalImpression) {
        reportItemImpression(itemInfo, packageName);
      } else { //no impression URL - no impression tracking
        markImpressionWithoutUrl(packageName);
      }
    }
  }

  /**
   *
   * @param itemInfo {@link ProductInfo}
   * @param cellIndex position of the item, or -1 to send the event without optional components
   * @param eventAction {@link #EVENT_ACTION_IMPRESSION}, {@link #EVENT_ACTION_SELECTED}, {@link #EVENT_ACTION_UNSELECTED}
   */
  private void sendItemEvent(ProductInfo itemInfo, int cellIndex, String eventAction) {
    // Stays null when cellIndex is -1, so the event is then dispatched without any optional
    // components.
    SparseArray<String> optionalComponents = null;

    if (cellIndex != -1) {
      optionalComponents = new SparseArray<>();
      // Key 10 holds the one-based position: cellIndex 0 is sent as "1".
      optionalComponents.put(10, String.valueOf(cellIndex + 1));
      String appUnitsConfig = itemInfo.getProperties().get("appUnitsConfig");
      Logger.debug( "type: " + appUnitsConfig);
      // Key 12 holds the type id the constructor copied in; it is null for items in units that
      // have no config entry.
      optionalComponents.put(12, appUnitsConfig);

      AppIcon appIcon = itemInfo.getAssetSet().getRibbon();
      // Key 13 holds the ribbon asset id, added only when the tracking flag is on and a ribbon
      // exists; an empty id is reported as an error and the key is left out.
      if (APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.ENABLE_RIBBON_ASSET_ID_TRACKING) &&
          appIcon != null) {
        String ribbonAssetId = appIcon.getId();
        if (TextUtils.isEmpty(ribbonAssetId)) {
          AnalyticsDispatcher.getInstance().onError(new ErrorReport(
              "ribbon asset has no id", "appdata package name: " + itemInfo.getProductKey(), null));
        } else {
          optionalComponents.put( 13, ribbonAssetId);
        }

      }
    }

    // The source, source label and preselect flag come straight from the item; the second label is
    // the same fixed string for every event from this class.
    AnalyticsDispatcher.getInstance().onEvent(eventAction, itemInfo.getProductKey(), "post OOBE", itemInfo.getSource(),
        itemInfo.getSourceLabel(), itemInfo.isPreselect(), optionalComponents);
  }

  /**
   * The package is marked viewed before the asynchronous request is enqueued, so impressions that
   * arrive while the hit is in flight are skipped; ImpressionCallback unmarks the package on
   * failure, which allows a retry on a later impression.
   */
  private synchronized void reportItemImpression( ProductInfo itemInfo, final String packageName) {
    Logger.logCalled();
    String impressionUrlStr = itemInfo.getAppVersion();
    if (impressionUrlStr == null) {
      reportInvalidFeed("app item - impressionURL is null");
    } else {
      // HttpUrl.parse returns null for a string that is not a valid http or https URL, and that
      // case is reported as invalid feed data; the package is then left unmarked, so a later
      // impression sends the event again.
      HttpUrl impressionUrl = HttpUrl.parse(impressionUrlStr);
      if (impressionUrl == null) {
        reportInvalidFeed("app item - impressionURL for package: " + itemInfo.getProductKey() + " is invalid");
      } else {
        setPackageViewed(true, packageName); //mark in advance
        Request request = new Request.Builder().url(impressionUrl).build();
        HttpClientProvider.getSharedClient().newCall(request).enqueue(new ImpressionCallback(this, packageName));
      }
    }
  }

  private synchronized void markImpressionWithoutUrl(final String packageName) {
    Logger.logCalled();
    setPackageViewed(true, packageName);
  }

  private void reportInvalidFeed(String errorMsg) {
    AnalyticsDispatcher.getInstance().onError( new ErrorReport ("invalid feed data", errorMsg, "flow offers"));
  }

  /**
   * Package-private so ImpressionCallback can undo a mark from its network callback, and
   * synchronized for the same reason. Adding does not check for duplicates, and remove drops only
   * the first occurrence.
   */
  synchronized void setPackageViewed(boolean isViewed, final String packageName) {
    if (isViewed) {
      viewedPackages.add(packageName);
    } else {
      viewedPackages.remove(packageName);
    }
  }

  /**
   * With isViewedOnly false every unit is scanned; with true, only the units listed in
   * viewedFeedIndexes. Selected items come back in unit order, then in app order within each unit,
   * in a new list on each call.
   */
  private ArrayList<ProductInfo> collectItems(boolean isViewedOnly) {
    ArrayList<ProductInfo> result = new ArrayList<>();
    for (int i = 0; i < dataHolder.getFeeds().size(); i++) {
      boolean isFeedViewed = viewedFeedIndexes.contains(i);
      if((isViewedOnly && isFeedViewed) || !isViewedOnly) {
        for (ProductInfo itemInfo : dataHolder.getFeeds().get(i).getApps()) {
          if (itemInfo.isSelected()) {
            result.add(itemInfo);
          }
        }
      }
    }
    return result;
  }
}

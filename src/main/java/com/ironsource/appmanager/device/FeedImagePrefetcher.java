/*
 * Warms the image cache for a product feed before it is shown. For each app unit it prefetches the
 * unit icon. For as many apps as one screen is estimated to hold, it also prefetches their banner,
 * ribbon and resized icon. That count comes from estimateVisibleItems, which inflates and measures
 * the unit's card layout against the display, and is kept in a static per-card-type cache shared
 * by all calls. When image prefetching is disabled by config the count stays 0, so only unit icons
 * are fetched.
 */
package com.ironsource.appmanager.device;

import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.model.AppIcon;
import com.ironsource.apeapi.model.AppUnit;
import com.ironsource.apeapi.model.MediaAssets;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.ui.CardFactory;
import com.ironsource.appmanager.ui.card.RibbonCard;

import java.util.HashMap;
import java.util.Map;

public class FeedImagePrefetcher {

    /**
     * Maps a card type, possibly null, which HashMap allows, to its estimated items per screen. A
     * stored 0 is treated as not yet computed, and the map lives for the process so each layout is
     * measured once per type.
     */
    private static final Map<String, Integer> sVisibleItemCache = new HashMap<>();

    /**
     * Pre-fetches the images of the specified feed.
     *
     * @param appFeed The AppFeeds object containing the feeds to pre-fetch.
     */
    public static void prefetchFeed(ProductFeed appFeed) {
        Logger.logCalled();

        // Every resized product icon is requested at this square size, in pixels.
        final int appIconSize = (int) MainApplication.getAppContext().getResources().getDimension(R.dimen.appIconSizeForDownload);
        boolean preFetchAppImagesEnabled = APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.PREFETCH_APP_IMAGES_ENABLED);

        // Declared outside the loop but set only when prefetching is enabled. The flag is read
        // once, so when it is off the value is 0 for every unit and no app images are fetched.
        int estimatedNumOfVisibleItems = 0;

        Logger.verbose("preFetchAppImagesEnabled = " + preFetchAppImagesEnabled);

        // Pre-fetch product images being displayed in the apps.
        final Map appUnitsConfig = FeedConfigUtils.getAppUnitsConfig(appFeed);
        for (AppUnit appUnit : appFeed.getFeeds()) {
            String cardType = null;

            if (preFetchAppImagesEnabled) {
                // The card type is looked up by unit id. A unit missing from the config gets a
                // null type, which is still cached and passed to estimateVisibleItems.
                cardType = (String) appUnitsConfig.get(appUnit.getId());
                estimatedNumOfVisibleItems = sVisibleItemCache.get(cardType) == null ? 0 : sVisibleItemCache.get(cardType);

                if (estimatedNumOfVisibleItems == 0) {
                    estimatedNumOfVisibleItems = estimateVisibleItems(cardType);
                    sVisibleItemCache.put(cardType, estimatedNumOfVisibleItems);
                }

                Logger.verbose("estimatedNumOfVisibleItems: " + estimatedNumOfVisibleItems);

                // A non-positive estimate, for example when header and footer leave no height,
                // falls back to 7 items and is logged as an exception. A negative result stays
                // cached, so later units of that type skip measuring and land here again. A 0
                // result is re-measured for each unit.
                if (estimatedNumOfVisibleItems <= 0) {
                    estimatedNumOfVisibleItems = 7;
                    Logger.logException(new IllegalStateException("Invalid estimated num of visible items ( <=0 )"));
                }
            }

            int maxPrefetchItems = estimatedNumOfVisibleItems;

            Logger.debug("preFetching " + maxPrefetchItems + " items per page");

            // Pre-fetch the product feeds icon.
            String feedIconUrl = appUnit.getIconUrl();
            if (!TextUtils.isEmpty(feedIconUrl)) {
                ImageLoaderHelper.prefetch(feedIconUrl);
            } else {
                Logger.warning("Feed " + appUnit.getName() + " icon is empty");
            }

            // Caps the loop at the estimate: 22 apps with an estimate of 4 prefetches apps 0 to 3,
            // while 2 apps with the same estimate prefetches both.
            int maxIndex = Math.min(appUnit.getApps().size(), maxPrefetchItems);
            for (int i = 0; i < maxIndex; ++i) {
                ProductInfo appItem = appUnit.getApps().get(i);
                MediaAssets assets = appItem.getAssetSet();

                // Pre-fetch product banners.
                String productBannerPath = assets.getBanner();

                if (!TextUtils.isEmpty(productBannerPath)) {
                    ImageLoaderHelper.prefetch(productBannerPath);
                }

                // Pre-fetch product ribbons.
                AppIcon ribbon = assets.getRibbon();
                if (ribbon != null) {
                    String productRibbonPath = ribbon.getUrl();
                    // Ribbons are requested with RibbonCard's own image options and a listener
                    // that ignores the result.
                    ImageLoaderHelper.prefetchWithOptions(productRibbonPath, RibbonCard.createImageOptions(), new NoOpImageListener());
                }

                // Pre-fetch resized product icons.
                String productIconPath = assets.getIcon();
                if (!TextUtils.isEmpty(productIconPath)) {
                    ImageLoaderHelper.prefetchSized(productIconPath, appIconSize, appIconSize);
                }
            }
        }
    }

    /**
     * calculates the estimated num of "visible" items per page
     *
     * @return estimated number of items that can be visible per page
     */
    private static int estimateVisibleItems(String cardType) {
        Logger.logCalled();

        Context context = MainApplication.getAppContext();
        LayoutInflater inflaterOriginal = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The card layout is inflated through an AppTheme-wrapped clone of the inflater so the
        // theme attributes it references resolve; header and footer use the plain inflater.
        ContextThemeWrapper ctw = new ContextThemeWrapper(MainApplication.getAppContext(), R.style.AppTheme);
        LayoutInflater inflaterWithContext = inflaterOriginal.cloneInContext(ctw);

        Logger.verbose("inflating card type: " + cardType);
        // With a null root no parent is attached, so no layout params come from the XML; that is
        // why all three views get explicit params below.
        View appItemView = inflaterWithContext.inflate(CardFactory.layoutForType(cardType), null);
        // The full screen width. It serves as the exact width for header and footer and as the
        // width of banner cards.
        int screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
        View headerView = inflaterOriginal.inflate(R.layout.app_feeds_container_header, null);
        View footerView = inflaterOriginal.inflate(R.layout.apps_feed_container_footer, null);

        appItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Measure app item.
        appItemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        headerView.measure(View.MeasureSpec.makeMeasureSpec(screenWidthPx, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        footerView.measure(View.MeasureSpec.makeMeasureSpec(screenWidthPx, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int appListItemMeasuredHeight = appItemView.getMeasuredHeight();
        int headerHeight = headerView.getMeasuredHeight();
        int footerHeight = footerView.getMeasuredHeight();
        int estimatedAppFeedHeaderHeight = (int) context.getResources().getDimension(R.dimen.feedScreen_estimatedAppFeedHeaderHeight);

        Logger.verbose("appListItemMeasuredHeight = " + appListItemMeasuredHeight);
        Logger.verbose("headerHeight = " + headerHeight);
        Logger.verbose("footerHeight = " + footerHeight);
        Logger.verbose("estimatedAppFeedHeaderHeight = " + estimatedAppFeedHeaderHeight);

        // The estimate is screen area left after header, footer and feed header, divided by one
        // card's area. Take a 1080x1920 screen with header 150, footer 100 and feed header 70:
        // this leaves 1600 px of height and 1,728,000 px². A 400 px banner card at full width uses
        // 432,000 px² and gives 4. A 300 px card at a 270 px desired width uses 81,000 px², and
        // 21.33 rounds up to 22.
        double avaliableHeightPx = context.getResources().getDisplayMetrics().heightPixels - headerHeight - footerHeight - estimatedAppFeedHeaderHeight;
        double avaliablePixels = context.getResources().getDisplayMetrics().widthPixels * avaliableHeightPx;

        //Calculate cards density according to cardType
        double itemWidth;
        // Banner cards span the full screen width; other cards claim only the configured desired
        // width, so several fit side by side in the area estimate.
        if (CardFactory.hasBanner(cardType)) {
            itemWidth = screenWidthPx;
        } else {
            itemWidth = (int) context.getResources().getDimension(R.dimen.feedScreen_desiredWidthPerAppItem);
        }

        double pixelsPerItem = itemWidth * appListItemMeasuredHeight;
        // Rounds up, so a partly visible last item is counted.
        int estimatedNumOfVisibleItems = (int) Math.ceil(avaliablePixels / pixelsPerItem);
        Logger.verbose("num of items that can be visible on screen = " + estimatedNumOfVisibleItems);
        return estimatedNumOfVisibleItems;
    }
}

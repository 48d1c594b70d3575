/*
 * Sizes the apps feed grid. getColumnCount fits as many items of the desired width as the screen
 * allows. trimToColumns can drop a partial last row when the partner config flag asks for it,
 * deselecting the apps it drops.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.support.v4.app.Fragment;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.device.DisplayUtils;

import java.util.List;

/**
 * Utilities useful for apps feed
 */
public class AppListUtils {
    public static int getColumnCount(Fragment fragment) {
        int screenWidth = DisplayUtils.getScreenWidth(fragment.getActivity());
        int desiredWidthPerAppItem = (int) fragment.getResources()
                .getDimension(R.dimen.feedScreen_desiredWidthPerAppItem);
        // Integer division rounds down: a 1080 px screen with 300 px items gives 3 columns.
        return screenWidth / desiredWidthPerAppItem;
    }

    public static List<ProductInfo> trimToColumns(List<ProductInfo> apps, int columnCount) {
        boolean allowChooseOnlySome = true;
        if (APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.TRIM_FEED_TO_COLUMNS))
            allowChooseOnlySome = false;
        // trim feed result to given column count, if required by partner config
        if (!allowChooseOnlySome) {
            int appCount = apps.size();
            // columnCount must be positive, since the modulo divides by it. For example, 10 apps
            // in 3 columns give trimmedCount 9, and the tenth app is deselected and cut. With 2
            // apps and 3 columns, trimmedCount is 0, so nothing is trimmed.
            int trimmedCount = appCount - (appCount % columnCount);
            if (appCount % columnCount != 0 && trimmedCount >= columnCount) {
                for (int i = trimmedCount; i < appCount; i++) {
                    apps.get(i).setSelected(false);
                }
                // subList returns a view backed by the original list, and the apps after
                // trimmedCount were deselected before being cut from that view.
                apps = apps.subList(0, trimmedCount);
            }
        }
        return apps;
    }
}

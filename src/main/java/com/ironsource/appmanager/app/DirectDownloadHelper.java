package com.ironsource.appmanager.app;

import com.ironsource.appmanager.device.DeviceUtils;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;

/**
 * A helper class for Direct download flow.
 */
public abstract class DirectDownloadHelper {

    /**
     * Creates an app shortcut through {@link UninstallTracker} when the legacy path is used.
     *
     * @param dbItem {@link DirectDownloadDBItem} to create the shortcut with
     */
    public static void createShortcutForItem(DirectDownloadDBItem dbItem) {
        // Creating and placing a package-specific launcher shortcut
        if (DeviceUtils.shouldUseLegacyPath()) {
            // Outside the legacy path this does nothing. The shortcut is keyed only by the item's
            // package name.
            UninstallTracker.createShortcut(MainApplication.getInstance(), dbItem.getPackageName());
        }
    }

}

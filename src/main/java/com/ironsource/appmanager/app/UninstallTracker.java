/*
 * Manages launcher shortcuts for apps installed from offers. placeShortcut builds one intent
 * carrying the package name and sends it either as a legacy broadcast or as a pinned shortcut
 * whose id is the package name. onPackageRemoved rebuilds the same intent for the legacy removal
 * broadcast, or disables the pinned shortcut by that id. Both sides take the path from
 * DeviceUtils.shouldUseLegacyPath, so placement and removal stay on the same path.
 */
package com.ironsource.appmanager.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.ironsource.appmanager.device.DeviceUtils;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.ui.activities.ThirdPartyAppShortcutActivity;

import java.util.Collections;

/**
 * Keeps the launcher shortcuts of the apps installed from offers: places one that opens the app
 * through {@link ThirdPartyAppShortcutActivity}, and takes it away when the app is removed.
 */
public abstract class UninstallTracker {

    /**
     * Places the shortcut of an installed package under its own label.
     */
    public static void createShortcut(Context context, String packageName) {
        String appLabel = getAppLabel(packageName, null);
        // A null label means the package is not installed, and then no shortcut is placed.
        if (appLabel != null) {
            placeShortcut(context, packageName, appLabel, DeviceUtils.shouldUseLegacyPath());
        }
    }

    /**
     * @return the installed package's label, or null when the package is not found.
     */
    public static String getAppLabel(String packageName, DirectDownloadDBItem dbItem) {
        PackageManager packageManager = MainApplication.getInstance().getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // dbItem is used only to name the offer in this log line; it may be null.
            Logger.error("no label for " + packageName + (dbItem != null ? " (" + dbItem.getTitle() + ")" : ""));
            return null;
        }
    }

    /**
     * Places the shortcut: by the launcher's INSTALL_SHORTCUT broadcast on the legacy path, else
     * as a pinned shortcut with the package name as its id.
     */
    public static void placeShortcut(Context context, String packageName, String appLabel, boolean useLegacyPath) {
        Intent shortcutIntent = createShortcutIntent(context, packageName);
        Bitmap icon = getAppIcon(context, packageName);
        if (useLegacyPath) {
            Intent addShortcutIntent = ShortcutHelper.buildShortcutIntent(shortcutIntent, appLabel);
            // Without an icon the shortcut is still placed, just without an icon of its own.
            if (icon != null) {
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }
            addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.sendBroadcast(addShortcutIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The package name is the shortcut id, which onPackageRemoved later uses to disable
            // it.
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, packageName)
                    .setShortLabel(appLabel)
                    .setIntent(shortcutIntent);
            if (icon != null) {
                builder.setIcon(Icon.createWithBitmap(icon));
            }
            context.getSystemService(ShortcutManager.class).requestPinShortcut(builder.build(), null);
        }
        Logger.debug("placed shortcut of " + packageName + ": " + appLabel);
    }

    /**
     * Takes away the shortcut of a removed package, placed under the given title.
     */
    public static void onPackageRemoved(Context context, String packageName, String title) {
        Logger.debug("removing shortcut of " + packageName + ": " + title);
        if (DeviceUtils.shouldUseLegacyPath()) {
            // The intent is rebuilt exactly as placeShortcut built it and given title as its name,
            // so the broadcast describes the shortcut that was placed.
            Intent removeShortcutIntent = ShortcutHelper.buildShortcutIntent(createShortcutIntent(context, packageName), title);
            removeShortcutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
            context.sendBroadcast(removeShortcutIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // A pinned shortcut can't be removed by the app, only disabled.
            context.getSystemService(ShortcutManager.class).disableShortcuts(Collections.singletonList(packageName));
        }
    }

    private static Intent createShortcutIntent(Context context, String packageName) {
        Intent shortcutIntent = new Intent(context, ThirdPartyAppShortcutActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // This extra is the only per-app part of the intent.
        shortcutIntent.putExtra("com.ironsource.EXTRA_PACKAGE_NAME", packageName);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return shortcutIntent;
    }

    private static Bitmap getAppIcon(Context context, String packageName) {
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(packageName);
            // A BitmapDrawable already holds a bitmap, which is returned as is.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Other drawables are drawn onto a new bitmap of their intrinsic size. Math.max guards
            // the -1 that drawables without a size report, which createBitmap would reject; such a
            // drawable gets a 1×1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives no icon rather than an error.
            return null;
        }
    }
}

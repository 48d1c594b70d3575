/*
 * Package-manager and launcher helpers: switching the app's own components and reading their
 * effective state, checking whether other packages exist and are enabled, going to the home
 * screen, and choosing how shortcuts are placed. setComponentEnabled and isComponentEnabled work
 * as a pair: once a state is set at runtime, it overrides the manifest.
 */
package com.ironsource.appmanager.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutManagerCompat;

import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.logging.Logger;

public class DeviceUtils {

    /**
     * Turns one of the app's own components on or off, without killing the app.
     */
    public static void setComponentEnabled(Context context, Class<?> component, boolean enabled) {
        Logger.debug(component.getSimpleName() + " enabled = " + enabled);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * A component never switched at runtime has the manifest's state, looked up among the
     * components that componentTypeFlags selects (PackageManager.GET_ACTIVITIES, GET_RECEIVERS).
     */
    public static boolean isComponentEnabled(Context context, Class<?> component, int componentTypeFlags) {
        PackageManager pm = context.getPackageManager();
        int state = pm.getComponentEnabledSetting(new ComponentName(context, component));
        // A state set by setComponentEnabled wins; DEFAULT means no state was set and the manifest
        // decides.
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }

        try {
            // GET_DISABLED_COMPONENTS makes components disabled in the manifest appear in the
            // lists too, so their enabled value of false can be read.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    componentTypeFlags | PackageManager.GET_DISABLED_COMPONENTS);
            // Only activities and receivers are searched, and a list is filled only when its flag
            // was passed, so a service or a missing flag ends in false.
            for (ComponentInfo[] components : new ComponentInfo[][] {info.activities, info.receivers}) {
                if (components != null) {
                    for (ComponentInfo componentInfo : components) {
                        // componentInfo.name holds the fully qualified class name, which is what
                        // Class.getName returns.
                        if (component.getName().equals(componentInfo.name)) {
                            return componentInfo.enabled;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
        }
        // Also reached when the component is in none of the lists.
        return false;
    }

    /**
     * False when the package is missing or disabled.
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startHomeActivity(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Needed because context may not be an Activity.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }

    /**
     * True where shortcuts go through the launcher's INSTALL_SHORTCUT broadcast: before Android O,
     * or with a launcher that can't pin shortcuts.
     */
    public static boolean shouldUseLegacyPath() {
        // Below O, short-circuiting skips the pin-support check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !ShortcutManagerCompat.isRequestPinShortcutSupported(MainApplication.getAppContext());
    }
}

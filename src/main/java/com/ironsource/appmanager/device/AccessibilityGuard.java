/*
 * Stops the post-OOBE flow on devices using touch exploration: it ends the flow through
 * PostOobeManager with reason 3 and finishes the activity, so a true result means the activity is
 * already finishing and the caller should not continue its setup.
 */
package com.ironsource.appmanager.device;

import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.postoobe.PostOobeManager;

public class AccessibilityGuard {

    /**
     * The post-OOBE screens do not support touch exploration: with it on, the flow completes with
     * reason 3 ("accessibility not supported") and the activity finishes.
     *
     * @return true if the activity was finished
     */
    public static boolean finishIfAccessibilityEnabled(Activity activity) {
        AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Accessibility being on is not enough; only touch exploration ends the flow.
        if (am.isEnabled() && am.isTouchExplorationEnabled()) {
            Logger.info("touch exploration is on - finishing");
            PostOobeManager.getInstance().finishWithReason(activity, 3);
            activity.finish();
            return true;
        }
        return false;
    }
}

package com.ironsource.appmanager.device;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.config.ConfigKeys;

/**
 * Static helpers for the OOBE screen's analytics and its pre-download dialogs. origin must not be
 * null: it is dereferenced in logImpression.
 */
public class OobeHelper {
    /**
     * Whenever the OOBE screen is displayed: 1.) Call this to report the event for analytics.
     *
     * @param origin the origin of the impression, e.g. "app drawer"
     */
    public static void logImpression(String origin) {
        AnalyticsDispatcher.getInstance().onSessionCustomDimension(16, origin);

        // The count includes this impression, so a stored 0 (or missing value) gives 1 on the
        // first call.
        int numberOfTimesShown = PreferencesProvider.getPrefs().getInt("com.ironsource.PREF_NUMBER_OF_TIMES_SHOWN", 0) + 1;

        SparseArray<String> customDimensions = new SparseArray<>();
        customDimensions.put(10, String.valueOf(numberOfTimesShown));
        AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("oobe - impression").setDimensions(customDimensions).build());

        // The first-shown timestamp is written only when the very first impression comes from
        // somewhere other than the app drawer. If the first one is from the drawer, the count
        // moves past 1 and this method never writes the timestamp.
        if (!origin.equals("app drawer")) { // not opened from the app drawer
            if (numberOfTimesShown == 1) {
                PreferencesProvider.getPrefs().putLong("com.ironsource.PREF_FIRST_TIME_OOBE_SHOWN_TIMESTAMP", System.currentTimeMillis());
            }
        }

        // Persisted last. The timestamp check above works on the incremented value held in memory,
        // not on the stored one.
        PreferencesProvider.getPrefs().putInt("com.ironsource.PREF_NUMBER_OF_TIMES_SHOWN", numberOfTimesShown);
    }

    /**
     * Shows a confirmation dialog to skip OOBE.
     */
    public static void showSkipConfirmDialog(Activity activity) {
        // Log Event.
        AnalyticsDispatcher.getInstance().onActionAdditionalInfo("skip - clicked", null);
        // Reported when skip is pressed, before the user confirms. Cancelling the dialog still
        // leaves this event logged.
        AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("oobe - skip - pressed").build());

        // Only the positive button runs the skip. The cancel button has no listener and just
        // closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.intro_skip_confirm_title))
                .setMessage(R.string.intro_skip_confirm_description)
                .setPositiveButton(android.R.string.yes, new SkipClickListener(activity))
                .setNegativeButton(R.string.common_cancel, null)
                .show();

    }

    /**
     * Proceeds with the given Runnable after showing the 'Allow network download' dialog if needed.
     *
     * @param context   Context for inflating the dialog.
     * @param onConfirm Runnable to proceed with after the allow network download question.
     */
    public static void showNetworkDialogIfNeeded(final Context context, int numOfApps, final Runnable onConfirm) {
        Boolean allowMobileDownload = APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.ALLOW_MOBILE_DATA_DOWNLOAD);
        // Proceeds at once when mobile download is already allowed, when on Wi-Fi, or when there
        // are no apps (0 or fewer). Otherwise the dialog decides.
        if (allowMobileDownload || ConnectionUtils.isWifiConnected(context) || numOfApps <= 0) {
            onConfirm.run();
        } else {
            // onConfirm runs only from the dialog's proceed button. Cancelling the dialog stops
            // the flow here.
            showNetworkDialog(context, onConfirm);
        }
    }

    /**
     * Shows the 'Allow network download' dialog.
     *
     * @param context   Context for inflating the dialog.
     * @param onConfirm Runnable to proceed with after the allow network download question.
     */
    private static void showNetworkDialog(Context context, final Runnable onConfirm) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.mobileDataDialog_title);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogContainer = inflater.inflate(R.layout.dialog_message_with_checkbox, null);
        TextView tv = dialogContainer.findViewById(R.id.dialog_messageWithCheckbox_messageTV);
        CheckBox cb = dialogContainer.findViewById(R.id.dialog_messageWithCheckbox_CB);
        // Checked means "Wi-Fi only", so the box starts checked when mobile data is not allowed by
        // default.
        boolean selectCB = !APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.MOBILE_DATA_DEFAULT_ALLOWED);
        cb.setChecked(selectCB);
        tv.setText(context.getString(R.string.mobileDataDialog_message));
        cb.setText(context.getString(R.string.mobileDataDialog_checkboxText));
        dialog.setView(dialogContainer);

        // Stores the user's choice, then runs onConfirm.
        dialog.setPositiveButton(R.string.common_proceed, new NetworkChoiceListener(cb, onConfirm));
        // Cancel only reports the dismissal. onConfirm is not run.
        dialog.setOnCancelListener(new NetworkDialogCancelListener());

        dialog.create().show();

        // The impression is reported after the dialog is shown, once per dialog.
        AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("oobe - select network to download apps - impression").build());
    }
}

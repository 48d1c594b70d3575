/*
 * Base for permissions dialogs that send each outcome to the target fragment through
 * onActivityResult and to analytics. A back press goes through onCancel and the x button through
 * dismissWithResult; both send RESULT_CANCELED with different tracking values. onPermissionsResult
 * sends RESULT_OK whether or not any app was chosen, adding a selected/suggested count when some
 * were. No Intent is attached, so the target receives only the codes.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;

import java.util.List;

/**
 * Abstract class for the permissions dialogs.
 */
public abstract class PermissionsDialogFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel is reported under the back press value.
        reportResult(Activity.RESULT_CANCELED, "permissions dialog dismissed", "back pressed");
    }

    public void dismissWithResult() {
        // dismiss alone does not call onCancel, so the x button reports its own cancel result
        // before closing.
        reportResult(Activity.RESULT_CANCELED, "permissions dialog dismissed", "x button pressed");
        dismiss();
    }

    public void onPermissionsResult(List<ProductInfo> selectedApps, List<ProductInfo> suggestedApps) {
        int selectedAppsCount = selectedApps.size();
        if (selectedAppsCount > 0) {
            reportResult(Activity.RESULT_OK, "permissions accepted",
                    String.valueOf(selectedAppsCount) + "/" + String.valueOf(suggestedApps.size()));
        } else {
            reportResult(Activity.RESULT_OK, "permissions finished with no selected apps", null);
        }
        dismiss();
    }

    private void reportResult(int resultCode, String trackingLabel, String trackingValue) {
        AnalyticsDispatcher.getInstance().onActionAdditionalInfo(trackingLabel, trackingValue);
        // A target fragment must have been set with setTargetFragment, otherwise getTargetFragment
        // returns null here.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
    }
}

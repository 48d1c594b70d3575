/*
 * Base for dialogs that report screen analytics. showWithParent stores the parent's label in the
 * arguments, onStart reports the dialog's own label, and onDismiss reports the parent screen
 * again. Dialogs must be opened through showWithParent, because onViewCreated throws if no parent
 * screen was recorded.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ironsource.appmanager.labels.Labeled;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.logging.Logger;

public abstract class BaseDialogFragment extends DialogFragment
        implements Labeled {

    /**
     * for keeping parent Fragment's analytics label (i.e. <parent_screen> in the analytics flow)
     */
    private String parentScreen;

    public void showWithParent(FragmentManager fm, Labeled parent, String tag) {
        // Arguments already set, such as the app data from newInstance, are kept, and the parent
        // label is added to them.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("com.ironsource.appmanager.EXTRA_PARENT_SCREEN", parent.getLabel());
        setArguments(args);
        show(fm, tag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The label is read from the arguments, which persist across fragment recreation, rather
        // than kept only in a field.
        this.parentScreen = getArguments().getString("com.ironsource.appmanager.EXTRA_PARENT_SCREEN");
        if (parentScreen == null) {
            throw new IllegalStateException("parent screen is null.");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Logger.logCalled();
        // The parent is reported as the current screen again, because the dialog no longer covers
        // it.
        AnalyticsDispatcher.getInstance().onScreen(parentScreen, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsDispatcher.getInstance().onScreen(getLabel(), null);
    }
}

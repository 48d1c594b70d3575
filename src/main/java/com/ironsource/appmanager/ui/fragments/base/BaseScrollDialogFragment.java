package com.ironsource.appmanager.ui.fragments.base;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.labels.Labeled;
import com.ironsource.appmanager.ui.views.ObservableScrollView;

/**
 * Abstract class for any dialog fragment, including a scrollview.
 * Mainly, a hidden title view can appear when scrolling down, sliding under the dialog's
 * header, and a hairline separator appears under the title when that occurs.
 */
public abstract class BaseScrollDialogFragment extends BaseDialogFragment {

    /**
     * when we are setting the title header separator to be gone or visible, this should be animated
     * using this animator
     */
    ObjectAnimator scrollAnimator;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View closeButton = view.findViewById(R.id.dialog_closeIV);

        /**
         * This is the difference between a common DIALOG, and a header DIALOG.
         * a header dialog, when scrolling down, will reveal a small hidden title over the big title
         * once this area is "reached" to, a hairline separator line will be showed between the title of the dialog,
         * and the title that appeared.
         */
        View titleSeparatorAwareView = view.findViewById(R.id.dialog_hiddenTitleSeparatorView);

        // Every subclass layout must contain these three ids. A missing one fails with a
        // NullPointerException below.
        ObservableScrollView scrollView = view.findViewById(R.id.dialog_scrollView);

        closeButton.setOnClickListener(new CloseClickListener(this));

        scrollView.setScrollViewListener(new ScrollListener(this, titleSeparatorAwareView));
    }

    /**
     * Replaces an open dialog that has the same tag instead of stacking a second one.
     */
    public void showOnce(FragmentManager fm, Labeled parent) {
        String tag = getDialogTag();
        Fragment oldDialog = fm.findFragmentByTag(tag);
        if (oldDialog != null) { // an old dialog is open that needs to be closed first
            // we use "remove" + "executePendingTransactions" to immediately close the dialog so the next one can open
            fm.beginTransaction().remove(oldDialog).commit();
            // Finishes the removal now, so the old dialog is gone before show adds a new fragment
            // under the same tag.
            fm.executePendingTransactions();
        }
        showWithParent(fm, parent, tag);
    }

    /**
     * The key must match the one AppInfoDialogFragment stores. The result is null when it is
     * absent.
     */
    protected ProductInfo getAppData() {
        return (ProductInfo) getArguments().getSerializable("com.ironsource.appmanager.ARG_APP_DATA");
    }

    protected abstract String getDialogTag();
}

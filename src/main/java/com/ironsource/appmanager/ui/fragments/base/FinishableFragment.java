package com.ironsource.appmanager.ui.fragments.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ironsource.appmanager.ui.flow.BackPressConsumer;
import com.ironsource.appmanager.ui.flow.FinishRequestListener;

/**
 * A fragment whose container activity is notified when the screen should finish.
 */
public abstract class FinishableFragment extends BaseFragment implements BackPressConsumer {
    protected FinishRequestListener screenListener;

    @Override
    public boolean consumesBackPress() {
        // The back press is never consumed here. Subclasses override this to intercept it.
        return false;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The container activity must implement FinishRequestListener. A failed cast is
            // rethrown with a clearer message.
            screenListener = (FinishRequestListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnScreenFinishedListener");
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A clickable root handles touches itself, so taps on empty areas are not delivered to
        // views behind it.
        view.setClickable(true);
    }
}

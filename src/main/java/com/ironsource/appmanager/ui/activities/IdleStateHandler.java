/*
 * A post-OOBE flow controller that ignores every incoming intent and reports feed request code 1,
 * where the primary-state handler reports 0.
 */
package com.ironsource.appmanager.ui.activities;

import android.content.Intent;

import com.ironsource.appmanager.ui.activities.postoobe.ContextBaseActivity;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeFlowController;

/**
 * A PostOOBE flow handler that ignores incoming intents.
 */
public class IdleStateHandler extends PostOobeFlowController {

    public IdleStateHandler(ContextBaseActivity context) {
        super(context);
    }

    @Override
    protected int getFeedRequestCode() {
        return 1;
    }

    @Override
    public void handleIntent(Intent intent) {
    }
}

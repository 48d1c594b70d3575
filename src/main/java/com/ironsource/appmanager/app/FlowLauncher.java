package com.ironsource.appmanager.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.OffersExecutionIntentService;
import com.ironsource.appmanager.offers.OfferContext;
import com.ironsource.appmanager.ui.activities.DefaultFinishActivity;
import com.ironsource.appmanager.ui.activities.IdleStateHandler;
import com.ironsource.appmanager.ui.activities.PrimaryStateHandler;
import com.ironsource.appmanager.ui.activities.postoobe.ContextBaseActivity;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeFlow;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeFlowController;
import com.ironsource.appmanager.ui.fragments.PostOobeFragment;

import java.util.List;

public abstract class FlowLauncher {

    /**
     * Starts the finish activity, then starts executing the offers.
     * @param flowType The source flow screen
     * @param products The OOBE results
     * @param offerContext Additional information on the context of that offer
     */
    @SuppressWarnings("unused")
    public static void startFinishAndOffers(String flowType, List<ProductInfo> products, OfferContext offerContext) {
        // This is the application context, not an Activity, so the finish intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        Context context = MainApplication.getInstance();

        final Intent finishIntent = createFinishIntent(context);
        // The finish screen is started before offer execution begins. flowType is not used.
        context.startActivity(finishIntent);

        OffersExecutionIntentService.startExecution(products, offerContext);
    }

    /** @return an intent that starts {@link DefaultFinishActivity} in a new task. */
    protected static Intent createFinishIntent(Context context) {
        Intent finishIntent = new Intent(context, DefaultFinishActivity.class);
        // Starting an activity from a non-Activity context without this flag throws
        // AndroidRuntimeException.
        finishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return finishIntent;
    }

    /**
     * Does nothing.
     *
     * @param flowType the client type of the fragment being shown.
     */
    @SuppressWarnings("unused")
    public static void onFlowEventNoop(String flowType) {
    }

    /**
     * Creates the post-OOBE fragment.
     *
     * @param flowType defines the flow type.
     * @return the {@link PostOobeFragment}.
     */
    @SuppressWarnings("unused")
    public static Fragment createPostOobeFragment(String flowType) {
        // flowType is ignored; every type gets the same fragment.
        return PostOobeFragment.newInstance();
    }

    /**
     * @param flowType defines the flow type.
     * @return the handler for the flow type, or null if it is unknown.
     */
    public static PostOobeFlow createFlowHandler(ContextBaseActivity hostActivity,
                                                 Bundle activitySavedInstance, String flowType) {
        PostOobeFlowController flowHandler;
        // A null flowType throws NullPointerException here, because a switch on a String calls
        // hashCode.
        switch (flowType) {
            case "primary":
                flowHandler = new PrimaryStateHandler(hostActivity);
                break;
            // "secondary" gets the same PrimaryStateHandler as "primary".
            case "secondary":
                flowHandler = new PrimaryStateHandler(hostActivity);
                break;
            case "app drawer":
                flowHandler = new IdleStateHandler(hostActivity);
                break;
            default:
                // Unknown types are logged and return null, so callers must handle a null handler.
                Logger.logException(new IllegalArgumentException("received unexpected flowType: " + flowType));
                flowHandler = null;
                break;
        }
        return flowHandler;
    }

}

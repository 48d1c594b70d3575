/*
 * Executor for offers with the "apk" install type: it hands the offer and its context to the APK
 * queue service.
 */
package com.ironsource.appmanager.offers.execution;

import android.text.TextUtils;

import com.ironsource.apeapi.model.OfferData;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.OfferContext;

/**
 * An "apk" offer: its APK is downloaded and installed through the one-at-a-time queue.
 */
public class APKOfferExecutor extends OfferExecutor {

    public APKOfferExecutor(OfferData offer) {
        super(offer);
    }

    @Override
    protected void onExecute(OfferData offer, OfferContext offerContext) {
        APKOfferQueueManagerIntentService.enqueueOffer(offer, offerContext);
    }

    @Override
    protected boolean isValid(OfferData offer) {
        // Both the package name and the delivery URL must be non-empty; if either is null or
        // empty, validation fails.
        return !TextUtils.isEmpty(offer.getPackageName()) && !TextUtils.isEmpty(offer.getDeliveryUrl());
    }
}

/*
 * Runs offer execution off the main thread. startExecution packs the chosen products and an
 * OfferContext into an intent and starts the service. onHandleIntent runs on the IntentService
 * worker thread and turns each product into an OfferData. It then gives each offer to the executor
 * that matches its install type. Intents are handled one at a time, in the order they arrive.
 */
package com.ironsource.appmanager.offers;

import android.app.IntentService;
import android.content.Intent;

import com.ironsource.apeapi.model.OfferData;
import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.execution.APKOfferExecutor;
import com.ironsource.appmanager.offers.execution.OfferExecutor;
import com.ironsource.appmanager.offers.execution.PlayOfferExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Executes the apps the user picked, one offer each, by its install type.
 */
public class OffersExecutionIntentService extends IntentService {

    public OffersExecutionIntentService() {
        super(OffersExecutionIntentService.class.getSimpleName());
    }

    public static void startExecution(List<ProductInfo> products, OfferContext offerContext) {
        Intent intent = new Intent(MainApplication.getInstance(), OffersExecutionIntentService.class);
        // Copied into an ArrayList because putExtra needs a Serializable and List is not one;
        // onHandleIntent reads it back under the same key.
        intent.putExtra("com.ironsource.appmanager.EXTRA_PRODUCTS", new ArrayList<>(products));
        intent.putExtra("com.ironsource.appmanager.EXTRA_OFFERS_EXECUTOR_OPTIONS", offerContext);
        MainApplication.getInstance().startService(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        // These extra keys must match the ones used in startExecution.
        List<ProductInfo> products = (List<ProductInfo>) intent.getSerializableExtra("com.ironsource.appmanager.EXTRA_PRODUCTS");
        OfferContext offerContext = (OfferContext) intent.getSerializableExtra("com.ironsource.appmanager.EXTRA_OFFERS_EXECUTOR_OPTIONS");
        for (ProductInfo product : products) {
            // Each product builds a fresh OfferData through its own request builder.
            OfferData offer = product.createRequestBuilder().build();
            OfferExecutor executor = createExecutor(offer);
            if (executor != null) {
                executor.execute(offerContext);
            } else {
                Logger.error("unknown install type: " + offer.getInstallType() + " (" + offer.getPackageName() + ")");
            }
        }
    }

    private OfferExecutor createExecutor(OfferData offer) {
        // The match is exact and case-sensitive, so "APK" or a null type gets no executor.
        if ("apk".equals(offer.getInstallType())) {
            return new APKOfferExecutor(offer);
        } else if ("play".equals(offer.getInstallType())) {
            return new PlayOfferExecutor(offer);
        }
        return null;
    }
}

/*
 * Base class for running one offer. execute logs the offer and hands it to the subclass's
 * onExecute only when the subclass's isValid accepts it. Subclasses supply both the validation
 * rule and the execution itself, and the offer is fixed when the executor is built.
 */
package com.ironsource.appmanager.offers.execution;

import com.ironsource.apeapi.model.OfferData;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.OfferContext;

public abstract class OfferExecutor {

    // ---------- Members ---------- //

    private OfferData offer;

    // ---------- Constructors ---------- //
    public OfferExecutor(OfferData offer) {
        this.offer = offer;
    }

    // ---------- Execute ---------- //
    public void execute(OfferContext offerContext) {
        // A null offer stops here, with no analytics event and no call to either subclass method.
        if (offer == null) {
            Logger.error("got null data");
            return;
        }

        Logger.debug("executing offer: " + offer.getTitle() + " (" + offer.getPackageName() + "). catalog:" + offer.getCatalog() + ", installType:" + offer.getInstallType());

        // isValid always runs before onExecute, so onExecute can rely on whatever isValid checks.
        if (isValid(offer)) {
            onExecute(offer, offerContext);
        } else {
            Logger.error("got invalid data");
            // Invalid offers never reach onExecute; they are reported as dropped with package,
            // feature, install type, catalog and preselection.
            AnalyticsDispatcher.getInstance().onEvent("dropped invalid offer", offer.getPackageName(), offerContext.getFeatureName(), offer.getInstallType(),
                                                      offer.getCatalog(), offer.isPreselected(), null);
        }
    }

    // ---------- Methods ---------- //
    protected abstract void onExecute(OfferData offer, OfferContext offerContext);

    protected abstract boolean isValid(OfferData offer);
}

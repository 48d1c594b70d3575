/*
 * Carries the catalog and source of a batch of offers as one serializable value. The setters
 * return this so that calls chain, e.g. new OfferContext(catalog).setSource(source).
 */
package com.ironsource.appmanager.offers;

import java.io.Serializable;

/**
 * Where a batch of offers comes from: the catalog it was offered in and the source feature that
 * is reported with each offer's events. Passed to the services as an intent extra.
 */
public class OfferContext implements Serializable {

    private final String catalog;
    /**
     * Stays null until setSource is called, so getFeatureName may return null.
     */
    private String source;
    private boolean dismissible = true;

    public OfferContext(String catalog) {
        this.catalog = catalog;
    }

    public OfferContext setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        return this;
    }

    public OfferContext setSource(String source) {
        this.source = source;
        return this;
    }

    public String getCatalog() {
        return catalog;
    }

    /**
     * The source is the feature name the events report.
     */
    public String getFeatureName() {
        return source;
    }
}

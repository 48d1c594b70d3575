/*
 * A read-only view shared by offer rows: package name, catalog, and whether the offer was
 * preselected.
 */
package com.ironsource.appmanager.offers.database.models.interfaces;

/**
 * What the direct and play offer rows have in common for reporting.
 */
public interface IOffer {
    String getPackageName();

    String getCatalog();

    boolean isPreselected();
}

/*
 * Validates and executes a play offer. isValid accepts an offer only when it has both a package
 * name and a title, the two values the database row is keyed and labelled with. onExecute writes a
 * CLICKED row stamped with the current time and the feature and catalog of the offer context. It
 * then places a launcher shortcut built from the same offer and context.
 */
package com.ironsource.appmanager.offers.execution;

import android.text.TextUtils;

import com.ironsource.apeapi.model.OfferData;
import com.ironsource.appmanager.app.ShortcutHelper;
import com.ironsource.appmanager.offers.OfferContext;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;

/**
 * A "play" offer: it is recorded in the PlayDownload table, so its install is tracked, and a
 * placeholder shortcut that opens the app's store screen is dropped on the home screen.
 */
public class PlayOfferExecutor extends OfferExecutor {

    public PlayOfferExecutor(OfferData offer) {
        super(offer);
    }

    @Override
    protected void onExecute(OfferData offer, OfferContext offerContext) {
        // The row starts in the CLICKED status, with the current wall-clock time in milliseconds.
        PlayDownloadDBItem item = new PlayDownloadDBItem(offer.getPackageName(), offer.getTitle(),
                offerContext.getFeatureName(), offerContext.getCatalog(), offer.isPreselected(),
                System.currentTimeMillis(), EPlayDownloadStatus.CLICKED);
        // A new repository is built on the shared ORMLite helper on every call. createOrUpdate
        // writes the row whether or not it is already stored.
        new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper()).createOrUpdate(item);

        // This runs only after the database write returns, so an exception from the write means no
        // shortcut is placed.
        ShortcutHelper.addShortcut(ShortcutHelper.createLauncherShortcutIntent(offer, offerContext), offer,
                offerContext.getFeatureName());
    }

    @Override
    protected boolean isValid(OfferData offer) {
        // TextUtils.isEmpty treats null and an empty string alike, so either one missing rejects
        // the offer.
        return !TextUtils.isEmpty(offer.getPackageName()) && !TextUtils.isEmpty(offer.getTitle());
    }
}

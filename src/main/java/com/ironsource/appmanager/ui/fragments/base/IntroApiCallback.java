/*
 * Handles the result of the intro feed request for a BaseIntroFragment. On success it reports
 * dropped and deselected apps, stops listening, stores the loaded feeds as the host's flow and
 * switches to the ready state. On error it stops listening, clears the host's flow and switches to
 * the error state.
 */
package com.ironsource.appmanager.ui.fragments.base;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ApiRequest;
import com.ironsource.apeapi.api.FeedListener;
import com.ironsource.appmanager.device.FeedReporter;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.postoobe.FeedOfferState;

class IntroApiCallback extends FeedListener {
    final BaseIntroFragment fragment;

    IntroApiCallback(final BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFeedLoaded(final ApiRequest feedBatch) {
        Logger.logCalled();
        // Both reports are tagged with the fragment's feed name.
        FeedReporter.reportDroppedApps(feedBatch.getFeedItems(), fragment.getFeedName());
        FeedReporter.reportDeselectedApps(feedBatch.getAppDataItems(), fragment.getFeedName());

        // once data has been fetched from API, unregister from further broadcasts
        APEAPIManager.INSTANCE.getFeedManager().removeListener(fragment.apiCallback);

        // The flow is stored before the state changes, so the ready state is entered with the
        // feeds already held by the host.
        fragment.host.setFlow(new FeedOfferState(feedBatch.getFeeds()));
        fragment.setUiState(BaseIntroFragment.EUIState.READY);
    }

    @Override
    public void onFeedError(final String errorMessage) {
        Logger.logCalled();

        APEAPIManager.INSTANCE.getFeedManager().removeListener(fragment.apiCallback);
        // clear the stored data
        fragment.host.setFlow(null);
        Logger.logCalled();

        fragment.setUiState(BaseIntroFragment.EUIState.ERROR);
    }
}

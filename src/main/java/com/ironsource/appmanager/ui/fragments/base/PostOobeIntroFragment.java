package com.ironsource.appmanager.ui.fragments.base;

import com.ironsource.apeapi.api.request.RequestConfigBuilder;
import com.ironsource.appmanager.postoobe.PostOobeManager;

/**
 * Intro fragment for the post OOBE flow.
 */
public abstract class PostOobeIntroFragment extends BaseIntroFragment {

    @Override
    protected String getFeedName() {
        // This name is attached to the dropped and deselected app reports.
        return "post OOBE";
    }

    /**
     * The request config is taken from PostOobeManager.
     */
    @Override
    protected RequestConfigBuilder createRequest() {
        // prepare request config
        return PostOobeManager.getInstance().getRequestConfig();
    }
}

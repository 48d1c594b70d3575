/*
 * A post-OOBE step whose start does nothing, created by
 * PostOobeFlowFactory.createNoOpPostOobeFlow.
 */
package com.ironsource.appmanager.app;

import android.content.Context;

import com.ironsource.appmanager.postoobe.PostOobeStep;

final class NoOpPostOobeFlow extends PostOobeStep {

    @Override
    public void start(Context context) {
    }
}

/*
 * Creates post-OOBE objects: a DefaultPostOOBEFlowHelper as the flow helper and a NoOpPostOobeFlow
 * step whose start does nothing. Each call returns a new instance.
 */
package com.ironsource.appmanager.app;

import com.ironsource.appmanager.postoobe.DefaultPostOOBEFlowHelper;
import com.ironsource.appmanager.postoobe.PostOobeFlow;
import com.ironsource.appmanager.postoobe.PostOobeStep;

public class PostOobeFlowFactory {

    public static PostOobeFlow createPostOobeFlowHelper() {
        return new DefaultPostOOBEFlowHelper();
    }

    public static PostOobeStep createNoOpPostOobeFlow() {
        return new NoOpPostOobeFlow();
    }
}

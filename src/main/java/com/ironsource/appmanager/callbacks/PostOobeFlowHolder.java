/*
 * Declares a getter and setter for a FeedOfferState flow.
 */
package com.ironsource.appmanager.callbacks;

import com.ironsource.appmanager.postoobe.FeedOfferState;

public interface PostOobeFlowHolder {
	void setFlow(FeedOfferState flow);
	FeedOfferState getFlow();
}

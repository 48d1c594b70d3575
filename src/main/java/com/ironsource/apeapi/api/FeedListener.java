package com.ironsource.apeapi.api;

/**
 * listenerId is set by FeedManager.registerListener, defaults to 0, and decides which request
 * type's results reach this listener.
 */
public abstract class FeedListener {
	private int listenerId;
	
	void setListenerId(int id) {
		listenerId = id;
	}
	final int getListenerId() {
		return listenerId;
	}
	
	/**
	 * Called when a request is completed successfully.
	 */
    public abstract void onFeedLoaded(ApiRequest apiRequest);
    /**
     * Called when a request has failed.
     * @param error - failure message, if available
     */
    public abstract void onFeedError(String error);
}

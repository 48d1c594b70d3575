package com.ironsource.apeapi.api;

/**
 * Told when the remote config is ready, or when its first fetch failed.
 */
public interface ConfigListener {
	void onConfigLoaded();

	void onConfigFailed(String error);
}

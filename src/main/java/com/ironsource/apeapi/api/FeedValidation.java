/*
 * Immutable result of a feed check: a validity flag plus a message, which FeedCallback passes to
 * listeners when the feed is invalid.
 */
package com.ironsource.apeapi.api;

public class FeedValidation {
	private final boolean valid;
	private final String message;
	
	public FeedValidation(boolean valid, String message) {
		this.valid = valid;
		this.message = message;
	}
	
	public boolean isValid() {
		return this.valid;
	}
	
	public String getMessage() {
		return this.message;
	}
}

/*
 * Carries only a bitmask in the layout of AnalyticsListener.getPriority, selecting the events an
 * extra listener reports.
 */
package com.ironsource.appmanager.analytics.reporting;

/**
 * An extra analytics listener's selection: the events whose AnalyticsListener bits are set in
 * flags.
 */
public class CustomDimension {
	private final int flags;

	public CustomDimension(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}
}

/*
 * Holds a funnel step's name, label, value and dimensions as read-only fields taken from a
 * FunnelStepBuilder. The dimensions field refers to the builder's own SparseArray object, not a
 * copy.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.util.SparseArray;

public class FunnelStep {
	private final String name;
	private final String label;
	private final Long value;
	private final SparseArray<String> dimensions;

	FunnelStep(FunnelStepBuilder builder) {
		this.name = builder.name;
		this.label = builder.label;
		this.value = builder.value;
		this.dimensions = builder.dimensions;
	}

	public String getName() {
		return name;
	}

	public String getLabel() { return label; }

	public Long getValue() { return value; }

	public SparseArray<String> getDimensions() { return dimensions; }
}

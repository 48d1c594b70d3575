/*
 * Collects a required step name plus optional label, value and dimensions, each null unless set,
 * and build() makes a FunnelStep from them. Setters return the builder so calls can be chained,
 * and each build() shares the same dimensions object.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.util.SparseArray;

public class FunnelStepBuilder {
	final String name;
	String label;
	Long value;
	SparseArray<String> dimensions;

	public FunnelStepBuilder(String name) {
		this.name = name;
	}

	public FunnelStepBuilder setLabel(String label) {
		this.label = label;
		return this;
	}

	public FunnelStepBuilder setValue(Long value) {
		this.value = value;
		return this;
	}

	public FunnelStepBuilder setDimensions(SparseArray<String> dimensions) {
		this.dimensions = dimensions;
		return this;
	}

	public FunnelStep build() {
		return new FunnelStep(this);
	}
}

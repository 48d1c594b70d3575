/*
 * Carries an error's code, info and flow for AnalyticsDispatcher.onError, together with a
 * SparseArray of dimensions. The constructor seeds dimension 3 with whether the device is
 * connected and, when a name is available, dimension 8 with the network name. withDimensions then
 * merges caller values over these seeds.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ironsource.apeapi.internal.system.NetworkUtils;
import com.ironsource.appmanager.app.MainApplication;

public class ErrorReport {
	final String code;
	final String info;
	final String flow;

	SparseArray<String> dimensions;

	public ErrorReport(String code, String info, String flow) {
		this.code = code;
		this.info = info;
		this.flow = flow;

		this.dimensions = new SparseArray<>(1);

		/* Set default dimensions
         */
		boolean isConnectedToNetwork = NetworkUtils.isConnected(MainApplication.getAppContext());
		// Stored as the text "true" or "false".
		dimensions.append(3, String.valueOf(isConnectedToNetwork));
		String networkName = NetworkUtils.getNetworkName(MainApplication.getAppContext());
		// Key 8 is left absent rather than set to an empty name.
		if (!TextUtils.isEmpty(networkName))
		{
			dimensions.append(8, networkName);
		}
	}

	public ErrorReport withDimensions(SparseArray<String> dimenstions) {
		// Add new dimensions
		if (dimenstions != null && dimenstions.size() != 0) {
			for (int i = 0; i < dimenstions.size() ; i++)
			{
				final int key = dimenstions.keyAt(i);
				final String value = dimenstions.get(key);
				// put overwrites, so seeds {3:"true"} merged with {3:"x",5:"y"} become
				// {3:"x",5:"y"}; null or empty input leaves the seeds untouched.
				this.dimensions.put(key, value);
			}
		}

		// Returns the same report so the call can be chained straight after the constructor.
		return this;
	}
}

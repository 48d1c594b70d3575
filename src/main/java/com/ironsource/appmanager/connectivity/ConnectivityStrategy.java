/*
 * Declares the single schedule(Context) step that each connectivity strategy implements.
 */
package com.ironsource.appmanager.connectivity;

import android.content.Context;

interface ConnectivityStrategy {
	void schedule(Context context);
}

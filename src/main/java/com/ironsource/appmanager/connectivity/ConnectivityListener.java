/*
 * Declares the single isConnected query that ConnectivityManager.checkConnectivity forwards to.
 */
package com.ironsource.appmanager.connectivity;

public interface ConnectivityListener {
	boolean isConnected();
}

/*
 * Declares the callback that receives a package name and an install return code.
 */
package com.ironsource.appmanager.installer;

public interface InstallResultListener {
	void onPackageInstalled(String packageName, int returnCode);
}

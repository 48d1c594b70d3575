package com.ironsource.appmanager.installer;

import android.content.pm.IPackageInstallObserver;
import android.os.RemoteException;

/**
 * A package installation observer, which calls a delegate callback on installation completion
 */
class PackageInstallObserver extends IPackageInstallObserver.Stub {
	/**
	 * Kept only to reach the installer's current listener, so a listener set after an install
	 * starts still gets its result.
	 */
	final PackageInstaller owner;

	PackageInstallObserver(PackageInstaller owner) {
		this.owner = owner;
	}

	@Override
	public void packageInstalled(String packageName, int returnCode) throws RemoteException {
		// Results are dropped while no listener is set.
		if (owner.listener != null) {
			owner.listener.onPackageInstalled(packageName, returnCode);
		}
	}
}

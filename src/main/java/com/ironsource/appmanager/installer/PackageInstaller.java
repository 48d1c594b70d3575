/*
 * Installs an APK through PackageManager's installPackage method, which the constructor finds by
 * reflection; it throws NoSuchMethodException when the method is absent. installFromPath and
 * installFile turn a path or File into a file URI and pass it to installUri. installUri invokes
 * the method with a PackageInstallObserver and this app's package name. The result arrives later
 * through that observer, which passes it to the listener set with setInstallListener.
 */
package com.ironsource.appmanager.installer;

import android.content.Context;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PackageInstaller {

	private PackageInstallObserver observer;
	private PackageManager packageManager;
	private final String packageName;
	private Method installMethod;

	public PackageInstaller(Context context) throws SecurityException, NoSuchMethodException {
		packageName = context.getPackageName();
		// The observer keeps a reference to this installer and reads listener only when the result
		// arrives, so a listener set after an install starts still gets that result.
		observer = new PackageInstallObserver(this);
		packageManager = context.getPackageManager();

		// installPackage is looked up and called through reflection
		Class<?>[] types = {
				Uri.class,
				IPackageInstallObserver.class,
				int.class,
				String.class
		};
		// getMethod finds only a public method whose four parameter types match exactly.
		installMethod = packageManager.getClass()
										.getMethod("installPackage", types);
	}

	/**
	 * Package-private so PackageInstallObserver can read it; while it is null, install results are
	 * dropped.
	 */
	InstallResultListener listener;

	// PackageManager.INSTALL_REPLACE_EXISTING
	public final int installFlags = 2;

	public void setInstallListener(InstallResultListener listener) {
		this.listener = listener;
	}

	public void installFromPath(String installApkPath) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		File installApkFile = new File(installApkPath);
		installFile(installApkFile);
	}

	public void installFile(File installApkFile) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (!installApkFile.exists()) {
			// A missing file fails here, before any install call is made.
			throw new IllegalArgumentException();
		}

		installUri(Uri.fromFile(installApkFile));
	}

	public void installUri(Uri installApkUri) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Exceptions thrown inside installPackage come back wrapped in InvocationTargetException.
		installMethod.invoke(packageManager, installApkUri, observer, installFlags, packageName);
	}
}

// Stand-in: the shape of the platform's hidden android.content.pm.IPackageInstallObserver (and its
// Stub), which SDK 35 lacks, so the installer compiles. The observer is handed to
// PackageManager.installPackage, which is looked up by reflection.
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /**
     * Lacks the AIDL Stub's onTransact, so incoming calls don't reach packageInstalled.
     */
    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

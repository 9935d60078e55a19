/*
 * Binder interface for asking a licensing service to check a package's license, with a nonce and a
 * listener for the result.
 */
package net.pritevio.games.towerdefense;

import android.os.IInterface;
import android.os.RemoteException;

public interface LicensingService extends IInterface
{
    void checkLicense(long nonce, String packageName, LicenseResultListener listener) throws RemoteException;
}

/*
 * Binder interface through which a license check's response code, signed data and signature are
 * returned.
 */
package net.pritevio.games.towerdefense;

import android.os.IInterface;
import android.os.RemoteException;

public interface LicenseResultListener extends IInterface
{
    void onLicenseResult(int responseCode, String signedData, String signature) throws RemoteException;
}

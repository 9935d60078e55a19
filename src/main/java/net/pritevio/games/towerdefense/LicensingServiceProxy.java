/*
 * Client-side proxy that packs checkLicense calls into a parcel and sends them across the binder
 * to the remote licensing service.
 */
package net.pritevio.games.towerdefense;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LicensingServiceProxy implements LicensingService
{
    private IBinder remote;
    
    LicensingServiceProxy(IBinder remoteValue)
    {
        remote = remoteValue;
    }
    
    @Override
    public final IBinder asBinder()
    {
        return remote;
    }

    @Override
    public final void checkLicense(long nonce, String packageName, LicenseResultListener listener) throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        
        try
        {
            // The token, then the nonce, package name and listener binder must be written in the
            // order LicensingServiceStub.onTransact reads them.
            parcel.writeInterfaceToken("com.android.vending.licensing.ILicensingService");
            
            parcel.writeLong(nonce);
            parcel.writeString(packageName);
            parcel.writeStrongBinder(listener == null ? null : listener.asBinder());
            
            // Code 1 selects checkLicense, and FLAG_ONEWAY returns without waiting, so no reply
            // parcel is passed and the result can only arrive later through the listener.
            this.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
            // The parcel returns to the pool even if transact throws.
            parcel.recycle();
        }
    }
}

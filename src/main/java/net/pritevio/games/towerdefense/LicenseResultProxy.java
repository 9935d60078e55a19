package net.pritevio.games.towerdefense;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of the licence result callback, used by LicensingServiceStub for a listener that
 * lives behind a binder. The descriptor string and transaction code 1 must stay identical to the
 * receiving side (LicenseCheck).
 */
final class LicenseResultProxy implements LicenseResultListener
{
    private IBinder remote;
    
    LicenseResultProxy(IBinder remoteValue)
    {
        remote = remoteValue;
    }
    
    @Override
    public final IBinder asBinder()
    {
        return remote;
    }

    @Override
    public final void onLicenseResult(int responseCode, String signedData, String signature) throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        
        try
        {
            // The token must equal the descriptor the receiver enforces, or it rejects the call.
            parcel.writeInterfaceToken("com.android.vending.licensing.ILicenseResultListener");
            
            parcel.writeInt(responseCode);
            parcel.writeString(signedData);
            parcel.writeString(signature);
            
            // FLAG_ONEWAY with no reply parcel, as in LicensingServiceProxy.checkLicense.
            this.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
            parcel.recycle();
        }
    }
}

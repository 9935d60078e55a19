/*
 * Server side of the licensing binder interface. asInterface turns a binder into a
 * LicensingService, using the local object when one is registered under the descriptor and a
 * LicensingServiceProxy otherwise. onTransact unpacks incoming calls and forwards them to the
 * subclass's checkLicense.
 */
package net.pritevio.games.towerdefense;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LicensingServiceStub extends Binder implements LicensingService
{
    public static LicensingService asInterface(IBinder binder)
    {
        LicensingService returnInterface;
        
        // A null binder yields null rather than a proxy.
        if (binder == null)
        {
            returnInterface = null;
        }
        else
        {
            IInterface interfaceInterface = 
                binder.queryLocalInterface("com.android.vending.licensing.ILicensingService");
            
            // queryLocalInterface returns an object only when the service lives in this process,
            // so the call then skips parceling.
            if (interfaceInterface != null && interfaceInterface instanceof LicensingService)
            {
                returnInterface = (LicensingService)interfaceInterface;
            }
            else
            {
                returnInterface = new LicensingServiceProxy(binder);
            }
        }
        
        return returnInterface;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        boolean returnCode;
        
        switch(code)
        {
            // Answers the framework's descriptor query with the interface name.
            case IBinder.INTERFACE_TRANSACTION: 
                reply.writeString("com.android.vending.licensing.ILicensingService");
                returnCode = true;
                break;
            case 1:
                // enforceInterface rejects parcels whose token differs; the fields are then read
                // in the order the proxy wrote them.
                data.enforceInterface("com.android.vending.licensing.ILicensingService");
                
                long firstLong = data.readLong();
                String firstString = data.readString();
                IBinder firstByte = data.readStrongBinder();
                LicenseResultListener listener;
                
                // The listener is resolved the way asInterface resolves the service, either as a
                // local object or as a LicenseResultProxy wrapping the remote binder. No reply is
                // written because the proxy sends this call one-way.
                if (firstByte == null)
                {
                    listener = null;
                }
                else
                {
                    IInterface interfaceInterface = firstByte.queryLocalInterface("com.android.vending.licensing.ILicenseResultListener");
                    
                    if (interfaceInterface != null && interfaceInterface instanceof LicenseResultListener)
                    {
                        listener = (LicenseResultListener)interfaceInterface;
                    }
                    else
                    {
                        listener = new LicenseResultProxy(firstByte);
                    }
                }
                
                this.checkLicense(firstLong, firstString, listener);
                returnCode = true;
                break;
            default:
                // Other codes fall back to Binder's default handling.
                returnCode = super.onTransact(code, data, reply, flags);
                break;
        }
        
        return returnCode;
    }
}

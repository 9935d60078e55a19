package net.pritevio.games.tda;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import java.security.SecureRandom;
import java.security.Signature;

import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.LicenseResultListener;
import net.pritevio.games.towerdefense.LicensingService;
import net.pritevio.games.towerdefense.LicensingServiceStub;

/**
 * Asks the licensing service whether this copy is licensed, receives its answer as the binder
 * that LicenseResultProxy calls, and hands the verdict to TDAndroid on the UI thread. Only a
 * licensed answer that the publisher key (GameBase.publicKey) signed for this request's nonce and
 * package counts. Without a key, no answer passes.
 */
final class LicenseCheck extends Binder implements LicenseResultListener, ServiceConnection, Runnable
{
    private TDAndroid activity;
    private long nonce = new SecureRandom().nextLong();
    private volatile boolean licensed;
    
    LicenseCheck(TDAndroid activityValue)
    {
        activity = activityValue;
        
        Intent intent = new Intent("com.android.vending.licensing.ILicensingService");
        intent.setPackage("com.android.vending");
        
        // A service that cannot be bound is a refusal.
        if (!activity.bindService(intent, this, Context.BIND_AUTO_CREATE))
        {
            activity.runOnUiThread(this);
        }
    }
    
    @Override
    public final IBinder asBinder()
    {
        return this;
    }
    
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        LicensingService licensing = LicensingServiceStub.asInterface(service);
        
        try
        {
            if (licensing == null)
            {
                throw new RemoteException("No licensing service");
            }
            licensing.checkLicense(nonce, GameBase.appName, this);
        }
        catch (RemoteException exception)
        {
            // 0x101 is ERROR_CONTACTING_SERVER.
            onLicenseResult(0x101, null, null);
        }
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName className) {}
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        boolean returnCode;
        
        switch(code)
        {
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.android.vending.licensing.ILicenseResultListener");
                returnCode = true;
                break;
            case 1:
                data.enforceInterface("com.android.vending.licensing.ILicenseResultListener");
                
                // Read order (int, String, String) must match LicenseResultProxy.onLicenseResult.
                int responseCode = data.readInt();
                String signedData = data.readString();
                String signature = data.readString();
                
                this.onLicenseResult(responseCode, signedData, signature);
                returnCode = true;
                break;
            default:
                returnCode = super.onTransact(code, data, reply, flags);
                break;
        }
        
        return returnCode;
    }
    
    /**
     * Called on a binder thread. Codes 0 (LICENSED) and 2 (LICENSED_OLD_KEY) pass only with
     * signedData "code|nonce|package|..." signed SHA1withRSA by the publisher key.
     */
    @Override
    public final void onLicenseResult(int responseCode, String signedData, String signature)
    {
        boolean verified = false;
        
        if ((responseCode == 0 || responseCode == 2) && GameBase.publicKey != null
                && signedData != null && signature != null)
        {
            try
            {
                Signature verifier = Signature.getInstance("SHA1withRSA");
                verifier.initVerify(GameBase.publicKey);
                verifier.update(signedData.getBytes("UTF-8"));
                
                String[] fields = signedData.split("\\|");
                
                verified = verifier.verify(Base64.decode(signature, Base64.DEFAULT))
                    && fields.length > 2
                    && Integer.parseInt(fields[0]) == responseCode
                    && Long.parseLong(fields[1]) == nonce
                    && fields[2].equals(GameBase.appName);
            }
            catch (Exception exception)
            {
                // A malformed answer is a refusal.
                verified = false;
            }
        }
        
        licensed = verified;
        activity.unbindService(this);
        activity.runOnUiThread(this);
    }
    
    @Override
    public final void run()
    {
        activity.licenseChecked(licensed);
    }
}

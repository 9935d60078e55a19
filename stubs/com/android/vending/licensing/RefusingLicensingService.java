// Stands in for the licensing service of the Play Store app (package com.android.vending, bound with the action
// com.android.vending.licensing.ILicensingService), which is not here. It answers every checkLicense with
// NOT_LICENSED (1), unsigned, so no copy passes the check. A host binds it for that intent (in Robolectric:
// ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
package com.android.vending.licensing;

import android.os.IBinder;
import android.os.RemoteException;
import net.pritevio.games.towerdefense.LicenseResultListener;
import net.pritevio.games.towerdefense.LicensingServiceStub;

public class RefusingLicensingService extends LicensingServiceStub {

    /** The response code of a refusal. */
    public static final int NOT_LICENSED = 1;

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void checkLicense(long nonce, String packageName, LicenseResultListener listener) throws RemoteException {
        listener.onLicenseResult(NOT_LICENSED, null, null);
    }
}

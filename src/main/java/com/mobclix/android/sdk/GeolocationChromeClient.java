/*
 * Chrome client that refuses every geolocation permission request. It passes false for both allow
 * and retain, so the origin is not remembered and is asked again next time.
 */
package com.mobclix.android.sdk;

import android.webkit.GeolocationPermissions;

public class GeolocationChromeClient extends AdChromeClient {
  protected GeolocationChromeClient() {
      super(null,null);
  }

  @Override
  public void onGeolocationPermissionsShowPrompt(String origin, 
		                                         GeolocationPermissions.Callback callback) {
      callback.invoke(origin, false, false);
  }
}

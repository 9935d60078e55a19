/*
 * Writes a location's latitude and longitude into the SdkController as decimal strings, for
 * example 37.5 becomes "37.5".
 */
package com.mobclix.android.sdk;

import android.location.Location;

public final class LocationUpdater{
	private SdkController ad;
	
	LocationUpdater(SdkController ad){
		this();
		this.ad = ad; 
	}
	public LocationUpdater() {}
	
	public final void updateLocation(Location location){
		// A null location, or a null controller left by the no-argument constructor, throws inside
		// this try, and the stored values are left unchanged.
		try{
			ad.latitude = Double.toString(location.getLatitude());
			ad.longitude = Double.toString(location.getLongitude());
		} catch (Exception e) {}
	}	
}

/*
 * One-shot location listener for the GPS provider. It forwards the first fix to the finder's
 * LocationUpdater, then unregisters itself and the network listener, so neither provider sends
 * further updates.
 */
package com.mobclix.android.sdk;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {
	private LocationFinder locationFinder;
	
	GpsLocationListener(LocationFinder locationFinder){
		this.locationFinder = locationFinder;
	}
	
	public final void onLocationChanged(Location location) {
		try{
			// A failure while forwarding is swallowed here, so the unregistering below still runs.
			locationFinder.listener.updateLocation(location);
		} catch (Exception e) {
		}
		try{
			// Both listeners are removed, so whichever provider answers first ends the search.
			locationFinder.locationManager.removeUpdates(this);
			locationFinder.locationManager.removeUpdates(locationFinder.networkListener);
		} catch (Exception e) {
		}
	}

	public final void onProviderDisabled(String provider) {}

	public final void onProviderEnabled(String provider) {}

	public final void onStatusChanged(String provider, int status, Bundle extras) {}
}

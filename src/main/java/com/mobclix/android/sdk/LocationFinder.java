/*
 * Finds which location providers exist and are enabled, then starts a background read of their
 * last-known fixes. start stores the LocationUpdater that every listener and task reports to,
 * fetches the LocationManager once, and sets the gpsEnabled and networkEnabled flags that
 * LastKnownLocationTask reads. The two listeners share this finder, and each one uses it to
 * unregister the other.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

final class LocationFinder {
	LocationManager locationManager;
	LocationUpdater listener;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	LocationListener gpsListener = new GpsLocationListener(this);
	LocationListener networkListener = new NetworkLocationListener(this);
	
	// Start listening for location updates
	public final synchronized boolean start(Context context, LocationUpdater listener) {
		try{
			this.listener = listener;
			// The manager is fetched only once; later calls to start reuse it and only refresh the
			// listener and the flags.
			if(locationManager == null){
				locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			}
			if(locationManager == null){
				return false;
			}
			// A provider must both exist and be enabled; a provider that does not exist is treated
			// as disabled without asking the manager.
			if(this.hasProvider(LocationManager.GPS_PROVIDER)){
				gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} else {
				gpsEnabled = false;
			}
			if(this.hasProvider(LocationManager.NETWORK_PROVIDER)){
				networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} else {
				networkEnabled = false;
			}
		} catch (Exception e) {
		}
		//Query for current location
		if (gpsEnabled || networkEnabled) {
			(new Thread(new LastKnownLocationTask(this))).start();
			return true;
		}
		return false;
	}
	
	// Check the availability of the location provider
	public final boolean hasProvider(String provider){
		try {
			List<String> providers;
			try{
				// A null manager or a failing platform call lands here, and the method reports
				// false.
				providers = locationManager.getAllProviders();
			} catch (Throwable e) {
				return false;
			}
			for(int i = 0; i < providers.size(); i++){
				// The match is an exact, case-sensitive string comparison; a null provider throws,
				// the outer catch handles it, and the method returns false.
				if(provider.equals(providers.get(i))){
					return true;
				}
			}
		} 
		catch (Exception e) {
		}
		
		return false;
	}
}

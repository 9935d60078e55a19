/*
 * Task that reports the newest last-known fix from the GPS and network providers that
 * LocationFinder marked as enabled. LocationFinder.start runs it on a new thread. It picks the fix
 * with the later timestamp and passes it to the finder's LocationUpdater, or passes null when
 * neither provider has a fix.
 */
package com.mobclix.android.sdk;

import android.location.Location;
import android.location.LocationManager;

import java.util.TimerTask;

final class LastKnownLocationTask extends TimerTask {
	private LocationFinder locationFinder;
	
	LastKnownLocationTask(LocationFinder locationFinder){
		this.locationFinder = locationFinder;
	}
	
	public final void run() {
		try{
			Location lastlocationGPS = null; 
			Location lastlocationNetwork = null; 
			if(locationFinder.gpsEnabled){
				lastlocationGPS = locationFinder.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if(locationFinder.networkEnabled){
				lastlocationNetwork = locationFinder.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if(lastlocationGPS != null && lastlocationNetwork != null){
				// The comparison is strict, so a tie goes to the network fix; with GPS at time
				// 1000 and network at 2000, the network fix is used.
				if(lastlocationGPS.getTime() > lastlocationNetwork.getTime()){
					locationFinder.listener.updateLocation(lastlocationGPS);
				} else {
					locationFinder.listener.updateLocation(lastlocationNetwork);
				}
			} else if(lastlocationGPS != null){
				locationFinder.listener.updateLocation(lastlocationGPS);
			} else if(lastlocationNetwork != null){
				locationFinder.listener.updateLocation(lastlocationNetwork);
			} else{
				// LocationUpdater drops a null location inside its try block, so the coordinates
				// stored earlier stay as they were.
				locationFinder.listener.updateLocation(null);	
			}
		} catch (Exception e) {}
	}
}

/*
 * Requests continuous updates from both the network and GPS location providers and forwards each
 * fix to the shared location logger. GPS fixes go through logLocation and network fixes through
 * logLastLocation. startUpdates creates both listeners and looks up the location manager, so it
 * must run before stopUpdates.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

/**
 * Scans for location.
 */
public class LocationMonitor {

  private LocationLogger locationLogger;
  private Context context;
  private LocationManager locationManager;
  private LocationListener gpsListener;
  private LocationListener networkListener;

  public LocationMonitor(Context appContext) {
    super();

    this.locationLogger = LocationLogger.getInstance();
    this.context = appContext;
  }

  public void startUpdates() {
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    List<String> providers = locationManager.getProviders(true);
    for (String provider : providers) {
    }

    // ask for GPS updates
    gpsListener = new LocationListener() {

      public void onLocationChanged(Location location) {
        handleGpsLocation(location);
      }

      public void onProviderDisabled(String provider) {
      }

      public void onProviderEnabled(String provider) {
      }

      public void onStatusChanged(String provider, int status, Bundle extras) {
      }
    };

    // ask for network updates
    networkListener = new LocationListener() {

      public void onLocationChanged(Location location) {
        handleNetworkLocation(location);
      }

      public void onProviderDisabled(String provider) {
      }

      public void onProviderEnabled(String provider) {
      }

      public void onStatusChanged(String provider, int status, Bundle extras) {
      }
    };
    // A minimum time of 0 and a minimum distance of 0.0f ask for every fix the provider produces,
    // with no throttling.
    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, networkListener);
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, gpsListener);
  }

  public void stopUpdates() {
    // Both listeners are removed by instance, so they must be the ones registered by the latest
    // startUpdates. A second startUpdates replaces the fields with new instances.
    locationManager.removeUpdates(gpsListener);
    locationManager.removeUpdates(networkListener);
  }

  private void handleGpsLocation(Location location) {
    locationLogger.logLocation(location);
  }

  private void handleNetworkLocation(Location location) {
    locationLogger.logLastLocation(location);
  }

}

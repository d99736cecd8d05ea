// Stand-in for the Google Maps v1 MyLocationOverlay: follows the device's location providers and
// runs the first-fix tasks when the first fix arrives.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows each location provider enabled at the time of enableMyLocation, keeps the latest fix in
 * microdegrees, and runs the queued first-fix tasks on each fix. Unlike the Maps v1 class, which
 * draws the user's location on the map, this stub draws nothing and ignores mapView.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager locationManager;
    private final List<Runnable> firstFixTasks = new ArrayList<>();
    private GeoPoint myLocation;

    public MyLocationOverlay(Context context, MapView mapView) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean enableMyLocation() {
        boolean enabled = false;
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0L, 0.0F, this);
            enabled = true;
        }
        return enabled;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    public boolean runOnFirstFix(Runnable task) {
        if (myLocation != null) {
            task.run();
            return true;
        }
        firstFixTasks.add(task);
        return false;
    }

    public GeoPoint getMyLocation() {
        return myLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
        for (Runnable task : firstFixTasks) {
            task.run();
        }
        firstFixTasks.clear();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

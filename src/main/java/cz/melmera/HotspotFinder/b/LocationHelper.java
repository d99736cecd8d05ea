package cz.melmera.HotspotFinder.b;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.format.DateUtils;
import android.util.Log;

/**
 * Location helper class
 */

public class LocationHelper {

    private LocationManager locationManager;

    /**
     * Updated only by refreshProviderStates. The getters therefore report the state at the last
     * requestLocation or getBestLastLocation call, and return false before either.
     */
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location requestLocation(LocationListener listener) {
        refreshProviderStates();
        if (gpsEnabled || networkEnabled) {
            if (gpsEnabled) {
                // Updates come at most every 15000 ms (15 s) and only after a 50 m move. The
                // listener is registered per enabled provider, so it may receive both. Passing it
                // to stopUpdates ends both.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000L, 50.0F, listener);
            }
            if (networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000L, 50.0F, listener);
            }
            // Returns the cached fix immediately, which may be null even with providers enabled.
            // Fresh fixes arrive through the listener.
            return getBestLastLocation();
        } else {
            return null;
        }
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public void stopUpdates(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }

    /**
     * Get last known location, preferring the network provider over GPS
     * 
     * @return last known location or null
     */
    public Location getBestLastLocation() {
        refreshProviderStates();

        Location location = null;

        if (networkEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // GPS is consulted only when the network provider gave nothing.
        if (location == null && gpsEnabled) {
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return location;
    }

    private void refreshProviderStates() {
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Compare location and check if new location is better than current
     * 
     * @param location New location update
     * @param currentBestLocation Current best location reading
     * @return true if the new location is better
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        // location must be non-null. Only the current best may be null.
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > DateUtils.MINUTE_IN_MILLIS;
        boolean isSignificantlyOlder = timeDelta < -DateUtils.MINUTE_IN_MILLIS;
        boolean isNewer = timeDelta > 0;

        // If it's been more than one minute since the current location, use the
        // new location
        Log.d("LOCATION", "Location timeDelta: " + timeDelta);
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            // If the new location is more than one minute older, it must be worse
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        // getAccuracy is a radius in metres, so a positive delta means worse. The int cast
        // truncates: 10.9 - 10.2 = 0.7 becomes 0 and counts as equal accuracy.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // A fix more than 200 m worse is rejected even when it is newer, unless it is
        // significantly newer.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check for network/GPS combination
        boolean isFromSameProvider = stringsEqual(location.getProvider(), currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe string comparison
     */
    private static boolean stringsEqual(String string1, String string2) {
        return (string1 == null) ? (string2 == null) : string1.equals(string2);
    }

}

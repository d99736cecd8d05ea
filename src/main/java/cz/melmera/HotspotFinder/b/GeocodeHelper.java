package cz.melmera.HotspotFinder.b;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Reverse geocoding of a location to its address
 */
public class GeocodeHelper {

    /**
     * Blocking call, so it must run off the main thread.
     *
     * @return first address at the location, or null if there is none or the geocoder fails
     */
    public static AddressInfo getAddress(Location location, Context context) {
        Geocoder geocoder = new Geocoder(context);
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return new AddressInfo(addresses.get(0));
            }
        } catch (IOException e) {
            Log.e("GEOCODE", "Geocoding failed", e);
        }
        return null;
    }

    public static void startGeocoding(Location location, Context context, GeocodeCallback callback) {
        new GeocodeTask(callback, context).execute(location);
    }
}

/*
 * Checks how LocationHelper judges whether a new location fix beats the current one, varying age,
 * accuracy and provider around one reference fix, and checks that GeocodeHelper gives null when it
 * finds no address.
 */
package cz.melmera.HotspotFinder.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    /**
     * Sets only provider, time and accuracy; latitude and longitude stay at zero.
     */
    private static Location location(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void betterLocationRules() {
        // The reference fix is GPS at time 1,000,000 ms with 50 m accuracy; each case below
        // changes its time, accuracy or provider.
        Location current = location(LocationManager.GPS_PROVIDER, 1000000, 50);
        String gps = LocationManager.GPS_PROVIDER;
        String network = LocationManager.NETWORK_PROVIDER;

        assertTrue(LocationHelper.isBetterLocation(current, null));
        // A fix 60,001 ms newer wins even from the network provider at 5000 m accuracy.
        assertTrue(LocationHelper.isBetterLocation(location(network, 1000000 + 60001, 5000), current));
        // A fix 60,001 ms older loses even at 1 m accuracy.
        assertFalse(LocationHelper.isBetterLocation(location(gps, 1000000 - 60001, 1), current));
        // A fix 1 s older still wins when it is more accurate, 20 m against 50 m.
        assertTrue(LocationHelper.isBetterLocation(location(network, 999000, 20), current));
        // A fix that is older and no more accurate loses.
        assertFalse(LocationHelper.isBetterLocation(location(gps, 999000, 50), current));
        assertTrue(LocationHelper.isBetterLocation(location(gps, 1001000, 50), current));
        // A newer fix that is 150 m less accurate (200 against 50) still wins when it comes from
        // the same provider.
        assertTrue(LocationHelper.isBetterLocation(location(gps, 1001000, 200), current));
        // The same fix loses when it comes from a different provider.
        assertFalse(LocationHelper.isBetterLocation(location(network, 1001000, 200), current));
        // At 251 m the fix is 201 m worse than the reference and loses even from GPS, so the
        // allowed loss of accuracy lies between 150 and 201 m.
        assertFalse(LocationHelper.isBetterLocation(location(gps, 1001000, 251), current));
    }

    @Test
    public void noGeocodedAddressGivesNull() {
        Location location = location(LocationManager.GPS_PROVIDER, 0, 10);
        // The test expects null, not an exception, when no address is found for the fix.
        assertNull(GeocodeHelper.getAddress(location, RuntimeEnvironment.getApplication()));
    }
}

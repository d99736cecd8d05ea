/*
 * Tests the flow that reports an open Wi-Fi network found away from known hotspots. connect fakes
 * a connection by setting WifiManager's info and configuration and broadcasting a connected
 * network state. The app is expected to start WifiDetectorService, which startService then creates
 * and feeds a GPS fix. The timeout tasks are run by hand to push the service through location and
 * geocoding to the upload and the local insert. Other tests cover a nearby stored hotspot, a
 * network that needs a key, and the login token.
 */
package cz.melmera.HotspotFinder.Wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.TestSupport;
import cz.melmera.HotspotFinder.api.HotspotApi;
import wifidirectory.WifiDirectoryServer;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WifiDiscoveryTest {
    private WifiDirectoryServer server;
    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Sets up the current network as the app would see it: connection info with this SSID, a saved
     * configuration, and a broadcast of the connected state.
     */
    private void connect(String ssid, boolean open) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        WifiConfiguration conf = new WifiConfiguration();
        // WifiConfiguration stores an SSID wrapped in double quotes, so the saved entry matches
        // the network's name.
        conf.SSID = "\"" + ssid + "\"";
        conf.status = WifiConfiguration.Status.CURRENT;
        // Key management NONE marks an open network; WPA_PSK marks one that needs a key.
        conf.allowedKeyManagement.set(open ? WifiConfiguration.KeyMgmt.NONE : WifiConfiguration.KeyMgmt.WPA_PSK);
        wifi.addNetwork(conf);

        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network)
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        // Idled so the broadcast receivers run before the caller checks for a started service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The fix array is an out-parameter: slot 0 receives the reported fix, so callers can reuse
     * the exact Location object.
     */
    private WifiDetectorService startService(Location[] fix) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WifiDetectorService.class.getName(), started.getComponent().getClassName());
        // Builds the service from the intent the broadcast started, then runs create and one start
        // command with flags 0 and start id 1.
        WifiDetectorService service = Robolectric.buildService(WifiDetectorService.class, started).create().startCommand(0, 1).get();
        fix[0] = TestSupport.fix(50.1, 14.5);
        // The service must keep the very Location object it was given.
        assertEquals(fix[0], service.lastLocation);
        return service;
    }

    /** Robolectric's geocoder finds nothing unless told so on the same instance. */
    @Implements(Geocoder.class)
    public static class GeocoderWithOneAddress {
        /**
         * Static so the test can set it before Robolectric creates the Geocoder.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and the count and always returns the one address.
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GeocoderWithOneAddress.class)
    public void openNetworkFarFromStoredHotspotsIsReported() throws Exception {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Dlouha 1");
        address.setLocality("Praha");
        address.setPostalCode("11000");
        address.setCountryCode("CZ");
        GeocoderWithOneAddress.address = address;

        connect("FreeNet", true);
        Location[] fix = new Location[1];
        WifiDetectorService service = startService(fix);
        // The timeout tasks run directly instead of waiting for their timers. The GPS one is
        // expected to lead to geocoding, whose result fills service.address.
        new GpsTimeoutTask(service).run();
        TestSupport.waitFor(() -> service.address != null);
        new GeocodeTimeoutTask(service).run();

        // The upload and the local insert happen in the background, so the test waits for a
        // hotspot to appear near the fix.
        TestSupport.waitFor(() -> !TestSupport.nearestHotspots(50.1, 14.5).isEmpty());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /api/v2/hotspots/discovered")));
        // The body must carry the network's SSID and the geocoded street.
        assertTrue(server.posted.stream().anyMatch(b -> b.contains("\"ssid\":\"FreeNet\"") && b.contains("\"street\":\"Dlouha 1\"")));
        assertEquals("FreeNet", TestSupport.nearestHotspots(50.1, 14.5).get(0));
    }

    @Test
    public void networkNearAStoredHotspotIsNotReported() {
        connect("FreeNet", true);
        Location[] fix = new Location[1];
        WifiDetectorService service = startService(fix);
        android.content.ContentValues near = new android.content.ContentValues();
        near.put("name", "Known");
        near.put("latitude", 50.1005);
        near.put("longitude", 14.5);
        // Inserted after the fix, 0.0005 degrees north of it, which is about 56 m away.
        app.getContentResolver().insert(HotspotProvider.hotspotsUri, near);
        // With a stored hotspot this close, the service declines to create one.
        assertFalse(service.createHotspotIfNeeded(null, fix[0]));
    }

    @Test
    public void networkWithAKeyStartsNoService() {
        connect("HomeNet", false);
        // A WPA-PSK network must not start the detection service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void loginStoresTheTokenThatLaterRequestsCarry() throws Exception {
        HotspotApi api = new HotspotApi(app);
        // Login runs in the background, so the token appears later.
        api.login();
        TestSupport.waitFor(api::hasToken);
        assertTrue(server.posted.stream().anyMatch(b -> b.contains("\"android_version\"") && b.contains("\"device\"")));
        api.getCountries();
        String last = server.requests.get(server.requests.size() - 1);
        // The recorded countries request must end with the stored token in the "Token token="
        // form.
        assertEquals("GET /api/v2/countries Token token=" + api.getToken(), last);
    }
}

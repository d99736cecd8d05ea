/*
 * Checks NetworkUtils and AppUtils under Robolectric: when a Wi-Fi configuration counts as open,
 * the internet check against the test server's connection file, and the country code falling back
 * to the default locale. Two tests change global state, a system property and the default locale,
 * and each restores it in a finally block so later tests are not affected.
 */
package cz.melmera.HotspotFinder.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.melmera.HotspotFinder.TestSupport;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openNetworkNeedsNoKeyManagementAndNoWepKey() {
        WifiConfiguration conf = new WifiConfiguration();
        // Key management NONE with no WEP key counts as open.
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        assertTrue(NetworkUtils.isOpenNetwork(conf));
        // Setting a WEP key makes the same configuration count as not open, so the check reads the
        // WEP keys as well as the key management.
        conf.wepKeys[0] = "\"secret\"";
        assertFalse(NetworkUtils.isOpenNetwork(conf));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        conf.status = WifiConfiguration.Status.ENABLED;
        // The configuration is added and enabled, yet findCurrentConfiguration is still expected
        // to return null.
        wifi.addNetwork(conf);
        assertNull(NetworkUtils.findCurrentConfiguration(app));
    }

    @Test
    public void internetAccessNeedsTheExactTestBody() throws Exception {
        // Starts the shared test server; hotspotfinder.test.url is expected to hold its
        // connection_test.txt address afterwards.
        TestSupport.server();
        assertTrue(NetworkUtils.hasInternetAccess(app));
        String url = System.getProperty("hotspotfinder.test.url");
        // A path that the server does not serve must make the check fail, so any reply is not
        // enough.
        System.setProperty("hotspotfinder.test.url", url.replace("connection_test.txt", "missing.txt"));
        try {
            assertFalse(NetworkUtils.hasInternetAccess(app));
        } finally {
            // Restored even when the assertion fails, so later tests do not point at the missing
            // file.
            System.setProperty("hotspotfinder.test.url", url);
        }
        // With no active network the check must fail, even though the URL works again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.hasInternetAccess(app));
    }

    @Test
    public void countryCodeFallsBackToTheLocale() {
        // SK is expected to come from this locale, which tests the fallback path.
        Locale.setDefault(new Locale("sk", "SK"));
        try {
            assertEquals("SK", AppUtils.getCountryCode(app));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }
}

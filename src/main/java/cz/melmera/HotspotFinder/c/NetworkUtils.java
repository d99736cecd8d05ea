package cz.melmera.HotspotFinder.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.common.base.Strings;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Networking utilities (network connection status, url operations).
 */
public class NetworkUtils {

    /**
     * Check if there is any kind of network connection available
     * 
     * @return boolean
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // This only reports a connected interface. It does not prove the internet is reachable;
        // hasInternetAccess checks that.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Check if device have internet access (must pass 'online' check first) by
     * downloading test file from server
     * 
     * @return boolean
     */
    public static boolean hasInternetAccess(Context context) {
        if (isOnline(context)) {
            // Blocking HTTP request, so this must be called off the main thread.
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(System.getProperty("hotspotfinder.test.url", "http://www.connectivity-test.example/connection_test.txt"));
            try {
                HttpResponse response = client.execute(request);
                // The body must equal "OK\n" exactly, trailing newline included. Any other
                // content, such as a login page, counts as no access.
                return EntityUtils.toString(response.getEntity()).equals("OK\n");
            } catch (IOException e) {
                // Network errors are reported as no access rather than thrown.
                return false;
            } finally {
                client.getConnectionManager().shutdown();
            }
        } else {
            return false;
        }
    }
    
    /**
     * Get current Access Point SSID from system
     * 
     * @param context Context
     * @return SSID of current Access Point if it can be obtained or empty string if not
     */
    public static String getCurrentSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return cleanSsid(wifiManager.getConnectionInfo());
    }
    
    /**
     * Strip surrounding quotes from SSID
     * 
     * @param info WifiInfo of current connection
     * @return Real SSID value
     */
    public static String cleanSsid(WifiInfo info) {
        String originalSsid = info.getSSID();
        String ssid = null;
        if (originalSsid != null) {
            // Strips one leading and one trailing quote, so Cafe wrapped in quotes becomes Cafe.
            // An unquoted SSID is left as is.
            ssid = originalSsid.replaceAll("^\"|\"$", "");
        }
        // A null SSID yields an empty string, never null.
        return Strings.nullToEmpty(ssid);
    }
    
    /**
     * Find WiFi configuration of current Access Point     
     * 
     * @param context Context to access WifiManager
     * @return Current WiFi AP WifiConfiguration or null if not found
     */
    public static WifiConfiguration findCurrentConfiguration(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        // getConfiguredNetworks can return null, for example when WiFi is off.
        if (configurations == null) {
            return null;
        } else {
            for (WifiConfiguration cfg : configurations) {
                // Returns the first configuration marked CURRENT, or null if none is.
                if (cfg.status == WifiConfiguration.Status.CURRENT) {
                    return cfg;
                }
            }
        }
        return null;
    }
    
    /**
     * Check if given WiFi configuration means 'open' network (no key management and no WEP key)
     * 
     * @return true if open network
     */
    public static boolean isOpenNetwork(WifiConfiguration configuration) {
        return configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE) && configuration.wepKeys[0] == null;
    }

}

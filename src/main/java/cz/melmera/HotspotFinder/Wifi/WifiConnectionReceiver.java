/*
 * Starts WifiDetectorService under a wake lock only when a Wi-Fi state broadcast reports a fresh
 * connection to an open network. Each check returns early: a different action, a state that is not
 * connected, a BSSID mismatch with the live connection, or a stored configuration that is missing
 * or not open. The wake lock is released when the service calls completeWakefulIntent.
 */
package cz.melmera.HotspotFinder.Wifi;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.splunk.mint.Mint;

import cz.melmera.HotspotFinder.c.NetworkUtils;

public class WifiConnectionReceiver extends WakefulBroadcastReceiver {
    public WifiConnectionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Mint.initAndStartSession(context, "YOUR_MINT_API_KEY");

        final String action = intent.getAction();
        if (!action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            return;
        }

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (!info.isConnected()) {
            return;
        }

        WifiInfo connectedWifi = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
        WifiInfo validatedWifi = wifi.getConnectionInfo();
        // Comparing the broadcast's BSSID with the one WifiManager reports now means a broadcast
        // about an access point already left starts nothing.
        if (validatedWifi == null
                || !TextUtils.equals(validatedWifi.getBSSID(), connectedWifi.getBSSID())) {
            return;
        }

        //double check that the saved configuration is open network also
        WifiConfiguration conf = NetworkUtils.findCurrentConfiguration(context);
        if (conf == null ||
            !NetworkUtils.isOpenNetwork(conf)){
            return;
        }

        //start checking Wifi
        Intent serviceIntent = new Intent(context, WifiDetectorService.class);
        startWakefulService(context, serviceIntent);
    }
}

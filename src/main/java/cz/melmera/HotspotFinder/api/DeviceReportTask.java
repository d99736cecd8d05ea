/*
 * Collects account, device and last-location data into name-value pairs on a background thread,
 * posts them as JSON through the HotspotApi listener, and hands the reply back to that same
 * listener on the UI thread. doInBackground only delegates to sendReport and onPostExecute to
 * deliverResult, so a subclass can override either step. The context is read from the listener
 * once, at construction.
 */
package cz.melmera.HotspotFinder.api;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import cz.melmera.HotspotFinder.b.AddressInfo;
import cz.melmera.HotspotFinder.b.GeocodeHelper;
import cz.melmera.HotspotFinder.b.LocationHelper;
import cz.melmera.HotspotFinder.c.AppUtils;
import cz.melmera.HotspotFinder.c.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Device report send asynchronous task
 */

public class DeviceReportTask extends AsyncTask<String, Void, String> {

    /**
     * Used three ways: as the source of the context, to build and send the request, and to receive
     * the reply.
     */
    HotspotApi listener;
    Context context;

    public DeviceReportTask(HotspotApi listener) {
        this.listener = listener;
        this.context = listener.getContext();
    }
    
    @Override
    protected String doInBackground(String... params) {
        return sendReport(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }
    
    /**
     * Send device report to server
     * 
     * @param urls
     *            Destination URL
     * @return server response or null if there is no internet access
     */
    protected String sendReport(String... urls) {
        List<NameValuePair> attrs = new ArrayList<NameValuePair>();

        // account
        attrs.add(new BasicNameValuePair("email", AppUtils.getAccountEmail(context)));
        attrs.add(new BasicNameValuePair("country", AppUtils.getCountry(context)));
        // device info
        attrs.add(new BasicNameValuePair("device", AppUtils.getDeviceName()));
        attrs.add(new BasicNameValuePair("android_version", AppUtils.getAndroidVersion()));
        attrs.add(new BasicNameValuePair("operator", AppUtils.getOperatorName(context)));
        attrs.add(new BasicNameValuePair("phone_id", AppUtils.getPhoneId(context)));
        // location
        LocationHelper locationHelper = new LocationHelper(context);
        // Coordinates and city are sent only when a provider has a last known fix; otherwise the
        // report goes out without any location keys.
        if (locationHelper.getBestLastLocation() != null) {
            Location location = locationHelper.getBestLastLocation();
            attrs.add(new BasicNameValuePair("latitude", Double.toString(location.getLatitude())));
            attrs.add(new BasicNameValuePair("longitude", Double.toString(location.getLongitude())));

            AddressInfo address = GeocodeHelper.getAddress(location, context);
            if (address != null) {
                // Locality and country code joined with a comma, e.g. locality "Brno" and code
                // "CZ" give "Brno, CZ".
                attrs.add(new BasicNameValuePair("city", address.getLocality() + ", " + address.getCountryCode()));
            }
        }

        // send only if we have working connection
        if (NetworkUtils.hasInternetAccess(context)) {
            // Only the first argument is used as the destination URL; any further arguments are
            // ignored.
            return listener.post(urls[0], listener.toJson(attrs).toString());
        } else {
            return null;
        }
    }

    protected void deliverResult(String result) {
        // Also runs when sendReport returned null for lack of internet access, so the listener
        // gets null in that case.
        listener.onLoginResponse(result);
    }

}

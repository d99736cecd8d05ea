/*
 * Looks up the address of a location off the UI thread through GeocodeHelper and hands whatever it
 * returns to a GeocodeCallback from onPostExecute, on the UI thread.
 */
package cz.melmera.HotspotFinder.b;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

/**
 * Geocoding async task to locate user
 */

public class GeocodeTask extends AsyncTask<Location, Void, AddressInfo> {

    private Context context;
    private GeocodeCallback callback;

    @Override
    protected AddressInfo doInBackground(Location... params) {
        return geocode(params);
    }

    @Override
    protected void onPostExecute(AddressInfo result) {
        deliverAddress(result);
    }

    public GeocodeTask(GeocodeCallback callback, Context context) {
        this.context = context;
        this.callback = callback;
    }

    protected AddressInfo geocode(Location... params) {
        // Only the first location is geocoded; execute needs at least one, or params[0] throws.
        return GeocodeHelper.getAddress(params[0], context);
    }

    protected void deliverAddress(AddressInfo address) {
        callback.onAddressFound(address);
    }

}

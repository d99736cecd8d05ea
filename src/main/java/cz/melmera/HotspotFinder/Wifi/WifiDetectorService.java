/*
 * Runs one detection pass after joining an open Wi-Fi network: it gathers an accurate location,
 * geocodes it, and uploads and stores a new hotspot unless a known one lies nearby. onCreate
 * requests location updates and starts a 30-second timer, and onLocationChanged keeps only the
 * best fix in lastLocation. When that timer fires, onLocationObtained starts geocoding and a
 * 5-second timer; onAddressFound only stores the result. The geocode timer then calls
 * createHotspotIfNeeded with whatever address is held. The service stops itself at any dead end or
 * after CreateHotspotTask finishes, and onDestroy releases listeners, timers, the task and the
 * wake lock.
 */
package cz.melmera.HotspotFinder.Wifi;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.splunk.mint.Mint;

import cz.melmera.HotspotFinder.Database.HotspotDatabase;
import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.Database.HotspotRecord;
import cz.melmera.HotspotFinder.HotspotFinderApp;
import cz.melmera.HotspotFinder.b.AddressInfo;
import cz.melmera.HotspotFinder.b.GeocodeCallback;
import cz.melmera.HotspotFinder.b.GeocodeHelper;
import cz.melmera.HotspotFinder.b.LocationHelper;
import cz.melmera.HotspotFinder.c.NetworkUtils;

import java.util.Timer;

public class WifiDetectorService extends Service implements LocationListener, GeocodeCallback {

    /**
     * Read from Timer threads as well as set by the location callback, hence volatile; it stays
     * null until a fix passes the accuracy and comparison checks.
     */
    volatile Location lastLocation;
    /**
     * A failed lookup stores null here, and createHotspotIfNeeded then fills every address field
     * with an empty string.
     */
    volatile AddressInfo address;
    private LocationHelper locationFinder;
    /**
     * Kept so onDestroy can cancel an upload that is still running when the service stops.
     */
    private AsyncTask createHotspotTask;
    private long geocodeStartTime; //for geocode time measurement
    private Timer gpsTimer, geocodeTimer;

    public WifiDetectorService() {
    }

    @Override
    public void onCreate() {
        Log.d("WifiDectectorService", "started");
        super.onCreate();

        //initialize crash reporting lib
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        //start listening for new location
        locationFinder = new LocationHelper(this);
        locationFinder.requestLocation(this);
        Log.d("WifiDectectorService", "location requested");

        startGpsTimer();

        //log service start
        Tracker tracker = ((HotspotFinderApp) getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("WifiDetectorService")
                .setAction("Service started")
                .build());
    }

    @Override
    public void onDestroy() {
        Log.d("WifiDectectorService", "finished");
        super.onDestroy();

        locationFinder.stopUpdates(this);
        // Releases the wake lock tied to the first start intent; later intents are completed as
        // soon as they arrive in onStartCommand.
        WifiConnectionReceiver.completeWakefulIntent(startIntent);
        if (createHotspotTask != null)
            createHotspotTask.cancel(true);
        // gpsTimer always exists after onCreate, but geocodeTimer only exists once a location was
        // obtained, hence its null check.
        gpsTimer.cancel();
        if (geocodeTimer != null)
            geocodeTimer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Intent startIntent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (startIntent != null)  {
            //this service is already running and we just got another intent from it
            WifiConnectionReceiver.completeWakefulIntent(intent);
        } else {
            startIntent = intent;
        }

        // The system redelivers the same intent if it restarts the service, so startIntent is set
        // again for the wake lock release.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) return;
        // A fix with an accuracy radius above 150 metres is dropped, e.g. a 200 m network fix is
        // ignored while a 20 m GPS fix goes on to the comparison.
        if (location.getAccuracy() > 150) return;

        //this a better location than previous?
        if (!LocationHelper.isBetterLocation(location, lastLocation)) {
            return;
        }
        // Only the stored fix changes here; geocoding waits for the GPS timer instead of starting
        // on the first good fix.
        lastLocation = location;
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

    protected void onLocationObtained(Location location){
        Log.d("WifiDectectorService", "location obtained");
        GeocodeHelper.startGeocoding(location, this, this);
        geocodeStartTime = System.currentTimeMillis();
        // The result arrives through onAddressFound, but the 5-second timer decides when to act,
        // using whatever address is stored by then.
        startGeocodeTimer();
        Log.d("WifiDectectorService", "geocoder started");
    }

    @Override
    public void onAddressFound(AddressInfo info) {
        Log.d("WifiDectectorService", "address obtained");

        address = info;

        // Timing is reported only for successful lookups, while a null result still overwrites any
        // earlier address.
        if (info != null) {
            Tracker tracker = ((HotspotFinderApp) getApplication()).getTracker();
            tracker.send(new HitBuilders.TimingBuilder()
                    .setCategory("WifiDetectorService")
                    .setVariable("Geocoding")
                    .setValue(System.currentTimeMillis() - geocodeStartTime)
                    .build());
        }
    }

    /**
     * Returns false when the current network is not open or a stored hotspot lies within 150 m,
     * and the caller then stops the service. It returns true after launching CreateHotspotTask,
     * which stops the service itself. E.g. a nearest record 120 m away returns false, and one 400
     * m away creates a new record.
     */
    final boolean createHotspotIfNeeded(AddressInfo address, Location location) {
        //double check that the saved configuration is open network also
        WifiConfiguration conf = NetworkUtils.findCurrentConfiguration(this);
        if (conf == null ||
            !NetworkUtils.isOpenNetwork(conf)){
            return false;
        }

        HotspotRecord nearest = findNearestHotspot(location);
        if (nearest != null)
        {
            if (nearest.distanceFrom(location) <= 150) {
                return false;
            }
        }

        // The current SSID serves as both the name and the SSID of the new record.
        String ssid = NetworkUtils.getCurrentSsid(this);
        HotspotRecord hotspot = new HotspotRecord();
        hotspot.setName(ssid);
        if (address != null) {
            hotspot.setStreet(Strings.nullToEmpty(address.getAddressLine()));
            hotspot.setCity(Strings.nullToEmpty(address.getLocality()));
            hotspot.setPsc(Strings.nullToEmpty(address.getPostalCode()));
            hotspot.setCountry(Strings.nullToEmpty(address.getCountryCode()));
        }
        else {
            hotspot.setStreet("");
            hotspot.setCity("");
            hotspot.setPsc("");
            hotspot.setCountry("");
        }
        hotspot.setSsid(ssid);
        hotspot.setLatitude(location.getLatitude());
        hotspot.setLongitude(location.getLongitude());

        //dummy values
        hotspot.setDescription("");
        hotspot.setLink("");
        hotspot.setPhone("");

        //create new hotspot
        createHotspotTask = new CreateHotspotTask(this, this).execute(hotspot);

        return true;
    }

    private HotspotRecord findNearestHotspot(Location location) {
        HotspotRecord result = null;

        // Asks the provider's nearest path for one row at these coordinates, and returns that row
        // as a record, or null when the cursor is empty.
        Uri uri = Uri.parse(HotspotProvider.hotspotsUri + "/nearest");
        uri = uri.buildUpon()
                .appendQueryParameter("lat", Double.toString(location.getLatitude()))
                .appendQueryParameter("lon", Double.toString(location.getLongitude()))
                .appendQueryParameter("limit", "1")
                .build();
        Cursor cursor = this.getContentResolver().query(uri, null, null , null, null);

        //create hotspot objects
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = HotspotDatabase.fromCursor(cursor);
        }
        cursor.close();

        return result;
    }

    //States, that no new location was found and the service must close
    private void startGpsTimer() {
        gpsTimer = new Timer("gpstimer");
        gpsTimer.schedule(new GpsTimeoutTask(this), 30 * DateUtils.SECOND_IN_MILLIS);
    }

    private void startGeocodeTimer() {
        geocodeTimer = new Timer("geocodetimer");
        // The task runs once; a new Timer is created on each call.
        geocodeTimer.schedule(new GeocodeTimeoutTask(this), 5 * DateUtils.SECOND_IN_MILLIS);
    }
}

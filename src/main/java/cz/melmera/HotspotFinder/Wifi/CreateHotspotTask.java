/*
 * Uploads one auto-discovered hotspot in the background, stores it locally, and then stops the
 * detector service. doInBackground does nothing unless the owner reports internet access. With
 * access, it posts the record, sends an analytics timing hit for the request and an event hit, and
 * inserts the record through the hotspot provider. onPostExecute then runs on the main thread
 * whether or not anything was sent, and calls stopSelf so the service's onDestroy releases its
 * timers and wake lock.
 */
package cz.melmera.HotspotFinder.Wifi;

import android.os.AsyncTask;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.Database.HotspotRecord;
import cz.melmera.HotspotFinder.HotspotFinderApp;
import cz.melmera.HotspotFinder.api.HotspotApi;
import cz.melmera.HotspotFinder.c.NetworkUtils;

public class CreateHotspotTask extends AsyncTask<HotspotRecord, Void, Void> {
    private WifiDetectorService owner;

    /**
     * WifiDetectorService passes itself for both arguments. owner supplies the context for the
     * network check and the API, and service supplies the application tracker and content
     * resolver.
     */
    public CreateHotspotTask(WifiDetectorService service, WifiDetectorService owner) {
        this.service = service;
        this.owner = owner;
    }

    final WifiDetectorService service;

    @Override
    protected Void doInBackground(HotspotRecord... params) {
        if (NetworkUtils.hasInternetAccess(owner)) {
            // Only the first record is used, and any extra arguments are ignored.
            HotspotRecord hotspot = params[0];
            //send new hotspot to the server
            long time = System.currentTimeMillis();
            HotspotApi api = new HotspotApi(owner);
            api.uploadDiscoveredHotspot(hotspot);

            Tracker tracker = ((HotspotFinderApp) service.getApplication()).getTracker();
            // The timing value covers only the upload call, e.g. a start at 1000 ms and an end at
            // 1350 ms reports 350.
            tracker.send(new HitBuilders.TimingBuilder()
                    .setCategory("WifiDetectorService")
                    .setVariable("Create hotspot (request)")
                    .setValue(System.currentTimeMillis() - time)
                    .build());

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("WifiDetectorService")
                    .setAction("Hotspot auto-discovered")
                    .build());

            //save it to the local database
            service.getContentResolver().insert(HotspotProvider.hotspotsUri, hotspot.toContentValues());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        owner.stopSelf();
    }
}

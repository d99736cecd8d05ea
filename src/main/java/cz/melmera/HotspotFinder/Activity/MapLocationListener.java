/*
 * Feeds location updates to MapViewActivity. A fix that LocationHelper judges better than the
 * stored one recentres the map, becomes currentLocation and triggers loadHotspots. loadHotspots
 * rebuilds the hotspot overlay from the database's nearest-hotspot query around currentLocation.
 * Before any fix arrives, it falls back to fixed default coordinates. currentLocation and
 * hotspotCursor are fields of the activity that this listener reads and replaces.
 */
package cz.melmera.HotspotFinder.Activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;

import cz.melmera.HotspotFinder.Database.HotspotDatabase;
import cz.melmera.HotspotFinder.Database.HotspotRecord;
import cz.melmera.HotspotFinder.b.LocationHelper;

public class MapLocationListener implements LocationListener {
    final MapViewActivity activity;

    public MapLocationListener(MapViewActivity map) {
        this.activity = map;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes and fixes not judged better are ignored, leaving the map and the overlay as
        // they are.
        if (location != null && LocationHelper.isBetterLocation(location, activity.currentLocation)) {
            int lat = (int) (location.getLatitude() * 1E6);
            int lng = (int) (location.getLongitude() * 1E6);
            GeoPoint geoPoint = new GeoPoint(lat, lng);
            activity.mapController.animateTo(geoPoint);

            activity.currentLocation = location;
            loadHotspots();
        }
    }

    /**
     * Provider and status changes need no handling here.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void loadHotspots() {
        activity.hotspotOverlay.clearHotspots();

        // Without a fix, the default point is stored as currentLocation, so the query below and
        // later comparisons have a location to use.
        if (activity.currentLocation == null) {
            Location me = new Location("default");
            me.setLatitude(50.085);
            me.setLongitude(14.403);
            activity.currentLocation = me;
            // The same default point in GeoPoint microdegrees.
            activity.mapView.getController().animateTo(new GeoPoint(50085000, 14403000));
        }

        // The previous cursor is closed before the field is replaced.
        if (activity.hotspotCursor != null) {
            activity.hotspotCursor.close();
        }
        activity.hotspotCursor = activity.database.queryNearest(activity.currentLocation.getLatitude(), activity.currentLocation.getLongitude(), 100);
        // Each row is added in turn; addHotspot calls populate after every add.
        activity.hotspotCursor.moveToFirst();
        while (!activity.hotspotCursor.isAfterLast()) {
            HotspotRecord record = HotspotDatabase.fromCursor(activity.hotspotCursor);
            activity.hotspotOverlay.addHotspot(record);

            activity.hotspotCursor.moveToNext();
        }
    }
}

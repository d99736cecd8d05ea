package cz.melmera.HotspotFinder.Activity;

import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import cz.melmera.HotspotFinder.Database.HotspotDatabase;
import cz.melmera.HotspotFinder.R;
import cz.melmera.HotspotFinder.b.LocationHelper;

/**
 * Map of the hotspots nearest to the current location.
 */
public class MapViewActivity extends MapActivity {
    MapView mapView;
    MyLocationOverlay myLocationOverlay;
    MapController mapController;
    Location currentLocation;
    HotspotOverlay hotspotOverlay;
    Cursor hotspotCursor;
    HotspotDatabase database;
    private LocationHelper locationHelper;
    private MapLocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        mapView = (MapView) findViewById(R.id.mapview);
        mapController = mapView.getController();

        database = HotspotDatabase.getInstance(this);
        database.open();

        hotspotOverlay = new HotspotOverlay(getResources().getDrawable(R.drawable.marker), mapView);
        myLocationOverlay = new MyLocationOverlay(this, mapView);
        mapView.getOverlays().add(hotspotOverlay);
        mapView.getOverlays().add(myLocationOverlay);
        myLocationOverlay.runOnFirstFix(new MapCenterRunnable(this));

        locationListener = new MapLocationListener(this);
        locationHelper = new LocationHelper(this);
        Location location = locationHelper.requestLocation(locationListener);
        if (location != null) {
            locationListener.onLocationChanged(location);
        } else {
            locationListener.loadHotspots();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        myLocationOverlay.enableMyLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        myLocationOverlay.disableMyLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.stopUpdates(locationListener);
        if (hotspotCursor != null) {
            hotspotCursor.close();
        }
        database.close();
    }
}

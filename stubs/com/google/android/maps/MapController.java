// Stand-in for the Google Maps v1 MapController: moves the map's centre.
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        if (point != null) {
            // Jumps at once; Maps v1 animates.
            mapView.mapCenter = point;
        }
    }
}

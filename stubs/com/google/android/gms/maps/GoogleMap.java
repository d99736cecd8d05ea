// Stand-in for Google Maps v2's GoogleMap: no map is drawn, so no tap reaches the click listener;
// a marker added holds its position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker();
        marker.setPosition(options.getPosition());
        return marker;
    }
}

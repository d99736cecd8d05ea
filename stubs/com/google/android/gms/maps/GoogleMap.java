// Stand-in for Google Maps v2's GoogleMap: no map is drawn; it keeps the click listener, which a
// tap on its MapView calls with the tapped point, and a marker added holds its position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    OnMapClickListener clickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker();
        marker.setPosition(options.getPosition());
        return marker;
    }
}

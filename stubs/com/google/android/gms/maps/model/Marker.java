// Stand-in for Google Maps v2's Marker: holds its position.
package com.google.android.gms.maps.model;

public class Marker {
    private LatLng position;

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}

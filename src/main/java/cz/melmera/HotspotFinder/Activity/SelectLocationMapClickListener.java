/*
 * Map tap handler that places a marker at the tapped point and then records that point as the
 * activity's selected location.
 */
package cz.melmera.HotspotFinder.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class SelectLocationMapClickListener implements GoogleMap.OnMapClickListener {
    final SelectLocationActivity activity;

    SelectLocationMapClickListener(SelectLocationActivity act) {
        this.activity = act;
    }

    @Override
    public void onMapClick(LatLng point) {
        activity.placeMarker(point);
        activity.setSelectedLocation(point);
    }
}

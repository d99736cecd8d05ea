// Stand-in for the Google Maps v1 MapView: no map tiles are drawn here; it keeps its overlays and
// the centre that its controller animates to.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);
    GeoPoint mapCenter = new GeoPoint(0, 0);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }
}

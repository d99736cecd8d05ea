// Stand-in for the balloon overlay library (com.balloon, not served by any registry): an
// ItemizedOverlay whose tap on item i shows no balloon here and goes straight to onBalloonTap.
package com.balloon;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay extends ItemizedOverlay {
    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker);
    }

    public boolean onTap(int index) {
        return onBalloonTap(index, getItem(index));
    }

    protected boolean onBalloonTap(int index, OverlayItem item) {
        return false;
    }
}

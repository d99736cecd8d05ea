// Stand-in for the Google Maps v1 ItemizedOverlay: populate() builds its items through createItem.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {
    private final List<OverlayItem> items = new ArrayList<>();

    /**
     * The default marker is dropped here; the Maps v1 ItemizedOverlay keeps it to draw items.
     */
    public ItemizedOverlay(Drawable defaultMarker) {
    }

    protected abstract OverlayItem createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public OverlayItem getItem(int position) {
        return items.get(position);
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }
}

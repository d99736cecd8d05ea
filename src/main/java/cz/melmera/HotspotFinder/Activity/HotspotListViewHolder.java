/*
 * Holds the name, address and distance views of one hotspot row, stored as the row's tag by
 * HotspotListCursorAdapter.
 */
package cz.melmera.HotspotFinder.Activity;

import android.widget.TextView;

class HotspotListViewHolder {
    public TextView nameView;
    public TextView descriptionView;
    public TextView distanceView;

    final HotspotListCursorAdapter adapter;

    HotspotListViewHolder(HotspotListCursorAdapter a) {
        this.adapter = a;
    }
}

/*
 * Holds the name view of one city row; the adapter stores it as the row's tag.
 */
package cz.melmera.HotspotFinder.Activity;

import android.widget.TextView;

class CityViewHolder {
    public TextView nameView;
    final CityCursorAdapter adapter;

    CityViewHolder(CityCursorAdapter a) {
        this.adapter = a;
    }
}

/*
 * Opens the hotspot list for a tapped city by passing the city's name to MainListViewActivity as
 * the city_name extra.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import cz.melmera.HotspotFinder.Database.CityRecord;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final CityListViewActivity activity;

    CityItemClickListener(CityListViewActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // For a cursor-backed list the item is the cursor itself, already moved to the clicked
        // position.
        Cursor c = (Cursor) l.getItemAtPosition(position);
        CityRecord item = CityRecord.fromCursor(c);

        Intent intent = new Intent(activity, MainListViewActivity.class);
        intent.putExtra("city_name", item.getName());
        activity.startActivity(intent);
    }
}

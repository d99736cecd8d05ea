/*
 * Opens HotspotDetailActivity for a tapped hotspot row. The list's item id is passed as the
 * hotspot_id extra, and for a cursor adapter that id comes from the row's _id column.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HotspotListItemClickListener implements AdapterView.OnItemClickListener {
    final MainListViewActivity activity;

    HotspotListItemClickListener(MainListViewActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        Intent intent = new Intent(activity, HotspotDetailActivity.class);
        intent.putExtra("hotspot_id", id);
        activity.startActivity(intent);
    }
}

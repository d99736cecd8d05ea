/*
 * Button handler that shows the hotspot on a map through the detail activity's showOnMap.
 */
package cz.melmera.HotspotFinder.Activity;

import android.view.View;

class ShowOnMapClickListener implements View.OnClickListener {
    final HotspotDetailActivity activity;

    ShowOnMapClickListener(HotspotDetailActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.showOnMap();
    }
}

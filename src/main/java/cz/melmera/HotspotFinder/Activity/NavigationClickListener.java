/*
 * Button handler that starts navigation through the detail activity's startNavigation.
 */
package cz.melmera.HotspotFinder.Activity;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    final HotspotDetailActivity activity;

    NavigationClickListener(HotspotDetailActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.startNavigation();
    }
}

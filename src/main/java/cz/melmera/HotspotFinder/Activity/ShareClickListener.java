/*
 * Button handler that shares the shown hotspot through the detail activity's shareHotspot.
 */
package cz.melmera.HotspotFinder.Activity;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final HotspotDetailActivity activity;

    ShareClickListener(HotspotDetailActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.shareHotspot();
    }
}

package cz.melmera.HotspotFinder.Activity;

import android.view.View;

/**
 * Button that opens the map to choose the new hotspot's location.
 */
class CreateSelectLocationClickListener implements View.OnClickListener {
    final CreateActivity activity;

    CreateSelectLocationClickListener(CreateActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.selectLocation();
    }
}

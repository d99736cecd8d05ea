/*
 * Dialog button handler that opens the city list and finishes this MainListViewActivity, so Back
 * from the city list does not return to it.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.DialogInterface;
import android.content.Intent;

class MainCityListClickListener implements DialogInterface.OnClickListener {
    final MainListViewActivity activity;

    MainCityListClickListener(MainListViewActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        Intent intent = new Intent(activity, CityListViewActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
